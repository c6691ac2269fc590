/*
 * Read-only view of a dated registration count for one package.
 */
package com.brireria.bo;

public interface NewRegisterStatistics {

	public String getCreatedDate();
	public long getCount();
	public long getPackageId();
	public String getPackageDisplay();

	
}
