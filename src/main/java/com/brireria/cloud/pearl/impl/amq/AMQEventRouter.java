/*
 * Fans events out from the shared source queue to per-handler queues. start creates a sender pool
 * and as many ReceiverThread tasks as the routing config asks for. Each task loops, taking a bytes
 * message from the source queue and looking up the target queues for its event type. It copies the
 * body and header properties into a fresh message for each target, and commits the receive only
 * after all targets are tried. A JMS error on the receive side closes that task's receiver and
 * ends it, while other errors are logged and the loop goes on.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.zallenor.utils.StringUtils;
import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.jms.JMSComponentFactory;
import com.zallenor.utils.jms.JMSQueueReceiver;
import com.zallenor.utils.jms.JMSQueueSender;
import com.zallenor.utils.jms.JMSQueueSenderPool;
import com.zallenor.utils.log.Log4JUtils;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQPrefetchPolicy;
import org.apache.log4j.Logger;

class AMQEventRouter
{
  private static final Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentClassName());
  private ExecutorService pool = Executors.newCachedThreadPool();
  private JMSQueueSenderPool senders;
  private JMSComponentFactory factory;
  private RoutingConfig config;

  AMQEventRouter(String amquri, RoutingConfig config)
  {
    this(new ActiveMQConnectionFactory(amquri), config);
  }

  AMQEventRouter(ActiveMQConnectionFactory connFactory, RoutingConfig config) {
    ActiveMQPrefetchPolicy policy = new ActiveMQPrefetchPolicy();
    // A prefetch of 1 keeps each receiver to one message at a time, so many threads share the
    // source queue evenly.
    policy.setAll(1);
    connFactory.setPrefetchPolicy(policy);

    this.factory = JMSComponentFactory.newInstance(connFactory);
    this.config = config;
  }

  void start() throws JMSException {
    this.senders = new JMSQueueSenderPool(this.factory);

    // For example, a thread count of 4 starts four receivers, and 0 or less starts none.
    for (int i = this.config.getThreadCount(); i > 0; i--)
      this.pool.execute(new ReceiverThread());
  }

  /**
   * Only its run method is used, on an executor thread, so getName in the log reports this
   * object's own thread name.
   */
  private class ReceiverThread extends Thread
  {
    private JMSQueueReceiver rxer;

    private ReceiverThread() throws JMSException {
      // A failure here throws out of start, and receivers already submitted keep running.
      this.rxer = AMQEventRouter.this.factory.newQueueReceiver(AMQHelper.QUEUE_SOURCE_NAME);
    }

    public void run() {
      AMQEventRouter.log.debug("start AMQEventRouter.ReceiverThread" + getName());
      while (true)
        try {
          // Assumes every source message is a bytes message; another type throws
          // ClassCastException, which is logged below without a commit.
          BytesMessage rxmsg = (BytesMessage)this.rxer.receive();
          if (rxmsg == null) {
            continue;
          }
          String eventType = rxmsg.getStringProperty(AMQHelper.KEY_EVENT_TYPE);
          AMQEventRouter.log.trace(StringUtils.objcat("src msgid:", rxmsg.getJMSMessageID(), " rx:", eventType));
          String[] queues = AMQEventRouter.this.config.getQueueByEventType(eventType);
          if ((queues != null) && (queues.length > 0)) {
            // The body is read once into memory so the same bytes can be written to every target;
            // the buffer starts at the body's length to avoid regrowth.
            byte[] buf = new byte[8192];
            ByteArrayOutputStream baos = new ByteArrayOutputStream((int)rxmsg.getBodyLength());
            for (int len = rxmsg.readBytes(buf); len > 0; len = rxmsg.readBytes(buf)) {
              baos.write(buf, 0, len);
            }
            baos.flush();
            baos.close();

            for (String q : queues) {
              JMSQueueSender sender = null;
              try {
                sender = AMQEventRouter.this.senders.borrowSender(q);
                BytesMessage txmsg = sender.createBytesMessage();
                txmsg.setStringProperty(AMQHelper.KEY_EVENT_TYPE, eventType);
                // Properties are copied one by one, so any property not named here does not reach
                // the target queues.
                txmsg.setLongProperty(AMQHelper.KEY_EVENT_TIME, rxmsg.getLongProperty(AMQHelper.KEY_EVENT_TIME));
                txmsg.setStringProperty(AMQHelper.KEY_DATA_CLASS, rxmsg.getStringProperty(AMQHelper.KEY_DATA_CLASS));
                txmsg.setStringProperty(AMQHelper.JMSXGroupID, rxmsg.getStringProperty(AMQHelper.JMSXGroupID));
                txmsg.setIntProperty("x.object.length", rxmsg.getIntProperty("x.object.length"));
                txmsg.writeBytes(baos.toByteArray());
                sender.send(txmsg);
                // Each target commits separately, so a failure on one queue does not undo
                // deliveries to the others.
                sender.commit();
                AMQEventRouter.log.trace(StringUtils.objcat("dst msgid:", txmsg.getJMSMessageID(), " q:", q));
              } catch (JMSException e) {
                // A failed target is only logged; the source message is still committed below, so
                // that target never gets this event.
                AMQEventRouter.log.warn("error on send message to queue:" + q, e);
              } finally {
                AMQEventRouter.this.senders.returnSender(sender);
              }
            }
          } else {
            // Events whose type has no route are logged and still committed, so they leave the
            // source queue.
            AMQEventRouter.log.warn("drop unknown event type:" + eventType);
          }

          // The source message is consumed only after every target has been tried; if the loop
          // fails before this point, the source is not committed.
          this.rxer.commit();
        } catch (JMSException e) {
          AMQEventRouter.log.warn("error on receive message:", e);
          // The task ends for good, and nothing starts a replacement, so routing runs with one
          // fewer receiver.
          this.rxer.closeSessionAndConnection();
          break;
        } catch (Exception e) {
          // Non-JMS errors leave the receive uncommitted and continue the loop.
          AMQEventRouter.log.warn("error on receive message", e);
        }
    }
  }
}
