/*
 * Works out a file's MIME type string and wraps it in a SimpleObjectProcessResult. Each detection
 * opens its own stream through getBufferedInputStream, which decrypts files that EncryptFileHelper
 * marks as encrypted, and closes that stream before returning, so one request reads the file once
 * or twice. When the "td" parameter is "1", the byte-ratio TextDetectorTika_0_3 runs first. Its
 * text/plain answer replaces the main detector's result only when that result is null or
 * application/octet-stream. checkStatus runs the main detector on a bundled resource and reports
 * healthy only if the answer is neither null nor text/plain.
 */
package com.brireria.cloud.amos.processor.mimetype;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.brireria.cloud.amos.processor.SimpleObjectProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.zallenor.cloud.amos.MimeTypeDetector;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.tika.mime.MediaType;

public class MIMETypeProcessor extends AbstractProcessor {
	/**
	 * Only this exact value of "td" turns on the text detector; an absent parameter or any other
	 * value skips it.
	 */
	private static final String TRUE = "1";
	private static final String TD = "td";
	private static final String TEXT_PLAIN = "text/plain";
	private static Logger log = Logger.getLogger(MIMETypeProcessor.class);

	@Override
	public VersionInfo getVersionInfo() {
		return MIMETypeVersionInfo.versioninfo;
	}

	@Override
	public MonitorStatus checkStatus() {
		String uuid = UUID.randomUUID().toString();
		log.info(String.format("%s|MIMEType checkStatus start", uuid));

		// With no leading slash, the resource path is resolved relative to this class's package.
		InputStream is = this.getClass().getResourceAsStream("etc/checkStatus.txt");
		String mimeType = null;
		boolean check = false;
		try {
			mimeType = MimeTypeDetector.getMimeType(is);
			// The check passes only when the detector returns some type other than text/plain; a
			// null result also fails it.
			check = mimeType != null && !mimeType.equals(TEXT_PLAIN);

			if (!check) {
				return new MonitorStatus(false, "mimeType not match " + mimeType, null);
			}
		} catch (Exception e) {
			log.error(String.format("%s|MIMEType: %s", uuid, e.getMessage()), e);
			return new MonitorStatus(false, e.getMessage(), null);
		}
		return new MonitorStatus(check, "SUCCESS", null);
	}

	/**
	 * The caller owns the returned stream and must close it. The BufferedInputStream wrapper
	 * supports mark/reset, which TextDetectorTika_0_3.detect needs to rewind after sampling the
	 * first bytes.
	 */
	private BufferedInputStream getBufferedInputStream(File file)
			throws NoSuchAlgorithmException, FileNotFoundException, RestAPIException, IOException,
			GeneralSecurityException {
		InputStream in = null;
		if (EncryptFileHelper.getInstance().isEncryptedFile(file)) {
			in = EncryptFileHelper.getInstance().getInputStream(file);
		} else {
			in = new FileInputStream(file);
		}
		return new BufferedInputStream(in);
	}

	/**
	 * Returns the text detector's verdict as a string, either "text/plain" or
	 * "application/octet-stream", and closes the stream in finally even when detection throws.
	 */
	private String getMimeTypeFromTextDetectorTika_0_3(File file)
			throws NoSuchAlgorithmException, FileNotFoundException, RestAPIException, IOException,
			GeneralSecurityException {
		BufferedInputStream is = null;
		MediaType mediaType = null;

		try {
			is = getBufferedInputStream(file);
			mediaType = new TextDetectorTika_0_3().detect(is);
			if (mediaType == null) {
				return null;
			}
		} finally {
			IOUtils.closeQuitely(is);
		}
		return mediaType.toString();
	}

	/**
	 * Opens a fresh stream instead of reusing the text detector's, so this detector also reads the
	 * file from its first byte.
	 */
	private String getMimeType(File file)
			throws NoSuchAlgorithmException, FileNotFoundException, RestAPIException, IOException,
			GeneralSecurityException {
		BufferedInputStream is = null;
		String mimeType = null;
		try {
			is = getBufferedInputStream(file);
			mimeType = MimeTypeDetector.getMimeType(is);
		} finally {
			IOUtils.closeQuitely(is);
		}

		return mimeType;
	}

	@Override
	public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
		String uuid = params.getValue(ProcessingHandler.LOG_UUID);
		String textdect = params.getValue(TD);

		log.info(String.format("%s|MIMEType: File=%s", uuid, file.getAbsolutePath()));

		String mimeType_text = null;
		String mimeType = null;

		try {
			// For example, td=1 runs both detectors, while td=true or no td runs only the main
			// one.
			if (textdect != null && textdect.equals(TRUE)) {
				log.info(String.format("%s|MIMEType: textdect=%s", uuid, textdect));
				mimeType_text = getMimeTypeFromTextDetectorTika_0_3(file);
			}

			mimeType = getMimeType(file);

			/*
			 * 判斷是否要使用mimeType_text
			 * 
			 * mimeType_text != null 有找到結果 mimeType_text.equals(MediaType.TEXT_PLAIN)
			 * 找到的結果是純文字 mimeType == null || mimeType.equals(MediaType.OCTET_STREAM)
			 * 原工具找不到結果
			 */
			if (mimeType_text != null && mimeType_text.equals(MediaType.TEXT_PLAIN.toString())
					&& (mimeType == null || mimeType.equals(MediaType.OCTET_STREAM.toString()))) {

				// Trace: with td=1, the text detector gives text/plain and the main detector gives
				// application/octet-stream, so the result becomes text/plain. If the main detector
				// gives application/pdf, application/pdf is kept.
				mimeType = mimeType_text;
			}

		} catch (Exception e) {
			log.error(String.format("%s|MIMEType:%s", uuid, e.getMessage()), e);
			// Every failure, including decryption and I/O errors, surfaces as a RestAPIException
			// with AMBERS_ERPROC and the file path.
			throw new RestAPIException(ReturnCode.AMBERS_ERPROC,
					"MIMETypeerror on file:" + file.getAbsolutePath(), e);
		}
		log.info(String.format("%s|MIMEType=%s", uuid, mimeType));

		log.info(String.format("%s|MIMEType", uuid));

		// mimeType can still be null here when the main detector found nothing and the text
		// override did not apply.
		return new SimpleObjectProcessResult(mimeType);
	}

}
