/*
 * Manages bulletin privilege rows through BulletinPrivilegesDAO: insert, delete by account and
 * entry or by account alone, a paged select and a batch update. Every method gets its own database
 * manager from driveDBManager, maps SQLException to APIException code 999, rethrows APIException
 * and commits in finally. Only the batch update turns off auto-commit and rolls back on a database
 * error before that final commit. The other methods leave the connection's commit mode as they
 * find it.
 */
package com.brireria.bo.manager.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.common.ResourceCommon;
import com.brireria.bo.manager.BulletinPrivilegesManager;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.yostore.dao.omnistore.BulletinPrivilegesDAO;
import net.yostore.dao.omnistore.modal.BulletinFolderData;

public class BulletinPrivilegesImpl extends ResourceCommon implements
		BulletinPrivilegesManager {

	@Override
	public int createBulletinPrivileges(long account, Long entryId, boolean isFolder, String filter)
			throws APIException, Exception {
		int status = 0;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			status = BulletinPrivilegesDAO.insertBulletin(account, entryId, isFolder, filter, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return status;
	}

	@Override
	public int deleteBulletinPrivileges(long account, Long entryId)
			throws APIException, Exception {
		int status = 0;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			// The null first argument together with account and entryId selects the delete by
			// account and entry; the overload below passes only the account.
			status = BulletinPrivilegesDAO.deleteBulletin(null, account, entryId, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return status;
	}

	@Override
	public List<BulletinFolderData> selectBulletinPrivileges(long account, Long entryId,
			int startRow, int endRow, boolean sortDirection) throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		List<BulletinFolderData> list = null;
		try {
			Connection conn = manager.getDBConnection();
			// A null entryId picks the account-wide query, and any non-null value, including 0,
			// picks the query filtered by that entry. Either way, the paging bounds and
			// sortDirection go to the query unchanged.
			if (entryId == null) {
				list = BulletinPrivilegesDAO.selectBulletinFilterByAccount(account, startRow, endRow,
					sortDirection, conn);
			} else {
				list = BulletinPrivilegesDAO.selectBulletinFilterByAccountAndEntryId(account, entryId, startRow, endRow,
					sortDirection, conn);
			}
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
	public void updateBulletinPrivileges(List<BulletinFolderData> bulletinFolderData) throws APIException, Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			// The whole list is updated inside a single commit, or rolled back on a database error.
			conn.setAutoCommit(false);
			BulletinPrivilegesDAO.updateBulletinFilter(bulletinFolderData, conn);
		} catch (SQLException e) {
			// The rollback runs before the finally block's commit, so the batch is undone before
			// that commit is issued.
			manager.dbRollbackQuietlly();
			throw new APIException(999, e);
		} catch (APIException e) {
			// An APIException from the DAO skips the rollback and still reaches the finally
			// commit. With auto-commit off, any rows already updated in the batch are committed
			// then.
			throw e;
		} finally {
			manager.commit();
		}
	}

	@Override
	public int deleteBulletinPrivileges(long account) throws APIException, Exception {
		int status = 0;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			// Passing null for entryId as well as for the first argument is what sets this delete
			// apart from the two-argument overload above.
			status = BulletinPrivilegesDAO.deleteBulletin(null, account, null, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return status;
	}
	
}
