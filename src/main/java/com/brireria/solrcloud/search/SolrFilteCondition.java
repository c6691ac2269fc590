package com.brireria.solrcloud.search;

/**
 * Folder F of account A: the search gets "( account:A AND ancestorId:F )" and A's core is added to
 * the collections searched.
 */
public class SolrFilteCondition {

	private long account;
	private long folderId;

	public SolrFilteCondition(long account, long folderId) {
		this.account = account;
		this.folderId = folderId;
	}

	public long getAccount() {
		return account;
	}

	public long getFolderId() {
		return folderId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SolrFilteCondition)) {
			return false;
		}
		SolrFilteCondition that = (SolrFilteCondition) obj;
		// Equal when account and folder match, so duplicate conditions collapse in sets and maps.
		return account == that.account && folderId == that.folderId;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. For example, account 1 and folder 2 give 1 * 31 + 2
		// = 33.
		return Long.hashCode(account) * 31 + Long.hashCode(folderId);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SolrFilteCondition=>");
		sb.append(" account:").append(account);
		sb.append(" folderId:").append(folderId);
		return sb.toString();
	}
}
