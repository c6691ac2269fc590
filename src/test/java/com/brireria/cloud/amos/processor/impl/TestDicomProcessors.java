/*
 * Each run loads etc/processors.xml, initialises the processor and sends 7images.dcm from the
 * classpath through StartUp.process into a byte array, so output is compared as StartUp would
 * write it. Frame choice and output bounds come in as name=value parameters; an index at or past
 * the frame count gives AMBERS_METAER.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.fulltext.start.StartUp;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.ConfigUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * The DICOM processors on the shipped 7images.dcm (7 frames of 128x96, 8-bit grey, frame i on a
 * background of grey 32 + 32 * i), run as StartUp runs them: init, processFile, then the
 * processor's serializer.
 */
public class TestDicomProcessors extends TestCase {

    private static File dicomFile() throws Exception {
        // File from a URI needs a file: URL, so the resource must lie on disk rather than inside a
        // jar.
        return new File( Dicom2jpgProcessor.class.getResource( "/7images.dcm" ).toURI() );
    }

    private static byte[] run( AbstractProcessor processor, String... params ) throws Exception {
        processor.init( ConfigUtils.loadXML( "etc/processors.xml" ) );
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartUp.process( processor, dicomFile(), out, params );
        return out.toByteArray();
    }

    public void testImageCount() throws Exception {
        // The count is written as decimal text.
        assertEquals( "7", new String( run( new DicomImageCountProcessor() ), "UTF-8" ) );
    }

    public void testCheckStatus() throws Exception {
        for ( AbstractProcessor processor : new AbstractProcessor[] { new DicomImageCountProcessor(), new Dicom2jpgProcessor() } ) {
            processor.init( ConfigUtils.loadXML( "etc/processors.xml" ) );
            MonitorStatus status = processor.checkStatus();
            assertTrue( status.toString(), status.isOk() );
        }
    }

    public void testFrameToJpeg() throws Exception {
        BufferedImage img = ImageIO.read( new ByteArrayInputStream( run( new Dicom2jpgProcessor(), "index=3" ) ) );
        assertEquals( 128, img.getWidth() );
        assertEquals( 96, img.getHeight() );
        // the corner shows the background of frame 3, not of another frame
        assertEquals( 128, img.getRaster().getSample( 2, 2, 0 ), 4 );

        img = ImageIO.read( new ByteArrayInputStream( run( new Dicom2jpgProcessor(), "index=3", "width=64", "height=64" ) ) );
        assertEquals( 64, img.getWidth() );
        // 64x64 is a bound rather than a target: width 128 halves to 64, and the same factor turns
        // height 96 into 48.
        assertEquals( 48, img.getHeight() );
    }

    /** the file is left open by neither processor (read through /proc/self/fd) */
    public void testFileClosedAfterProcessing() throws Exception {
        // Both processors run before the scan, so an open handle left by either one would show up.
        run( new DicomImageCountProcessor() );
        run( new Dicom2jpgProcessor(), "index=3" );
        String path = dicomFile().getCanonicalPath();
        // /proc/self/fd exists on Linux; each entry links to a file this JVM has open.
        File[] fds = new File( "/proc/self/fd" ).listFiles();
        for ( File fd : fds ) {
            assertFalse( path, path.equals( fd.getCanonicalPath() ) );
        }
    }

    public void testIndexPastLastFrame() throws Exception {
        try {
            // Frames are numbered from 0, so index 7 is one past the last of the 7 frames.
            run( new Dicom2jpgProcessor(), "index=7" );
            fail( "index 7 of 7 frames was read" );
        } catch ( RestAPIException e ) {
            assertEquals( ReturnCode.AMBERS_METAER, e.getErrorCode() );
        }
    }
}
