package com.zallenor.cloud.amos;

import java.io.File;

/**
 * Settings of the processing server that its processors read.
 */
public class AmosProcessorConfig {
    /** the server's folder for temporary files */
    public static File TMP_FOLDERFILE = new File( System.getProperty( "java.io.tmpdir" ) );
}
