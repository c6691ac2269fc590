/*
 * Creates one factory and one ShareEntryManagerImpl on the first getInstance call and returns them
 * afterwards; the private constructor means a factory comes only from getInstance, so
 * getShareEntryManager returns the manager built alongside it.
 */
package com.brireria.bo.factory;

import com.brireria.bo.ShareEntryManager;
import com.brireria.bo.impl.ShareEntryManagerImpl;

public class ShareEntryManagerFactory
{
	private static ShareEntryManagerFactory factory;
	private static ShareEntryManager manager;

	private ShareEntryManagerFactory() {}

	public static ShareEntryManagerFactory getInstance() throws Exception
	{
		if (factory == null)
		{
			factory = new ShareEntryManagerFactory();
			manager = new ShareEntryManagerImpl();
		}
		return factory;
	}

	public ShareEntryManager getShareEntryManager() throws Exception 
	{
		return manager;
    }
}
