/*
 * Holds one page of personal privacy entries with a separate total count, set once in the
 * constructor and read through getters; toString prints both fields on indented lines for logging.
 */
package com.brireria.bo.data;

import com.brireria.bo.impl.PersonalPrivacyData;

import java.io.Serializable;
import java.util.List;

public class PersonalPrivacyListData implements Serializable{
	private static final long serialVersionUID = -1398305286564657124L;
	
	private List<PersonalPrivacyData> data;
	/**
	 * Set on its own, apart from data; nothing here checks it against data.size().
	 */
	private int total;
	
	public PersonalPrivacyListData(List<PersonalPrivacyData> data, int total) {
		this.data = data;
		this.total = total;
	}

	public List<PersonalPrivacyData> getData() {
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
