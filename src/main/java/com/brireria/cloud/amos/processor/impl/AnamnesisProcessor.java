/*
 * Processor plugin that turns an uploaded anamnesis file into a transformed byte stream via
 * AnamnesisManager. init reads the stylesheet folder and template list from configuration into
 * static fields, so it must run before checkStatus or processFile, and every instance shares those
 * values. Each processFile call binds the thread-local logger to the request's log id, validates
 * the file, and wraps the transform bytes in a re-readable result.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.brireria.cloud.amos.processor.StreamingProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.log.ThreadLocalLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class AnamnesisProcessor extends AbstractProcessor {

	private static Logger log = Logger.getLogger(AnamnesisProcessor.class);
	private static final VersionInfo VERSION_INFO = new VersionInfo(
			"AnamnesisProcessor", "1.0.0");
	
	private static File theXsltFolder;
	private static String[] theXsltTemplates;
	
	/**
	 * Sorting here is what lets AnamnesisManager.checkStatus binary-search the template names.
	 */
	public void init(Configuration conf) throws RestAPIException {
		theXsltFolder = this.getXsltFolder(conf);
		theXsltTemplates = conf.getStringArray("xslt_template");
		Arrays.sort(theXsltTemplates);
	}
	 
	public VersionInfo getVersionInfo() {
		return VERSION_INFO;
	}

	public MonitorStatus checkStatus() {
		return AnamnesisManager.getInstance().checkStatus(theXsltFolder, theXsltTemplates);
	}

	public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
		String uuid = ProcessingHandler.getLogUuid(params);
		// Binds the per-thread logger to this request's id so later log lines from
		// AnamnesisManager carry it.
		ThreadLocalLogger.getInstance().init(log, uuid);
		if (null == file) {
			String msg = "Argument 'file' of AnamnesisProcessor.processFile(...) is null !";
			ThreadLocalLogger.getInstance().error(msg);
			throw new RestAPIException(ReturnCode.AMBERS_FLPATH, msg);
		}
		ThreadLocalLogger.getInstance().info(String.format("Starting to transform %s", file.toString()));

		byte[] result = AnamnesisManager.getInstance().process(file,
				theXsltFolder);
		ThreadLocalLogger.getInstance().info("transformed successfully.");
		// Any RestAPIException from the transform propagates unchanged, so the success log line is
		// reached only after a full transform.
		return new ByteStreamResult(result);
	}
	
	/**
	 * Each call to getResultStream returns a fresh stream over the same array, so the result can
	 * be read more than once.
	 */
	public static class ByteStreamResult implements StreamingProcessResult {
		private final byte[] content;
		public ByteStreamResult(byte[] content) {
			this.content = content;
		}
		
		public InputStream getResultStream() throws RestAPIException {
			return new ByteArrayInputStream(this.content);
		}
	}

	
	/**
	 * A missing or blank config.xslt_folder, or a path that is not a directory, aborts init with
	 * AMBERS_INITER.
	 */
	private File getXsltFolder(Configuration conf) throws RestAPIException{
		final String xsltFolder = conf.getString("config.xslt_folder");
		if (null == xsltFolder || 0 == xsltFolder.trim().length()) {
			String msg = "XSLT folder not assigned!";
			log.error(msg);
			throw new RestAPIException(ReturnCode.AMBERS_INITER, msg);
		}
		
		final File folder = new File(xsltFolder);
		if (false == folder.isDirectory()) {
			String msg = String.format("%s isn't a valid XSLT folder!", xsltFolder);
			log.error(msg);
			throw new RestAPIException(ReturnCode.AMBERS_INITER, msg);
		}
		
		if (false == folder.exists()) {
			String msg = String.format("XSLT folder %s doesn't exist!", xsltFolder);
			log.error(msg);
			throw new RestAPIException(ReturnCode.AMBERS_INITER, msg);
		}

		return folder;
	}


}
