/*
 * Carries either one personal privacy record (id, owning account, user id, contributor account,
 * file id, snippet and version) or, through the three-argument constructor, an account with a
 * start row and range. Each constructor fills only some fields and leaves the rest at null or
 * zero, so readers must know which constructor built an instance before trusting a getter. It
 * implements PersonalPrivacyEntry, overriding getAccount, getFileId and getVersion, and has no
 * setters, so values are fixed after construction.
 */
package com.brireria.bo.impl;

import com.brireria.bo.PersonalPrivacyEntry;

public class PersonalPrivacyData implements PersonalPrivacyEntry{
	private static final long serialVersionUID = -8503697592705772888L;
	
	private String id;
	private long account;
	private String userId;
	private long contributorAccount;
	private long fileId;
	private String fileName;
	private String privacySnippet;
	private int version;
	private int startRow;
	private int range;
	
	/**
	 * Builds a record with no id; id stays null and startRow and range stay 0.
	 */
	public PersonalPrivacyData(long account, String userId,
			long contributorAccount, long fileId, String privacySnippet,
			int version) {
		this.account = account;
		this.userId = userId;
		this.contributorAccount = contributorAccount;
		this.fileId = fileId;
		this.privacySnippet = privacySnippet;
		this.version = version;
	}

	/**
	 * Same as the record constructor above, but also sets id.
	 */
	public PersonalPrivacyData(String id, long account, String userId,
			long contributorAccount, long fileId, String privacySnippet,
			int version) {
		this.id = id;
		this.account = account;
		this.userId = userId;
		this.contributorAccount = contributorAccount;
		this.fileId = fileId;
		this.privacySnippet = privacySnippet;
		this.version = version;
	}
	
	/**
	 * Fills only the account and row window; for example account 42, startRow 0, range 20 leaves
	 * id, userId and privacySnippet null and contributorAccount, fileId and version 0.
	 */
	public PersonalPrivacyData(long account, int startRow, int range) {
		this.account = account;
		this.startRow = startRow;
		this.range = range;
	}

	public String getId() {
		return id;
	}

	@Override
	public long getAccount() {
		return account;
	}

	public String getUserId() {
		return userId;
	}

	public long getContributorAccount() {
		return contributorAccount;
	}

	@Override
	public long getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPrivacySnippet() {
		return privacySnippet;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Prints neither id nor startRow and range, so row-window values never show up in log output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PersonalPrivacyData [ \n\t\t");
		builder.append("account=");
		builder.append(account);
		builder.append(", \n\t\t");
		builder.append("userId=");
		builder.append(userId);
		builder.append(", \n\t\t");
		builder.append("contributorAccount=");
		builder.append(contributorAccount);
		builder.append(", \n\t\t");
		builder.append("fileId=");
		builder.append(fileId);
		builder.append(", \n\t\t");
		builder.append("fileName=");
		builder.append(fileName);
		builder.append(", \n\t\t");
		builder.append("privacySnippet=");
		builder.append(privacySnippet);
		builder.append(", \n\t\t");
		builder.append("version=");
		builder.append(version);
		builder.append(" ]");
		return builder.toString();
	}
}
