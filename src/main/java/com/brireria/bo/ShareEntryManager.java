/*
 * Per-user sharing contract: shared entries and share codes are listed separately for group-aware
 * and public shares, a single code can be deleted by user and code, and statistics rows come back
 * as ShareStatisticsInfoModel for a given folder.
 */
package com.brireria.bo;

import java.util.List;

import net.yostore.dao.omnistore.modal.ShareStatisticsInfoModel;

public interface ShareEntryManager {
	List<SharedEntry> listGroupAwareSharedEntry(String userId) throws Exception;

	List<SharedEntry> listPublicSharedEntry(String userId) throws Exception;

	List<String> listGroupAwareSharedCode(String userId) throws Exception;

	List<String> listPublicSharedCode(String userId) throws Exception;

	void deleteShareCode(String userId, String shareCode) throws Exception;
	
	/**
	 * Takes the folder id as a Long.
	 */
	List<ShareStatisticsInfoModel> listSharedStatisticsInfo(String userId,Long folderId) throws Exception;

}
