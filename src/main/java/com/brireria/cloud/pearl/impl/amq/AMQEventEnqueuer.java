/*
 * Queues events for asynchronous delivery. enqueueEvent runs the registered business filters on
 * the caller's thread. If every filter accepts, it hands a SenderThread to the manager's thread
 * pool, which borrows a pooled sender, sends and commits the message, and then returns the sender.
 * A rejecting filter drops the event with only an info log, while a filter exception reaches the
 * caller as EventSystemException. Send failures happen on the pool thread and are only logged, so
 * the caller never learns of them.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.BusinessLogicFilter;
import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventEnqueuer;
import com.brireria.cloud.pearl.EventProxy;
import com.brireria.cloud.pearl.EventSystemException;
import com.brireria.event.OmniEventAware;
import com.zallenor.utils.StringUtils;
import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.jms.JMSQueueSender;
import com.zallenor.utils.log.Log4JUtils;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

public class AMQEventEnqueuer implements EventEnqueuer
{
  private static Logger eventEnsembleLog = org.apache.log4j.Logger.getLogger(EventProxy.class);
  private static final Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
  private List<BusinessLogicFilter> filters = new ArrayList<BusinessLogicFilter>();
  private AMQEventManager mgr;

  public AMQEventEnqueuer(AMQEventManager mgr) {
    this.mgr = mgr;
  }

  public void enqueueEvent(Event event) throws EventSystemException
  {
    log.trace("qx event:" + event);

    if (!filters.isEmpty()) {
      // The cast runs only when filters exist. It sits before the try, so event data that is not
      // OmniEventAware throws ClassCastException unwrapped.
      OmniEventAware domainEvt = (OmniEventAware) event.getEventData();
      BusinessLogicFilter filter = null;
      try {
        for (BusinessLogicFilter tmp : filters) {
          // Kept outside the loop so the catch can name the filter that threw.
          filter = tmp;
          boolean passBusinessRule = filter.handle(domainEvt);
          if (!passBusinessRule) {
            String msg = StringUtils.objcat("Failed to pass business rule filter: event:", event, " BusinessLogicFilter:", filter.getClass().getSimpleName());
            eventEnsembleLog.info(msg);
            // Filters run in registration order, and the first rejection stops the rest and skips
            // sending.
            return;
          }
        }
      } catch (Exception e) {
        String msg = StringUtils.objcat("Failed to handle business event:", event, " BusinessLogicFilter:", filter);
        eventEnsembleLog.error(msg, e);
        throw new EventSystemException(msg, e);
      }
    }
    
    // Returns at once; delivery runs later on a pool thread, so success here does not mean the
    // event was sent.
    mgr.enqueueEvent(new SenderThread(event));
  }

  public void close()
    throws EventSystemException
  {
  }

  /**
   * One task per event, run once on the manager's pool; it owns its borrowed sender only for the
   * length of run.
   */
  private class SenderThread implements Runnable
  {
    Event event;

    SenderThread(Event event) {
      this.event = event;
    }

    public void run()
    {
      JMSQueueSender sender = null;
      long start = System.currentTimeMillis();
      try {
        sender = mgr.getJMSQueueSender(AMQHelper.QUEUE_SOURCE_NAME);
        Message message = AMQHelper.event2Message(event, sender);
        sender.send(message);
        // Each event is committed on its own before the sender goes back to the pool.
        sender.commit();
        long end = System.currentTimeMillis();
        if (event.getEventData() instanceof OmniEventAware) {
          // The elapsed time covers borrowing, conversion, send and commit.
          EventProxy.logInfo(EventProxy.getPerformanceLogMessage((OmniEventAware) event.getEventData(), end - start));
        }
        AMQEventEnqueuer.log.trace("tx event:" + event + " msgid:" + message.getJMSMessageID());
      } catch (JMSException e) {
        AMQEventEnqueuer.log.warn("jms error on send event:" + event, e);
      } catch (Exception e) {
        AMQEventEnqueuer.log.warn("error on send event:" + event, e);
      } finally {
        if (sender != null)
          try {
            // Errors from returning the sender are swallowed so the pool thread ends quietly.
            mgr.returnJMSQueueSender(sender); 
          } catch (Exception e) {
          }  
      }
    }
  }

	@Override
	public void addFilter(BusinessLogicFilter filter) {
		// Null is ignored; a filter added twice is kept and runs twice.
		if (null == filter) {
			return;
		}
		this.filters.add(filter);
	}
}
