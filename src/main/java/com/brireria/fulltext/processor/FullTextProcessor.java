/*
 * processFile does no parsing itself. It returns a FullTextResult carrying the file, log uuid and
 * kind, and the shared FullTextSerializer later opens the file and streams the extracted text
 * through AmosFileContent. The kind comes from the "kind" query parameter and defaults to 0, plain
 * text. checkStatus creates an empty test.txt, parses it as plain text, and reports success only
 * if no RestAPIException occurs.
 */
package com.brireria.fulltext.processor;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessResultSerializer;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.brireria.fulltext.amos.AmosFileContent;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public class FullTextProcessor extends AbstractProcessor {
	private static final Logger log = Logger.getLogger(FullTextProcessor.class);
	private static final VersionInfo info = new VersionInfo("FullText", "1.0.0");
	/**
	 * A single serializer instance serves every call; it holds no per-call state.
	 */
	private static FullTextSerializer serializer = new FullTextSerializer();
	
	@Override
	public VersionInfo getVersionInfo() {
		return info;
	}

	@Override
	public MonitorStatus checkStatus() {
		MonitorStatus status = null;
		// The relative path resolves against the working directory. If test.txt already exists,
		// createNewFile leaves it as is, its content is parsed, and finally deletes it.
		File test = new File("test.txt");
		InputStream  in=null;
		try {
			test.createNewFile();
			in = new FileInputStream(test);
		} catch (FileNotFoundException e) {
			// If opening fails, in stays null and the status set here is returned without a parse.
			status = new MonitorStatus(false, e.getMessage(), null);
		} catch (IOException e) {
			// Other I/O failures from createNewFile also leave in null and end the check at the
			// null test below.
			status = new MonitorStatus(false, e.getMessage(), null);
		}
		OutputStream out  = new ByteArrayOutputStream();
		try {
			if (in == null) {
				return status;
			}
			AmosFileContent amos = new AmosFileContent(UUID.randomUUID().toString());
			// Kind 0 runs the plain-text parser over an empty file, so success shows only that
			// parsing completed.
			amos.readFileContent(in,0,out);
			status = new MonitorStatus(true, "SUCCESS", null);
		} catch (RestAPIException e) {
			status = new MonitorStatus(false, e.getMessage(), null);
		} finally
		{
			IOUtils.closeQuitely(in);
			IOUtils.closeQuitely(out);
			// Closing in before deleting matters on platforms that refuse to delete an open file.
			test.delete();
		}
		return status;
	}

	@Override
	public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
		String uuid = params.getValue(ProcessingHandler.LOG_UUID);
		// NumberUtils.toInt returns 0 for a null or non-numeric value, so kind=abc gives 0 and
		// plain-text parsing.
		int kind = NumberUtils.toInt(params.getValue(AmosFileContent.PARAM_KIND),0);
		log.debug(String.format("%s|Full Text Start : File=%s", uuid, file.getAbsolutePath()));
		// The file is not read here, so it must still exist when the serializer runs.
		return new FullTextResult(uuid, file, kind);
	}
	@Override
	public ProcessResultSerializer getResultSerializer() {
		return serializer;
	}

}
