package com.brireria.bo.manager;

import com.brireria.bo.model.UserActionLogResponse;

import java.util.Date;

public interface UserActionLogManager {
    
    /**
     * StartRow and range page the log entries between startDate and endDate.
     */
    public UserActionLogResponse rangeActLog(String keyword, String dbType, Date startDate, Date endDate, String errorLevel, boolean isAscending,
            int startRow, int range) throws Exception;
}
