/*
 * init copies the config.photo settings and the temp folder into static fields that checkStatus,
 * processFile and the serializer read, so init must run first, and a later init by any instance
 * replaces them. processFile does no image work itself: it parses the query into a
 * PhotoProcessResult, and the serializer from getResultSerializer writes it.
 */
package com.brireria.cloud.amos.processor.photo.processor;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessResultSerializer;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.brireria.cloud.amos.processor.photo.PhotoProcessResult;
import com.brireria.cloud.amos.processor.photo.PhotoResizeProcessResultSerializer;
import com.brireria.cloud.amos.processor.photo.task.SettingConstant;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Makes a thumbnail of a photo: the query's "type" picks a preset size of Thumbnail (the setting
 * config.photo.type by default), or "width" and "height" give the bounds.
 */
public class PhotoResizeProcessor extends AbstractProcessor {

	private static Logger log = Logger.getLogger(PhotoResizeProcessor.class);
	/** the settings under config.photo, read by Thumbnail and the serializer */
	public static Map<String, String> mapconf = new HashMap<String, String>();
	/**
	 * Null until init runs; checkStatus counts null, or a path that is not a directory, as a
	 * failure.
	 */
	public static File TMP_FOLDERFILE;
	/**
	 * Each key is read from the configuration as config.photo.<key> and stored in mapconf under
	 * the bare key.
	 */
	private static final String[] KEYS = { SettingConstant.TYPE, SettingConstant.FORMAT, SettingConstant.BIT,
			SettingConstant.ANTIALIASING, SettingConstant.ALPHA_INTERPOLATION, SettingConstant.COLOR_RENDER,
			SettingConstant.DITHERING, SettingConstant.FRACTIONAL, SettingConstant.IMAGE_INTERPOLATION,
			SettingConstant.STROKE, SettingConstant.TEXT_ANTIALIASING, SettingConstant.LCD_TEXT_CONTRAST };

	@Override
	public VersionInfo getVersionInfo() {
		return new VersionInfo("PhotoResize", "1.0.0");
	}

	@Override
	public MonitorStatus checkStatus() {
		if (TMP_FOLDERFILE == null || !TMP_FOLDERFILE.isDirectory()) {
			return new MonitorStatus(false, StringUtils.objcat("The temp folder [", TMP_FOLDERFILE, "] is not exist."), null);
		}
		return new MonitorStatus(true, "SUCCESS", null);
	}

	@Override
	public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
		String uuid = ProcessingHandler.getLogUuid(params);
		String type = params.getValue(SettingConstant.TYPE);
		String width = params.getValue("width");
		String height = params.getValue("height");
		try {
			// The query's type wins over the configured one; if neither is set, parseInt gets null
			// and throws, which is reported as a bad size. E.g. type=3 gives 3.
			int sizeType = Integer.parseInt(type == null ? mapconf.get(SettingConstant.TYPE) : type);
			// Bounds are taken only when both width and height are given; one alone is ignored and
			// size stays null. E.g. width=200 and height=100 give {200, 100}.
			int[] size = (width == null || height == null) ? null
					: new int[] { Integer.parseInt(width), Integer.parseInt(height) };
			return new PhotoProcessResult(file, sizeType, size, uuid);
		} catch (NumberFormatException e) {
			throw new RestAPIException(ReturnCode.AMBERS_ERPROC, StringUtils.objcat("bad size: ", e.getMessage()), e);
		}
	}

	@Override
	public ProcessResultSerializer getResultSerializer() {
		return new PhotoResizeProcessResultSerializer();
	}

	@Override
	public void init(Configuration conf) throws RestAPIException {
		for (String key : KEYS) {
			mapconf.put(key, conf.getString("config.photo." + key));
		}
		// The temp folder setting is read at the top level, not under config.photo, and falls back
		// to the JVM's java.io.tmpdir.
		mapconf.put(SettingConstant.IO_TMPDIR, conf.getString(SettingConstant.IO_TMPDIR, System.getProperty("java.io.tmpdir")));
		// The folder is not created here; if it is missing, checkStatus reports it.
		TMP_FOLDERFILE = new File(mapconf.get(SettingConstant.IO_TMPDIR));
		log.info(StringUtils.objcat("PhotoResize settings=", mapconf));
	}
}
