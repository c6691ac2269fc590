/*
 * Pairs an account number with a DeleteQuery as one value for the gate's delete-by-query path. It
 * has no setters, and toString prints both fields.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.search.DeleteQuery;

public class SolrCloudDeleteRequest {
	
	private long account;
	private DeleteQuery deleteQuery;
	
	public SolrCloudDeleteRequest(long account,DeleteQuery deleteQuery){
		this.account = account;
		this.deleteQuery = deleteQuery;
	}

	public long getAccount() {
		return account;
	}

	public DeleteQuery getDeleteQuery() {
		return deleteQuery;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("SolrCloudDeleteRequest=>");
		sb.append(" account:").append(account);
		sb.append(" deleteQuery:").append(deleteQuery);
		return sb.toString();
	}
}
