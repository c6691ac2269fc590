package com.brireria.bo.manager;

import com.brireria.bo.model.UserActionLogResponse;

import java.util.Date;

public interface UserActionLogManager {
    
    /**
     * StartRow and endRow page the log entries between startDate and endDate.
     */
    public UserActionLogResponse rangeActLog(String ownerUserId, String actionUserId, Date startDate, Date endDate, String sortColumn, boolean isDesc,
            int startRow, int endRow) throws Exception;
}
