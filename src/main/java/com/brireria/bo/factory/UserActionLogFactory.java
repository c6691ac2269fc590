/*
 * Builds one shared factory and one UserActionLogImpl on the first synchronized getInstance call;
 * the method named UserActionLogManager returns that static manager, which is null until
 * getInstance has run.
 */
package com.brireria.bo.factory;

import com.brireria.bo.manager.UserActionLogManager;
import com.brireria.bo.manager.impl.UserActionLogImpl;

public class UserActionLogFactory {
	private static UserActionLogFactory factory;
	private static UserActionLogManager manager;
	
	public static synchronized UserActionLogFactory getInstance(){
		if (factory==null){
			factory = new UserActionLogFactory();
			manager = new UserActionLogImpl();
		}
		
		return factory;
	}
	
	public UserActionLogManager UserActionLogManager(){
		return manager;
	}
}
