/*
 * Exposes a stored share statistics row through the ShareStatistics interface by forwarding every
 * getter to the model given at construction. It holds no state of its own and never changes the
 * model.
 */
package com.brireria.bo.impl;

import com.brireria.bo.ShareStatistics;

import net.yostore.dao.omnistore.modal.ShareStatisticsModel;

public class ShareStatisticsImpl implements ShareStatistics {

	private ShareStatisticsModel ssm;
	
	public ShareStatisticsImpl(ShareStatisticsModel ssm) {
		this.ssm = ssm;
	}

	@Override
	public long getCount() {
		return ssm.getCount();
	}

	@Override
	public String getCreatedDate() {
		return ssm.getCreatedDate();
	}

	@Override
	public String getPackageDisplay() {
		return ssm.getPackageDisplay();
	}

	@Override
	public long getPackageId() {
		return ssm.getPackageId();
	}

	@Override
	public int getType() {
		return ssm.getType();
	}

}
