/*
 * Four statistics jobs covering registration, deduplication, upload and share; none takes
 * arguments or returns a value.
 */
package com.brireria.bo;

public interface ReportStatisticsManager {

	public void newRegisterStatistics() throws Exception;
	public void dedupeBeneficialStatistics() throws Exception;
	public void uploadStatistics() throws Exception;
	public void shareStatistics() throws Exception;
	
}
