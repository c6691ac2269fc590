/*
 * Lists, updates, inserts and deletes storage drive records, and reads or writes the heartbeat
 * interval, all through StorageDriveDAO on the connection named "meta". Each operation takes a
 * manager from ResourceCommon.driveDBManager, runs its DAO call, and commits in a finally block.
 * Listings wrap each StorageDrive in a TieredSDData, and addSDGroup expects those same wrappers
 * back.
 */
package com.brireria.bo.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.TieredSD;
import com.brireria.bo.TieredSDManager;
import com.brireria.bo.common.ResourceCommon;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.yostore.dao.metadata.StorageDriveDAO;
import net.yostore.metadata.model.StorageDrive;

public class TieredSDManagerImpl extends ResourceCommon implements
		TieredSDManager {

	/**
	 * Connection name passed to getDBConnection by every method in this class.
	 */
	private static final String DEV_META = "meta";

	public TieredSDManagerImpl() throws Exception {

	}

	@Override
	public List<TieredSD> listTieredSD(boolean isOrderDriveGroupId, boolean desc, int startRow, int endRow) throws Exception {

		// Passes null as the group id, where listTieredSDByGroupId passes the caller's. Both pass
		// the same paging and ordering arguments.
		return listTiereSD(null, isOrderDriveGroupId, desc, startRow, endRow);
	}

	@Override
	public List<TieredSD> listTieredSDByGroupId(String driveGroupId, boolean isOrderDriveGroupId, boolean desc, int startRow, int endRow) throws Exception {
		return listTiereSD(driveGroupId, isOrderDriveGroupId, desc, startRow, endRow);
	}
	
	@Override
	public void setSDState(String driveGroupId, int sdState) throws Exception {
		
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			StorageDriveDAO.updateSDState(driveGroupId, sdState, conn);
			
		} finally {

			manager.commit();
		}
	}

	@Override
	public void setSDStorageType(String driveGroupId, int sdStorageType) throws Exception {
		
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			StorageDriveDAO.updateSDStorageType(driveGroupId, sdStorageType, conn);
			
		} finally {

			manager.commit();
		}
	}

	/**
	 * Package-private. Every element of sdList must be a TieredSDData, because the cast below
	 * throws ClassCastException for any other TieredSD implementation.
	 */
	void addSDGroup(String driveGroupId, List<TieredSD> sdList) throws Exception {
		
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			List<StorageDrive> list = new ArrayList<StorageDrive>();
			for(TieredSD tieredSD : sdList) {
				TieredSDData tieredData = (TieredSDData)tieredSD;
				list.add(tieredData.getStorageDrive());
			}
			// All drives of the group go to the DAO in one call, after the whole list has been
			// unwrapped.
			StorageDriveDAO.insertStorageDrive(driveGroupId, list, conn);
		} finally {

			manager.commit();
		}
	}

	@Override
	public void removeSDGroup(String driveGroupId) throws Exception {
		
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			StorageDriveDAO.deleteDriveGroupId(driveGroupId, conn);
			
		} finally {

			manager.commit();
		}
		
	}

	private List<TieredSD> listTiereSD(String driveGroupId, boolean isOrderDriveGroupId, boolean desc, int startRow, int endRow) throws Exception, SQLException, APIException {
		DatabaseResourceManager manager = super.driveDBManager();
		List<TieredSD> list = new ArrayList<TieredSD>();
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			// Paging and ordering are left to the DAO query; this method only wraps each returned
			// drive, keeping the order.
			List<StorageDrive> storageDrives = StorageDriveDAO.selectStorageDrive(driveGroupId, isOrderDriveGroupId, desc, startRow, endRow, conn);
			for(StorageDrive storage : storageDrives) {
				TieredSDData tieredSD = new TieredSDData(storage);
				list.add(tieredSD);
			}
			
		} finally {
			manager.commit();
		}
		return list;
	}

	@Override
	public int getHeartBeatInterval() throws Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		// The DAO value replaces this 0 unless the query throws, in which case the exception
		// propagates.
		int interval = 0;
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			interval = StorageDriveDAO.selectHeartBeatInterval(conn);
			
		} finally {
			manager.commit();
		}
		return interval;
	}

	@Override
	public void setHeartBeanInterval(int interval) throws Exception {
		
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection(DEV_META);
			// The interval is written as given; no range check happens here.
			StorageDriveDAO.updateHeartBeatInterval(interval, conn);
			
		} finally {

			manager.commit();
		}
		
	}
}
