/*
 * Holds highlighted fragments for one field: the field name and a list of strings, set once in the
 * constructor and read through getters, with toString printing both.
 */
package com.brireria.solrcloud.search;

import java.util.List;

public class Highlighting {
	
	private String fieldName = null;
	private List<String> list = null;
	
	public Highlighting(String fieldName, List<String> list){
		this.fieldName = fieldName;
		this.list = list;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	public List<String> getList() {
		return list;
	}
	
        @Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Highlighting=>");
		sb.append(" fieldName:").append(fieldName);
		sb.append(" list:").append(list);
		return sb.toString();
	}	
	
	

}
