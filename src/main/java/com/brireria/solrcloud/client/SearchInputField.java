package com.brireria.solrcloud.client;

/**
 * A schema field that searches may name: its Solr name, input type, and whether it is required and
 * may hold several values.
 */
public class SearchInputField {

	private String solrName;
	private String intype;
	private boolean require;
	private boolean multi;

	public SearchInputField(String solrName, String intype, boolean require, boolean multi) {
		this.solrName = solrName;
		this.intype = intype;
		this.require = require;
		this.multi = multi;
	}

	@Override
	public String toString() {
		// For example "SearchInputField=> solrName:title intype:string require:true multi:false".
		StringBuilder sb = new StringBuilder("SearchInputField=>");
		sb.append(" solrName:").append(solrName);
		sb.append(" intype:").append(intype);
		sb.append(" require:").append(require);
		sb.append(" multi:").append(multi);
		return sb.toString();
	}
}
