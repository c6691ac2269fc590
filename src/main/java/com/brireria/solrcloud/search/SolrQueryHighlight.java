/*
 * Carries highlight settings for a query: an on/off flag, the strings to place before and after a
 * match, and the fields to highlight. All four are set once in the constructor and exposed only
 * through getters, and toString lists them.
 */
package com.brireria.solrcloud.search;

import java.util.List;

public class SolrQueryHighlight {
    /**
     * The getter for this flag is isHighlight(), so the field and the method share a name.
     */
    private boolean isHighlight=false;
    /**
     * No default replaces a null argument; whatever the constructor receives is returned as is.
     */
    private String highlightSimplePre=null;
    private String highlightSimplePost=null;
    /**
     * The caller's list is stored, not copied, so later changes to it show through
     * getHighlightField.
     */
    private List<String> highlightField =null;
    
    public SolrQueryHighlight(boolean isHighlight,String highlightSimplePre,String highlightSimplePost,List<String> highlightField){
        this.isHighlight=isHighlight;
        this.highlightSimplePre=highlightSimplePre;
        this.highlightSimplePost=highlightSimplePost;
        this.highlightField=highlightField;
    }   

    public boolean isHighlight() {
        return isHighlight;
    }

    public List<String> getHighlightField() {
        return highlightField;
    }

    public String getHighlightSimplePre() {
        return highlightSimplePre;
    }
    
    public String getHighlightSimplePost() {
        return highlightSimplePost;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SolrQueryHighlight=>");
        sb.append(" isHighlight:").append(isHighlight);
        sb.append(" highlightSimplePre:").append(highlightSimplePre);
        sb.append(" highlightSimplePost:").append(highlightSimplePost);
        sb.append(" highlightField:").append(highlightField);
        return sb.toString();
    }

    

    
    
}
