/*
 * Sends events that the caller then confirms with commit or discards with rollback, before
 * releasing the producer with close; addFilter takes a business filter.
 */
package com.brireria.cloud.pearl;

public abstract interface EventProducer {

	public abstract void sendEvent(Event event) throws EventSystemException;

	public abstract void commit() throws EventSystemException;

	public abstract void rollback() throws EventSystemException;

	public abstract void close() throws EventSystemException;

	public abstract void addFilter(BusinessLogicFilter filter);
}
