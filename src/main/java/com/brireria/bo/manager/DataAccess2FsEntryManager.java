package com.brireria.bo.manager;

import com.zallenor.http.api.APIException;

import java.util.List;

import net.yostore.dao.omnistore.modal.DataAccessData;

public interface DataAccess2FsEntryManager {
    
    /**
     * StartRow and endRow page the result; desc sets the sort direction.
     */
    public List<DataAccessData> selectDataAccess2FsEntry(long account, int startRow, int endRow, boolean desc ) throws APIException, Exception;

    /**
     * Total count to go with the paged select.
     */
    public int selectTotalDataAccess2FsEntry(long account) throws APIException, Exception;
}
