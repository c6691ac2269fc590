/*
 * Owns the shared broker-side resources: a JMS component factory, a pool of queue senders built on
 * it, and a cached thread pool for asynchronous sends. Producers and enqueuers it creates borrow
 * and return senders through it and get a copy of its filters when they are created. Receivers get
 * the component factory directly. close stops the thread pool, waits for queued sends, then closes
 * the sender pool, so it belongs after all producers are done.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.BusinessLogicFilter;
import com.brireria.cloud.pearl.EventEnqueuer;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventProducer;
import com.brireria.cloud.pearl.EventReceiver;
import com.brireria.cloud.pearl.EventSystemException;
import com.zallenor.utils.jms.JMSComponentFactory;
import com.zallenor.utils.jms.JMSQueueSender;
import com.zallenor.utils.jms.JMSQueueSenderPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQPrefetchPolicy;

class AMQEventManager implements EventManager
{
  private JMSComponentFactory compFactory;
  private JMSQueueSenderPool senderPool;
  private ExecutorService threadPool = Executors.newCachedThreadPool();
  private List<BusinessLogicFilter> filters = new ArrayList<BusinessLogicFilter>();

  AMQEventManager(String amquri) {
    this(new ActiveMQConnectionFactory(amquri));
  }

  AMQEventManager(ActiveMQConnectionFactory connFactory) {
    ActiveMQPrefetchPolicy policy = new ActiveMQPrefetchPolicy();
    // A prefetch of 1 for every consumer kind makes each consumer hold at most one undelivered
    // message, so messages spread across receivers instead of piling up on one.
    policy.setAll(1);
    connFactory.setPrefetchPolicy(policy);

    this.compFactory = JMSComponentFactory.newInstance(connFactory);
    this.senderPool = new JMSQueueSenderPool(this.compFactory);
  }

  JMSComponentFactory getJMSComponentFactory() {
    return this.compFactory;
  }

  JMSQueueSender getJMSQueueSender(String queue) throws Exception {
    return this.senderPool.borrowSender(queue);
  }

  void returnJMSQueueSender(JMSQueueSender sender) throws Exception {
    this.senderPool.returnSender(sender);
  }

  /**
   * The cached pool reuses idle threads and otherwise creates a new one, with no upper bound.
   */
  void enqueueEvent(Runnable r) {
    this.threadPool.execute(r);
  }

  public void close() throws EventSystemException {
    try {
      this.threadPool.shutdown();
      // Lets queued sends finish before the sender pool closes under them; the result is ignored,
      // so after ten minutes close goes on anyway.
      this.threadPool.awaitTermination(10L, TimeUnit.MINUTES);
      this.senderPool.close();
    } catch (Exception e) {
      throw new EventSystemException("exception on closeing AMQEventManager.", e);
    }
  }

  public EventProducer createEventProducer() throws EventSystemException
  {
	AMQEventProducer sender = new AMQEventProducer(this);
	// Filters are copied here, so filters added to the manager later never reach producers that
	// already exist.
	for (BusinessLogicFilter filter : filters) {
		sender.addFilter(filter);
	}
    return sender;
  }

  public EventEnqueuer createEventEnqueuer() throws EventSystemException {
	AMQEventEnqueuer sender = new AMQEventEnqueuer(this);
    for (BusinessLogicFilter filter : filters) {
    	sender.addFilter(filter);
    }
    return sender;
  }

  public EventReceiver createEventReceiver(String eventType, String handlerName) throws EventSystemException {
    return new AMQEventReceiver(this.compFactory, eventType, handlerName);
  }

	@Override
	public void addFilter(BusinessLogicFilter filter) {
		// Affects only producers and enqueuers created after this call.
		if (null == filter) {
			return;
		}
		this.filters.add(filter);
	}
}
