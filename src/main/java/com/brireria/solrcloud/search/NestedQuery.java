/*
 * Groups several lists of SolrQueryString conditions with a separate list of occur strings; both
 * are fixed at construction and nothing checks that their sizes agree.
 */
package com.brireria.solrcloud.search;

import java.util.List;

public class NestedQuery {
    
    private List<List<SolrQueryString>> query = null;
    /**
     * Plain strings; SolrQueryString documents its own occur values as OR, AND or NOT.
     */
    private List<String> occur = null;
        
    public NestedQuery(List<List<SolrQueryString>> query, List<String> occur) {
        this.query = query;
        this.occur = occur;
    }

    public List<List<SolrQueryString>> getQuery() {
        return query;
    }

    public List<String> getOccur() {
        return occur;
    }

    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NestedQuery=>");
        sb.append(" query:").append(query);
        sb.append(" occur:").append(occur);
        return sb.toString();
    }
    
    
    
}
