/*
 * Stores personal privacy reports with the snippet AES-encrypted, and reads them back by date
 * range with the snippets optionally decrypted. Each public method takes a database manager from
 * ResourceCommon and works on its default connection through PersonalPrivacyRiskReportDAO. It
 * calls commit in a finally block, so the commit runs on every exit path. Encryption and
 * decryption failures come back as APIException code 13.
 */
package com.brireria.bo.impl;

import com.brireria.bo.DatabaseResourceManager;
import com.brireria.bo.common.ResourceCommon;
import com.brireria.bo.crypto.AES128Encrypt;
import com.brireria.bo.data.PersonalPrivacyReportListData;
import com.brireria.bo.manager.PersonalPrivacyReportManager;
import com.zallenor.http.api.APIException;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.yostore.dao.omnistore.PersonalPrivacyRiskReportDAO;
import net.yostore.dao.omnistore.modal.PersonalPrivacyReportData;

public class PersonalPrivacyReportImpl extends ResourceCommon implements PersonalPrivacyReportManager {
	
	public PersonalPrivacyReportImpl() {
		
	}

	@Override
	public void addPersonalPrivacyReportData(PersonalPrivacyReportData personalPrivacyReportData) throws Exception {
		
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			// The caller's object is changed in place: after this method its snippet holds the
			// ciphertext. If encryption throws, the insert is never reached.
			AES128Encrypt encryptor = new AES128Encrypt(personalPrivacyReportData.getPrivacySnippet());
			String encrypt = "";
			try {
				encrypt = encryptor.encrypt();
				personalPrivacyReportData.setPrivacySnippet(encrypt);
			} catch (Exception e) {
				throw new APIException(13, "Encrytion is not successfully.");
			}

			PersonalPrivacyRiskReportDAO.insertPersonalPrivacyReport(personalPrivacyReportData, conn);
		} finally {
			
			manager.commit();
		}
		
		
	}

	@Override
	public PersonalPrivacyReportListData getAccountPersonalPrivacyReport(Date startDate, Date endDate, boolean isDecryptSnippet, int startRow, int endRow, boolean desc) throws Exception {
		
		PersonalPrivacyReportListData data = null;
		DatabaseResourceManager manager = super.driveDBManager();
		try {
			Connection conn = manager.getDBConnection();
			// Dates are cut to day precision as yyyy/MM/dd strings, so both queries ignore any
			// time of day in startDate or endDate.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String startDate_str = sdf.format(startDate);
			String endDate_str = sdf.format(endDate);
			List<PersonalPrivacyReportData> list = PersonalPrivacyRiskReportDAO.queryPersonalPrivacyReport(startDate_str, endDate_str, startRow, endRow, desc, conn);
			// Decryption rewrites the snippets inside the same list objects that are returned.
			converObj(list, isDecryptSnippet);
			// The total counts matches over the date range only, without the startRow/endRow
			// window. It can therefore exceed the list size, e.g. 35 matches with a 10-row window.
			int total = PersonalPrivacyRiskReportDAO.countTotalPersonalPrivacyReport(startDate_str, endDate_str, conn);
			data = new PersonalPrivacyReportListData(list, total);
		} finally {

			manager.commit();
		}
		return data;
	}
	
	/**
	 * With isDecryptSnippet false
	 * the list is returned as stored. A single failed row aborts the whole list with error 13.
	 */
	private void converObj(List<PersonalPrivacyReportData> list, boolean isDecryptSnippet) throws SQLException, APIException {
		String content = "";
		if(isDecryptSnippet) {
			for(PersonalPrivacyReportData p : list) {
				AES128Encrypt encrypt = new AES128Encrypt(p.getPrivacySnippet());
				try {
					content = encrypt.decrypt();
					p.setPrivacySnippet(content);
				} catch (Exception e) {
					throw new APIException(13, "Encrytion is not successfully.");
				} 
			}	
		}
	}

}
