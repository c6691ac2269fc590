package com.brireria.bo.manager;

import com.zallenor.http.api.APIException;

import java.util.List;

import net.yostore.dao.omnistore.modal.BulletinFolderData;

public interface BulletinPrivilegesManager {
    
    /**
     * EntryId is a boxed Long, so callers may pass null; how that is handled depends on the
     * implementation.
     */
    public int createBulletinPrivileges(long account, Long entryId, boolean isFolder, String filter) throws APIException, Exception;
    
    public void updateBulletinPrivileges(List<BulletinFolderData> privileges) throws APIException, Exception;
    
    public int deleteBulletinPrivileges(long account, Long entryId) throws APIException, Exception;
    
    /**
     * This overload takes only the account, unlike the per-file one above.
     */
    public int deleteBulletinPrivileges(long account) throws APIException, Exception;

    public List<BulletinFolderData> selectBulletinPrivileges(long account, Long entryId, int startRow, int endRow, boolean sortDirection) throws APIException, Exception;

}
