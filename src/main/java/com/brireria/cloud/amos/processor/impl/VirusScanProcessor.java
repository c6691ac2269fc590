/*
 * Runs the configured external virus scanner on a file and wraps its result. Encrypted files are
 * first decrypted into a temporary file, since the scanner is given a path; plain files are
 * scanned where they are. checkStatus writes the EICAR antivirus test string to a temp file and
 * reports failure when the scanner calls it clean. init must run first to set the temp directory
 * and scanner.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.SimpleObjectProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.brireria.utils.virusscan.VirusScanner;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.io.FileUtils;

/**
 * 使用VirusScanner 進行病毒檢測
 */
public class VirusScanProcessor extends AbstractProcessor {
    /**
     * Standard EICAR test string; it is plain ASCII, so the default charset used by getBytes
     * yields the same bytes.
     */
    private final static byte[] VIRUS_PATTERN = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes();
    private final static VersionInfo VERSION_INFO = new VersionInfo("virusscan", "1.0.0");
    private final static EncryptFileHelper encHelper = EncryptFileHelper.getInstance();
    private File tmpdir;
    private VirusScanner scanner;

    @Override
    public void init(Configuration conf) throws RestAPIException {
        // initial system value
        this.tmpdir = new File(conf.getString("io_tmpdir", System.getProperty("java.io.tmpdir")));
        if (!this.tmpdir.exists()) {
            // Created at init so a missing, uncreatable directory fails startup instead of each
            // scan.
            if (!this.tmpdir.mkdirs()) {
                throw new RestAPIException(ReturnCode.AMBERS_INITER, "tmpdir not exists or fail to create path:"
                        + this.tmpdir.getAbsolutePath());
            }
        }
        // Scanner chosen by name, "TrendMicro" by default, plus an optional command path.
        this.scanner = VirusScanner.getInstance(conf.getString("config.virusscan.name", "TrendMicro"),
                conf.getString("config.virusscan.path"));
    }

    @Override
    public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try {
        	// encrypted files are decrypted to a temp file before scanning
            if (encHelper.isEncryptedFile(file)) {
            	tmp = File.createTempFile("virusscan", "tmp", this.tmpdir);
            	in = EncryptFileHelper.getInstance().getInputStream(file);
            	out = new FileOutputStream(tmp);
            	IOUtils.copyIO(in, out);
			// Returning here still runs finally, which closes the streams and deletes the
			// decrypted copy after the scan has finished.
			return new SimpleObjectProcessResult(this.scanner.scan(tmp.getAbsolutePath()));
            } else {
            	// tmp stays null on this path, and deleteQuietly ignores a null file.
            	return new SimpleObjectProcessResult(this.scanner.scan(file.getAbsolutePath()));
            }
        } catch (Exception e) {
            throw new RestAPIException(ReturnCode.AMBERS_ERPROC,
                    "virus scan error on file:" + file.getAbsolutePath(), e);
        } finally {
            IOUtils.closeQuitely(in, out);
            FileUtils.deleteQuietly(tmp);
        }
    }

    @Override
    public MonitorStatus checkStatus() {
        try {
            // testVirusscan returns true when the test pattern was reported clean, meaning the
            // scanner missed a known sample.
            if (testVirusscan()) {
                return new MonitorStatus(false, "scan EICAR-AV-Test file but return no virus! scanner:"
                        + this.scanner.getCmdPath(), null);
            }
            return new MonitorStatus(true, "OK", null);
        } catch (Exception e) {
            // Any error while creating, writing or scanning the test file marks the scanner as
            // failed, carrying the exception message.
            return new MonitorStatus(false, e.getMessage(), null);
        }
    }

    @Override
    public VersionInfo getVersionInfo() {
        return VERSION_INFO;
    }

    private boolean testVirusscan() throws Exception {
        File tmp = File.createTempFile("EICAR-AV-Test", "test", tmpdir);
        try {
            ByteUtils.saveBytes(VIRUS_PATTERN, tmp);
            return this.scanner.scan(tmp.getAbsolutePath(), 60000L).isClean();
        } finally {
            // Deleted in finally so the test file is removed even when the scan throws.
            tmp.delete();
        }
    }
}
