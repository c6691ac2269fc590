/*
 * Extracts text from a file, decrypting it first when it is encrypted, writes that text to a
 * temporary file and runs the configured privacy scanner on it. When the scanner flags the file,
 * the reported "content" property is trimmed to a configured length. init must run first, because
 * it sets the temp directory, scanner and length cap that checkStatus and processFile both read.
 * checkStatus scans a fixed sample text and reports the scanner as failed if it finds nothing
 * there.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.brireria.cloud.amos.processor.SimpleObjectProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.brireria.utils.ACFileUtils;
import com.brireria.utils.virusscan.ScanResult;
import com.brireria.utils.virusscan.VirusScanner;
import com.zallenor.cloud.amos.ContentForText;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.tika.mime.MediaType;

/**
 * 個人資料檢測processor
 */
public class PrivacyScanProcessor extends AbstractProcessor {
    private final static VersionInfo VERSION_INFO = new VersionInfo("privacyscan", "1.0.1");
    private final static EncryptFileHelper encHelper = EncryptFileHelper.getInstance();

    /**
     * Shared result marked clean, returned when a file yields no extracted text and the detector
     * does not see plain text.
     */
    private final static SimpleObjectProcessResult CLEANRESULT = new SimpleObjectProcessResult(new ScanResult(true, null));

    private File tmpdir;
    private VirusScanner scanner;
    /**
     * Upper bound on the length of the "content" property kept in a result; set by init and never
     * above 1000, e.g. a configured 5000 becomes 1000 while 200 stays 200.
     */
    private int maxContent;

    @Override
    public void init(Configuration conf) throws RestAPIException {
        // initial system value
        this.tmpdir = new File(conf.getString("io_tmpdir", System.getProperty("java.io.tmpdir")));
        // The temp directory is created up front, so init fails at once instead of each later
        // createTempFile call failing per request.
        if (!this.tmpdir.exists()) {
            if (!this.tmpdir.mkdirs()) {
                throw new RestAPIException(ReturnCode.AMBERS_INITER, "tmpdir not exists or fail to create path:"
                        + this.tmpdir.getAbsolutePath());
            }
        }
        // Scanner chosen by name ("privacy" by default) with an optional path from configuration.
        this.scanner = VirusScanner.getInstance(conf.getString("config.privacy.name", "privacy"),
                conf.getString("config.privacy.path"));
        // 限制最多儲存content 1000字元
        this.maxContent = Math.min(1000, conf.getInt("config.privacy.max_content_length", 1000));
    }

    @Override
    public VersionInfo getVersionInfo() {
        return VERSION_INFO;
    }

    @Override
    public MonitorStatus checkStatus() {
        File tmp = null;
        try {
            tmp = File.createTempFile("pricacyscan", "tmp", this.tmpdir);
            // The sample is expected to hold data the scanner flags, so a clean result means
            // detection is not working and the status is reported as failed.
            ByteUtils
                    .saveBytes(
                            "10234 \u00e5\ufffd\u00b0\u00e5\u0152\u2014\u00e5\u00b8\u201a\u00e5\u00a4\u00a7\u00e5\u00ae\u2030\u00e5\ufffd\u20ac\u00e5\u0152\u2014\u00e5\u00ae\u2030\u00e8\u00b7\u00af728\u00e5\u00b7\u00b714\u00e5\u00bc\u201e32\u00e8\u2122\u017812\u00e6\u00a8\u201c\u00e4\u00b9\u203912\n\u00e5\ufffd\u00b0\u00e5\u0152\u2014\u00e5\u00b8\u201a\u00e5\u00a3\u00ab\u00e6\u017e\u2014\u00e5\ufffd\u20ac\u00e4\u00b8\u00ad\u00e5\u00ae\u2030\u00e9\u2021\u015298\u00e9\u201e\u00b0\u00e9\u2021\ufffd\u00e6\u2026\u00b6\u00e8\u00a5\u00bf\u00e8\u00b7\u00af12\u00e6\u00ae\u00b5733\u00e5\u00b7\u00b721\u00e8\u2122\u01788\u00e6\u00a8\u201c\n02-28825252\u00e5\u02c6\u2020\u00e6\u00a9\u0178100 0933-223456"
                                    .getBytes("UTF-8"), tmp);
            ScanResult ret = this.scanner.scan(tmp.getAbsolutePath());
            if (ret.isClean()) {
                return new MonitorStatus(false, "scanner cannot found privacy on the testfile.", null);
            }
            return new MonitorStatus(true, "OK", null);
        } catch (Exception e) {
            // The full stack trace goes into the status properties so the monitor gets the cause,
            // not just the message.
            Properties prop = new Properties();
            prop.setProperty("exception", ExceptionUtils.getFullStackTrace(e));
            return new MonitorStatus(false, e.getMessage(), prop);
        } finally {
            // Runs on every path, including both returns and the exception path, so the sample
            // file is removed.
            ACFileUtils.deleteFile(tmp);
        }
    }

    @Override
    public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try {
            // unwrap if encrypted
            boolean isencfile = encHelper.isEncryptedFile(file);
            in = isencfile ? encHelper.getInputStream(file) : new FileInputStream(file);
            // doParsing writes the extracted text of the stream into baos, which is then decoded
            // as UTF-8; the log UUID from the request is passed along with it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ContentForText.doParsing(in, baos, null, params.getValue(ProcessingHandler.LOG_UUID));
            tmp = File.createTempFile("privacytmp", ".txt", this.tmpdir);
            String txt = StringUtils.stripToNull(new String(baos.toByteArray(), "UTF-8"));
            // No text remains after stripping whitespace, so the raw bytes are checked instead.
            // Parsing consumed the stream, so it is reopened, and BufferedInputStream supplies the
            // mark and reset that the detector needs.
            if (txt == null) {
                in.close();
                in = new BufferedInputStream(isencfile ? encHelper.getInputStream(file) : new FileInputStream(file));
                // check is text file by TikaDetector
                // if not supported file type return CLEANRESULT
                if (!MediaType.TEXT_PLAIN.equals(TextDetectorTika_0_3.detect(in))) {
                    // The temp file already exists at this point; the finally block deletes it.
                    return CLEANRESULT;
                }
                // A fresh stream supplies the file from its first byte, and its raw bytes are
                // copied in as the scan input.
                in.close();
                in = isencfile ? encHelper.getInputStream(file) : new FileInputStream(file);
                out = new FileOutputStream(tmp);
                IOUtils.copyIO(in, out);
            } else {
                ByteUtils.saveBytes(baos.toByteArray(), tmp);
            }
            // Streams are closed before the scan so the temp file is fully written when the
            // scanner reads it by path.
            IOUtils.closeQuitely(in, out);
            ScanResult ret = this.scanner.scan(tmp.getAbsolutePath());
            if (!ret.isClean()) {
                // reset max content
                Properties prop = ret.getProperties();
                String content = prop.getProperty("content");
                // Trims only flagged results: with maxContent 1000, a 2500-character content
                // becomes its first 1000 characters, while shorter or missing content is left
                // unchanged.
                if (content != null && content.length() > this.maxContent) {
                    prop.setProperty("content", content.substring(0, this.maxContent));
                }
            }
            return new SimpleObjectProcessResult(ret);
        } catch (Exception e) {
            // Any failure, including parse and scan errors, is rethrown as a processing error that
            // names the file path.
            throw new RestAPIException(ReturnCode.AMBERS_ERPROC, "privacy scan error on file:" + file.getAbsolutePath(),
                    e);
        } finally {
            IOUtils.closeQuitely(in, out);
            ACFileUtils.deleteFile(tmp);
        }
    }
}
