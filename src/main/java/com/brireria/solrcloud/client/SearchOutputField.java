package com.brireria.solrcloud.client;

/**
 * A schema field that searches return: its Solr name and output type.
 */
public class SearchOutputField {

	private String name;
	private String outtype;

	/**
	 * The Solr name is kept as name and returned by getName.
	 */
	public SearchOutputField(String solrName, String outtype) {
		this.name = solrName;
		this.outtype = outtype;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SearchOutputField=>");
		sb.append(" name:").append(name);
		sb.append(" outtype:").append(outtype);
		return sb.toString();
	}
}
