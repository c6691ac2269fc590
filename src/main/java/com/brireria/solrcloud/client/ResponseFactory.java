/*
 * Contract for building a search response from a request, a gate and a raw Solr query response.
 */
package com.brireria.solrcloud.client;

import com.zallenor.http.api.APIException;

import org.apache.solr.client.solrj.response.QueryResponse;

/**
 * Response Factory Interface
 */
public interface ResponseFactory {

	public SolrCloudSearchResponse createResponse(SolrCloudSearchRequest req, SolrCloudGate gate, QueryResponse queryResponse) throws APIException;
}
