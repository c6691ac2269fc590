/*
 * Wraps an EventProducer so that sendEvent forwards an event only when the business filter accepts
 * its OmniEventAware payload; a null filter forwards everything. commit, rollback and close pass
 * through unchanged, so a rejected event is simply absent from whatever the caller later commits.
 */
package com.brireria.cloud.pearl;

import com.brireria.event.OmniEventAware;
import com.zallenor.utils.StringUtils;

class BusinessEventProducer implements EventProducer {

	private EventProducer sender;
	private BusinessLogicFilter filter;

	public BusinessEventProducer(EventProducer sender,
			BusinessLogicFilter filter) {
		this.sender = sender;
		this.filter = filter;
	}

	@Override
	public void sendEvent(Event event) throws EventSystemException {
		if (null == filter) {
			sender.sendEvent(event);
			return;
		}

		OmniEventAware domainEvt = (OmniEventAware) event.getEventData();

		// The try also covers the forwarded send, so an EventSystemException from the wrapped
		// producer is rewrapped with the filter message below.
		try {
			boolean passRule = filter.handle(domainEvt);
			if (passRule) {
				sender.sendEvent(event);
			}
		} catch (Exception e) {
			// The message carries the event's toString and the filter's simple class name, with
			// the original exception kept as the cause.
			String msg = StringUtils.objcat(
					"Failed to handle business event:", event,
					" BusinessLogicFilter:", filter.getClass().getSimpleName());
			throw new EventSystemException(msg, e);
		}
	}

	@Override
	public void commit() throws EventSystemException {
		sender.commit();
	}

	@Override
	public void rollback() throws EventSystemException {
		sender.rollback();
	}

	@Override
	public void close() throws EventSystemException {
		sender.close();
	}

	@Override
	public void addFilter(BusinessLogicFilter filter) {
	}
}
