package com.brireria.solrcloud.utils;

import com.brireria.solrcloud.search.SolrQueryString;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shared constants for indexing and querying: field names, type names and their suffixes, the
 * occur words AND, OR and NOT, a default search condition and a schema path prefix. Classes read
 * them through the interface name or by implementing it.
 */
public interface SolrCloudConstants {
	
	// === type ====
	public static final String FOLDER = "_Folder_";
	public static final String FILE = "_File_";
	
	
	
	
	// === solr schema ====
	public static final String INDEX = "_i";	
	public static final String STORE = "_s";
		
	
	/**
	 * TYPES and SOLR_TYPE_NICKNMAE line up by position: index 0 holds Long and _l, index 5
	 * Text_Semicolon and _ts. Any code that pairs them by index relies on both arrays keeping the
	 * same length and order.
	 */
	public static final String[] TYPES = {"Long", "String", "Boolean", "Date", "Text", "Text_Semicolon", "Double"};
	public static final String[] SOLR_TYPE_NICKNMAE = {"_l", "_s", "_b", "_d", "_t", "_ts", "_do"};	
	
	public static final String AND = "AND";
	public static final String OR = "OR";
	public static final String NOT = "NOT";
		

	
	public static final String UNIQUEID = "id";			
	public static final String ACCOUNT = "account";				
	public static final String ENTRYID = "entryId";	
        public static final String PARENT = "parent";
	public static final String RAWENTRYNAME = "rawEntryName";
	public static final String ISFOLDER = "isFolder";
	public static final String ISINFECTED = "isInfected";	
	public static final String ENTRYCREATEDTIME = "entryCreatedTime";	
	public static final String MARKS = "marks";	
	public static final String ANCESTORID = "ancestorId";	
	public static final String ANCESTORNAME = "ancestorName";
	
	
	public static final String CONTENT = "content";
	public static final String EXT = "ext";
	public static final String CONTRIBUTORACCOUNT = "contributorAccount";
	public static final String VERSION = "version";
	
	public static final String ISSEARCHABLE = "isSearchable";
	
	public static final String INDEXLASTMODIFIED = "indexLastModified";
	public static final String LAST_UPDATE_TIME = "lastUpdateTime";
	
	
	public static final String RETURN_ALL = "*";
	/**
	 * Wrapped unmodifiable, so add or set on it throws UnsupportedOperationException.
	 */
	public static final List<String> RETURN_LIST_ALL = Collections.unmodifiableList(Arrays.asList("*"));

	/**
	 * Matches isSearchable equal to 1 with occur AND; it spells out the field name instead of
	 * using ISSEARCHABLE, though the strings are equal. SolrQueryString has no setters, so this
	 * one shared instance cannot change.
	 */
	public static final SolrQueryString QUERY_ISSEARCHABLE = new SolrQueryString("isSearchable", "1", AND);	
	
	/**
	 * Ends with a slash, so a name can be appended directly.
	 */
	public static final String zkSchemaPath = "/brireria/commander/schema/";
	
}
