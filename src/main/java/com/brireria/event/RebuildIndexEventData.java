/*
 * Carries a request to rebuild an index for an account, with an operation id and an optional
 * target. Values come from one of two constructors and are only read back.
 */
package com.brireria.event;

public class RebuildIndexEventData implements OmniEventAware {
	static final long serialVersionUID = -8751265404079266149L;
	
	private long account;
	
	private String operationId;
	
	/**
	 * Optional; toString does not print it.
	 */
	private String operationTarget;
	
	public RebuildIndexEventData(long account,String operationId,String operationTarget) {
		this.account = account;
		this.operationId = operationId;
		this.operationTarget = operationTarget;
	}

	/**
	 * Leaves operationTarget unset, so getOperationTarget returns null for events built this way.
	 */
	public RebuildIndexEventData(long account,String operationId) {
		this.account = account;
		this.operationId = operationId;
	}

	public String getOperationType() {
		return "RebuildIndex";
	}

	public long getAccount() {
		return account;
	}

	public String getOperationTarget() {
		return operationTarget;
	}
	
	public String toString() {
		StringBuilder buf = new StringBuilder("RebuildIndexEventData=>");
		buf.append(" operationType: RebuildIndex");
		buf.append(" account:").append(account);
		buf.append(" operationId:").append(operationId);
		return buf.toString();
	}

	public String getOperationId() {
		return operationId;
	}
}
