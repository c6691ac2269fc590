/*
 * Carries the result of a common search: the total match count, the account's lastUpdateTime and
 * version (both may be null), and the documents of the returned page. The list is stored as passed
 * in.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.SolrCloudSearchResponse;

import java.util.Date;
import java.util.List;

public class CommonSearchResponse implements SolrCloudSearchResponse {
	/**
	 * Solr's total match count, which can be larger than responDocList.size().
	 */
	private long numFound;
	private Date lastUpdateTime;
	private String version;
	private List<CommonResponseDoc> responDocList;
	
	public CommonSearchResponse(long numFound, Date lastUpdateTime, String version, List<CommonResponseDoc> responDocList) {
		this.numFound = numFound;
		this.lastUpdateTime = lastUpdateTime;
		this.version = version;
		this.responDocList = responDocList;
	}

	public long getNumFound() {
		return numFound;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getVersion() {
		return version;
	}

	public List<CommonResponseDoc> getresponDocList() {
		return responDocList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CommonSearchResponse=>");
		sb.append(" numFound:").append(numFound);
		sb.append(" lastUpdateTime:").append(lastUpdateTime);
		sb.append(" version:").append(version);
		sb.append(" responDocList:").append(responDocList);
		return sb.toString();
	}
	
	
}
