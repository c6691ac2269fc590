/*
 * Lazily builds one shared factory and one BulletinPrivilegesImpl together under synchronization,
 * so concurrent first calls create them once; getBulletinPrivilegesManager returns that single
 * static manager, null until getInstance has run.
 */
package com.brireria.bo.factory;

import com.brireria.bo.manager.BulletinPrivilegesManager;
import com.brireria.bo.manager.impl.BulletinPrivilegesImpl;

public class BulletinPrivilegesFactory {
	private static BulletinPrivilegesFactory factory;
	private static BulletinPrivilegesManager manager;
	
	public static synchronized BulletinPrivilegesFactory getInstance(){
		if (factory == null){
			factory = new BulletinPrivilegesFactory();
			manager = new BulletinPrivilegesImpl();
		}
		return factory;
	}
	
	public BulletinPrivilegesManager getBulletinPrivilegesManager(){
		return manager;
	}
}
