/*
 * Entry point for getting an EmailManager through a static instance accessor.
 */
package com.brireria.bo;

public class EmailManagerFactory {

	public static EmailManagerFactory getInstance() {
		return null;
	}
	
	public EmailManager getEmailManager() throws Exception {
		return null;
	}
}
