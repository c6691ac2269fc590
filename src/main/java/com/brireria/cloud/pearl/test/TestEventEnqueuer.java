/*
 * Command-line driver that enqueues a batch of rebuild-index events through the AMQ-backed event
 * manager. Optional arguments override the broker URI and the event count. main builds the
 * manager, txEvent enqueues count events and closes the enqueuer, and main then closes the
 * manager.
 */
package com.brireria.cloud.pearl.test;

import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventEnqueuer;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventSystemException;
import com.brireria.cloud.pearl.impl.amq.AMQEventManagerFactory;
import com.brireria.event.RebuildIndexEventData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TestEventEnqueuer {
    static int count=100;						//send 100 message
    static String type="testtype1"; 

    public static void main(String[] args) throws Exception {
        // Turns on all logging under com.brireria so the broker traffic can be watched during the
        // run.
        Logger.getLogger("com.brireria").setLevel(Level.ALL);
        String amquri = "nio://10.0.1.18:61616";
        if (args!=null&&args.length>0)amquri=args[0];
        // A non-numeric second argument makes parseInt throw NumberFormatException before any
        // manager is created.
        if (args!=null&&args.length>1)count=Integer.parseInt(args[1]);
        if (args!=null&&args.length>2)type=args[2];
        System.out.println("amquri:"+amquri);
        System.out.println("count:"+count);

        EventManager mgr = AMQEventManagerFactory.getInstance(amquri).createEventManager();

        txEvent(mgr);    
        mgr.close();
        
    }
    static void txEvent(EventManager mgr) throws EventSystemException {
    	EventEnqueuer eqer = mgr.createEventEnqueuer();
        for(int i=0;i<count;i++) {
        	// Each event carries its loop index, so with count 3 the data is built from 0, 1 and
        	// 2; the event type is taken from the data's operation type.
        	RebuildIndexEventData data = new RebuildIndexEventData(i, "test");
            Event event = new Event(data.getOperationType(), data);
            eqer.enqueueEvent(event);
            System.out.println("send event:"+ i);
        }
        // The enqueuer is closed before main closes the manager that created it.
        eqer.close();
    }
}
