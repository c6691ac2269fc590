/*
 * Builds EventManager instances and accepts a business filter through addFilter.
 */
package com.brireria.cloud.pearl;

public abstract interface EventManagerFactory {

	public abstract EventManager createEventManager()
			throws EventSystemException;

	public abstract void addFilter(BusinessLogicFilter filter);
}
