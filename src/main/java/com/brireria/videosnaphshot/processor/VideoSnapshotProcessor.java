/*
 * Plugs the snapshot feature into the processor framework. init copies settings into the static
 * mapconf, which FetchVideoSnapshotManager and VideoSnapshot also read. checkStatus reports
 * whether the converter and temp folder exist, and processFile resolves the start second and
 * streams back the snapshot image. init must run before the other methods, since they look up
 * their values in mapconf.
 */
package com.brireria.videosnaphshot.processor;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.brireria.cloud.amos.processor.SimpleStreamingProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.brireria.videosnaphshot.SettingConstant;
import com.brireria.videosnaphshot.VideoSnapshot;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class VideoSnapshotProcessor extends AbstractProcessor{

	private static Logger	    log = Logger.getLogger(VideoSnapshotProcessor.class);
	/**
	 * Shared by every instance and by the snapshot classes; its keys are the SettingConstant
	 * values.
	 */
	public static Map<String, String> mapconf = new HashMap<String, String>();
	
	@Override
	public VersionInfo getVersionInfo() {
		return new VersionInfo("VideoSnapShot", "1.0.1");
	}

	@Override
	public MonitorStatus checkStatus() {
		MonitorStatus status = null;
		File commander = new File(mapconf.get(SettingConstant.COMMANDER));
		File tmpfolder = new File(mapconf.get(SettingConstant.IO_TMPDIR));
		if (!commander.exists() || !commander.isFile()){
			status = new MonitorStatus(false, "The convert executor file is not exist.", null);
		}
		
		// Checked after the converter, so when both are missing this message replaces the
		// converter one.
		if (!tmpfolder.exists()){
			status = new MonitorStatus(false, StringUtils.strcat("The temp folder [", tmpfolder.getAbsolutePath(), "] is not exist."), null);
		} 
		
		
		if (status == null) {
			status = new MonitorStatus(true, "SUCCESS", null);
		}
		return status;
	}

	@Override
	public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
		//第一步先获得参数
		String uuid = params.getValue(ProcessingHandler.LOG_UUID);
		String fss = params.getValue("fss");
		
		// A missing or empty fss falls back to the configured default. For example, with fss
		// absent and config.def_seconds unset this yields "10", so the frame is taken at ten
		// seconds.
		if(fss == null || fss.equals("")){
			fss = mapconf.get(SettingConstant.DEF_SECONDS);
		}
		int second;
		// A non-numeric fss such as "1.5" or "abc" is reported as AMBERS_ERPROC with the parse
		// error attached.
		try {
			second = Integer.parseInt(fss);
		} catch (NumberFormatException e) {
			throw new RestAPIException(ReturnCode.AMBERS_ERPROC, StringUtils.strcat("error on parse fss, fss:", fss), e);
		}
		
		return readFileContent(file,uuid,second);
	}
	
	private ProcessResult readFileContent(File file,String uuid,int second) throws RestAPIException{
		
		SimpleStreamingProcessResult result = null;
		//第二步 只处理普通文件
		if (file.isFile()) {
			VideoSnapshot task = new VideoSnapshot(file,uuid,second);
			InputStream in = null;
			try{
				in = task.run();
				result = new SimpleStreamingProcessResult(in);
			}catch(RestAPIException e){
				throw e;
			}catch (Exception e) {
				throw new RestAPIException(ReturnCode.APIEXP_IO_ERR,e);
			}
			
		}

		return result;

	}

	@Override
	public void init(Configuration conf) throws RestAPIException {
		mapconf.put(SettingConstant.COMMANDER, conf.getString("config.commander"));
		// The temp folder is read from the top-level io_tmpdir key, unlike the other two settings,
		// which sit under config.
		mapconf.put(SettingConstant.IO_TMPDIR, conf.getString(SettingConstant.IO_TMPDIR));
		// SettingConstant.DEF_SECONDS serves as both the map key and the fallback value. So the
		// key "10" maps to config.def_seconds, or to "10" when that setting is unset.
		mapconf.put(SettingConstant.DEF_SECONDS, conf.getString("config.def_seconds", SettingConstant.DEF_SECONDS));
		log.info(String.format("COMMANDER=%s", mapconf.get(SettingConstant.COMMANDER)));
		log.info(String.format("IO_TMPDIR=%s", mapconf.get(SettingConstant.IO_TMPDIR)));
		log.info(String.format("DEF_SECONDS=%s", mapconf.get(SettingConstant.DEF_SECONDS)));
	}
}
