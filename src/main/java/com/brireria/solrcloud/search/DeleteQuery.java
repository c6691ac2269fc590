/*
 * Pairs a list of SolrQueryString conditions with another DeleteQuery, so instances can form a
 * chain; both are fixed at construction and only read afterwards.
 */
package com.brireria.solrcloud.search;

import java.util.List;

public class DeleteQuery {
    
    private List<SolrQueryString> query = null;
    /**
     * May be null, which toString prints as null.
     */
    private DeleteQuery deleteQuery = null;
    
    public DeleteQuery(List<SolrQueryString> query, DeleteQuery deleteQuery) {
        this.query = query;
        this.deleteQuery = deleteQuery;
    }

    public List<SolrQueryString> getQuery() {
        return query;
    }

    public DeleteQuery getDeleteQuery() {
        return deleteQuery;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DeleteQuery=>");
        sb.append(" query:").append(query);
        // Appending deleteQuery calls its toString, so the whole chain prints in one string.
        sb.append(" deleteQuery:").append(deleteQuery);
        return sb.toString();
    }
}
