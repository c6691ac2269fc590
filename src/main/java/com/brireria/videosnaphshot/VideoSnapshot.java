/*
 * Turns one video file into an input stream over its snapshot image. Each failure of
 * FetchVideoSnapshotManager is translated into a RestAPIException with a return code. run fetches
 * with the converter path from VideoSnapshotProcessor.mapconf and rejects unsupported formats and
 * missing output. It then opens the snapshot and hands the result to clean in a finally block.
 */
package com.brireria.videosnaphshot;

import com.brireria.videosnaphshot.processor.VideoSnapshotProcessor;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class VideoSnapshot {
	private static Logger log = Logger.getLogger(VideoSnapshot.class);

	/**
	 * Default start offset used by the two-argument constructor.
	 */
	private static final int FETCH_START_SECONDS = 10;
	
	private File file;
	
	private String uuid;
	
	private int fetchStartSeconds;
	
	public VideoSnapshot(File file, String uuid){
		this(file, uuid, FETCH_START_SECONDS);
	}
	
	public VideoSnapshot(File file, String uuid, int fetchStartSeconds){
		this.file = file;
		this.uuid = uuid;
		this.fetchStartSeconds = fetchStartSeconds;
	}
	
	public InputStream run() throws Exception {
	
		FetchVideoSnapshotManager fvsm = new FetchVideoSnapshotManager();
		FetchVideoSnapshotManager.FetchResult result = null;
		InputStream inputstream = null;
		try {
			result = fvsm.fetch(file.getAbsolutePath(), VideoSnapshotProcessor.mapconf.get(SettingConstant.COMMANDER), fetchStartSeconds);
			// Format is tested before creation because an unsupported format also leaves created
			// false.
			if (!result.isValidFormat()) {
				throw new RestAPIException(ReturnCode.AMBERS_FMTERR, StringUtils.strcat(file.getAbsolutePath(), " - file format not supported by ", VideoSnapshotProcessor.mapconf.get(SettingConstant.COMMANDER)));
			} else if(!result.isCreated()) {
				throw new RestAPIException(ReturnCode.AMBERS_TRNFIL, StringUtils.strcat(file.getAbsolutePath(), " - snapshot not created"));
			}
			
			try {
				log.info(StringUtils.strcat(uuid, ", before get ServletOutputStream for writing file(path=", file.getAbsolutePath(), ")"));
					inputstream = new FileInputStream(result.getSnapshotFile());
					log.info(StringUtils.strcat(uuid, ", flush to outputstream for file(path=", file.getAbsolutePath(), ")"));
				
			} catch (IOException ioe) {
				throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, ioe.getMessage());
			} 
		} catch (FileNotFoundException fne) {
			throw new RestAPIException(ReturnCode.AMBERS_FLNOTF, fne.getMessage());
		} catch (IOException ioe) {
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, ioe.getMessage());
		} finally {
			// Runs on every exit, including after the stream has been opened. A null result from a
			// failed fetch is ignored by clean.
			fvsm.clean(result);
		}
		return inputstream;
	}
	
}
