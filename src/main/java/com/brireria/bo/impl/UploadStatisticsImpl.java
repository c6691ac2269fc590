/*
 * Exposes a stored upload statistics row through the UploadStatistics interface by forwarding
 * getters, including the total size, to the model given at construction. getType reports 0 rather
 * than reading the model.
 */
package com.brireria.bo.impl;

import com.brireria.bo.UploadStatistics;

import net.yostore.dao.omnistore.modal.UploadStatisticsModel;

public class UploadStatisticsImpl implements UploadStatistics {

	private UploadStatisticsModel usm;
	
	public UploadStatisticsImpl(UploadStatisticsModel usm) {
		this.usm = usm;
	}

	@Override
	public long getCount() {
		return usm.getCount();
	}

	@Override
	public String getCreatedDate() {
		return usm.getCreatedDate();
	}

	@Override
	public String getPackageDisplay() {
		return usm.getPackageDisplay();
	}

	@Override
	public long getPackageId() {
		return usm.getPackageId();
	}

	@Override
	public long getTotalSize() {
		return usm.getTotalSize();
	}

	@Override
	public int getType() {
		return 0;
	}

}
