package com.brireria.fulltext.start;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.utils.ConfigUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

/**
 * The tests of a processor, run as StartUp joins it: init with etc/processors.xml, processFile with
 * the given name=value pairs and a log uuid, then its serializer. Each test has its own temp folder.
 */
public abstract class StartUpTestCase extends TestCase {
    protected File folder;

    @Override
    protected void setUp() throws Exception {
        // A new directory for each test, so names such as a.txt never meet a file from an earlier
        // test.
        folder = Files.createTempDirectory( "processors" ).toFile();
    }

    @Override
    protected void tearDown() {
        // Removes the folder with every file the test wrote. Failures are ignored, so cleanup
        // cannot hide the test's own result.
        FileUtils.deleteQuietly( folder );
    }

    protected static AbstractProcessor create( Class<? extends AbstractProcessor> cls ) throws Exception {
        // The processor class needs a no-argument constructor.
        AbstractProcessor processor = cls.getDeclaredConstructor().newInstance();
        // The path is relative, so tests must run from the project root, where etc lives.
        processor.init( ConfigUtils.loadXML( "etc/processors.xml" ) );
        return processor;
    }

    /**
     * @param nameValues name=value pairs of the query
     * @return the serialized result as UTF-8 text
     */
    protected static String process( Class<? extends AbstractProcessor> cls, File file, String... nameValues ) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartUp.process( create( cls ), file, out, nameValues );
        return new String( out.toByteArray(), StandardCharsets.UTF_8 );
    }

    /**
     * @return the code of the RestAPIException that processing the file ends with
     */
    protected static int errorCode( Class<? extends AbstractProcessor> cls, File file ) throws Exception {
        try {
            process( cls, file );
        } catch ( RestAPIException e ) {
            return e.getErrorCode();
        }
        // Processing ended without a RestAPIException, which fails the test.
        throw new AssertionError( "no RestAPIException for " + file );
    }

    /**
     * @return the file of that name in the temp folder, holding the content as UTF-8
     */
    protected File write( String name, String content ) throws IOException {
        File file = new File( folder, name );
        // Always UTF-8, whatever the platform default is, matching how process decodes the output.
        FileUtils.writeStringToFile( file, content, StandardCharsets.UTF_8 );
        return file;
    }
}
