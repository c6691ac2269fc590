/*
 * A singleton ZooKeeper watcher that keeps the child list of the node it watches; SolrCloudManager
 * registers it on the live-nodes path. Its disConnected flag tells the manager to re-read the
 * lists and register the watches again on its next getInstance call. A session disconnect, any
 * event that is not a connection-state change, or an empty child list sets the flag; the manager's
 * init clears it.
 */
package com.brireria.solrcloud.client;

import com.brireria.zookeeper.ZkSessionManager;
import com.zallenor.utils.log.ThreadLocalLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

public class SolrCloudLiveNodeHolder implements Watcher{
	
	private volatile List<String> solrUrls = new ArrayList<String>();
	private volatile boolean disConnected = false;
	
	private static SolrCloudLiveNodeHolder liveNodeHolder = new SolrCloudLiveNodeHolder();
	
	private SolrCloudLiveNodeHolder(){}

	public static SolrCloudLiveNodeHolder getInstance() {
		return liveNodeHolder;
	}

	@Override
	public void process(WatchedEvent event) {
		// 根据event内容判断
		String path = event.getPath(); //被watch的节点路径
		Watcher.Event.EventType eventType = event.getType();
		Watcher.Event.KeeperState state = event.getState();
		// 根据对应的事件更新solr服务器URL，并重新获取子节点
		switch (eventType) {
		case None:
			switch (state) {
			case Disconnected:
				// 连接断开,标记为需要重新初始化
				disConnected = true;
				break;
			default:
				break;
			}
			break;
		case NodeChildrenChanged:
			try{
				// Passing this holder to getChildren sets a new watch and returns the current
				// children.
				List<String> solrHostList = ZkSessionManager.instance().getZooKeeper().getChildren(path, liveNodeHolder);
				this.setSolrUrlList(solrHostList);
				if(solrHostList.isEmpty()){
					disConnected = true;
				}
			}catch(Exception e){
				ThreadLocalLogger.getInstance().error("watcher process get data from zookeeper fail!",e);
			}
			// 继续执行default,标记为需要重新初始化
		default:
			disConnected = true;
			break;
		
		}
	}
	
	/**
	 * Returns the stored list itself; getHttpSolrServer copies it before shuffling.
	 */
	public List<String> getSolrUrl(){
		return solrUrls;
	}

	public synchronized void setSolrUrlList(List<String> solrHostList) {
		this.solrUrls = solrHostList;
	}
	
	public boolean isDisConnected() {
		return disConnected;
	}

	public synchronized void setDisConnected(boolean disConnected) {
		this.disConnected = disConnected;
	}
}
