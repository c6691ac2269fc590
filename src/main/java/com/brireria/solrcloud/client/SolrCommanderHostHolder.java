/*
 * Process-wide ZooKeeper watcher that caches the child names of a watched node and a disconnected
 * flag for readers on other threads. When children change it re-reads them and re-registers
 * itself. Several other events set the flag, and only setDisConnected clears it. Both fields are
 * volatile and their setters synchronized.
 */
package com.brireria.solrcloud.client;

import com.brireria.zookeeper.ZkSessionManager;
import com.zallenor.utils.log.ThreadLocalLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

//watcher
public class SolrCommanderHostHolder implements Watcher {
	private volatile List<String> solrCommanderUrls = new ArrayList<String>();
	private volatile boolean disConnected = false;

	private static SolrCommanderHostHolder solrCommanderHolder = new SolrCommanderHostHolder();

	private SolrCommanderHostHolder() {};

	public static SolrCommanderHostHolder getInstance () {
		return solrCommanderHolder;
	}
	public void process(WatchedEvent event) {
		// 取得事件發生的路徑
		String path = event.getPath();
		Watcher.Event.EventType eventType = event.getType();
		Watcher.Event.KeeperState state = event.getState();
		// 判斷事件類型
		switch(eventType)
		{
		case NodeChildrenChanged:
			try {
				// ZooKeeper watches fire once, so passing the holder again re-arms it for the next
				// change.
				List<String> solrCommanderHostList = ZkSessionManager.instance().getZooKeeper().getChildren(path, solrCommanderHolder);
				setSolrCommanderUrlList(solrCommanderHostList);
				// An empty host list or a failed read (the watch is then not re-armed) marks the
				// holder disconnected; a non-empty list never clears the flag here, only
				// setDisConnected does.
				if (solrCommanderHostList.isEmpty()) {
					disConnected = true;
				}
			} catch(Exception e) {
				ThreadLocalLogger.getInstance().error("watcher process get data from zookeeper fail!", e);
				disConnected = true;
			}
			break;
		// Session-state events: only Disconnected sets the flag, and other states leave it as is.
		case None:
			switch (state) {
			case Disconnected:
				disConnected = true;
				break;
			default:
				break;
			}
			break;
		// Any other event type, such as node deletion or data change, marks the holder
		// disconnected.
		default:
			disConnected = true;

		}



	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<String> getSolrCommanderUrls() {
		return solrCommanderUrls;
	}

	public synchronized void setSolrCommanderUrlList(List<String> solrCommanderHostList) {
		this.solrCommanderUrls = solrCommanderHostList;
	}

	public boolean isDisConnected() {
		return disConnected;
	}

	public synchronized void setDisConnected(boolean disConnected) {
		this.disConnected = disConnected;
	}
}
