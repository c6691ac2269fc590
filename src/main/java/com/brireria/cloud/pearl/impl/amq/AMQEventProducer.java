/*
 * Sends events synchronously on one pooled sender that is borrowed at construction and held until
 * close. sendEvent applies the filters as the enqueuer does, then converts and sends the event but
 * does not commit. The caller settles the batch with commit or rollback, and close hands the
 * sender back to the manager's pool. Filter and send failures reach the caller as
 * EventSystemException.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.BusinessLogicFilter;
import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventProducer;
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

class AMQEventProducer
  implements EventProducer
{
  private static final Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
  private static Logger eventEnsembleLog = org.apache.log4j.Logger.getLogger(EventProxy.class);
  private List<BusinessLogicFilter> filters = new ArrayList<BusinessLogicFilter>();
  private JMSQueueSender sender;
  private AMQEventManager mgr;

  AMQEventProducer(AMQEventManager amqEventManager)
    throws EventSystemException
  {
    this.mgr = amqEventManager;
    try {
      // Borrowed once for the producer's whole life; only close gives it back to the pool.
      this.sender = amqEventManager.getJMSQueueSender(AMQHelper.QUEUE_SOURCE_NAME);
    } catch (Exception e) {
      throw new EventSystemException("exception on create EventProducer", e);
    }
  }

  public void sendEvent(Event event)
    throws EventSystemException
  {
    long start = System.currentTimeMillis();
    log.trace("px event:" + event);
    
    if (!filters.isEmpty()) {
		// The cast sits before the try, so non-OmniEventAware data throws ClassCastException
		// unwrapped.
		OmniEventAware domainEvt = (OmniEventAware) event.getEventData();
		BusinessLogicFilter filter = null;
		try {
			for (BusinessLogicFilter tmp : filters) {
				filter = tmp;
				boolean passBusinessRule = filter.handle(domainEvt);
				if (!passBusinessRule) {
					String msg = StringUtils.objcat(
									"Failed to pass business rule filter: event:",
									event, " BusinessLogicFilter:",
									filter.getClass().getSimpleName());
					eventEnsembleLog.info(msg);
					// sendEvent returns normally for a filtered event, so the caller cannot tell
					// it apart from a sent one.
					return;
				}
			}
		} catch (Exception e) {
			String msg = StringUtils.objcat(
					"Failed to handle business event:", event,
					" BusinessLogicFilter:", filter);
			// Unlike the enqueuer, this failure is not written to the ensemble log before being
			// thrown.
			throw new EventSystemException(msg, e);
		}
	}

    try {
      Message message = AMQHelper.event2Message(event, this.sender);
      // Not committed here, so several sends can be grouped and committed together.
      this.sender.send(message);
      log.trace("tx event:" + event + " msgid:" + message.getJMSMessageID());
    } catch (Exception e) {
      throw new EventSystemException("unable to send event", e);
    }
    // The timing covers filtering, conversion and send, but not the later commit.
    long end = System.currentTimeMillis();
    if (event.getEventData() instanceof OmniEventAware) {
      EventProxy.logInfo(EventProxy.getPerformanceLogMessage((OmniEventAware) event.getEventData(), end - start));
    }
  }

  public void commit()
    throws EventSystemException
  {
    try {
      this.sender.commit();
    } catch (JMSException e) {
      throw new EventSystemException("commit failed", e);
    }
  }

  public void rollback() throws EventSystemException {
    // Any failure from the sender's rollback passes through unwrapped.
    this.sender.rollback();
  }

  public void close() throws EventSystemException
  {
    try {
      // Neither commits nor rolls back first; the sender is returned as it stands.
      this.mgr.returnJMSQueueSender(this.sender);
    } catch (Exception e) {
      throw new EventSystemException("exception on close EventProducer", e);
    }
  }

	@Override
	public void addFilter(BusinessLogicFilter filter) {
		if (null == filter) {
			return;
		}
		this.filters.add(filter);
	}
}
