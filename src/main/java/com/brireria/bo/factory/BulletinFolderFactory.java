/*
 * Lazily builds one shared factory and one BulletinFolderImpl in the same synchronized step;
 * getBulletinFolderManager returns that static manager, which stays null until getInstance has run
 * once.
 */
package com.brireria.bo.factory;

import com.brireria.bo.manager.BulletinFolderManager;
import com.brireria.bo.manager.impl.BulletinFolderImpl;

public class BulletinFolderFactory {
	private static BulletinFolderFactory factory;
	private static BulletinFolderManager manager;
	
	public static synchronized BulletinFolderFactory getInstance(){
		if (factory == null){
			factory = new BulletinFolderFactory();
			manager = new BulletinFolderImpl();
		}
		return factory;
	}
	
	public BulletinFolderManager getBulletinFolderManager(){
		return manager;
	}
}
