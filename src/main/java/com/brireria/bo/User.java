/*
 * Read-only account view: group, id, validity, creation and suspension times, and total and used
 * space.
 */
package com.brireria.bo;

import java.sql.Timestamp;

public interface User {

	public String getGroupName();
	public String getUserId();
	public boolean isValid();
	public Timestamp getCreatedTime();
	public Timestamp getSuspendedTime();
	public long getTotalSapce();
	public long getUsedSpace();
	
}
