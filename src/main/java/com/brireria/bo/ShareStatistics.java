/*
 * Read-only view of a dated share count by type and package.
 */
package com.brireria.bo;

public interface ShareStatistics {

	public String getCreatedDate();
	public int getType();
	public long getCount();
	public long getPackageId();
	public String getPackageDisplay();
	
}
