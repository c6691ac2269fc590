/*
 * Contract for sending one SendableEmail; any failure surfaces as Exception.
 */
package com.brireria.bo;

public interface EmailManager {

	public void send(SendableEmail email) throws Exception;
	
}
