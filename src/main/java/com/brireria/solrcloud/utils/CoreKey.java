/*
 * equals and hashCode compare account and type by value, allowing a null type, so two keys built
 * from the same pair find the same cache entry.
 */
package com.brireria.solrcloud.utils;

/**
 * Cache key of a core name: the account and the type.
 */
public class CoreKey {

	private long account;
	private String type;

	public CoreKey(long account, String type) {
		this.account = account;
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CoreKey)) {
			return false;
		}
		CoreKey that = (CoreKey) obj;
		return account == that.account && (null == type ? null == that.type : type.equals(that.type));
	}

	@Override
	public int hashCode() {
		return Long.hashCode(account) * 31 + (null == type ? 0 : type.hashCode());
	}
}
