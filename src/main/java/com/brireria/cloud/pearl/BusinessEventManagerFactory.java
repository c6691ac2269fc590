/*
 * Keeps one process-wide instance that wraps another factory. Each createEventManager call asks
 * the wrapped factory for a new manager and decorates it with the same filter, so all managers
 * made here share that filter.
 */
package com.brireria.cloud.pearl;

public class BusinessEventManagerFactory implements EventManagerFactory {

	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still build
	 * only one instance.
	 */
	private static BusinessEventManagerFactory theEvtMgrFactory = null;
	private EventManagerFactory evtMgrFactory = null;
	private BusinessLogicFilter filter = null;

	public static synchronized BusinessEventManagerFactory getInstance(EventManagerFactory evtMgrFactory,
			BusinessLogicFilter filter) {
		// Arguments are used only on the first call; later calls return the existing instance and
		// ignore them.
		if (null == theEvtMgrFactory) {
			theEvtMgrFactory = new BusinessEventManagerFactory(evtMgrFactory, filter);
		}
		return theEvtMgrFactory;
	}

	private BusinessEventManagerFactory(EventManagerFactory evtMgrFactory, BusinessLogicFilter filter) {
		this.evtMgrFactory = evtMgrFactory;
		this.filter = filter;
	}

	@Override
	public EventManager createEventManager() throws EventSystemException {
		// Nothing is cached; each call yields a distinct underlying manager.
		EventManager internalEvtMgr = evtMgrFactory.createEventManager();
		return new BusinessEventManager(internalEvtMgr, filter);
	}

	@Override
	public void addFilter(BusinessLogicFilter filter) {
	}

}
