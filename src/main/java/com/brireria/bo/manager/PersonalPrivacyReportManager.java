package com.brireria.bo.manager;

import com.brireria.bo.data.PersonalPrivacyReportListData;

import java.util.Date;

import net.yostore.dao.omnistore.modal.PersonalPrivacyReportData;

public interface PersonalPrivacyReportManager {

    public void addPersonalPrivacyReportData(PersonalPrivacyReportData privacyReportData) throws Exception;

    /**
     * StartDate and endDate bound the report window; startRow and endRow page the results.
     */
    public PersonalPrivacyReportListData getAccountPersonalPrivacyReport(Date startDate, Date endDate, boolean isDecryptSnippet, int startRow, int endRow, boolean desc) throws Exception;

}
