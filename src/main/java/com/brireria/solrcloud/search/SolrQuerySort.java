/*
 * Names one sort field and its direction, both fixed at construction and read through getters.
 */
package com.brireria.solrcloud.search;

public class SolrQuerySort {
    
    private String sortField =null;
    
    /**
     * An int rather than a boolean; the class attaches no meaning to any value, and 0 holds only
     * until the constructor assigns it.
     */
    private int descending =0;
    
    public SolrQuerySort(String sortField,int descending) {
        this.sortField = sortField;
        this.descending = descending;
    }

    public String getSortField() {
        return sortField;
    }

    public int getDescending() {
        return descending;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SolrQuerySort=>");
        sb.append(" sortField:").append(sortField);
        sb.append(" descending:").append(descending);
        return sb.toString();
    }
    
    
}
