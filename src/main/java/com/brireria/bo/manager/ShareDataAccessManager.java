/*
 * Declares paged listings and totals of shared data access, both across all accounts and for a
 * single account.
 */
package com.brireria.bo.manager;

import com.zallenor.http.api.APIException;

import java.util.List;

import net.yostore.dao.omnistore.modal.DataAccessData;
import net.yostore.dao.omnistore.modal.FsEntry2MateAccountInfoData;

public interface ShareDataAccessManager {
    
    /**
     * startRow, endRow and desc page and order the results; the count methods give the totals for
     * the same two scopes.
     */
    public List<DataAccessData> selectAllShareDataAccess(int startRow, int endRow, boolean desc)  throws APIException, Exception;
    
    public List<FsEntry2MateAccountInfoData> selectAccountAllShareDataAccess(int account, int startRow, int endRow, boolean desc)  throws APIException, Exception;
    
    public int countAllShareDataAccess() throws APIException, Exception;
    
    public int countAccountAllShareDataAccess(long account) throws APIException, Exception;
}
