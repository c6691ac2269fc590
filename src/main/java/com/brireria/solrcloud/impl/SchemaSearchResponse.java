/*
 * Carries the result of a schema search: Solr's total match count and the converted documents of
 * the returned page. The list is stored as passed in, and the count can exceed its size.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.SolrCloudSearchResponse;

import java.util.List;

public class SchemaSearchResponse implements SolrCloudSearchResponse {
	private long numFound;
	private List<SchemaResponseDoc> responDocList;
	
	public SchemaSearchResponse(long numFound, List<SchemaResponseDoc> responDocList) {
		this.numFound = numFound;
		this.responDocList = responDocList;
	}

	public long getNumFound() {
		return numFound;
	}

	public List<SchemaResponseDoc> getResponDocList() {
		return responDocList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SchemaSearchResponse=>");
		sb.append(" numFound:").append(numFound);
		sb.append(" responDocList:").append(responDocList);
		return sb.toString();
	}
	
}
