package com.brireria.bo;

import java.util.List;

public interface TieredSDManager {

	/**
	 * The alive and normal flags filter the list; offset and limit page it.
	 */
	public List<TieredSD> listTieredSD(boolean alive, boolean normal, int offset, int limit) throws Exception;
	public List<TieredSD> listTieredSDByGroupId(String groupId, boolean alive, boolean normal, int offset, int limit) throws Exception;
	public int getHeartBeatInterval() throws Exception;
	public void setSDState(String pidow, int state) throws Exception;
	public void setSDStorageType(String pidow, int type) throws Exception;
	public void setHeartBeanInterval(int Interval) throws Exception;
	public void removeSDGroup(String driveGroupName) throws Exception;
	
}
