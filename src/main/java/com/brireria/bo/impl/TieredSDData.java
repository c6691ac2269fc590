/*
 * Adapts a metadata StorageDrive to the TieredSD interface, forwarding most getters directly.
 * TieredSDManagerImpl builds these wrappers from query results and unwraps them through
 * getStorageDrive when it inserts a drive group.
 */
package com.brireria.bo.impl;

import com.brireria.bo.TieredSD;

import java.sql.Timestamp;

import net.yostore.metadata.model.StorageDrive;

public class TieredSDData implements TieredSD {

	private StorageDrive storageDrive;
	
	public TieredSDData(StorageDrive storageDrive) {
		this.storageDrive = storageDrive;
	}

	public String getIp() {
		return storageDrive.getIP();
	}
	
	@Override
	public String getDriveGroupId() {
		return storageDrive.getDriveGroupId();
	}

	@Override
	public long getTotalSpace() {
		return storageDrive.getTotalSpace();
	}

	@Override
	public long getFreeSpace() {		
		return storageDrive.getFreeSpace();
	}

	@Override
	public String getStorageType() {
		return String.valueOf(storageDrive.getStorageType());
	}

	@Override
	public boolean isAlive() {
		return storageDrive.isAlive();
	}

	@Override
	public Timestamp getLastModified() {
		// A new Timestamp is built from the millisecond value on each call, so callers get their
		// own object rather than the drive's.
		return new Timestamp(storageDrive.getLastModified().getTime());
	}

	@Override
	public int getState() {
		
		return storageDrive.getState();
	}

	public StorageDrive getStorageDrive() {
		return storageDrive;
	}
	
}
