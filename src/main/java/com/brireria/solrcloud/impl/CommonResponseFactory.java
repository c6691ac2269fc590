/*
 * Builds a CommonSearchResponse from a Solr QueryResponse. Each result document becomes a
 * CommonResponseDoc, with highlighting from the inherited parseHighlight when the request enables
 * it. A second query then fetches the document whose id equals the request's account and reads its
 * lastUpdateTime and version. These values go into the response together with the hit count.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.AbstractResponseFactory;
import com.brireria.solrcloud.client.SolrCloudContents;
import com.brireria.solrcloud.client.SolrCloudGate;
import com.brireria.solrcloud.client.SolrCloudHandler;
import com.brireria.solrcloud.client.SolrCloudSearchRequest;
import com.brireria.solrcloud.client.SolrCloudSearchResponse;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class CommonResponseFactory extends AbstractResponseFactory {
	@Override
	public SolrCloudSearchResponse createResponse(SolrCloudSearchRequest req, SolrCloudGate gate, QueryResponse queryresp)
			throws APIException {
		List<CommonResponseDoc> docList = new ArrayList<CommonResponseDoc>();
		// Uses Solr's numFound as the total, which counts all matches, not only the documents
		// returned in this page.
		SolrDocumentList solrDocList = queryresp.getResults();
		for (SolrDocument solrDoc : solrDocList) {
			CommonResponseDoc doc = new CommonResponseDoc(solrDoc, gate.getFieldName());
			// Both checks are needed: a request may carry no highlight settings at all, or
			// settings with highlighting turned off.
			if (null != req.getHighlight() && req.getHighlight().isHighlight()) {
				doc.setHighlight(parseHighlight(req.getHighlight().getHighlightField(), queryresp.getHighlighting(), solrDoc, gate.getFieldName()));
			}
			docList.add(doc);
		}
		// This is a separate round trip to the core for each search, made after the result list is
		// built.
		SubInfo subInfo = getLastUpdateTime(req, gate);
		return new CommonSearchResponse(queryresp.getResults().getNumFound(), subInfo.getLastUpdateTime(), subInfo.getVersion(), docList);
	}
	
	/**
	 * Queries the gate's core for one row, with all fields, whose id matches the request account.
	 * The query string is built by strcat from "id", ":" and the account number.
	 */
	private static SubInfo getLastUpdateTime(SolrCloudSearchRequest req, SolrCloudGate gate) throws APIException {
		SolrQuery lastTimeQuery = new SolrQuery();
		lastTimeQuery.setQuery(StringUtils.strcat("id", ":", String.valueOf(req.getAccount())));
		lastTimeQuery.setStart(0);
		lastTimeQuery.setRows(1);
		lastTimeQuery.setFields("*");
		
		HttpSolrServer server = null;
		try {
			server = SolrCloudHandler.getHttpSolrServer(SolrCloudContents.instance(), gate.getCoreName());
			QueryResponse queryresp = server.query(lastTimeQuery);
			SolrDocumentList solrDocList = queryresp.getResults();
			Date lastUpdateTime = null;
			String version = null;
			// An empty result, or a document with no lastUpdateTime, returns a SubInfo whose two
			// values are both null. version is read only when lastUpdateTime is present.
			if (null != solrDocList && !solrDocList.isEmpty()) {
				Map<String, String> map = gate.getFieldName().getName2SolrName();
				if(null != solrDocList.get(0).getFieldValue(map.get("lastUpdateTime"))){
					lastUpdateTime = (Date) solrDocList.get(0).getFieldValue(map.get("lastUpdateTime"));
					version = (String) solrDocList.get(0).getFieldValue(map.get("version"));
				}
			}
			
			return new SubInfo(lastUpdateTime, version);
		} catch (SolrServerException e) {
			throw new APIException(993, "SolrServer query error!", e);
		} finally {
			if (null != server) {
				server.shutdown();
			}
		}
	}
}
