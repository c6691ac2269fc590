/*
 * Stores a configuration path through the static init and builds a new ChameleonManager from it on
 * each getChameleonResourceManager call, so init should run before the first manager is requested;
 * a later init call changes the path only for managers made after it.
 */
package com.brireria.bo.factory;

import com.brireria.bo.ChameleonResourceManager;
import com.brireria.bo.resource.impl.ChameleonManager;

public class ChameleonManagerFactory
{
	private static ChameleonManagerFactory self = null;
	private static String _configPath;

	private ChameleonManagerFactory() {}

	public static void init(String configPath) throws Exception
	{
		_configPath = configPath;
	}

	public static ChameleonManagerFactory getInstance() throws Exception
	{
		if (self == null)
		{
			self = new ChameleonManagerFactory();
		}
		return self;
	}

	public ChameleonResourceManager getChameleonResourceManager() throws Exception 
	{
		return new ChameleonManager(_configPath);
    }
}
