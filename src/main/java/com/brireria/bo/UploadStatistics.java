/*
 * Read-only view of dated upload counts and total size by type and package.
 */
package com.brireria.bo;

public interface UploadStatistics {

	public String getCreatedDate();
	public int getType();
	public long getCount();
	public long getTotalSize();
	public long getPackageId();
	public String getPackageDisplay();

	
}
