/*
 * Carries a copy request: an account, a target parent id, the ids and raw names of the entries to
 * copy, and an operation id. Values are set in the constructor and only read back, since the class
 * has no setters.
 */
package com.brireria.event;

import java.util.List;

public class CopyFsEntryEventData implements OmniEventAware {
	static final long serialVersionUID = 5599299142140296280L;
	
	private long account;
	
	private long parent;
	
	/**
	 * Stored as passed, not copied, so later changes the caller makes to this list show through
	 * getEntryIds.
	 */
	private List<Long> entryIds;
	
	private List<String> rawEntryNames;
	
	private String operationId;
	
	public CopyFsEntryEventData(long account, long parent,List<Long> entryIds, List<String> rawEntryNames, String operationId) {
		this.account = account;
		this.parent = parent;
		this.entryIds = entryIds;
		this.rawEntryNames=rawEntryNames;
		this.operationId = operationId;
	}

	public String getOperationType() {
		return "CopyFsEntry";
	}

	public long getAccount() {
		return account;
	}
	
	public long getParent() {
		return parent;
	}
	
	public List<Long> getEntryIds(){
		return entryIds;
	}
	
	
	public List<String> getRawEntryNames() {
		return rawEntryNames;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder("CopyFsEntryEventData=>");
		buf.append(" operationType: CopyFsEntry");
		buf.append(" account:").append(account);
		buf.append(" parent:").append(parent);
		buf.append(" entryIds:").append(entryIds);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}
}
