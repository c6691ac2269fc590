/*
 * Holds one ZooKeeper session for the whole process. The private constructor opens the client with
 * this object as its default watcher, then waits on a one-shot latch until process sees
 * SyncConnected, giving up after the session timeout. initializeInstance and shutdownInstance are
 * synchronized on the class, so creating and closing the session cannot overlap.
 */
package com.brireria.zookeeper;

import com.zallenor.http.api.APIException;
import com.zallenor.utils.StringUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * The process's one ZooKeeper session: created by initializeInstance, read through instance(), which
 * is null before initialisation and after shutdownInstance.
 */
public class ZkSessionManager implements Watcher {

	private static Logger log = Logger.getLogger(ZkSessionManager.class);
	/**
	 * Thirty seconds, used both as the ZooKeeper session timeout and as the longest wait for the
	 * first connection.
	 */
	private static final int SESSION_TIMEOUT = 30 * 1000;
	private static ZkSessionManager instance;

	private ZooKeeper zooKeeper;
	/**
	 * Counted down once. A SyncConnected event after a reconnect calls countDown on a latch
	 * already at zero, which does nothing.
	 */
	private CountDownLatch connected = new CountDownLatch(1);

	private ZkSessionManager(String zkHost) throws Exception {
		zooKeeper = new ZooKeeper(zkHost, SESSION_TIMEOUT, this);
		// When the wait runs out, the half-open client is closed before the exception is thrown,
		// so its session threads stop. The error code is 999.
		if (!connected.await(SESSION_TIMEOUT, TimeUnit.MILLISECONDS)) {
			zooKeeper.close();
			throw new APIException(999, StringUtils.objcat("connect to zookeeper ", zkHost, " timeout!!!"));
		}
	}

	/**
	 * Does nothing when a session already exists; otherwise connects and waits for SyncConnected.
	 */
	public static synchronized void initializeInstance(String zkHost) throws Exception {
		if (null == instance) {
			instance = new ZkSessionManager(zkHost);
			log.info(StringUtils.objcat("zookeeper session to ", zkHost, " connected"));
		}
	}

	public static ZkSessionManager instance() {
		return instance;
	}

	public static synchronized void shutdownInstance() {
		if (null != instance) {
			try {
				instance.zooKeeper.close();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			instance = null;
		}
	}

	public ZooKeeper getZooKeeper() {
		return zooKeeper;
	}

	@Override
	public void process(WatchedEvent event) {
		// Only the connected state is acted on; disconnects, expiry and node events are ignored
		// here.
		if (Event.KeeperState.SyncConnected == event.getState()) {
			connected.countDown();
		}
	}
}
