/*
 * Holds the values of one indexed entry and turns them into the Field list that the index request
 * sends. The values arrive through the full constructor or the setters, and transform2FieldList
 * reads them back. It looks up each Solr field name under a fixed logical key in the map from
 * GeneralFieldName.getName2SolrName(). CommonResponseDoc reuses the same fields and setters to
 * rebuild an entry from a search result, so a logical key added here needs a matching read there.
 */
package com.brireria.solrcloud.impl;

import com.brireria.solrcloud.client.GeneralFieldName;
import com.brireria.solrcloud.index.Doc;
import com.brireria.solrcloud.index.Field;
import com.zallenor.http.api.APIException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CommonDoc implements Doc {
	private long account;
	private long entryId;
	private long parent;
	private String rawEntryName;
	private boolean isFolder;
	private boolean isInfected;
	private Date entryCreatedTime;
	private String marks;
	private String ancestorId;
	private String ancestorName;
	/**
	 * Sent only for entries that are not folders and only when not blank.
	 */
	private String content;
	private String ext;
	/**
	 * Boxed so that null can mean "no contributor"; transform2FieldList leaves the field out in
	 * that case.
	 */
	private Long contributorAccount;
	private boolean isSearchable;
	private long indexLastModified;

	/**
	 * Leaves the primitives at zero or false and the references at null; CommonResponseDoc starts
	 * from this state and sets only the values the search result carries.
	 */
	public CommonDoc() {
		super();
	}

	/**
	 * Copies all fifteen values as given, with no checks, so null strings or a null date pass
	 * straight into the Field list later.
	 */
	public CommonDoc(long account, long entryId, long parent, String rawEntryName, boolean isFolder, boolean isInfected, Date entryCreatedTime, String marks, String ancestorId,
			String ancestorName, String content, String ext, Long contributorAccount,
			boolean isSearchable, long indexLastModified) {
		super();
		this.account = account;
		this.entryId = entryId;
		this.parent = parent;
		this.rawEntryName = rawEntryName;
		this.isFolder = isFolder;
		this.isInfected = isInfected;
		this.entryCreatedTime = entryCreatedTime;
		this.marks = marks;
		this.ancestorId = ancestorId;
		this.ancestorName = ancestorName;
		this.content = content;
		this.ext = ext;
		this.contributorAccount = contributorAccount;
		this.isSearchable = isSearchable;
		this.indexLastModified = indexLastModified;
	}

	@Override
	public long getAccount() {
		return account;
	}

	public void setAccount(long account) {
		this.account = account;
	}

	@Override
	public long getEntryId() {
		return entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}

	public long getParent() {
		return parent;
	}

	public void setParent(long parent) {
		this.parent = parent;
	}

	public String getRawEntryName() {
		return rawEntryName;
	}

	public void setRawEntryName(String rawEntryName) {
		this.rawEntryName = rawEntryName;
	}

	@Override
	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	
	public boolean isInfected() {
		return isInfected;
	}

	public void setInfected(boolean isInfected) {
		this.isInfected = isInfected;
	}
	
	public Date getEntryCreatedTime() {
		return entryCreatedTime;
	}

	public void setEntryCreatedTime(Date entryCreatedTime) {
		this.entryCreatedTime = entryCreatedTime;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getAncestorId() {
		return ancestorId;
	}

	public void setAncestorId(String ancestorId) {
		this.ancestorId = ancestorId;
	}

	public String getAncestorName() {
		return ancestorName;
	}

	public void setAncestorName(String ancestorName) {
		this.ancestorName = ancestorName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
	
	public Long getContributorAccount() {
		return contributorAccount;
	}

	public void setContributorAccount(Long contributorAccount) {
		this.contributorAccount = contributorAccount;
	}

	public boolean isSearchable() {
		return isSearchable;
	}

	public void setSearchable(boolean isSearchable) {
		this.isSearchable = isSearchable;
	}

	public long getIndexLastModified() {
		return indexLastModified;
	}

	public void setIndexLastModified(long indexLastModified) {
		this.indexLastModified = indexLastModified;
	}

	@Override
	public String toString() {
		// Prints null references as "null" and writes the full content text, so the output can be
		// long for large files.
		StringBuilder sb = new StringBuilder("CommonDoc=>");
		sb.append(" account:").append(account);
		sb.append(" entryId:").append(entryId);
		sb.append(" parent:").append(parent);
		sb.append(" rawEntryName:").append(rawEntryName);
		sb.append(" isFolder:").append(isFolder);
		sb.append(" isInfected:").append(isInfected);
		sb.append(" entryCreatedTime:").append(entryCreatedTime);
		sb.append(" marks:").append(marks);
		sb.append(" ancestorId:").append(ancestorId);
		sb.append(" ancestorName:").append(ancestorName);
		sb.append(" content:").append(content);
		sb.append(" ext:").append(ext);
		sb.append(" contributorAccount:").append(contributorAccount);
		sb.append(" isSearchable:").append(isSearchable);
		sb.append(" indexLastModified:").append(indexLastModified);
		return sb.toString();
	}

	@Override
	public List<Field> transform2FieldList(GeneralFieldName fieldName) throws APIException {
		// getSolrName() must list at least 16 names; with 15 or fewer the method throws
		// APIException 999 before building anything.
		List<String> field = fieldName.getSolrName();
		if (field.size() < 16) {
			throw new APIException(999, "schema field not greater than 16!");
		}
		List<Field> list = new ArrayList<Field>();
		// Each Solr name comes from the logical-name map by a literal key; a key missing from that
		// map gives the Field a null name.
		list.add(new Field(fieldName.getName2SolrName().get("account"), account));
		list.add(new Field(fieldName.getName2SolrName().get("isFolder"), isFolder));
		list.add(new Field(fieldName.getName2SolrName().get("entryId"), entryId));
		list.add(new Field(fieldName.getName2SolrName().get("parent"), parent));
		list.add(new Field(fieldName.getName2SolrName().get("rawEntryName"), rawEntryName));
		list.add(new Field(fieldName.getName2SolrName().get("isInfected"), isInfected));
		list.add(new Field(fieldName.getName2SolrName().get("entryCreatedTime"), entryCreatedTime));
		list.add(new Field(fieldName.getName2SolrName().get("marks"), marks));
		list.add(new Field(fieldName.getName2SolrName().get("ancestorId"), ancestorId));
		list.add(new Field(fieldName.getName2SolrName().get("ancestorName"), ancestorName));
		// Folders never send content or ext, even when the values are set. StringUtils.isBlank
		// treats null, "" and whitespace-only strings alike, so an ext of "  " is also left out.
		if (!isFolder) {
			if (!StringUtils.isBlank(content)) {
				list.add(new Field(fieldName.getName2SolrName().get("content"), content));
			}
			if (!StringUtils.isBlank(ext)) {
				list.add(new Field(fieldName.getName2SolrName().get("ext"), ext));
			}
		}
		list.add(new Field(fieldName.getName2SolrName().get("isSearchable"), isSearchable));
		list.add(new Field(fieldName.getName2SolrName().get("indexLastModified"), indexLastModified));
		// A null contributorAccount is left out rather than sent as a null value.
		if (null != contributorAccount) {
			list.add(new Field(fieldName.getName2SolrName().get("contributorAccount"), contributorAccount));
		}
		
		return list;
	}
	
}
