/*
 * Read-only status of one drive group, with space totals, storage type, liveness, last change time
 * and an int state code; two state values are declared here.
 */
package com.brireria.bo;

import java.sql.Timestamp;

public interface TieredSD {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_MAINTAINCE = 1;


	public String getDriveGroupId();
	public long getTotalSpace();
	public long getFreeSpace();
	public String getStorageType();
	public boolean isAlive();
	public Timestamp getLastModified();
	public int getState();
	
}
