/*
 * Serves shared data-access listings at two scopes, each with a paged select and a matching count.
 * The all-accounts scope uses DataAccess2FsEntryDAO and the single-account scope uses
 * FsEntry2MateDAO. Every method uses its own database manager, converts SQLException to
 * APIException code 999, rethrows APIException and commits in finally. A page and its count are
 * therefore read in separate calls.
 */
package com.brireria.bo.manager.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.common.ResourceCommon;
import com.brireria.bo.manager.ShareDataAccessManager;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.yostore.dao.omnistore.DataAccess2FsEntryDAO;
import net.yostore.dao.omnistore.FsEntry2MateDAO;
import net.yostore.dao.omnistore.modal.DataAccessData;
import net.yostore.dao.omnistore.modal.FsEntry2MateAccountInfoData;

public class ShareDataAccessImpl extends ResourceCommon implements ShareDataAccessManager {

	@Override
	public List<DataAccessData> selectAllShareDataAccess(int startRow, int endRow,
			boolean desc) throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		List<DataAccessData> list = null;
		try {
			Connection conn = manager.getDBConnection();
			list = DataAccess2FsEntryDAO.getAllShareDataAccess(startRow, endRow, desc, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return list;
	}

	/**
	 * Rows come back as FsEntry2MateAccountInfoData rather than DataAccessData, unlike the
	 * all-accounts listing, because this scope reads through FsEntry2MateDAO.
	 */
	@Override
	public List<FsEntry2MateAccountInfoData> selectAccountAllShareDataAccess(int account, int startRow, int endRow, boolean desc) throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		List<FsEntry2MateAccountInfoData> list = null;
		try {
			Connection conn = manager.getDBConnection();
			list = FsEntry2MateDAO.getAllShareDataAccess(account, startRow, endRow, desc, conn);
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
	public int countAllShareDataAccess() throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		int total = 0;
		try {
			Connection conn = manager.getDBConnection();
			// This count takes no filter, so it covers every account and goes with
			// selectAllShareDataAccess, not with the per-account listing.
			total = DataAccess2FsEntryDAO.getTotalAllShareDataAccess(conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return total;
	}

	@Override
	public int countAccountAllShareDataAccess(long account)
			throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		int total = 0;
		try {
			Connection conn = manager.getDBConnection();
			// This count uses FsEntry2MateDAO, the same DAO as the per-account listing, so it is
			// the total to use when paging that listing.
			total = FsEntry2MateDAO.getTotalAllShareDataAccess(account, conn);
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
