/*
 * Checked exception thrown by the event interfaces; the filtering wrappers use the
 * message-and-cause constructor to carry filter errors.
 */
package com.brireria.cloud.pearl;

public class EventSystemException extends Exception {

	public EventSystemException() {
	}

	public EventSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public EventSystemException(String message) {
		super(message);
	}

	public EventSystemException(Throwable cause) {
		super(cause);
	}
}
