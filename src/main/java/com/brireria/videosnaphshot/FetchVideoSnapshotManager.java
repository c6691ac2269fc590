/*
 * Produces one still image from a video by running an external converter on it and reports the
 * outcome in a FetchResult. fetch first checks that the source exists. When the helper reports the
 * source as encrypted, fetch decrypts it into a temp copy. It then builds an output path in the
 * configured temp folder, runs the converter and scans the converter's error output for an
 * unsupported-format message. The temp folder comes from the static
 * VideoSnapshotProcessor.mapconf, so that map must be filled before fetch runs. The caller owns
 * the snapshot file and passes the result to clean to delete it.
 */
package com.brireria.videosnaphshot;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.videosnaphshot.processor.VideoSnapshotProcessor;
import com.zallenor.cloud.amos.AmosProcessorConfig;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * 透過FFMPEG產生Video檔案的snapshot
 * 
 */
public class FetchVideoSnapshotManager {

	private static final Logger		log					= Logger.getLogger(FetchVideoSnapshotManager.class);
	private static final String		DEFAULT_PIC_EXT		= "jpg";
	static final int	 		FETCH_START_SECONDS = 10;

	/**
	 * Builds a base name from three parts: the millisecond clock multiplied by one million, a
	 * number from a Random built with a fixed seed, and the current thread id in hex. For example,
	 * a clock of 1700 ms and thread 31 give "1700000000-<n>-1f-omnistore".
	 */
	private static String generateFileName()
	{
		long currTime = System.currentTimeMillis();
		currTime *= 1000000;
		
		Random rd = new Random(1000000);
		
		String threadId = Long.toHexString(Thread.currentThread().getId());
		
		return String.valueOf(currTime) + "-" + String.valueOf(rd.nextInt()) + "-" + threadId + "-" + "omnistore";
	}
	
	/**
	 * Uses FETCH_START_SECONDS, so the frame is taken ten seconds into the video.
	 */
	public FetchResult fetch(String location,String videoConveterPath) throws FileNotFoundException, IOException, GeneralSecurityException, RestAPIException {
		return this.fetch(location, videoConveterPath, FETCH_START_SECONDS);
	}

	public FetchResult fetch(String location,String videoConveterPath, int fetchStartSeconds) throws FileNotFoundException, IOException, GeneralSecurityException, RestAPIException {

		File srcFile = new File(location);
		if(!srcFile.exists()){
			log.info(StringUtils.strcat(location, " not found!"));
			throw new FileNotFoundException(StringUtils.strcat(location, " not found!"));
		}
		// Encrypted sources are decrypted into a temp file first, because the converter reads the
		// plain path on disk; the copy is deleted once the converter is done or the copy fails.
		File tmp = null;
		if (EncryptFileHelper.getInstance().isEncryptedFile(srcFile)) {
			tmp = File.createTempFile("videosnapshot", "tmp", AmosProcessorConfig.TMP_FOLDERFILE);
			InputStream in = null;
			OutputStream out = null;
			try {
				in = EncryptFileHelper.getInstance().getInputStream(srcFile);
				out = new FileOutputStream(tmp
						);
				IOUtils.copyIO(in, out);
				out.flush();
				srcFile = tmp;
			}finally{
				IOUtils.closeQuitely(in, out);
				if (srcFile != tmp) {
					tmp.delete();
				}
			}
		}

		StringBuilder tmpFileName = new StringBuilder(VideoSnapshotProcessor.mapconf.get(SettingConstant.IO_TMPDIR));
		log.info(StringUtils.strcat("io_tmpdir=", VideoSnapshotProcessor.mapconf.get(SettingConstant.IO_TMPDIR)));
		// Adds a separator only when the setting lacks one, so "/data/tmp" and "/data/tmp/" both
		// yield "/data/tmp/<name>.jpg".
		if (!VideoSnapshotProcessor.mapconf.get(SettingConstant.IO_TMPDIR).endsWith(File.separator)) {
			tmpFileName.append(File.separator);
		}
		tmpFileName.append(FetchVideoSnapshotManager.generateFileName()).append(".").append(DEFAULT_PIC_EXT);

		// One argument per element, so paths with spaces stay whole.
		String[] cmd = { videoConveterPath, "-i", srcFile.getAbsolutePath(), "-r", "1",
				"-ss", String.valueOf(fetchStartSeconds), "-t", "1",
				"-vframes", "1", "-y", "-f", "image2", tmpFileName.toString() };

		log.info(StringUtils.strcat("FFMPEG cmd=", String.join(" ", cmd)));

		boolean validFormat = true;

		Process ps = Runtime.getRuntime().exec(cmd);

		// Reads the converter's error output to its end, and the loop stops only when the process
		// closes that stream. This means the output-file check below comes after the converter has
		// closed its error output.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new DataInputStream(ps.getErrorStream())));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Any line holding "Unknown format" after its first character marks the source as
				// unsupported. The remaining lines are still drained.
				if (line.indexOf("Unknown format") > 0) {
					validFormat = false;
				}
			}
		} finally {
			IOUtils.closeQuitely(reader, ps.getInputStream(), ps.getOutputStream());
			if (tmp != null) {
				tmp.delete();
			}
		}

		ps = null;

		File fi = null;
		boolean snapshotCreated = false;
		long snapshotFileSize = 0;
		// For an unsupported format the result carries a null file, size zero and created false,
		// and clean relies on that.
		if (validFormat) {

			fi = new File(tmpFileName.toString());
			snapshotCreated = fi.exists();

			if (!snapshotCreated) {
				log.error( "Fetch video snapshot fail");
			}else {
				snapshotFileSize = fi.length();
			}
		}

		return new FetchResult(fi, snapshotFileSize, validFormat, snapshotCreated);

	}

	/**
	 * Deletes the snapshot file if one was produced, and ignores a null result.
	 */
	public void clean(FetchResult result) {

		if (null == result) {
			return;
		}

		// validFormat true means fetch assigned the file, so testing it first avoids dereferencing
		// the null file of an unsupported source.
		if (result.isValidFormat() && result.getSnapshotFile().exists()) {
			result.getSnapshotFile().delete();
		}

	}

	/**
	 * Outcome of one fetch: the output file, its byte length, whether the format was accepted and
	 * whether the file appeared.
	 */
	public static class FetchResult {

		private long		snapshotFileSize;
		private boolean		validFormat;
		private File		snapshotFile;
		private boolean		created;

		public FetchResult(File snapshotFile, long snapshotFileSize, boolean validFormat, boolean created) {
			this.snapshotFile = snapshotFile;
			this.snapshotFileSize = snapshotFileSize;
			this.validFormat = validFormat;
			this.created = created;
		}

		public long getSnapshotFileSize() {
			return snapshotFileSize;
		}

		public boolean isValidFormat() {
			return validFormat;
		}

		public File getSnapshotFile() {
			return snapshotFile;
		}

		public boolean isCreated() {
			return created;
		}

	}
}
