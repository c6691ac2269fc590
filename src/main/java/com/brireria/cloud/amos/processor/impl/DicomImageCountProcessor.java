/*
 * Reports how many image frames a DICOM file holds. processFile opens the file through the shared
 * EncryptFileHelper, readImageCount asks the DICOM ImageReader for the frame count, and the number
 * is returned in a SimpleObjectProcessResult; the query is not consulted. init must run first to
 * register the DICOM reader, and checkStatus expects the bundled sample to report 7 frames.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.SimpleObjectProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * 計算Dicom中有幾張影像的processor。
 * 
 */
public class DicomImageCountProcessor extends AbstractProcessor {

    public DicomImageCountProcessor() {
    }

    private static final MonitorStatus STATUS_OK        = new MonitorStatus( true, "OK", null);
    private static final VersionInfo   VERSION_INFO     = new VersionInfo( "dicomimgcount", "1.0.0");
    private static final EncryptFileHelper encHelper    = EncryptFileHelper.getInstance();

    @Override
    public void init(Configuration conf) throws RestAPIException {
        // Same registration as the JPEG processor: throws AMBERS_INITER when no DICOM reader is
        // available after loading.
        DicomUtils.loadDicomImageSpi( getClass().getClassLoader());
    }

    @Override
    public VersionInfo getVersionInfo() {
        return VERSION_INFO;
    }

    /**
     * Counts the frames of the bundled sample. Any exception, including a missing resource or a
     * count other than 7, becomes a failed MonitorStatus that carries the full stack trace.
     */
    @Override
    public MonitorStatus checkStatus() {
        InputStream in = null;
        try {
            // read /7images.dcm as testing file
            in = Dicom2jpgProcessor.class.getResourceAsStream( "/7images.dcm");
            if ( in == null)
                throw new IOException( "getClass().getResourceAsStream(\"7images.dcm\") return null");

            int numImages = readImageCount( in);
            if ( numImages != 7)
                throw new Exception( "the number of images in 7images.dcm, but " + numImages);
            return STATUS_OK;
        } catch ( Exception e) {
            e.printStackTrace();
            Properties prop = new Properties();
            prop.setProperty( "exception", ExceptionUtils.getFullStackTrace( e));
            return new MonitorStatus( false, e.getMessage(), prop);
        } finally {
            IOUtils.closeQuitely( in);
        }
    }

    /**
     * Only I/O and security errors from opening or reading the file become AMBERS_ERPROC; runtime
     * exceptions propagate unchanged. The input stream is closed here because readImageCount
     * closes only its own ImageInputStream.
     */
    @Override
    public ProcessResult processFile( File file, QueryParams query) throws RestAPIException {
        InputStream in = null;
        try {
            in = encHelper.getInputStream( file);
            int numImages = readImageCount( in);
            return new SimpleObjectProcessResult( numImages);
        } catch ( IOException e) {
            throw new RestAPIException( ReturnCode.AMBERS_ERPROC, "DicomImageCountProcessor.processFile() error on file:" + file.getAbsolutePath(), e);
        } catch ( GeneralSecurityException e) {
            throw new RestAPIException( ReturnCode.AMBERS_ERPROC, "DicomImageCountProcessor.processFile() error on file:" + file.getAbsolutePath(), e);
        } finally {
            IOUtils.closeQuitely( in);
        }
    }

    /**
     * Wraps in for ImageIO, points the first DICOM reader found at it in forward-only mode, and
     * returns the count the reader reports.
     */
    private static int readImageCount( InputStream in) throws IOException {
        ImageInputStream iis = null;
        try {
            iis = ImageIO.createImageInputStream( in);
            ImageReader ir = DicomUtils.getDicomImageReader(); 
            ir.setInput( iis, true);

            // With allowSearch false the reader answers without scanning the whole stream, and per
            // the ImageReader contract it can report -1 when the count cannot be known that way.
            return ir.getNumImages( false);
        } finally {
            IOUtils.closeQuitely( iis);
        }
    }

    /**
     * Prints the sample resource stream and its frame count, as a manual check run outside the
     * server.
     */
    public static void main( String ... args) throws Exception {
        InputStream in = ClassLoader.getSystemResourceAsStream( "7images.dcm");
        System.out.println( in);

        System.out.println( readImageCount( in));
    }
}
