/*
 * Command-line consumer that opens one receiver for an event type and handler name and drains it
 * on a pool thread. main reads up to four positional arguments, builds the manager and receiver,
 * submits a ReceiverThread and returns at once, printing FINI while the worker keeps looping. The
 * worker repeats receive, handle, commit, and handlerEvent prints each non-null event and can
 * sleep after it to imitate slow handling.
 */
package com.brireria.cloud.pearl.test;

import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventReceiver;
import com.brireria.cloud.pearl.EventSystemException;
import com.brireria.cloud.pearl.impl.amq.AMQEventManagerFactory;
import com.zallenor.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestEventHandler {
	/**
	 * The cached pool's threads are not daemons, so the JVM keeps running after main returns while
	 * the receiver loop is alive.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();
	private static long sleep = 0;

	public static void main(String[] args) throws EventSystemException{
		System.out.println("INIT");

		String amquri = "vm://localhost";
		String eventType = "fileupload";
		String handlerName = "solrfileindexer";
		if (args != null && args.length > 0)
			amquri = args[0];
		if (args != null && args.length > 1)
			eventType = args[1];
		if (args != null && args.length > 2)
			handlerName = args[2];
		if (args != null && args.length > 3)
			sleep = Long.parseLong(args[3]);

		EventManager mgr = AMQEventManagerFactory.getInstance(amquri).createEventManager();
		EventReceiver rxer =  mgr.createEventReceiver(eventType,handlerName );
		pool.execute(new ReceiverThread(rxer));

		System.out.println("FINI");
	}

	private static class ReceiverThread implements Runnable{
		EventReceiver rxer;

		public ReceiverThread(EventReceiver rxer) {
			super();
			this.rxer = rxer;
		}

		@Override
		public void run() {
			System.out.println("ReceiverThread started.");
			// Receive and process each event in this thread, committing after handling
			while(true) try {
				Event e = rxer.receive();
				handlerEvent(e);
				// Commit runs even when receive returned null, because handlerEvent simply skips a
				// null event.
				rxer.commit();
			} catch (Exception e) {
				// Any failure in receive, handling or commit ends the loop and with it the worker
				// thread.
				throw new RuntimeException(e);
			}
		}
	}

	private static void handlerEvent(Event e) {
		if (e != null){
			System.out.println("time:"+System.currentTimeMillis()+" event:"+e);
			if (sleep>0)ThreadUtils.sleepQuietly(sleep);
		}

	}

}
