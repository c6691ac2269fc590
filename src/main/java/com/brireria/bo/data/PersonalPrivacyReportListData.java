/*
 * Holds a list of privacy report rows together with a total count as a serializable value, filled
 * once by the constructor and exposed only through getters, so the list and count never change
 * after construction.
 */
package com.brireria.bo.data;

import java.io.Serializable;
import java.util.List;

import net.yostore.dao.omnistore.modal.PersonalPrivacyReportData;

public class PersonalPrivacyReportListData implements Serializable{
	private static final long serialVersionUID = -1398305286564657124L;
	
	private List<PersonalPrivacyReportData> data;
	/**
	 * Passed in with the list rather than taken from it, so callers decide what total means;
	 * nothing here ties it to data.size().
	 */
	private int total;
	
	public PersonalPrivacyReportListData(List<PersonalPrivacyReportData> data, int total) {
		this.data = data;
		this.total = total;
	}

	public List<PersonalPrivacyReportData> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PersonalPrivacyListData [ \n\t\t");
		builder.append("data=");
		builder.append(data);
		builder.append(", \n\t\t");
		builder.append("total=");
		builder.append(total);
		builder.append(" ]");
		return builder.toString();
	}
	
}
