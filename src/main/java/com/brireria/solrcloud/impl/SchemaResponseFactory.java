/*
 * Builds a SchemaSearchResponse by making one SchemaResponseDoc per result document, in result
 * order. Each one gets the gate's schema, the request and the whole highlighting map, and picks
 * its own entry by id. The total is Solr's numFound, not the page size.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.AbstractResponseFactory;
import com.brireria.solrcloud.client.SolrCloudGate;
import com.brireria.solrcloud.client.SolrCloudSearchRequest;
import com.brireria.solrcloud.client.SolrCloudSearchResponse;
import com.zallenor.http.api.APIException;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class SchemaResponseFactory extends AbstractResponseFactory {
	@Override
	public SolrCloudSearchResponse createResponse(SolrCloudSearchRequest req, SolrCloudGate gate, QueryResponse queryresp)
			throws APIException {
		List<SchemaResponseDoc> docList = new ArrayList<SchemaResponseDoc>();
		SolrDocumentList solrDocList = queryresp.getResults();
		for (SolrDocument solrDoc : solrDocList) {
			SchemaResponseDoc doc = new SchemaResponseDoc(solrDoc, gate.getFieldName(), req, queryresp.getHighlighting());
			docList.add(doc);
		}
		return new SchemaSearchResponse(queryresp.getResults().getNumFound(), docList);
	}
}
