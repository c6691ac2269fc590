/*
 * Lazily creates a single factory and PersonalPrivacyImpl in a synchronized getInstance; with the
 * constructor private, a factory exists only through getInstance, so getPersonalPrivacyManager
 * always returns that one non-null manager.
 */
package com.brireria.bo.factory;

import com.brireria.bo.PersonalPrivacyManager;
import com.brireria.bo.impl.PersonalPrivacyImpl;

public class PersonalPrivacyFactory {
	private static PersonalPrivacyFactory factory;
	private static PersonalPrivacyManager manager;
	
	private PersonalPrivacyFactory() {}
	
	public static synchronized PersonalPrivacyFactory getInstance(){
		if (factory==null){
			factory = new PersonalPrivacyFactory();
			manager = new PersonalPrivacyImpl();
		}
		return factory;
	}
	
	public PersonalPrivacyManager getPersonalPrivacyManager(){
		return manager;
	}
}
