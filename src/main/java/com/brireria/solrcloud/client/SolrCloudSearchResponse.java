package com.brireria.solrcloud.client;

/**
 * SOLR搜尋回傳Abstract Definition.
 * 
 *
 */
public interface SolrCloudSearchResponse {

}
