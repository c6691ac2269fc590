/*
 * Common contract for serializable event payloads: type, account, operation id.
 */
package com.brireria.event;

import java.io.Serializable;

public interface OmniEventAware extends Serializable {
	public String getOperationType();
	
	public long getAccount(); 
	
	public String getOperationId();
}
