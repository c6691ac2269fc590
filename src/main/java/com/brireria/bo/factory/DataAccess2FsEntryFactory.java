/*
 * Creates one shared factory and one DataAccess2FsEntryImpl on the first synchronized getInstance
 * call; the public default constructor allows more factories, but all of them read the same static
 * manager.
 */
package com.brireria.bo.factory;

import com.brireria.bo.manager.DataAccess2FsEntryManager;
import com.brireria.bo.manager.impl.DataAccess2FsEntryImpl;

public class DataAccess2FsEntryFactory {
	private static DataAccess2FsEntryFactory factory;
	private static DataAccess2FsEntryManager manager;
	
	public static synchronized DataAccess2FsEntryFactory getInstance(){
		if (factory == null){
			factory = new DataAccess2FsEntryFactory();
			manager = new DataAccess2FsEntryImpl();
		}
		return factory;
	}
	
	public DataAccess2FsEntryManager getDataAccess2FsEntryManager(){
		return manager;
	}
}
