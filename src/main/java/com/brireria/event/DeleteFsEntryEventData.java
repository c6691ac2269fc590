/*
 * Carries a delete request for one account: the ids of the entries to remove, a folder flag, and
 * an operation id. Fields are set once in the constructor and read through getters, and
 * getOperationType gives the fixed tag for this event kind.
 */
package com.brireria.event;

import java.util.List;

public class DeleteFsEntryEventData implements OmniEventAware {
	static final long serialVersionUID = 8705243582612864097L;
	
	private long account;
	
	private List<Long> entryIds;
	
	/**
	 * Applies to the whole entryIds list; the event has no per-entry folder flag.
	 */
	private boolean isFolder;
	
	private String operationId;
	
	public DeleteFsEntryEventData(long account, List<Long> entryIds, boolean isFolder, String operationId) {
		this.account = account;
		this.entryIds = entryIds;
		this.isFolder = isFolder;
		this.operationId = operationId;
	}

	public String getOperationType() {
		return "DeleteFsEntry";
	}

	public long getAccount() {
		return account;
	}
	
	public List<Long> getEntryIds(){
		return entryIds;
	}
	
	public boolean isFolder() {
		return isFolder;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder("DeleteFsEntryEventData=>");
		buf.append(" operationType: DeleteFsEntry");
		buf.append(" account:").append(account);
		buf.append(" entryIds:").append(entryIds);
		buf.append(" isFolder:").append(isFolder);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}
}
