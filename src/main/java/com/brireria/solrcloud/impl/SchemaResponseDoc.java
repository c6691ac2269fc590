/*
 * Converts one SolrDocument into a map of Solr field name to value, plus a list of highlights. The
 * request's return fields decide which fields are kept. A wildcard widens this to all fields of a
 * schema, which is chosen by the document's search-key value and taken from CacheSchema or, on a
 * cache miss, from ZooKeeper. SchemaResponseFactory builds one of these for each result and passes
 * in the whole highlighting map.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.GeneralFieldName;
import com.brireria.solrcloud.client.SolrCloudContents;
import com.brireria.solrcloud.client.SolrCloudHandler;
import com.brireria.solrcloud.client.SolrCloudSearchRequest;
import com.brireria.solrcloud.search.Highlighting;
import com.brireria.solrcloud.utils.CacheSchema;
import com.brireria.solrcloud.utils.SolrCloudConstants;
import com.brireria.zookeeper.ZkSessionManager;
import com.zallenor.http.api.APIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.zookeeper.ZooKeeper;

public class SchemaResponseDoc {
	private Map<String, Object> map;
	private List<Highlighting> highlight;
	
	public SchemaResponseDoc(SolrDocument solrDoc, GeneralFieldName fieldName, SolrCloudSearchRequest req, Map<String, Map<String, List<String>>> highlighting) throws APIException{
		map = new HashMap<String, Object>();
		boolean returnAll = false;
		// Any return field containing "*", such as "*" or "name*", switches to returning every
		// schema field. The loop does not stop early, so the position of the wildcard does not
		// matter.
		for(String returnField : req.getReturnFields()){
			if(returnField.contains("*")){
				returnAll = true;
			}
		}
		
		if(returnAll){
			if(null != solrDoc.getFieldValue(fieldName.getSearchKeyField())){
				String type = (String) solrDoc.getFieldValue(fieldName.getSearchKeyField());
				
				// The cache is checked first. On a miss the schema is read from ZooKeeper and
				// stored, so later documents of the same type skip ZooKeeper.
				GeneralFieldName newField = CacheSchema.getInstance().get(type);
				if (null == newField) {
					newField = getSchema(type);
					CacheSchema.getInstance().put(type, newField);
				}
				
				for(String field : newField.getSolrName()){
					if(null != solrDoc.getFieldValue(field)){
						map.put(field, solrDoc.getFieldValue(field));
					}
				}
			} else {
				for(String field : fieldName.getSolrName()){
					if(null != solrDoc.getFieldValue(field)){
						map.put(field, solrDoc.getFieldValue(field));
					}
				}
			}
		} else {
			// Without a wildcard, only the named fields are kept. In every branch, null values
			// never enter the map.
			for(String returnField : req.getReturnFields()){
				if(null != solrDoc.getFieldValue(returnField)){
					map.put(returnField, solrDoc.getFieldValue(returnField));
				}
			}
		}

		// The highlight list is always non-null. It stays empty when highlighting is off or Solr
		// returned no entry for this document's "id".
		highlight = new ArrayList<Highlighting>();
		if (null != req.getHighlight() && req.getHighlight().isHighlight()) {
			String uniqueId = (String) solrDoc.getFieldValue("id");
			List<String> highlightField = req.getHighlight().getHighlightField();
			if(null != highlighting.get(uniqueId)){
				for(int i = 0 ; i < highlightField.size() ; i++){
					// Adds one Highlighting per requested field, in request order. Each takes its
					// logical name from getSolrName2Name() and the snippets Solr returned for that
					// field; a field with no snippets gives null.
					highlight.add(new Highlighting(fieldName.getSolrName2Name().get(highlightField.get(i)), highlighting.get(uniqueId).get(highlightField.get(i))));
				}
			}
		}
	}
	
	private GeneralFieldName getSchema(String type) throws APIException{
		// The lookup path is zkSchemaPath, then the path mapped for the type, "/", and the type.
		// For example, a mapping "/m" with type "t" reads zkSchemaPath + "/m/t".
		StringBuilder path = new StringBuilder(SolrCloudContents.instance().getZkPathMapping(type));
		path.append("/").append(type);
		
		try {
			// Runs on every cache miss, before the shared ZooKeeper handle is fetched.
			ZkSessionManager.initializeInstance(SolrCloudContents.instance().getZkHost());
			ZooKeeper zooKeeper = ZkSessionManager.instance().getZooKeeper();
			return new GeneralFieldName(SolrCloudHandler.getData(SolrCloudConstants.zkSchemaPath + path.toString(), zooKeeper));
		} catch (APIException e) {
			throw e;
		} catch (Exception e) {
			throw new APIException(999, "(response)get schema from zookeeper fail!!!", e);
		}
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public List<Highlighting> getHighlight() {
		return highlight;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SchemaResponseDoc=>");
		sb.append(" map:").append(map);
		sb.append(" highlight:").append(highlight);
		return sb.toString();
	}
	
}
