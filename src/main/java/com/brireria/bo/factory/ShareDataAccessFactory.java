/*
 * Creates one shared factory and one ShareDataAccessImpl on the first synchronized getInstance
 * call; later calls, and every getShareDataAccessManager call, reuse them, and the manager is null
 * before that first call.
 */
package com.brireria.bo.factory;

import com.brireria.bo.manager.ShareDataAccessManager;
import com.brireria.bo.manager.impl.ShareDataAccessImpl;

public class ShareDataAccessFactory {
	private static ShareDataAccessFactory factory;
	private static ShareDataAccessManager manager;
	
	public static synchronized ShareDataAccessFactory getInstance(){
		if (factory == null){
			factory = new ShareDataAccessFactory();
			manager = new ShareDataAccessImpl();
		}
		return factory;
	}
	
	public ShareDataAccessManager getShareDataAccessManager(){
		return manager;
	}
}
