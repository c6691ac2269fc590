/*
 * Builds operation names by appending a dotted suffix to the ChameleonDB prefix from EntryHeader,
 * giving values such as ChameleonDB.GetEntry; code implementing EntryBehavior also sees every
 * header constant.
 */
package com.brireria.bo.impl.chameleon;

public interface EntryBehavior extends EntryHeader{
    /**
     * Each value is a compile-time constant, so it can serve as a switch case label.
     */
    public final static String ENTRY_TYPE_CREATEENTRYSCHEMA = CHAMELEONDB + ".CreateEntrySchema";
    public final static String ENTRY_TYPE_DELETE            = CHAMELEONDB + ".DeleteEntry";
    public final static String ENTRY_TYPE_GET               = CHAMELEONDB + ".GetEntry";
    public final static String ENTRY_TYPE_PUT               = CHAMELEONDB + ".PutEntry";
    public final static String ENTRY_TYPE_QUERY             = CHAMELEONDB + ".Query";
    public final static String ENTRY_TYPE_UPDATE            = CHAMELEONDB + ".UpdateEntry";
    public final static String ENTRY_TYPE_PUT_ENTRIES       = CHAMELEONDB + ".PutEntries";
    public final static String ENTRY_TYPE_PUT_MULTI_QUERY   = CHAMELEONDB + ".MultipleQuery";
}
