/*
 * Mutable holder for an account deletion request: a numeric account, a user id, a domain and a
 * private-cloud flag. It has a no-argument constructor, a full constructor, a copy constructor and
 * a getter and setter for each field.
 */
package com.brireria.bo.model;

public class DeleteAccountRequest {
	
	private long account = 0;
	private String userid = null;
	private String domain;
	/**
	 * Defaults to -1, the same value the XML reader in DeleteAccountRequestStaxUtil uses when the
	 * element is absent.
	 */
	private int isprivatecloud = -1;
	
	public DeleteAccountRequest() {
		
	}
	
	public DeleteAccountRequest(long account, String userid, String domain, int isprivatecloud) {
		this.account = account;
		this.userid = userid;
		this.domain = domain;
		this.isprivatecloud = isprivatecloud;
	}
	
	/**
	 * Copies field by field, and the two string fields are copied as references.
	 */
	public DeleteAccountRequest(DeleteAccountRequest that) {
		this.account = that.account;
		this.userid = that.userid;
		this.domain = that.domain;
		this.isprivatecloud = that.isprivatecloud;
	}
	
	public long getAccount() {
		return account;
	}

	public String getUserid() {
		return userid;
	}

	public String getDomain() {
		return domain;
	}

	public int getIsPrivateCloud() {
		return isprivatecloud;
	}

	public void setAccount(long account) {
		this.account = account;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * The value is stored as given.
	 */
	public void setIsPrivateCloud(int isprivatecloud) {
		this.isprivatecloud = isprivatecloud;
	}
	
	/**
	 * Null fields print as the text null, for example " userid:null".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("DeleteAccountRequest=>");
		sb.append(" account:").append(account);
		sb.append(" userid:").append(userid);
		sb.append(" domain:").append(domain);
		sb.append(" isprivatecloud:").append(isprivatecloud);
		return sb.toString();
	}
	
}
