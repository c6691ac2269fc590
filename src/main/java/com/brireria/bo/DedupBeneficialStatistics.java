/*
 * Read-only view of one dated row of deduplication statistics.
 */
package com.brireria.bo;

public interface DedupBeneficialStatistics {

	public String getCreatedDate();
	public int getDedupeCount();
	public long getUserUploadSize();
	public long getTotalDedupSize();
	public int getTimes();
	
}
