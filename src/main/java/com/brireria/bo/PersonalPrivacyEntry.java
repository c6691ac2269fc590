/*
 * Serializable view of a privacy record's account, file id and version.
 */
package com.brireria.bo;

import java.io.Serializable;

public interface PersonalPrivacyEntry extends Serializable{
	
	public long getAccount();
	public long getFileId();
	public int getVersion();

}
