/*
 * Returns one page of user action log entries together with the count of all entries that match
 * the same owner, actor and date filters. Both queries run on one connection from a single
 * database manager, count first and page second. The two results are bundled into a
 * UserActionLogResponse.
 */
package com.brireria.bo.manager.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.common.ResourceCommon;
import com.brireria.bo.manager.UserActionLogManager;
import com.brireria.bo.model.UserActionLogResponse;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import net.yostore.dao.omnistore.UserActionLogDAO;
import net.yostore.dao.omnistore.modal.UserActionLogModel;

public class UserActionLogImpl extends ResourceCommon implements
		UserActionLogManager {

	@Override
	public UserActionLogResponse rangeActLog(
		String ownerUserId, String actionUserId,
		Date startDate, Date endDate,
		String sortColumn, boolean isDesc, int startRow, int endRow)
			throws Exception {
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			int total = UserActionLogDAO.countUserActionLog(ownerUserId, actionUserId, startDate, endDate, conn);
			List<UserActionLogModel> enities = UserActionLogDAO.selectListUserActionLog(ownerUserId, actionUserId, startDate, endDate, startRow, endRow, sortColumn, isDesc, conn);
			return new UserActionLogResponse(total, enities);
		} catch (SQLException e) {
			throw new APIException(999, e);
		} catch (APIException e) {
			throw e;
		} finally {
			// This runs before the value returned in the try block reaches the caller, and also
			// after a failure in either query.
			manager.commit();
		}
	}

}
