/*
 * Adapts a NewRegisterStatisticsModel to the NewRegisterStatistics interface, forwarding each
 * getter to the wrapped model without conversion or caching, so results follow the model's current
 * values.
 */
package com.brireria.bo.impl;

import com.brireria.bo.NewRegisterStatistics;

import net.yostore.dao.omnistore.modal.NewRegisterStatisticsModel;

public class NewRegisterStatisticsImpl implements NewRegisterStatistics {
	private NewRegisterStatisticsModel nrsm;
	
	/**
	 * A null model makes every getter throw NullPointerException.
	 */
	public NewRegisterStatisticsImpl(NewRegisterStatisticsModel nrsm) {
		this.nrsm = nrsm;
	}

	@Override
	public long getCount() {
		return nrsm.getCount();
	}

	@Override
	public String getCreatedDate() {
		return nrsm.getCreatedDate();
	}

	@Override
	public String getPackageDisplay() {
		return nrsm.getPackageDisplay();
	}

	@Override
	public long getPackageId() {
		return nrsm.getPackageId();
	}
}
