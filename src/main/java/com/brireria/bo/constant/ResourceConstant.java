/*
 * Exposes the default database name as a constant for any implementing or importing class.
 */
package com.brireria.bo.constant;

public interface ResourceConstant {
	
	public static final String DEF_DB_NAME = "osdb";
	
}
