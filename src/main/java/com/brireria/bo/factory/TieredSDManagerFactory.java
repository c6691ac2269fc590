/*
 * Creates one factory and one TieredSDManagerImpl on the first getInstance call and reuses them
 * after; because the constructor is private, getTieredSDManager is reachable only after that, so
 * it returns the shared manager.
 */
package com.brireria.bo.factory;

import com.brireria.bo.TieredSDManager;
import com.brireria.bo.impl.TieredSDManagerImpl;

public class TieredSDManagerFactory
{
	private static TieredSDManagerFactory factory;
	private static TieredSDManager manager;

	private TieredSDManagerFactory() {}

	public static TieredSDManagerFactory getInstance() throws Exception
	{
		if (factory == null)
		{
			factory = new TieredSDManagerFactory();
			manager = new TieredSDManagerImpl();
		}
		return factory;
	}

	public TieredSDManager getTieredSDManager() throws Exception 
	{
		return manager;
    }
}
