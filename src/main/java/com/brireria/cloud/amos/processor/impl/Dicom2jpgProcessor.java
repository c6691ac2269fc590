/*
 * Converts one frame of a DICOM file into a JPEG image for the processor framework. processFile
 * reads the frame index and an optional width and height from the query, opens the file through
 * the shared EncryptFileHelper, and hands the stream to getImageResult. getImageResult picks that
 * frame with the DICOM ImageReader and, if a box was given, shrinks the frame to fit it. The
 * resulting BufferedImageResult is later written as JPEG by the serializer that
 * getResultSerializer returns. init must run first, because it registers the DICOM reader that
 * getImageResult looks up; checkStatus runs the same path on a bundled sample.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessResultSerializer;
import com.brireria.cloud.amos.processor.SimpleStreamingProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.StringUtils;
import com.zallenor.utils.test.ByteCountOutputStream;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * 將Dicom檔案轉成一張jpg image的processor。
 */
public class Dicom2jpgProcessor extends AbstractProcessor {

    private static final MonitorStatus    STATUS_OK    = new MonitorStatus( true, "OK", null);
    private static final VersionInfo      VERSION_INFO = new VersionInfo( "dicom2jpg", "1.0.0");
    private static final EncryptFileHelper encHelper    = EncryptFileHelper.getInstance();
    /**
     * One stateless serializer is shared by every processor, checkStatus and main; it only accepts
     * a BufferedImageResult.
     */
    private static final Dicom2jpgImageSerializer serializer = new Dicom2jpgImageSerializer();
    
    public Dicom2jpgProcessor() {
        super();
    }

    @Override
    public void init(Configuration conf) throws RestAPIException {
        // Registers the DICOM ImageReaderSpi through this processor's class loader and fails with
        // AMBERS_INITER if no DICOM reader is available afterwards, so later reads can count on
        // one existing.
        DicomUtils.loadDicomImageSpi( getClass().getClassLoader());
    }

    @Override
    public VersionInfo getVersionInfo() {
        return VERSION_INFO;
    }

    /**
     * Health check that converts frame 0 of the sample to a full-size JPEG and compares the byte
     * count. Any failure, including a missing resource, returns a failed MonitorStatus whose
     * properties hold the full stack trace instead of throwing.
     */
    @Override
    public MonitorStatus checkStatus() {
        InputStream in = null;
        try {
            // read /7images.dcm as testing file
            in = getClass().getResourceAsStream( "/7images.dcm");
            if ( in == null)
                throw new Exception( "getClass().getResourceAsStream(\"7images.dcm\") return null");

            ByteCountOutputStream out = new ByteCountOutputStream();
            // No dimension is passed, so the frame is not resized and the expected byte count
            // stays fixed.
            BufferedImageResult result = getImageResult( "7images.dcm", in, 0, null);
            serializer.serialize( result, out);
            // 1169 is the JPEG size of frame 0 (128x96, 8-bit grey) of the shipped 7images.dcm with
            // the JDK's JPEG writer at full size; changing any of these changes the number and
            // fails the check.
            if ( 1169 != out.getCount())
                throw new Exception( "the length converted jpg file must be 1169, but " + out.getCount());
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

    @Override
    public ProcessResult processFile( File file, QueryParams query) throws RestAPIException {
        // getImageResult closes only its image stream, so the file streams are closed here.
        InputStream in = null;
        try {
            // A missing or non-numeric index ends in the NumberFormatException branch below and is
            // reported as AMBERS_ERPROC.
            int index = Integer.parseInt( query.getValue( "index"));
            if ( index < 0)
                throw new IllegalArgumentException( "index < 0, index:" + index);
            // Any failure in the sized attempt falls through to a retry: an absent or non-numeric
            // width or height, or an error while reading or resizing. The retry closes the first
            // stream and reads the same frame at full size from a freshly opened stream, because
            // the first stream may already be partly consumed.
            try {
                int w = Integer.parseInt( query.getValue( "width"));
                int h = Integer.parseInt( query.getValue( "height"));
                Dimension d = new Dimension( w, h);
                in = encHelper.getInputStream( file);
                return getImageResult( file.getAbsolutePath(), in, index, d);
            } catch ( Exception e) {
                IOUtils.closeQuitely( in);
                in = encHelper.getInputStream( file);
                return getImageResult( file.getAbsolutePath(), in, index, null);  // no width, height used
            }
        } catch ( NumberFormatException e) {
            throw new RestAPIException( ReturnCode.AMBERS_ERPROC, "error on parse index, index:" + query.getValue( "index"), e);
        } catch ( RestAPIException e) {
            throw e;
        } catch ( Exception e) {
            throw new RestAPIException( ReturnCode.AMBERS_ERPROC, "Dicom2jpgProcessor.processFile() error on file:" + file.getAbsolutePath(), e);
        } finally {
            IOUtils.closeQuitely( in);
        }
    }

    /**
     * Serializer that decodes the stream of a SimpleStreamingProcessResult with ImageIO and
     * re-encodes it as JPEG, closing both streams whether or not this succeeds.
     */
    private static class Dicom2jpgProcessorResultSerializer implements ProcessResultSerializer {

        @Override
        public  void serialize( ProcessResult result, OutputStream out) throws RestAPIException {
            InputStream in = ((SimpleStreamingProcessResult) result).getResultStream();
            try {
                BufferedImage img = ImageIO.read( in);
                if ( img == null)
                    throw new IIOException( "unable to read dcm image.");
                // convert to out
                ImageIO.write( img, "jpg", out);
            } catch ( Exception e) {
                throw new RestAPIException( ReturnCode.AMBERS_ERPROC, "Dicom2jpgProcessorResultSerializer.serialize() error:" + e.getMessage(), e);
            } finally {
                IOUtils.closeQuitely( in, out);
            }
        }
    }

    @Override
    public ProcessResultSerializer getResultSerializer() {
        return serializer;
    }

    /**
     * Reads frame index from the DICOM stream and, when d is not null, shrinks it to fit d. Only
     * the ImageInputStream created here is closed, so the caller still owns in. An index not below
     * the frame count gives AMBERS_METAER; for example, index 7 on a 7-frame file. A null image
     * from the reader gives AMBERS_ERPROC.
     */
    public static BufferedImageResult getImageResult( String file, InputStream in, int index, Dimension d)
        throws RestAPIException, IOException {
        ImageInputStream iis = null;
        try {
            iis = ImageIO.createImageInputStream( in);
            ImageReader ir = DicomUtils.getDicomImageReader(); 
            // seekForwardOnly is true, so the reader may discard data behind its current position;
            // counting and reading both come from this single pass.
            ir.setInput( iis, true);
            int numImage = ir.getNumImages( false);
            if ( index >= numImage)
                throw new RestAPIException( ReturnCode.AMBERS_METAER, 
                                            StringUtils.objcat( numImage, " images found in ", file, " but index:", index));
            BufferedImage img = ir.read( index);
            if ( img == null)
                throw new RestAPIException( ReturnCode.AMBERS_ERPROC, 
                                            StringUtils.objcat( "unable to read dcm image. file:", file, " index:", index));

            if ( d != null) {
                img = resizeImage(img, d);
            }

            return new BufferedImageResult( img, index, file);
        } finally {
            IOUtils.closeQuitely( iis);
        }
    }
    
    /**
     * Shrinks img to fit inside d, first by width and then by height, keeping the aspect ratio; an
     * image already within d is redrawn at its own size. Example: 1000x600 into a 500x200 box
     * gives 500x300 after the width step, then 333x200.
     */
    private static BufferedImage resizeImage( BufferedImage img, Dimension d) { 
        int oriw = img.getWidth();
        int orih = img.getHeight();
        int neww = oriw;
        int newh = orih;

        if (oriw > d.width) {// too wide, shrink to the given width keeping the aspect ratio
            neww = d.width;
            // Integer division happens before the round call, so the height is truncated. For
            // example 1000x600 to width 500 gives 600*500/1000 = 300. At least 1, so a very wide
            // frame is still shrunk.
            newh = Math.max(1, Math.round(orih * d.width / oriw));
        }
        if (newh > d.height) {// resize if width smaller but far too height
            // Example: 500x300 into height 200 gives 500*200/300 = 333 after truncation. Images
            // smaller than the box are never enlarged; at least 1.
            neww = Math.max(1, Math.round(neww * d.height /newh));
            newh = d.height;
        } 
        
        // The copy keeps the source image type. The Src composite writes source pixels, alpha
        // included, over the blank target rather than blending them.
        BufferedImage newimg = new BufferedImage( neww, newh, img.getType());
        Graphics2D g = newimg.createGraphics();
        g.setComposite( AlphaComposite.Src);
        g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawImage( img, 0, 0, neww, newh, null);
        g.dispose();
        return newimg;
    }

    /**
     * Carries the decoded frame together with its index and file name, so that serialization
     * errors can name the source.
     */
    private static class BufferedImageResult implements ProcessResult {

        BufferedImage img;
        int           index;
        String        file;

        private BufferedImageResult( BufferedImage img, int index, String file) {
            this.img = img;
            this.index = index;
            this.file = file;
        }
    }

    /**
     * writes the image of a BufferedImageResult as jpg and closes the output stream.
     */
    private static class Dicom2jpgImageSerializer implements ProcessResultSerializer {

        @Override
        public void serialize( ProcessResult result, OutputStream out) throws RestAPIException {
            // The cast sits outside the try, so any other ProcessResult type surfaces as a
            // ClassCastException rather than a RestAPIException.
            BufferedImageResult r = (BufferedImageResult) result;
            try {
                ImageIO.write( r.img, "jpg", out);
            } catch ( Exception e) {
                throw new RestAPIException( ReturnCode.AMBERS_ERPROC, StringUtils.objcat( "Dicom2jpgImageSerializer error:", e.getMessage(), " file:", r.file, " index:", r.index), e);
            } finally {
                // out is closed even after a successful write, so callers cannot append anything
                // after the JPEG.
                IOUtils.closeQuitely( out);
            }
        }
    }

    /**
     * Writes frame 0 of the classpath sample at full size to test.jpg in the working directory;
     * the serializer closes the file stream.
     */
    public static void main( String ... args) throws Exception {
        InputStream in = ClassLoader.getSystemResourceAsStream( "7images.dcm");
        System.out.println( in);

        FileOutputStream out = new FileOutputStream( "test.jpg");

        BufferedImageResult result = getImageResult( "7images.dcm", in, 0, null);
        serializer.serialize( result, out);
    }

}
