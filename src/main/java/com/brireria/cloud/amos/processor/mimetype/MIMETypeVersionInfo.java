/*
 * Holds the name and version string that MIMETypeProcessor reports.
 */
package com.brireria.cloud.amos.processor.mimetype;

import com.brireria.cloud.amos.processor.VersionInfo;

public class MIMETypeVersionInfo {
	public static VersionInfo versioninfo = new VersionInfo("MIMEType", "1.0.1");
}
