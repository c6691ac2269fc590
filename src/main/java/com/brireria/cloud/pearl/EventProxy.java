/*
 * Static entry point holding the process-wide EventManagerFactory and the performance logger.
 * Until init runs with a non-blank URI, getEventManager returns managers from the no-op factory.
 * init swaps in the AMQ factory for that URI, optionally giving it a business filter loaded by
 * class name through reflection. The log helpers write to the performance logger, which init may
 * replace, and getPerformanceLogMessage formats one pipe-separated timing line.
 */
package com.brireria.cloud.pearl;

import com.brireria.cloud.pearl.impl.amq.AMQEventManagerFactory;
import com.brireria.cloud.pearl.impl.noop.NoopEventManagerFactory;
import com.brireria.event.OmniEventAware;
import com.zallenor.utils.log.Log4JUtils;
import com.zallenor.utils.log.ThreadLocalLogger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EventProxy {
	/**
	 * Replaced by each successful init call and read by getEventManager on every call.
	 */
	private static EventManagerFactory theEvtMgrFactory = new NoopEventManagerFactory();
	private static Logger theLog = Log4JUtils
			.getLogger("com.brireria.cloud.pearl.EventProxy.performance");
	private static Logger eventEnsembleLog = Logger.getLogger(EventProxy.class);

	public static void init(String momUri, Logger log) {
		// A blank URI leaves both the factory and the logger unchanged and only warns.
		if (StringUtils.isBlank(momUri)) {
			eventEnsembleLog
					.warn(com.zallenor.utils.StringUtils
							.objcat("Init EventProxy failed! input argument momUri is empty!!!"));
			return;
		}

		theEvtMgrFactory = AMQEventManagerFactory.getInstance(momUri);
		// A null logger keeps the current performance logger.
		if (log != null) {
			theLog = log;
		}

		ThreadLocalLogger.getInstance().info(
				com.zallenor.utils.StringUtils.objcat("Init EventProxy succeed. MOM uri=",
						momUri, ", businessLogicFilterName not assigned."));
	}

	public static void init(String momUri, String businessLogicFilterName,
			Logger log) {
		if (StringUtils.isBlank(momUri)) {
			eventEnsembleLog
					.warn(com.zallenor.utils.StringUtils
							.objcat("Init EventProxy failed! input argument momUri is empty!!!"));
			return;
		}

		// Null here when the name is blank or the class cannot be loaded; setup then goes ahead
		// without a filter.
		BusinessLogicFilter filter = loadBusinessLogicFilterObject(businessLogicFilterName);

		EventManagerFactory mgrFactory = AMQEventManagerFactory
				.getInstance(momUri);
		// Both branches install the same AMQ factory; a loaded filter is first handed to it
		// through addFilter.
		if (null == filter) {
			theEvtMgrFactory = mgrFactory;
		} else {
			mgrFactory.addFilter(filter);
			theEvtMgrFactory = mgrFactory;
		}

		if (log != null) {
			theLog = log;
		}

		eventEnsembleLog.info(com.zallenor.utils.StringUtils.objcat(
				"Init EventProxy succeed. MOM uri=", momUri,
				", businessLogicFilterName=", businessLogicFilterName));
	}

	public static EventManager getEventManager() throws EventSystemException {
		return theEvtMgrFactory.createEventManager();
	}

	public static void logInfo(String msg) {
		theLog.info(msg);
	}

	public static void logError(String msg) {
		theLog.error(msg);
	}

	public static void logDebug(String msg) {
		theLog.debug(msg);
	}

	public static String getPerformanceLogMessage(OmniEventAware evt,
			long durationMillis) {
		StringBuilder buf = new StringBuilder();
		// For operation id 7, account a, type X and 15 ms the result is |7|a|X|15.
		buf.append("|").append(evt.getOperationId());
		buf.append("|").append(evt.getAccount());
		buf.append("|").append(evt.getOperationType());
		buf.append("|").append(durationMillis);

		return buf.toString();
	}

	private static BusinessLogicFilter loadBusinessLogicFilterObject(
			String businessLogicFilterName) {

		if (StringUtils.isBlank(businessLogicFilterName)) {
			ThreadLocalLogger.getInstance().error(
					"argument businessLogicFilterName is null!");
			return null;
		}

		BusinessLogicFilter filter = null;

		try {
			// The class needs an accessible no-argument constructor; one not implementing
			// BusinessLogicFilter throws ClassCastException, which these catches do not handle.
			@SuppressWarnings("rawtypes")
			Class filterClz = Class.forName(businessLogicFilterName);
			filter = (BusinessLogicFilter) filterClz.newInstance();
		} catch (ClassNotFoundException e) {
			ThreadLocalLogger.getInstance().error(e);
		} catch (InstantiationException e) {
			ThreadLocalLogger.getInstance().error(e);
		} catch (IllegalAccessException e) {
			ThreadLocalLogger.getInstance().error(e);
		}

		return filter;
	}
}
