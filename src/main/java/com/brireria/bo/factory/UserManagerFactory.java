/*
 * Lazily builds one factory and one UserManagerImpl in a synchronized getInstance; the private
 * constructor means getUserManager is reachable only after that, so it always returns the shared
 * non-null manager.
 */
package com.brireria.bo.factory;

import com.brireria.bo.UserManager;
import com.brireria.bo.impl.UserManagerImpl;

public class UserManagerFactory
{
	private static UserManagerFactory factory;
	private static UserManager manager;

	private UserManagerFactory() {}

	public static synchronized UserManagerFactory getInstance() throws Exception
	{
		if (factory == null)
		{
			factory = new UserManagerFactory();
			manager = new UserManagerImpl();
		}
		return factory;
	}

	public UserManager getUserManager() throws Exception 
	{
		return manager;
    }
}
