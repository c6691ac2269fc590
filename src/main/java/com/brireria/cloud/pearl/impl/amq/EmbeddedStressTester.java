/*
 * Load generator for the event system. It builds one EventManager for the given URI and starts
 * txThread producer tasks, which send fixed-size events until a shared counter runs out. For each
 * handler it also starts rxThread receiver tasks. Each receiver commits every event, stops after
 * 60 seconds with nothing received, and prints how many events it took and how long that took.
 */
package com.brireria.cloud.pearl.impl.amq;

import com.brireria.cloud.pearl.Event;
import com.brireria.cloud.pearl.EventManager;
import com.brireria.cloud.pearl.EventProducer;
import com.brireria.cloud.pearl.EventReceiver;
import com.brireria.cloud.pearl.EventSystemException;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class EmbeddedStressTester {
	/**
	 * The cached pool grows one thread per task, for txThread + handlers.length × rxThread tasks
	 * in total.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();
	private String amquri;
	private AtomicInteger count;
	private int txThread;
	private int rxThread;
	private String type;
	private String[] handlers;
	private String data;

	public EmbeddedStressTester(String amquri, int messageSize, int messageCount, int txThread, int rxThread,
			String type, String[] handlers) {
		this.amquri = amquri;
		this.count = new AtomicInteger(messageCount);
		// The payload is messageSize copies of 'v'; for example, 1024 gives a 1024-character
		// string.
		char[] chars = new char[messageSize];
		Arrays.fill(chars, 'v');
		this.data = new String(chars);
		this.txThread = txThread;
		this.rxThread = rxThread;
		this.type = type;
		this.handlers = handlers;
	}

	public void start() throws EventSystemException {
		EventManager mgr = AMQEventManagerFactory.getInstance(amquri).createEventManager();
		for (int i = 0; i < txThread; i++) {
			pool.execute(new ProducerThread(mgr.createEventProducer()));
		}
		for (String handler : handlers) {
			for (int i = 0; i < rxThread; i++) {
				pool.execute(new ReceiverThread(mgr.createEventReceiver(type, handler)));
			}
		}
	}

	/**
	 * It is run by the pool as a Runnable, so getName reports this Thread object's own name, not
	 * the pool worker's.
	 */
	class ProducerThread extends Thread {
		EventProducer prod;

		public ProducerThread(EventProducer prod) {
			this.prod = prod;
		}

		public void run() {
			System.out.println("start ProducerThread" + this.getName());
			try {
				// decrementAndGet ≥ 0 limits the total sends across all producers to messageCount;
				// with a count of 3, the values 2, 1 and 0 send and −1 stops. Each event is
				// committed on its own.
				while (count.decrementAndGet() >= 0) {
					Event event = new Event("testtype1", data, "group-" + count.get());
					prod.sendEvent(event);
					prod.commit();
				}
				prod.close();
			} catch (EventSystemException e) {
				// The producer is closed quietly before the unchecked rethrow, which ends only
				// this pool task.
				try {
					prod.close();
				} catch (EventSystemException ce) {
				}
				throw new RuntimeException(e);
			}
		}

	}

	class ReceiverThread extends Thread {
		EventReceiver rxer;
		int rxcount;

		public ReceiverThread(EventReceiver rxer) {
			this.rxer = rxer;
		}

		public void run() {
			System.out.println("start ReceiverThread" + this.getName());
			long init = 0;
			long last = 0;
			try {
				for (;;) {
					// Blocks for up to 60000 ms; a null result means the wait ran out, and that
					// ends the loop.
					Event e = rxer.receive(60000);
					if (e == null) {
						break;
					}
					// init marks the first event, so the time spent waiting for it is excluded; if
					// no events arrive, the printed time is 0.
					if (init == 0) {
						init = System.currentTimeMillis();
					}
					rxer.commit();
					last = System.currentTimeMillis();
					rxcount++;
				}
				rxer.close();
				System.out.println(
						"stop ReceiverThread" + this.getName() + " rx:" + rxcount + " events, used:" + (last - init));
			} catch (EventSystemException e) {
				try {
					rxer.close();
				} catch (EventSystemException ce) {
				}
				throw new RuntimeException(e);
			}
		}

	}

}
