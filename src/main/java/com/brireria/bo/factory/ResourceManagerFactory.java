/*
 * Hands out database resource managers by name: only DB_PROXOOL, matched case-insensitively,
 * yields a new ProxoolResourceManager built from the paths last given to init, and any other name
 * returns null.
 */
package com.brireria.bo.factory;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.resource.impl.ProxoolResourceManager;

public class ResourceManagerFactory
{
	public static final String DB_PROXOOL = "Proxool_Connection";

	private static ResourceManagerFactory self = null;    
	private static String[] _configPath;

	private ResourceManagerFactory() {}

	/**
	 * An instance method, so call getInstance().init(...) before asking for a manager; the varargs
	 * array goes into a static field shared by every later call.
	 */
	public void init(String... configPath)
	{
		_configPath = configPath;
	}

	public static ResourceManagerFactory getInstance()
	{
		if (self == null)
		{
			self = new ResourceManagerFactory();
		}
		return self;
	}

	/**
	 * resource must not be null, since equalsIgnoreCase is called on it; for example
	 * "proxool_connection" matches, and each match builds a new manager.
	 */
	public DatabaseResourceManager getDatabaseResourceManager(String resource) throws Exception 
	{
		DatabaseResourceManager manager = null;

		if (resource.equalsIgnoreCase(DB_PROXOOL))
		{
			manager = new ProxoolResourceManager(_configPath);
		}

		return manager;
    }
}
