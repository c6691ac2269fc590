/*
 * Holds the entry key field, the SchemaName value used by the privacy request builders, and a
 * client set name.
 */
package com.brireria.bo.impl.chameleon;

public interface PersonalPrivacyConstant {
    public final static String entryKeyName             = "uniqueid";
    public final static String scheamName               = "PersonalPrivacyRiskReport";
    public final static String clientset                = "privacyaware";
}
