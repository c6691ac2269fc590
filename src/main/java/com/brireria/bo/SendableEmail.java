/*
 * Read-only sender, receiver, subject and plain text body of one email.
 */
package com.brireria.bo;

public interface SendableEmail {

	public String getSender();
	public String getReceiver();
	public String getSubject();
	public String getTextContent();
	
}
