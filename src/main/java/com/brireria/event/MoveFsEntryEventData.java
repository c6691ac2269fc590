/*
 * Carries a move request: an account, the ids of the entries to move, the destination parent id, a
 * folder flag, a flag on whether raw entry names may change, and an operation id. All values come
 * from the constructor and are only read back through getters, while getOperationType returns the
 * fixed tag that identifies this kind of event.
 */
package com.brireria.event;

import java.util.List;

public class MoveFsEntryEventData implements OmniEventAware {
	static final long serialVersionUID = -1457893305546033780L;
	
	private long account;
	
	/**
	 * Kept by reference, so the caller's later edits to the list are visible through
	 * getEntryIdList.
	 */
	private List<Long> entryIdList;
	
	private long parent;
	
	private boolean isFolder;
	
	private boolean isRawEntryNameChangeable;
	
	private String operationId;
	
	public MoveFsEntryEventData(long account, List<Long> entryIdList, long parent, boolean isFolder, boolean isRawEntryNameChangeable, String operationId) {
		this.account = account;
		this.entryIdList = entryIdList;
		this.parent = parent;
		this.isFolder = isFolder;
		this.isRawEntryNameChangeable = isRawEntryNameChangeable;
		this.operationId = operationId;
	}

	public String getOperationType() {
		return "MoveFsEntry";
	}

	public long getAccount() {
		return account;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public long getParent() {
		return parent;
	}

	public List<Long> getEntryIdList() {
		return entryIdList;
	}

	public boolean isRawEntryNameChangeable() {
		return isRawEntryNameChangeable;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder("MoveFsEntryEventData=>");
		buf.append(" operationType: MoveFsEntry");
		buf.append(" account:").append(account);
		buf.append(" entryIdList:").append(entryIdList);
		buf.append(" parent:").append(parent);
		buf.append(" isFolder:").append(isFolder);
		buf.append(" isRawEntryNameChangeable:").append(isRawEntryNameChangeable);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}
}
