/*
 * Holds one document to add to the index: a unique id string and its list of Field values, with
 * plain getters and setters and a copy constructor. Nothing is validated, so either member may
 * stay null.
 */
package com.brireria.solrcloud.index;

import java.util.List;

public class SolrCloudAddDocRequest {

	private String uniqueid = null;	
	private List<Field> fields = null;
	

	
	public SolrCloudAddDocRequest(){}
	public SolrCloudAddDocRequest(String uniqueid, List<Field> fields){
		this.uniqueid = uniqueid;
		this.fields = fields;		
	}

        /**
         * Shallow copy: the new request points at the same fields list as that, so changing the
         * list through either request shows in both.
         */
        public SolrCloudAddDocRequest(SolrCloudAddDocRequest that) {
            this.uniqueid = that.uniqueid;
            this.fields = that.fields;
        }
        
	
	
	public String getUniqueid() {
		return uniqueid;
	}
	public List<Field> getFields() {
		return fields;
	}


	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SolrCloudAddDocRequest=>");
		sb.append(" uniqueid:").append(uniqueid);
		// The list prints through List.toString, which calls each element's toString, and a
		// trailing newline ends the text.
		sb.append(" fields:").append(fields).append("\n");
		return sb.toString();
	}
	
	
}
