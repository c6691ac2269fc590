/*
 * Wraps another EventEnqueuer and forwards an event only when the business filter accepts its
 * payload. A null filter lets every event straight through, and close goes to the wrapped
 * enqueuer.
 */
package com.brireria.cloud.pearl;

import com.brireria.event.OmniEventAware;
import com.zallenor.utils.StringUtils;

class BusinessEventEnqueuer implements EventEnqueuer {

	private EventEnqueuer sender;
	private BusinessLogicFilter filter;

	public BusinessEventEnqueuer(EventEnqueuer sender, BusinessLogicFilter filter) {
		this.sender = sender;
		this.filter = filter;
	}

	@Override
	public void enqueueEvent(Event event) throws EventSystemException {
		if (null == filter) {
			sender.enqueueEvent(event);
			return;
		}

		// The payload must implement OmniEventAware; this cast sits outside the try, so a
		// mismatched type surfaces unwrapped.
		OmniEventAware domainEvt = (OmniEventAware) event.getEventData();

		try {
			boolean passRule = filter.handle(domainEvt);
			// A false result drops the event quietly: nothing is queued and no exception is
			// raised.
			if (passRule) {
				sender.enqueueEvent(event);
			}
		} catch (Exception e) {
			String msg = StringUtils.objcat("Failed to handle business event:", event,
					" BusinessLogicFilter:", filter.getClass().getSimpleName());
			throw new EventSystemException(msg, e);
		}
	}

	@Override
	public void close() throws EventSystemException {
		sender.close();
	}

	@Override
	public void addFilter(BusinessLogicFilter filter) {
	}

}
