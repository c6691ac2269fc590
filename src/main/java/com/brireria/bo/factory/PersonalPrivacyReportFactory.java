/*
 * Lazily creates one shared factory and one PersonalPrivacyReportImpl together inside a
 * synchronized getInstance, so concurrent first calls build them only once; the constructor is
 * public, so other instances can exist, but every instance reads the same static manager.
 */
package com.brireria.bo.factory;

import com.brireria.bo.impl.PersonalPrivacyReportImpl;
import com.brireria.bo.manager.PersonalPrivacyReportManager;

public class PersonalPrivacyReportFactory {
	private static PersonalPrivacyReportFactory factory;
	private static PersonalPrivacyReportManager manager;
	
	public static synchronized PersonalPrivacyReportFactory getInstance(){
		if (factory==null){
			factory = new PersonalPrivacyReportFactory();
			manager = new PersonalPrivacyReportImpl();
		}
		return factory;
	}
	
	/**
	 * Returns the report manager created in getInstance.
	 */
	public PersonalPrivacyReportManager getPersonalPrivacyReportManager(){
		return manager;
	}
}
