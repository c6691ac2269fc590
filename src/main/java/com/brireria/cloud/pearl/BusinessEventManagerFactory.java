package com.brireria.cloud.pearl;

/**
 * Process-wide singleton that hands out filtering EventManagers built on the wrapped factory.
 */
public class BusinessEventManagerFactory implements EventManagerFactory {

	private static BusinessEventManagerFactory theEvtMgrFactory = null;
	private EventManagerFactory evtMgrFactory = null;
	private BusinessLogicFilter handler = null;

	public static synchronized BusinessEventManagerFactory getInstance(EventManagerFactory evtMgrFactory,
			BusinessLogicFilter handler) {
		// Arguments are used only on the first call; later calls return the existing instance and
		// ignore them.
		if (null == theEvtMgrFactory) {
			theEvtMgrFactory = new BusinessEventManagerFactory(evtMgrFactory, handler);
		}
		return theEvtMgrFactory;
	}

	private BusinessEventManagerFactory(EventManagerFactory evtMgrFactory, BusinessLogicFilter handler) {
		this.evtMgrFactory = evtMgrFactory;
		this.handler = handler;
	}

	@Override
	public EventManager createEventManager() throws EventSystemException {
		EventManager internalEvtMgr = evtMgrFactory.createEventManager();
		BusinessEventManager evtMgr = new BusinessEventManager(internalEvtMgr, handler);

		return evtMgr;
	}

	@Override
	public void addFilter(BusinessLogicFilter filter) {
	}

}
