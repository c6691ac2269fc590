/*
 * Declares creating, updating, deleting and looking up an account's bulletin folder, with KIND
 * fixed at 5 for implementations to use.
 */
package com.brireria.bo.manager;

import com.zallenor.http.api.APIException;

import net.yostore.dao.omnistore.modal.ContentProviderData;

public interface BulletinFolderManager {
    
	public final static int KIND = 5;
	
    public int createBulletinFolder(long account, String remark) throws APIException, Exception;
    
    public int updateBulletinFolder(long account, String remark) throws APIException, Exception;
    
    public int deleteBulletinFolder(long account) throws APIException, Exception;
    
    public ContentProviderData selectBulletinFolder(long account) throws APIException, Exception;
}
