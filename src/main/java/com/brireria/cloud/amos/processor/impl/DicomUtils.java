package com.brireria.cloud.amos.processor.impl;

import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;

import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;

public class DicomUtils {

    /**
     * loads all ImageReaderSpi in jar files into IIORegistry that specified in /META-INF/services/.
     * 
     * @param classLoader the ClassLoader that will be used to ImageReaderSpi.
     * @throws RestAPIException if no DICOM ImageReaderSpi found.
     */
    public static void loadDicomImageSpi( ClassLoader classLoader) throws RestAPIException  {
        // Changes the context loader of the calling thread and does not restore it;
        // registerApplicationClasspathSpis looks up providers through that loader.
        Thread.currentThread().setContextClassLoader( classLoader);
        IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();
        // This is a substring check on the joined name list, so any format name containing DICOM
        // is enough to pass.
        int ret = Arrays.toString( ImageIO.getReaderFormatNames()).indexOf( "DICOM");
        if ( ret < 0)
            throw new RestAPIException( ReturnCode.AMBERS_INITER, "DICOM reader not found in ImageIO, only found:" + Arrays.toString( ImageIO.getReaderFormatNames()));
    }
    
    /**
     * get the first found dicom image reader.
     * @throws IIOException if no dicom image reader found.
     * @see #loadDicomImageSpi(ClassLoader)
     */
    public static ImageReader getDicomImageReader() throws IIOException {
        Iterator<ImageReader> iter = ImageIO.getImageReadersByFormatName( "DICOM");
        if ( !iter.hasNext())
            throw new IIOException( "DICOM ImageReader was not found.");
        // Returns a new reader from the iterator on every call, so callers never share reader
        // state.
        return iter.next();
    }
}
