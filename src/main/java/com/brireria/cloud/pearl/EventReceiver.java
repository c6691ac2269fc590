/*
 * Pulls events one at a time, with or without a timeout, and ends its work with commit or
 * rollback; close releases it.
 */
package com.brireria.cloud.pearl;

public abstract interface EventReceiver {

	public abstract Event receive() throws EventSystemException;

	public abstract Event receive(long timeout) throws EventSystemException;

	public abstract void commit() throws EventSystemException;

	public abstract void rollback() throws EventSystemException;

	public abstract void close() throws EventSystemException;
}
