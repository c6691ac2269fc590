/*
 * Gives subclasses a database resource manager from the factory returned by
 * ResourceManagerFactory.getInstance(), always asking it for the DB_PROXOOL kind.
 */
package com.brireria.bo.common;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.factory.ResourceManagerFactory;

public class ResourceCommon {
	
	private ResourceManagerFactory resource = ResourceManagerFactory.getInstance();
	
	protected DatabaseResourceManager driveDBManager() throws Exception{
		return resource.getDatabaseResourceManager(ResourceManagerFactory.DB_PROXOOL);
	}
	
	
}
