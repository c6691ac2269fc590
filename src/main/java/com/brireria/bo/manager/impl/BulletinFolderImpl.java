/*
 * Wraps the content-provider DAO with create, delete, update and lookup operations keyed by
 * account. Each method gets a new database manager from the inherited driveDBManager and uses its
 * connection for one DAO call. It turns an SQLException into an APIException with code 999 and
 * rethrows APIExceptions unchanged. The commit in each finally block runs whether the call
 * succeeded or threw, and no method here rolls back.
 */
package com.brireria.bo.manager.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.common.ResourceCommon;
import com.brireria.bo.manager.BulletinFolderManager;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;

import net.yostore.dao.omnistore.ContentProviderDAO;
import net.yostore.dao.omnistore.modal.ContentProviderData;

public class BulletinFolderImpl extends ResourceCommon implements
		BulletinFolderManager {
	
	@Override
	public int createBulletinFolder(long account, String remark)
			throws APIException, Exception {
		int status = 0;
		// A new manager per call means the four operations never share a transaction, so a create
		// followed by an update are two separate commits.
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			// KIND is passed as is to the DAO; status is whatever the insert returns.
			status = ContentProviderDAO.insertContentProvider(account, KIND, remark, conn);
		} catch (SQLException e) {
			// The SQLException is kept as the cause, so callers see code 999 for every database
			// failure and must look at the cause for detail.
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			// This also runs after a thrown exception, so the commit is reached on every path out
			// of the try block.
			manager.commit();
		}
		return status;
	}
	
	@Override
	public int deleteBulletinFolder(long account) throws APIException,
			Exception {
		int status = 0;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			status = ContentProviderDAO.deleteContentProvider(account, conn);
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
	public int updateBulletinFolder(long account, String remark)
			throws APIException, Exception {
		int status = 0;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			ContentProviderDAO.updateContentProvider(account, remark, conn);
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
	public ContentProviderData selectBulletinFolder(long account)
			throws APIException, Exception {
		ContentProviderData data = null;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			data = ContentProviderDAO.selectByAccount(account, conn);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			manager.commit();
		}
		return data;
	}
	
}
