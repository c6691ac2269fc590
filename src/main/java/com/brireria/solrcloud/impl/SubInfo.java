/*
 * Package-private pair of lastUpdateTime and version returned by CommonResponseFactory's lookup;
 * either value may be null.
 */
package com.brireria.solrcloud.impl;

import java.util.Date;

class SubInfo {
	private Date lastUpdateTime;
	private String version;
	
	public SubInfo(Date lastUpdateTime, String version){
		this.lastUpdateTime = lastUpdateTime;
		this.version = version;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getVersion() {
		return version;
	}
}
