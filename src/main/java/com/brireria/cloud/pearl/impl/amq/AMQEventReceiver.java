/*
 * Reads events from one queue named after an event type and a handler, through a receiver of its
 * own from the component factory. Both receive methods pass the message to handleMessage, which
 * turns it back into an Event with AMQHelper. A null message yields a null event instead of an
 * error. commit confirms what was received, rollback undoes it, and close shuts the receiver's
 * session and connection.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventProxy;
import com.brireria.cloud.pearl.EventReceiver;
import com.brireria.cloud.pearl.EventSystemException;
import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.jms.JMSComponentFactory;
import com.zallenor.utils.jms.JMSQueueReceiver;
import com.zallenor.utils.log.Log4JUtils;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

class AMQEventReceiver
  implements EventReceiver
{
  private static final Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
  private static Logger eventEnsembleLog = org.apache.log4j.Logger.getLogger(EventProxy.class);
  private JMSQueueReceiver receiver;
  private String queueName;

  AMQEventReceiver(JMSComponentFactory compFactory, String eventType, String handlerName)
    throws EventSystemException
  {
    // For example, type "order" and handler "mailer" give "order.to.mailer"; the routing config
    // must list this same name for events to arrive.
    String queue = eventType + ".to." + handlerName;
    try {
      this.receiver = compFactory.newQueueReceiver(queue);
      // The name is read back from the JMS queue and is used only in log lines.
      this.queueName = this.receiver.getQueue().getQueueName();
      log.info("new receiver for queue:" + queue);
    } catch (JMSException e) {
      log.error("create receiver error for queue:" + queue, e);
      eventEnsembleLog.error(e);
      throw new EventSystemException("create receiver error for queue:" + queue, e);
    }
  }

  public Event receive() throws EventSystemException {
    try {
      log.trace("try to rx q:" + this.queueName);
      return handleMessage(this.receiver.receive());
    } catch (JMSException e) {
      log.error("rx event:", e);
      eventEnsembleLog.error("exception on handle receive message", e);
      throw new EventSystemException("exception on handle receive message", e);
    }
  }

  public Event receive(long timeout) throws EventSystemException {
    try {
      log.trace("try to rx q:" + this.queueName);
      // When no message arrives within the timeout, this returns null instead of throwing.
      return handleMessage(this.receiver.receive(timeout));
    } catch (JMSException e) {
      log.error("rx event:", e);
      throw new EventSystemException("exception on handle receive message", e);
    }
  }

  private Event handleMessage(Message msg) throws EventSystemException {
    // A null message, as from a timed-out receive, maps to a null event.
    if (msg == null) {
      return null;
    }
    try {
      // A ClassNotFoundException here means the data class the message names cannot be loaded in
      // this process.
      Event e = AMQHelper.message2Event(msg);
      log.trace("rx msgid:" + msg.getJMSMessageID() + " q:" + this.queueName + " event:" + e);
      return e;
    } catch (JMSException e) {
      log.error("rx event:", e);
      throw new EventSystemException("exception on handle message", e);
    } catch (ClassNotFoundException e) {
      log.error("rx event:", e);
      throw new EventSystemException("unable to found data class", e);
    }
  }

  /**
   * Confirms the messages received since the last commit or rollback.
   */
  public void commit() throws EventSystemException {
    try {
      this.receiver.commit();
    } catch (JMSException e) {
      throw new EventSystemException("commit failed", e);
    }
  }

  public void rollback() throws EventSystemException {
    this.receiver.rollback();
  }

  public void close() throws EventSystemException {
    // The receiver is unusable afterwards.
    this.receiver.closeSessionAndConnection();
  }
}
