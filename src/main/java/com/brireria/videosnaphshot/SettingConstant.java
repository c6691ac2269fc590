/*
 * Keys of the shared settings map and the fallback snapshot second.
 */
package com.brireria.videosnaphshot;

public interface SettingConstant {
	/**配置文件节点的名称*/
	/**转换器名称*/
	public static final String COMMANDER = "commander";
	/**tmp目录*/
	public static final String IO_TMPDIR = "io_tmpdir";
	public static final String DEF_SECONDS = "10";
	
}
