/*
 * Names shared by the privacy request and response code: the entry key field, the schema name and
 * a clientset value.
 */
package com.brireria.bo.chameleon.impl;

public interface PersonalPrivacyConstant {
	public final static String entryKeyName = "uniqueid";
	public final static String scheamName = "PersonalPrivacyRiskReport";
	public final static String clientset = "privacyaware";

}
