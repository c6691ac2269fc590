package com.brireria.solrcloud.index;

/**
 * One Solr field of a document to add: its Solr name and value.
 */
public class Field {

	private String name = null;
	private Object value = null;

	/**
	 * The value is kept as given, null included. toString then prints "value:null".
	 */
	public Field(String solrName, Object value) {
		this.name = solrName;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Field=>");
		sb.append(" name:").append(name);
		sb.append(" value:").append(value);
		return sb.toString();
	}
}
