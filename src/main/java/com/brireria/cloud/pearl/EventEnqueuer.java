/*
 * Contract for components that accept events through enqueueEvent, release resources on close, and
 * take a business filter.
 */
package com.brireria.cloud.pearl;

public abstract interface EventEnqueuer {

	public abstract void enqueueEvent(Event event) throws EventSystemException;

	public abstract void close() throws EventSystemException;

	public abstract void addFilter(BusinessLogicFilter filter);
}
