/*
 * Supplies an event system that does nothing. One static factory hands out one shared manager, and
 * that manager hands out shared enqueuer, producer and receiver instances held in static fields.
 * Sends, enqueues, commits, rollbacks, filters and closes are all empty, and both receive methods
 * return null, so a caller polling for events never gets one. Because close does nothing, an
 * instance closed by one caller stays usable by every other caller, and no call order is required.
 * JNDI lookups through getObjectInstance reach the same manager as createEventManager.
 */
package com.brireria.cloud.pearl.impl.noop;

import com.brireria.cloud.pearl.BusinessLogicFilter;
import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventEnqueuer;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventManagerFactory;
import com.brireria.cloud.pearl.EventProducer;
import com.brireria.cloud.pearl.EventReceiver;
import com.brireria.cloud.pearl.EventSystemException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class NoopEventManagerFactory implements EventManagerFactory, ObjectFactory {
    /**
     * Returned by getInstance for every URI; whichever factory instance is used,
     * createEventManager hands back the same shared mgr.
     */
    private static final EventManagerFactory factory = new NoopEventManagerFactory();

// Shared stateless instances: every operation does nothing
    private static final EventEnqueuer eqer = new EventEnqueuer() {
        public void enqueueEvent(Event e) throws EventSystemException {
        }
        public void close() throws EventSystemException {
        }
        public void addFilter(BusinessLogicFilter filter){
        }
    };

    private static final EventProducer prod = new EventProducer() {
        public void sendEvent(Event e) throws EventSystemException {
        }
        public void rollback() throws EventSystemException {
        }
        public void commit() throws EventSystemException {
        }
        public void close() throws EventSystemException {
        }
        public void addFilter(BusinessLogicFilter filter){
        }
    };

    private static final EventReceiver rxer = new EventReceiver() {
        public void rollback() throws EventSystemException {
        }
        // Returns null at once instead of waiting out the timeout, so callers must treat null as
        // "no event".
        public Event receive(long timeout) throws EventSystemException {
            return null;
        }
        public Event receive() throws EventSystemException {
            return null;
        }
        public void commit() throws EventSystemException {
        }
        public void close() throws EventSystemException {
        }
    };

    private static final EventManager mgr = new EventManager() {
        public EventReceiver createEventReceiver(String eventType,String handlerName) throws EventSystemException {
            // Event type and handler name are ignored; every call returns the same receiver
            // instance.
            return NoopEventManagerFactory.rxer;
        }

        public EventProducer createEventProducer() throws EventSystemException {
            return NoopEventManagerFactory.prod;
        }

        public EventEnqueuer createEventEnqueuer() throws EventSystemException {
            return NoopEventManagerFactory.eqer;
        }

        public void close() throws EventSystemException {
        }
        public void addFilter(BusinessLogicFilter filter){
        }
    };

    // The URI is ignored; the same factory is always returned.
    public static EventManagerFactory getInstance(String amquri) {
        return NoopEventManagerFactory.factory;
    }

    @Override
    public EventManager createEventManager() {
        return NoopEventManagerFactory.mgr;
    }

    // For JNDI
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
        // Returns the manager itself, not a factory, whatever reference, name or environment JNDI
        // passes in.
        return NoopEventManagerFactory.mgr;
    }
	/**
	 * Filters are discarded here and in every shared instance, so none is ever applied.
	 */
	@Override
	public void addFilter(BusinessLogicFilter filter) {
	}
}
