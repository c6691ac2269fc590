/*
 * Carries a marking request for a single entry of an account: the entry id, whether it is a
 * folder, a marks string and an operation id. Values are fixed at construction and only read back,
 * and getOperationType and getAccount implement the shared event contract.
 */
package com.brireria.event;

public class MarkFsEntryEventData implements OmniEventAware {

	static final long serialVersionUID = 3139093965876253244L;
	
	private long account;

	private long entryId;

	private boolean isFolder;

	/**
	 * Held as one opaque string; this class neither parses nor checks its format.
	 */
	private String marks;
	
	private String operationId;
	
	public MarkFsEntryEventData(long account, long entryId, boolean isFolder, String marks, String operationId) {
		this.account = account;
		this.entryId = entryId;
		this.isFolder = isFolder;
		this.marks=marks;
		this.operationId = operationId;
	}
	
	@Override
	public String getOperationType() {
		return "MarkFsEntry";
	}

	@Override
	public long getAccount() {
		return account;
	}

	public long getEntryId() {
		return entryId;
	}
	
	public boolean isFolder() {
		return isFolder;
	}

	public String getMarks() {
		return marks;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder("FsEntryMarkEventData=>");
		buf.append(" operationType: MarkFsEntry");
		buf.append(" account:").append(account);
		buf.append(" entryId:").append(entryId);
		buf.append(" isFolder:").append(isFolder);
		buf.append(" marks:").append(marks);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}

}
