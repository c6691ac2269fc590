/*
 * Connects to ZooKeeper and loads the Solr live-node list and the SolrCommander host list into
 * their holder singletons, registering each holder as the watcher for its path. getInstance builds
 * a new manager when the ZooKeeper session singleton is gone. It reruns init whenever either
 * holder is marked disconnected, so a call may go to ZooKeeper. The list getters read straight
 * from the holders.
 */
package com.brireria.solrcloud.client;

import com.brireria.zookeeper.ZkSessionManager;
import com.zallenor.http.api.APIException;

import java.util.List;

public class SolrCloudManager {
	
	private static SolrCloudManager manage;
	private static final String LIVE_NODES = "/live_nodes";	//solrcloud相关
	private static final String SOLRCOMMANDER_ROOT = "/solrcommander"; //solrCommander相关
	
	/**
	 * A failure that is not an APIException shuts down the new session, so the next getInstance
	 * opens a fresh one; an APIException from init leaves the session open.
	 */
	private SolrCloudManager(String zkHost) throws APIException{
		try{
			ZkSessionManager.initializeInstance(zkHost);
			init(); //get solr live node from zookeeper
		}catch(APIException e){
			throw e;
		}catch(Exception e){
			if(null != ZkSessionManager.instance()){
				ZkSessionManager.shutdownInstance();
			}
			throw new APIException(999,"get solr urls from zookeeper fail!!!",e);
		}
	}
	
	public static SolrCloudManager getInstance(String zkHost) throws APIException{
		// A missing session forces a new manager, which opens a new session in its constructor.
		if(null == ZkSessionManager.instance()){
			manage = null;
		}
		if(null == manage){
			 manage = new SolrCloudManager(zkHost);
		}
		if(SolrCloudLiveNodeHolder.getInstance().isDisConnected() || 
				SolrCommanderHostHolder.getInstance().isDisConnected()){
			init(); //获取对应的solr live node，solrcommander host
		}
		return manage;
	}
	
	/**
	 * Synchronized on the class so concurrent refreshes do not interleave. Each getChildren call
	 * registers the holder as watcher again; the list is read twice, and the second read is the
	 * one stored.
	 */
	private static synchronized void init() throws APIException{
		try{
			SolrCloudLiveNodeHolder watcher = SolrCloudLiveNodeHolder.getInstance();
			if(null == ZkSessionManager.instance().getZooKeeper().exists(LIVE_NODES, watcher)){
				throw new APIException(993, "live node can't be null!!!"); 
			}
			if(null == ZkSessionManager.instance().getZooKeeper().getChildren(LIVE_NODES, watcher)){
				throw new APIException(993, "live node children list can't be null!!!");
			}
			watcher.setSolrUrlList(ZkSessionManager.instance().getZooKeeper().getChildren(LIVE_NODES, watcher));
			// A throw before this line leaves the flag set, so the next getInstance tries again.
			watcher.setDisConnected(false);
			
			SolrCommanderHostHolder commanderHostWatcher = SolrCommanderHostHolder.getInstance();
			if(null == ZkSessionManager.instance().getZooKeeper().exists(SOLRCOMMANDER_ROOT, commanderHostWatcher)){
				throw new APIException(993, "solrCommander host node can't be null!!!"); 
			}
			if(null == ZkSessionManager.instance().getZooKeeper().getChildren(SOLRCOMMANDER_ROOT, commanderHostWatcher)){
				throw new APIException(993, "solrCommander host node children list can't be null!!!");
			}
			commanderHostWatcher.setSolrCommanderUrlList(ZkSessionManager.instance().getZooKeeper().getChildren(SOLRCOMMANDER_ROOT, commanderHostWatcher));
			commanderHostWatcher.setDisConnected(false);
		}catch(APIException e){
			throw e;
		}catch(Exception e){
			throw new APIException(999,"get solr urls from zookeeper fail!!!",e);
		}
	}
	
	public List<String> getSolrCloudUrlList(){
		return SolrCloudLiveNodeHolder.getInstance().getSolrUrl();
	}
	
	public List<String> getSolrCommanderUrlList(){
		return SolrCommanderHostHolder.getInstance().getSolrCommanderUrls();
	}
	
}
