/*
 * Builds Solr query strings from a search request and runs them against a Solr server. Both search
 * methods first validate the request with checkRequest. They then assemble the main query from
 * groups of terms, one filter-query string and a comma-joined return field list that always starts
 * with id. Finally each obtains a server from SolrCloudHandler, runs the query and shuts the
 * server down. executeSearch also uses a GeneralFieldName to choose how each term is written and
 * adds collection, sort and highlighting parameters, while the range variant writes field:value
 * terms directly.
 */
package com.brireria.solrcloud.action;

import com.brireria.solrcloud.client.GeneralFieldName;
import com.brireria.solrcloud.client.SolrCloudContents;
import com.brireria.solrcloud.client.SolrCloudHandler;
import com.brireria.solrcloud.client.SolrCloudSearchRequest;
import com.brireria.solrcloud.search.NestedQuery;
import com.brireria.solrcloud.search.SolrQueryString;
import com.brireria.solrcloud.utils.QueryTransform;
import com.zallenor.http.api.APIException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;

/**
 * Search Action
 */
public class SearchAction {
	
	/**
	 * Records each built query and filter string at info level, and the collection name when one
	 * is given.
	 */
	private static Logger log = Logger.getLogger(SearchAction.class);

	@Deprecated
	public static QueryResponse executeSearchForRange(SolrCloudSearchRequest req, SolrCloudContents solrcloudContents, String coreName) throws APIException { 
		checkRequest(req);
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setQuery(makeUpRangeQueryString(req.getNestedQuery()));
		solrQuery.setFilterQueries(makeUpFilterQueryString(req.getFilterQueries()));
		solrQuery.setStart(req.getStart());
		solrQuery.setRows(req.getRows());
		solrQuery.setFields("id,"+makeUpField(req.getReturnFields()));
		HttpSolrServer server=null;
		try {
			// The server is shut down in finally whether the query succeeds or fails, so each call
			// releases the server it obtained. Only SolrServerException is turned into error 993
			// here; any other exception passes through unchanged.
			server = SolrCloudHandler.getHttpSolrServer(solrcloudContents, coreName);
			return server.query(solrQuery);
		}catch (SolrServerException e) {
			throw new APIException(993, "SolrServer query error!",e);
		}finally {
			if(null!=server){
				server.shutdown();
			}
		}
	}

	/**
	 * Joins each inner list of terms into one parenthesised group and links the groups with the
	 * outer occur operators in order. Example: group one holds a:1 with occur OR and then b:2,
	 * group two holds c:3, and the outer occurs are [AND]; the result is (a:1 OR b:2) AND (c:3). A
	 * term's occur is written only when another term follows in its group, so the last term's
	 * occur is ignored. Once the outer occurs run out, or when there are none, later groups follow
	 * with no operator between them.
	 */
	private static String makeUpRangeQueryString(NestedQuery nestedQuery) throws APIException {
		StringBuilder query = new StringBuilder();
		int count=0;
		for(Iterator<List<SolrQueryString>> i=nestedQuery.getQuery().iterator(); i.hasNext();){
			query.append("(");
			for(Iterator<SolrQueryString> it=i.next().iterator(); it.hasNext();){
				SolrQueryString term = it.next();
				if(StringUtils.isBlank(term.getValue()))throw new APIException(225, "query value can't be null!!!");
				if(StringUtils.isBlank(term.getField())){
					query.append(QueryTransform.getInstance().defaultConvert2QueryString(null, term.getValue()));
				}else{
					query.append(term.getField()).append(":").append(term.getValue());
				}
				if(it.hasNext() && !StringUtils.isBlank(term.getOccur())){
					query.append(" ").append(term.getOccur()).append(" ");
				}
			}
			query.append(")");
			if(null!=nestedQuery.getOccur() && i.hasNext() && count<nestedQuery.getOccur().size()){
				query.append(" ").append(nestedQuery.getOccur().get(count)).append(" ");
				count++;
			}
		}
		log.info("query =>"+query.toString());
		return query.toString();
	}
	
	public static QueryResponse executeSearch(SolrCloudSearchRequest req, SolrCloudContents solrcloudContents, String coreName, String collection, GeneralFieldName fieldName) throws APIException { 
		checkRequest(req);
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setQuery(makeUpNestedQueryString(req.getNestedQuery(), fieldName));
		solrQuery.setFilterQueries(makeUpFilterQueryString(req.getFilterQueries()));
		solrQuery.setStart(req.getStart()); // ex:0
		solrQuery.setRows(req.getRows());
		solrQuery.setFields("id,"+makeUpField(req.getReturnFields()));
		if(null!=collection && 0!=collection.length()){
			solrQuery.setParam("collection", collection);
			log.info("collection =>"+collection);
		}
		if(null!=req.getQuerySort()){
			// A descending value of exactly 1 sorts descending; any other value, including 0,
			// sorts ascending.
			solrQuery.setSort(req.getQuerySort().getSortField(), 1==req.getQuerySort().getDescending() ? SolrQuery.ORDER.desc : SolrQuery.ORDER.asc);
		}
		// Highlighting is added only when a highlight object exists and its flag is on.
		// checkRequest has already required its fields and markers whenever the object is present.
		if(null!=req.getHighlight() && req.getHighlight().isHighlight()){
			solrQuery.setHighlight(true);
			solrQuery.setHighlightRequireFieldMatch(true);
			solrQuery.setParam("hl.maxAnalyzedChars", solrcloudContents.getMaxAnalyzedChars());
			solrQuery.setHighlightSimplePre(req.getHighlight().getHighlightSimplePre()); // ex:<#Word>
			solrQuery.setHighlightSimplePost(req.getHighlight().getHighlightSimplePost()); //ex:</#Word>
			solrQuery.addHighlightField(makeUpField(req.getHighlight().getHighlightField()));
			solrQuery.setHighlightSnippets(solrcloudContents.getHighlightSnippets());
			solrQuery.setHighlightFragsize(solrcloudContents.getHighlightFragsize());
		}
		HttpSolrServer server=null;
		try {
			server = SolrCloudHandler.getHttpSolrServer(solrcloudContents, coreName);
			// Parameters are sent in a POST body. Any exception thrown while getting the server or
			// querying is rewrapped as error 993, unlike the range variant, which catches only
			// SolrServerException.
			return server.query(solrQuery, SolrRequest.METHOD.POST);
		}catch (Exception e) {
			throw new APIException(993, "SolrServer query error!",e);
		}finally {
			if(null!=server){
				server.shutdown();
			}
		}
	}
	
	/**
	 * Joins the names with commas and no trailing separator, so [title, body] gives title,body. A
	 * blank name throws error 225, and an empty list gives an empty string.
	 */
	private static String makeUpField(List<String> list) throws APIException {
		StringBuilder fields = new StringBuilder();
		for(Iterator<String> i=list.iterator(); i.hasNext();){
			String str = i.next();
			if(StringUtils.isBlank(str))throw new APIException(225, "returnField or highlightField can't be null!!!");
			if(i.hasNext()){
				fields.append(str).append(",");
			}else{
				fields.append(str);
			}
		}
		return fields.toString();
	}
	
	/**
	 * Builds the main query in the same way as the range builder, but converts each term through
	 * QueryTransform in a form chosen by its field. The checks run in this order: no field, a
	 * double-quotes field, a square-brackets field, a double-quotes-with-unit field, and otherwise
	 * the default form. At the first outer AND an extra opening bracket is written and closed
	 * after the loop, so everything after that AND is grouped. Example: groups G1, G2 and G3 with
	 * occurs [OR, AND] give (G1) OR (G2) AND ((G3)).
	 */
	public static String makeUpNestedQueryString(NestedQuery nestedQuery, GeneralFieldName fieldName) throws APIException {
		StringBuilder query = new StringBuilder();
		int count=0;
		boolean firstAND=false;
		for(Iterator<List<SolrQueryString>> i=nestedQuery.getQuery().iterator(); i.hasNext();){
			query.append("(");
			for(Iterator<SolrQueryString> it=i.next().iterator(); it.hasNext();){
				SolrQueryString term = it.next();
				if(StringUtils.isBlank(term.getValue()))throw new APIException(225, "query value can't be null!!!");
				if(StringUtils.isBlank(term.getField())){
					query.append(QueryTransform.getInstance().NoFieldConvert2QueryString(term.getValue()));
				}else if(fieldName.getDoubleQuotesQuery().contains(term.getField())){
					query.append(QueryTransform.getInstance().doubleQuotesConvert2QueryString(term.getField(), term.getValue()));
				}else if(fieldName.getSquareBracketsQuery().contains(term.getField())){
					query.append(QueryTransform.getInstance().squareBracketsConvert2QueryString(term.getField(), term.getValue()));
				}else if(fieldName.getDoubleQuotesUnitQuery().contains(term.getField())){
					query.append(QueryTransform.getInstance().doubleQuotesUnitConvert2QueryString(term.getField(), term.getValue()));
				}else{
					query.append(QueryTransform.getInstance().defaultConvert2QueryString(term.getField(), term.getValue()));
				}
				if(it.hasNext() && !StringUtils.isBlank(term.getOccur())){
					query.append(" ").append(term.getOccur()).append(" ");
				}
			}
			query.append(")");
			if(null!=nestedQuery.getOccur() && i.hasNext() && count<nestedQuery.getOccur().size()){
				query.append(" ").append(nestedQuery.getOccur().get(count)).append(" ");
				// Only the first AND opens a bracket; later ANDs are written plainly, and the flag
				// makes exactly one closing bracket follow the loop.
				if(!firstAND && "AND".equalsIgnoreCase(nestedQuery.getOccur().get(count))){
					query.append("(");
					firstAND=true;
				}
				count++;
			}
		}
		if(firstAND){
			query.append(")");
		}
		log.info("query =>"+query.toString());
		return query.toString();
	}
	
	/**
	 * Writes a field-less term as its raw value and any other term as (field:value), joined by a
	 * term's occur when another term follows. Example: cat=1 with occur AND, followed by a
	 * field-less x:y, gives (cat:1) AND x:y. A blank value throws error 225.
	 */
	private static String makeUpFilterQueryString(List<SolrQueryString> list) throws APIException {
		StringBuilder query = new StringBuilder();
		for(Iterator<SolrQueryString> i=list.iterator(); i.hasNext();){
			SolrQueryString term = i.next();
			if(StringUtils.isBlank(term.getValue()))throw new APIException(225, "filterQueries value can't be null!!!");
			if(StringUtils.isBlank(term.getField())){
				query.append(term.getValue());
			}else{
				query.append("(").append(term.getField()).append(":").append(term.getValue()).append(")");
			}
			if(i.hasNext() && !StringUtils.isBlank(term.getOccur())){
				query.append(" ").append(term.getOccur()).append(" ");
			}
		}
		log.info("filter query =>"+query.toString());
		return query.toString();
	}
	
	/**
	 * Throws error 225 in any of these cases: the nested query, filter or return field list is
	 * null or empty; a sort has no field; a present highlight object lacks fields or markers, even
	 * when highlighting is switched off; or start or rows is negative. Zero passes for start and
	 * rows.
	 */
	private static void checkRequest(SolrCloudSearchRequest req) throws APIException {
		if(null==req.getNestedQuery() || req.getNestedQuery().getQuery().isEmpty())throw new APIException(225, "query object list can't be null!!!");
		if(null==req.getFilterQueries() || req.getFilterQueries().isEmpty())throw new APIException(225, "filterQuery object list can't be null!!!");
		if(null==req.getReturnFields() || req.getReturnFields().isEmpty())throw new APIException(225, "returnFields string list can't be null!!!");
		if(null!=req.getQuerySort() && null==req.getQuerySort().getSortField())throw new APIException(225, "querySort object can't be null!!!");
		if(null!=req.getHighlight()){
			if(null==req.getHighlight().getHighlightField() || req.getHighlight().getHighlightField().isEmpty())throw new APIException(225, "highlightField string list can't be null!!!");
			if(StringUtils.isBlank(req.getHighlight().getHighlightSimplePre()))throw new APIException(225, "highlightSimplePre can't be null!!!");
			if(StringUtils.isBlank(req.getHighlight().getHighlightSimplePost()))throw new APIException(225, "highlightSimplePost can't be null!!!");
		}
		if(0>req.getStart())throw new APIException(225, "start can't small than 0!!!");
		if(0>req.getRows())throw new APIException(225, "rows can't small than 0!!!");
	}
}
