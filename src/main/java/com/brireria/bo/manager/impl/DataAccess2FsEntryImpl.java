/*
 * Reads one account's data-access records as a page plus a separate total count, both through
 * DataAccess2FsEntryDAO. Each call opens its own database manager, wraps SQLException as
 * APIException code 999 and commits in finally. The page and the total are therefore two separate
 * reads and can disagree if data changes between them.
 */
package com.brireria.bo.manager.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.common.ResourceCommon;
import com.brireria.bo.manager.DataAccess2FsEntryManager;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.yostore.dao.omnistore.DataAccess2FsEntryDAO;
import net.yostore.dao.omnistore.modal.DataAccessData;

public class DataAccess2FsEntryImpl extends ResourceCommon implements
		DataAccess2FsEntryManager {

	@Override
	public List<DataAccessData> selectDataAccess2FsEntry(long account, int startRow,
			int endRow, boolean desc) throws APIException,
			Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		List<DataAccessData> list = null;
		try {
			Connection conn = manager.getDBConnection();
			// startRow, endRow and desc go to the DAO unchanged, and no range check happens here.
			list = DataAccess2FsEntryDAO.getAccountDataAccess(account, startRow, endRow, desc, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return list;
	}

	@Override
	public int selectTotalDataAccess2FsEntry(long account)
			throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		int total = 0;
		try {
			Connection conn = manager.getDBConnection();
			total = DataAccess2FsEntryDAO.getTotalAccountDataAccess(account, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return total;
	}
	
}
