/*
 * Manages the share codes attached to file-system entries, and reads share listings and folder
 * statistics per user. The database methods each take their own manager from driveDBManager and
 * use its default connection with the FsEntryShareCodeDAO, DataAccess2FsEntryDAO or AccountInfoDAO
 * helpers. Each then commits in a finally block.
 */
package com.brireria.bo.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.ShareEntryManager;
import com.brireria.bo.SharedEntry;
import com.brireria.bo.factory.ResourceManagerFactory;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.yostore.dao.omnistore.AccountInfoDAO;
import net.yostore.dao.omnistore.DataAccess2FsEntryDAO;
import net.yostore.dao.omnistore.FsEntryShareCodeDAO;
import net.yostore.dao.omnistore.modal.FsEntryShareCode;
import net.yostore.dao.omnistore.modal.ShareStatisticsInfoModel;

@SuppressWarnings("unused")
public class ShareEntryManagerImpl implements ShareEntryManager {

	/**
	 * Passed to DataAccess2FsEntryDAO.deleteEntryId to say whether the entry being removed is a
	 * folder (1) or a file (0).
	 */
	private static final int FOLDER_TYPE = 0x1;
	private static final int FILE_TYPE = 0x0;

	public ShareEntryManagerImpl() throws Exception {

	}

	@Override
	public void deleteShareCode(String userId, String shareCode) throws Exception {

		DatabaseResourceManager manager = driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			FsEntryShareCode model = FsEntryShareCodeDAO.getInstance().findByShareCode(shareCode, conn);
			if(null != model) {
				// All share codes of the same entry decide how far the delete goes.
				ArrayList<String> list = FsEntryShareCodeDAO.getShareCodeByEntryId(String.valueOf(model.getEntryId()), conn);
				// While other codes still point at the entry, only this code row is removed. For
				// example, with codes [A, B], deleting A leaves B and the entry's access record.
				if(list.size() > 1) {				
					FsEntryShareCodeDAO.deleteByShareCode(conn, shareCode);
				} else if(list.size() == 1) {
					int isFolder = FILE_TYPE;
					if(model.isFolder()) {
						isFolder = FOLDER_TYPE;
					}
					FsEntryShareCodeDAO.deleteByShareCode(conn, shareCode);
					// The access record is removed only when the single remaining code is the one
					// being deleted. An empty list deletes nothing at all.
					if(list.get(0).equals(shareCode)) {
						DataAccess2FsEntryDAO.deleteEntryId(conn, isFolder, model.getEntryId());
					}
				}				
			}
		
		} finally {

			manager.commit();
		}
	}

	@Override
	public List<SharedEntry> listGroupAwareSharedEntry(String userId) throws Exception {
		
		return null;
	}

	@Override
	public List<SharedEntry> listPublicSharedEntry(String userId) throws Exception {

		return null;
	}

	@Override
	public List<String> listGroupAwareSharedCode(String userId) throws Exception {
		DatabaseResourceManager manager = driveDBManager();
		// The empty list is only a starting value; on success the DAO's list replaces it.
		List<String> list = new ArrayList<String>();
		try {
			Connection conn = manager.getDBConnection();
			list = DataAccess2FsEntryDAO.getGroupShareByUserId(userId, conn);
		} finally {
			manager.commit();
		}
		return list;
	}

	@Override
	public List<String> listPublicSharedCode(String userId) throws Exception {
		DatabaseResourceManager manager = driveDBManager();
		List<String> list = new ArrayList<String>();
		try {
			Connection conn = manager.getDBConnection();
			list = DataAccess2FsEntryDAO.getPublicShareByUserId(userId, conn);
		} finally {
			manager.commit();
		}
		return list;
	}

	protected DatabaseResourceManager driveDBManager() throws Exception {

		ResourceManagerFactory resource = ResourceManagerFactory.getInstance();
		return resource.getDatabaseResourceManager(ResourceManagerFactory.DB_PROXOOL);
	}

	@Override
	public List<ShareStatisticsInfoModel> listSharedStatisticsInfo(String userId, Long folderId) throws Exception {
		DatabaseResourceManager manager = driveDBManager();
		List<ShareStatisticsInfoModel> list = new ArrayList<ShareStatisticsInfoModel>();
		// The account lookup runs before any connection is taken. A result of -1 means no such
		// user and is reported as APIException code 2.
		Long account = AccountInfoDAO.getAccountByUid(userId);
		if (account == -1) {
			throw new APIException(2, "User is not exist.");
		}
		try {
			Connection conn = manager.getDBConnection();
			list = DataAccess2FsEntryDAO.getFolderSatisticsInfo(account, folderId, conn);
		} finally {
			manager.commit();
		}
		return list;
	}

}
