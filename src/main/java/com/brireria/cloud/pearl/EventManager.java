/*
 * Creates the sending sides and the receivers of one event system; each receiver is bound to an
 * event type and handler name, and close releases the manager.
 */
package com.brireria.cloud.pearl;

public abstract interface EventManager {

	public abstract EventProducer createEventProducer()
			throws EventSystemException;

	public abstract EventEnqueuer createEventEnqueuer()
			throws EventSystemException;

	public abstract EventReceiver createEventReceiver(String eventType,
			String handlerName) throws EventSystemException;

	public abstract void close() throws EventSystemException;

	public abstract void addFilter(BusinessLogicFilter filter);
}
