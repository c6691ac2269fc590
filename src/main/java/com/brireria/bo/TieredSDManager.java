/*
 * Administers drive groups: paged listing, reading and setting the heartbeat interval, changing a
 * group's state or storage type, and removing a group.
 */
package com.brireria.bo;

import java.util.List;

public interface TieredSDManager {

	/**
	 * isOrderDriveGroupId and desc set the order; startRow and endRow page the list.
	 */
	public List<TieredSD> listTieredSD(boolean isOrderDriveGroupId, boolean desc, int startRow, int endRow) throws Exception;
	/**
	 * Takes the same ordering and paging arguments as listTieredSD, restricted to one drive group
	 * id.
	 */
	public List<TieredSD> listTieredSDByGroupId(String driveGroupId, boolean isOrderDriveGroupId, boolean desc, int startRow, int endRow) throws Exception;
	public int getHeartBeatInterval() throws Exception;
	/**
	 * sdState is an int code; TieredSD declares STATE_NORMAL and STATE_MAINTAINCE.
	 */
	public void setSDState(String driveGroupId, int sdState) throws Exception;
	/**
	 * Storage type is set here as an int, while TieredSD reports it as a String.
	 */
	public void setSDStorageType(String driveGroupId, int sdStorageType) throws Exception;
	public void setHeartBeanInterval(int interval) throws Exception;
	public void removeSDGroup(String driveGroupId) throws Exception;
	
}
