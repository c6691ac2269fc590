/*
 * Base for response factories, supplying a shared helper that collects per-document highlight
 * snippets.
 */
package com.brireria.solrcloud.client;

import com.brireria.solrcloud.search.Highlighting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocument;

/**
 * Abstract Response Factory
 */
public abstract class AbstractResponseFactory implements ResponseFactory {

	/**
	 * Looks up the document's id in the highlighting map and returns an empty list when there is
	 * no entry. Otherwise it adds one Highlighting per requested field, pairing its schema name
	 * with its snippets; either may be null.
	 */
	public static List<Highlighting> parseHighlight(List<String> highlightField, Map<String, Map<String, List<String>>> highlighting, SolrDocument doc, GeneralFieldName fieldName) {
		String uniqueId = (String)doc.getFieldValue("id");
		List<Highlighting> highlightList = new ArrayList<Highlighting>();
		if(null!=highlighting.get(uniqueId)){
			for(int i=0; i<highlightField.size(); i++){
				highlightList.add(new Highlighting(fieldName.getSolrName2Name().get(highlightField.get(i)), highlighting.get(uniqueId).get(highlightField.get(i))));
			}
		}
		return highlightList;
	}
}
