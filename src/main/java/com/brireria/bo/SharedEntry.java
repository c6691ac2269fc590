/*
 * One share code tied to an entry id, flagged as folder or group-aware.
 */
package com.brireria.bo;

public interface SharedEntry {

	public String getShareCode();
	public boolean isGroupAware();
	public long getEntryId();
	public boolean isFolder();
	
}
