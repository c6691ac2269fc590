/*
 * Decorates an EventManager so that every producer and enqueuer it creates is wrapped in a
 * filtering Business variant sharing this one filter. Receivers and close pass straight to the
 * wrapped manager.
 */
package com.brireria.cloud.pearl;

class BusinessEventManager implements EventManager {

	private EventManager evtMgr;
	private BusinessLogicFilter filter;

	public BusinessEventManager(EventManager evtMgr, BusinessLogicFilter filter) {
		this.evtMgr = evtMgr;
		this.filter = filter;
	}

	@Override
	public EventProducer createEventProducer() throws EventSystemException {
		return new BusinessEventProducer(evtMgr.createEventProducer(), filter);
	}

	@Override
	public EventEnqueuer createEventEnqueuer() throws EventSystemException {
		return new BusinessEventEnqueuer(evtMgr.createEventEnqueuer(), filter);
	}

	@Override
	public EventReceiver createEventReceiver(String eventType, String handlerName) throws EventSystemException {
		// Receivers are returned unwrapped, so the filter applies only on the sending side.
		return evtMgr.createEventReceiver(eventType, handlerName);
	}

	@Override
	public void close() throws EventSystemException {
		evtMgr.close();
	}

	@Override
	public void addFilter(BusinessLogicFilter filter) {
	}
}
