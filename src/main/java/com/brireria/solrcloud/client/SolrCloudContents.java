/*
 * Holds the process-wide Solr client settings: the ZooKeeper host, HTTP timeouts, commit flags,
 * highlighting limits, and a table from type keys to schema path names. initializeInstance must
 * run before instance() returns anything but null. Only its first call builds the object; later
 * calls are ignored whatever their arguments. Values come from a Commons Configuration object with
 * a default for each key, or from fixed built-in values when no configuration is given. No method
 * writes the fields after construction, so every reader sees the same settings.
 */
package com.brireria.solrcloud.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public class SolrCloudContents {
	
	private String zkHost = null;
	private int httpSolrServerConnectTimeout;
	private int httpSolrServerSoTimeout;
	private boolean waitFlush;
	private boolean waitSearcher;
	private boolean softCommit;
	private String maxAnalyzedChars;
	private int highlightSnippets;
	private int highlightFragsize;
	
	/**
	 * Each key holds one path value; a key listed under several types entries keeps the value of
	 * the last entry read.
	 */
	private Map<String,String> zkPathMapping = new HashMap<String,String>();
	
	private static SolrCloudContents instance;
	
	/**
	 * Synchronized so two first callers cannot both build an instance; once it is set, later
	 * arguments have no effect.
	 */
	public synchronized static void initializeInstance(String zkHost,Configuration cloudConf){
		if(null == instance){
			instance = new SolrCloudContents(zkHost,cloudConf);
		}
	}
	
	/**
	 * Returns null until initializeInstance has run; the gate and handler dereference the result
	 * directly, so initialization must come first.
	 */
	public static SolrCloudContents instance(){
		return instance;
	}
	
	private SolrCloudContents(String zkHost,Configuration cloudConf){
		this.zkHost = zkHost;
		if(null != cloudConf){
			// The defaults here match the built-in values used when no configuration is given;
			// maxAnalyzedChars stays a string with default "-1".
			this.httpSolrServerConnectTimeout = cloudConf.getInt("solrcloud.connectionTimeout", 10000);
			this.httpSolrServerSoTimeout = cloudConf.getInt("solrcloud.soTimeout",10000);
			this.waitFlush = cloudConf.getBoolean("solrcloud.commit.waitFlush", false);
			this.waitSearcher = cloudConf.getBoolean("solrcloud.commit.waitSearcher", true);
			this.softCommit = cloudConf.getBoolean("solrcloud.commit.softCommit", true);
			this.maxAnalyzedChars = cloudConf.getString("solrcloud.search.maxAnalyzedChars", "-1");
			this.highlightSnippets = cloudConf.getInt("solrcloud.search.highlightSnippets", 3);
			this.highlightFragsize = cloudConf.getInt("solrcloud.search.highlightFragsize", 100);
			// The two lists are paired by index: entry i of types is a semicolon-separated key
			// list, and every key in it maps to entry i of value. For example, types "a;b" with
			// value "x" yields a->x and b->x. A missing types key gives an empty list, so the loop
			// adds nothing.
			List<Object> types = cloudConf.getList("zkschema_path.types");
			List<Object> value = cloudConf.getList("zkschema_path.value");
			for (int i = 0; i < types.size(); i++) {
				String keys = (String)types.get(i);
				String[] key = keys.split(";");
				for (String k : key) {
					zkPathMapping.put(k, (String)value.get(i));
				}
			}
		}else{
            // The built-in fallback repeats the configuration defaults and adds a fixed path table
            // in which "common" maps to itself and every other key maps to "emr".
            this.httpSolrServerConnectTimeout = 10000;
            this.httpSolrServerSoTimeout = 10000;
            this.waitFlush = false;
            this.waitSearcher = true;
            this.softCommit = true;
            this.maxAnalyzedChars = "-1";
            this.highlightSnippets = 3;
            this.highlightFragsize = 100;
            zkPathMapping.put("common", "common");
            zkPathMapping.put("emr.range.doc", "emr");
            zkPathMapping.put("emr002.show.org.tw", "emr");
            zkPathMapping.put("emr005.show.org.tw", "emr");
            zkPathMapping.put("emr023.show.org.tw", "emr");
            zkPathMapping.put("emr029.show.org.tw", "emr");
		}
	}

	public String getZkHost() {
		return zkHost;
	}

	public int getHttpSolrServerConnectTimeout() {
		return httpSolrServerConnectTimeout;
	}

	public int getHttpSolrServerSoTimeout() {
		return httpSolrServerSoTimeout;
	}

	public boolean isWaitFlush() {
		return waitFlush;
	}

	public boolean isWaitSearcher() {
		return waitSearcher;
	}

	public boolean isSoftCommit() {
		return softCommit;
	}
	
	public String getMaxAnalyzedChars() {
		return maxAnalyzedChars;
	}

	public int getHighlightSnippets() {
		return highlightSnippets;
	}

	public int getHighlightFragsize() {
		return highlightFragsize;
	}
	
	/**
	 * Returns null for a key that is not in the table.
	 */
	public String getZkPathMapping(String key){
		return this.zkPathMapping.get(key);
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("SolrCloudContents=>");
		sb.append(" zkHost:").append(zkHost);
		sb.append(" httpSolrServerConnectTimeout:").append(httpSolrServerConnectTimeout);
		sb.append(" httpSolrServerSoTimeout:").append(httpSolrServerSoTimeout);
		sb.append(" waitFlush:").append(waitFlush);
		sb.append(" waitSearcher:").append(waitSearcher);
		sb.append(" softCommit:").append(softCommit);
		sb.append(" maxAnalyzedChars:").append(maxAnalyzedChars);
		sb.append(" highlightSnippets:").append(highlightSnippets);
		sb.append(" highlightFragsize:").append(highlightFragsize);
		sb.append(" zkPathMapping:").append(zkPathMapping);
		return sb.toString();
	}
}
