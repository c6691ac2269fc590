/*
 * ChameleonDB operation names for schema creation, get, put, bulk put, update, delete, and single
 * and multiple query. Each value joins the ChameleonDB prefix and the operation with a dot, and
 * the header names from EntryHeader are inherited.
 */
package com.brireria.bo.chameleon.impl;

public interface EntryBehavior extends EntryHeader {

	public static final String ENTRY_TYPE_CREATEENTRYSCHEMA ="ChameleonDB.CreateEntrySchema";
	public static final String ENTRY_TYPE_DELETE ="ChameleonDB.DeleteEntry";
	public static final String ENTRY_TYPE_GET ="ChameleonDB.GetEntry";
	public static final String ENTRY_TYPE_PUT ="ChameleonDB.PutEntry";
	public static final String ENTRY_TYPE_QUERY ="ChameleonDB.Query";
	public static final String ENTRY_TYPE_UPDATE ="ChameleonDB.UpdateEntry";
	public static final String ENTRY_TYPE_PUT_ENTRIES ="ChameleonDB.PutEntries";
	public static final String ENTRY_TYPE_PUT_MULTI_QUERY ="ChameleonDB.MultipleQuery";
}
