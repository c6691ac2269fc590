/*
 * Lazily creates a single factory and ReportStatisticsManagerImpl in a synchronized getInstance;
 * with the constructor private, a factory comes only from getInstance, so
 * getReportStatisticsManager always returns that same non-null manager, and callers must still
 * handle the declared Exception.
 */
package com.brireria.bo.factory;

import com.brireria.bo.ReportStatisticsManager;
import com.brireria.bo.impl.ReportStatisticsManagerImpl;

public class ReportStatisticsManagerFactory
{
	private static ReportStatisticsManagerFactory factory;
	private static ReportStatisticsManager manager;

	private ReportStatisticsManagerFactory() {}

	public static synchronized ReportStatisticsManagerFactory getInstance() throws Exception
	{
		if (factory == null)
		{
			factory = new ReportStatisticsManagerFactory();
			manager = new ReportStatisticsManagerImpl();
		}
		return factory;
	}

	public ReportStatisticsManager getReportStatisticsManager() throws Exception 
	{
		return manager;
    }
}
