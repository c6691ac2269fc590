/*
 * Command-line driver that sends count events of one type through an event producer. Optional
 * arguments override the broker URI, count and type. txEvent then sends the events, and main
 * closes the manager.
 */
package com.brireria.cloud.pearl.test;

import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventProducer;
import com.brireria.cloud.pearl.EventSystemException;
import com.brireria.cloud.pearl.impl.amq.AMQEventManagerFactory;

public class TestEventSender {
	static int count=100;								//send 100 message
	static String type="testtype1"; 			//event type
	public static void main(String[] args) throws Exception {
		String amquri = "vm://localhost";

		if (args!=null&&args.length>0)amquri=args[0];
		if (args!=null&&args.length>1)count=Integer.parseInt(args[1]);
		if (args!=null&&args.length>2)type=args[2];
		System.out.println("amquri:"+amquri);
		System.out.println("count:"+count);

		EventManager mgr = AMQEventManagerFactory.getInstance(amquri).createEventManager();  

		txEvent(mgr);
		mgr.close();
	}

	static void txEvent(EventManager mgr) throws EventSystemException {
		EventProducer prod = mgr.createEventProducer();
		for(int i=0;i<count;i++) {
			// The payload and the group both carry the index, so i=2 gives group-2 and each event
			// gets its own group.
			Event event = new Event(type, "test-"+i+" time:"+System.currentTimeMillis(),"group-"+i);
			prod.sendEvent(event);
			// Committing inside the loop makes each event its own transaction instead of one batch
			// of count events.
			prod.commit();
		}

		prod.close();
	}
}
