/*
 * Carries a rename request for one entry of an account: the entry id, its new raw name, a folder
 * flag and an operation id. Values are set in the constructor and only read back, and
 * getOperationType returns the fixed tag for this event kind.
 */
package com.brireria.event;

public class RenameFsEntryEventData implements OmniEventAware {
	static final long serialVersionUID = 5221574118410530098L;

	private long account;
	
	private long entryId;
	
	/**
	 * Passed through as given; this class does no trimming or validation of the name.
	 */
	private String rawEntryName;

	private boolean isFolder;
	
	private String operationId;
	
	public RenameFsEntryEventData(long account, long entryId, String rawEntryName, boolean isFolder, String operationId) {
		this.account = account;
		this.entryId = entryId;
		this.rawEntryName = rawEntryName;
		this.isFolder = isFolder;
		this.operationId = operationId;
	}
	
	public String getOperationType() {
		return "RenameFsEntry";
	}

	public long getAccount() {
		return account;
	}
	
	public long getEntryId() {
		return entryId;
	}
	
	public boolean isFolder() {
		return isFolder;
	}

	public String getRawEntryName() {
		return rawEntryName;
	}
	
	
	public String toString() {
		StringBuilder buf = new StringBuilder("RenameFsEntryEventData=>");
		buf.append(" operationType: RenameFsEntry");
		buf.append(" account:").append(account);
		buf.append(" entryId:").append(entryId);
		buf.append(" isFolder:").append(isFolder);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}
}
