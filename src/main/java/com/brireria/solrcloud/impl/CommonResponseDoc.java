/*
 * Rebuilds a CommonDoc from one SolrDocument of a search result, plus the highlighting that
 * CommonResponseFactory attaches afterwards. The constructor maps each logical name to its Solr
 * field through getName2SolrName(), reads the stored value and casts it to the type that the
 * matching setter takes. Fields the document does not contain keep the defaults of CommonDoc's
 * no-arg constructor. CommonResponseFactory builds one of these for each result.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.GeneralFieldName;
import com.brireria.solrcloud.search.Highlighting;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocument;

public class CommonResponseDoc extends CommonDoc {
	/**
	 * Stays null unless the factory calls setHighlight, which it does only when the request asks
	 * for highlighting.
	 */
	private List<Highlighting> highlight;

	/**
	 * Each value is set only when non-null, so a result without "parent" keeps parent at 0 and one
	 * without "ext" keeps ext null.
	 */
	public CommonResponseDoc(SolrDocument doc, GeneralFieldName fieldName){
		super();
		Map<String, String> map = fieldName.getName2SolrName();
		if(null != doc.getFieldValue(map.get("account"))){
			// The stored value must be a Long here; any other runtime type, such as Integer, fails
			// this cast with ClassCastException. The same holds for every cast below.
			super.setAccount((Long) doc.getFieldValue(map.get("account")));
		}
		if(null != doc.getFieldValue(map.get("entryId"))){
			super.setEntryId((Long) doc.getFieldValue(map.get("entryId")));
		}
		if(null != doc.getFieldValue(map.get("parent"))){
			super.setParent((Long) doc.getFieldValue(map.get("parent")));
		}
		if(null != doc.getFieldValue(map.get("rawEntryName"))){
			super.setRawEntryName((String) doc.getFieldValue(map.get("rawEntryName")));
		}
		if(null != doc.getFieldValue(map.get("isFolder"))){
			super.setFolder((boolean) doc.getFieldValue(map.get("isFolder")));
		}
		if(null != doc.getFieldValue(map.get("isInfected"))){
			super.setInfected((boolean) doc.getFieldValue(map.get("isInfected")));
		}
		if(null != doc.getFieldValue(map.get("entryCreatedTime"))){
			super.setEntryCreatedTime((Date) doc.getFieldValue(map.get("entryCreatedTime")));
		}
		if(null != doc.getFieldValue(map.get("marks"))){
			super.setMarks((String) doc.getFieldValue(map.get("marks")));
		}
		if(null != doc.getFieldValue(map.get("ancestorId"))){
			super.setAncestorId((String) doc.getFieldValue(map.get("ancestorId")));
		}
		if(null != doc.getFieldValue(map.get("ancestorName"))){
			super.setAncestorName((String) doc.getFieldValue(map.get("ancestorName")));
		}
		if(null != doc.getFieldValue(map.get("content"))){
			super.setContent((String) doc.getFieldValue(map.get("content")));
		}
		if(null != doc.getFieldValue(map.get("ext"))){
			super.setExt((String) doc.getFieldValue(map.get("ext")));
		}
		if(null != doc.getFieldValue(map.get("contributorAccount"))){
			super.setContributorAccount((Long) doc.getFieldValue(map.get("contributorAccount")));
		}
		if(null != doc.getFieldValue(map.get("isSearchable"))){
			super.setSearchable((boolean) doc.getFieldValue(map.get("isSearchable")));
		}
		if(null != doc.getFieldValue(map.get("indexLastModified"))){
			// The cast to primitive long unboxes through Long, so the stored value must be a Long.
			super.setIndexLastModified((long) doc.getFieldValue(map.get("indexLastModified")));
		}
	}

	public List<Highlighting> getHighlight() {
		return highlight;
	}

	public void setHighlight(List<Highlighting> highlight) {
		this.highlight = highlight;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CommonResponseDoc=>");
		sb.append(" account:").append(super.getAccount());
		sb.append(" entryId:").append(super.getEntryId());
		sb.append(" parent:").append(super.getParent());
		sb.append(" rawEntryName:").append(super.getRawEntryName());
		sb.append(" isFolder:").append(super.isFolder());
		sb.append(" isInfected:").append(super.isInfected());
		sb.append(" entryCreatedTime:").append(super.getEntryCreatedTime());
		sb.append(" marks:").append(super.getMarks());
		sb.append(" ancestorId:").append(super.getAncestorId());
		sb.append(" ancestorName:").append(super.getAncestorName());
		sb.append(" content:").append(super.getContent());
		sb.append(" ext:").append(super.getExt());
		sb.append(" contributorAccount:").append(super.getContributorAccount());
		sb.append(" isSearchable:").append(super.isSearchable());
		sb.append(" indexLastModified:").append(super.getIndexLastModified());
		sb.append(" highlight:").append(highlight);
		return sb.toString();
	}
	
}
