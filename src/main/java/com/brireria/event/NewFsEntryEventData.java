/*
 * Carries the data for a newly created entry: account, entry id, parent id, raw name, folder flag,
 * infected flag and operation id. Everything is supplied at construction and exposed through
 * getters only, and getOperationType gives the fixed tag for this kind of event.
 */
package com.brireria.event;

public class NewFsEntryEventData implements OmniEventAware {
	static final long serialVersionUID = 4490885894262769265L;

	private long account;

	private long entryId;

	private long parent;

	private String rawEntryName;

	private boolean isFolder;

	/**
	 * Only stored and returned here; this class takes no action on it.
	 */
	private boolean isInfected;
	
	private String operationId;

	public NewFsEntryEventData(long account, long entryId, long parent, String rawEntryName, boolean isFolder, boolean isInfected, String operationId) {
		this.account = account;
		this.entryId = entryId;
		this.parent = parent;
		this.rawEntryName = rawEntryName;
		this.isFolder = isFolder;
		this.isInfected = isInfected;
		this.operationId = operationId;
	}

	public String getOperationType() {
		return "NewFsEntry";
	}

	public long getAccount() {
		return account;
	}

	public long getEntryId() {
		return entryId;
	}

	public long getParent() {
		return parent;
	}

	public String getRawEntryName() {
		return rawEntryName;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public boolean isInfected() {
		return isInfected;
	}

	/**
	 * The summary lists ids, both flags and the operation id; the raw name is not printed.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder("NewFsEntryEventData=>");
		buf.append(" operationType: NewFsEntry");
		buf.append(" account:").append(account);
		buf.append(" entryId:").append(entryId);
		buf.append(" parent:").append(parent);
		buf.append(" isFolder:").append(isFolder);
		buf.append(" isInfected:").append(isInfected);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}
}
