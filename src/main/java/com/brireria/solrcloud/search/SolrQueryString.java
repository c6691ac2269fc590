/*
 * One query condition: a field, a value and an occur string, set once in the constructor and read
 * through getters.
 */
package com.brireria.solrcloud.search;

public class SolrQueryString {
	
	private String field = null;
	
	private String value = null;
	
	/**
	 * occur value : OR/AND/NOT 
	 */
	private String occur = null;
	
	/**
	 * Nothing checks that occur is OR, AND or NOT, and any argument may be null.
	 */
	public SolrQueryString(String field, String value, String occur){
		this.field = field;
		this.value = value;
		this.occur = occur;
	}

	public String getField() {
		return field;
	}
	public String getValue() {
		return value;
	}
	public String getOccur() {
		return occur;
	}
	
        @Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SolrQueryString=>");
		sb.append(" field:").append(field);
		sb.append(" value:").append(value);
		sb.append(" occur:").append(occur);
		return sb.toString();
	}	
	
	

}
