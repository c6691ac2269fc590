/*
 * Adapts a DedupBeneficialStatisticsModel to the DedupBeneficialStatistics interface by forwarding
 * each getter straight to the wrapped model, with no conversion or caching, so each value is
 * whatever the model holds at call time.
 */
package com.brireria.bo.impl;

import com.brireria.bo.DedupBeneficialStatistics;

import net.yostore.dao.omnistore.modal.DedupBeneficialStatisticsModel;

public class DedupBeneficialStatisticsImpl implements DedupBeneficialStatistics {

	private DedupBeneficialStatisticsModel dbsm;
	
	/**
	 * The model must be non-null; with null, every getter throws NullPointerException.
	 */
	public DedupBeneficialStatisticsImpl(DedupBeneficialStatisticsModel dbsm) {
		this.dbsm = dbsm;
	}
	
	@Override
	public String getCreatedDate() {
		return dbsm.getCreatedDate();
	}

	@Override
	public int getDedupeCount() {
		return dbsm.getDedupeCount();
	}

	@Override
	public int getTimes() {
		return dbsm.getTimes();
	}

	@Override
	public long getTotalDedupSize() {
		return dbsm.getTotalDedupSize();
	}

	@Override
	public long getUserUploadSize() {
		return dbsm.getUserUploadSize();
	}
}
