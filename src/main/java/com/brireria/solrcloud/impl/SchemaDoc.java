/*
 * Turns a plain map of Solr field names to values into a SolrCloudAddDocRequest. The unique id
 * comes from the values under the names in the schema's id list, and every map entry becomes a
 * Field.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.GeneralFieldName;
import com.brireria.solrcloud.client.SolrCloudHandler;
import com.brireria.solrcloud.index.Field;
import com.brireria.solrcloud.index.SolrCloudAddDocRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchemaDoc {
	private SolrCloudAddDocRequest request;
	
	public SchemaDoc(GeneralFieldName fieldName, Map<String, Object> map) {
		String uniqueid;
		// The id list must hold at least three names, or get(2) throws. With exactly four names
		// and the fourth present as a key, createUniqueIdWithSN takes four values. In every other
		// case createUniqueId takes the first three. A missing key passes null as its value.
		if (4 == fieldName.getIdList().size()) {
			if(map.containsKey(fieldName.getIdList().get(3))){
				uniqueid = SolrCloudHandler.createUniqueIdWithSN(map.get(fieldName.getIdList().get(0)),
						map.get(fieldName.getIdList().get(1)),
						map.get(fieldName.getIdList().get(2)),
						map.get(fieldName.getIdList().get(3)));
			} else {
				uniqueid = SolrCloudHandler.createUniqueId(map.get(fieldName.getIdList().get(0)),
						map.get(fieldName.getIdList().get(1)),
						map.get(fieldName.getIdList().get(2)));
			}
		} else {
			uniqueid = SolrCloudHandler.createUniqueId(map.get(fieldName.getIdList().get(0)),
					map.get(fieldName.getIdList().get(1)),
					map.get(fieldName.getIdList().get(2)));
		}
		
		List<Field> list = new ArrayList<Field>();
		// Every entry is copied, including the ones used for the id, in the map's own iteration
		// order.
		for (String k : map.keySet()) {
			list.add(new Field(k, map.get(k)));
		}
		
		request = new SolrCloudAddDocRequest(uniqueid, list);
	}

	public SolrCloudAddDocRequest getRequest() {
		return request;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SchemaDoc=>");
		sb.append(" request:").append(request);
		return sb.toString();
	}
	
	
}
