package com.brireria.utils.virusscan;

import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A scanner of files that runs an outside command: "&lt;cmdPath&gt; &lt;file&gt;". Exit status 0
 * means clean, 1 that something was found, any other status that the scan failed; what the command
 * prints goes into the result's properties under "content".
 */
public class VirusScanner {
    private static final Logger log = Logger.getLogger( VirusScanner.class );
    private final String name;
    private final String cmdPath;

    /**
     * Private, so every instance comes through getInstance with a non-empty command path.
     */
    private VirusScanner( String name, String cmdPath ) {
        this.name = name;
        this.cmdPath = cmdPath;
    }

    /**
     * @param name the scanner's name, used in logs and messages
     * @param cmdPath the command that scans one file
     */
    public static VirusScanner getInstance( String name, String cmdPath ) throws RestAPIException {
        if ( cmdPath == null || cmdPath.length() == 0 ) {
            throw new RestAPIException( ReturnCode.AMBERS_INITER, StringUtils.objcat( "no command path for scanner ", name ) );
        }
        return new VirusScanner( name, cmdPath );
    }

    public String getCmdPath() {
        return cmdPath;
    }

    public ScanResult scan( String path ) throws IOException, InterruptedException {
        return scan( path, 0 );
    }

    /**
     * @param timeoutMs the longest the command may run, 0 for no limit; past it the command is
     *            killed and the scan fails
     */
    public ScanResult scan( String path, long timeoutMs ) throws IOException, InterruptedException {
        // The output goes to a file, not a pipe, so a command that prints a lot cannot block
        // waiting for a reader.
        File output = File.createTempFile( "scanoutput", ".txt" );
        try {
            // Stderr is merged into the same file. The path is passed as its own argument, so
            // spaces in it are not split.
            Process ps = new ProcessBuilder( cmdPath, path ).redirectErrorStream( true ).redirectOutput( output ).start();
            if ( timeoutMs <= 0 ) {
                // A timeout of 0 or less waits with no limit.
                ps.waitFor();
            } else if ( !ps.waitFor( timeoutMs, TimeUnit.MILLISECONDS ) ) {
                // Returns without waiting for the process to end. The exception reaches the caller
                // while the finally block still deletes the temp file.
                ps.destroyForcibly();
                throw new IOException( StringUtils.objcat( name, " scan of ", path, " timed out after ", timeoutMs, " ms" ) );
            }
            // Read before the exit check, so a failure message carries what the command printed.
            String content = new String( Files.readAllBytes( output.toPath() ), StandardCharsets.UTF_8 ).trim();
            // The process has ended here, so exitValue does not throw.
            int exit = ps.exitValue();
            log.info( StringUtils.objcat( name, " scan of ", path, " exit=", exit ) );
            // Any status other than 0 or 1, for example 2, is a failed scan, not a result.
            if ( exit != 0 && exit != 1 ) {
                throw new IOException( StringUtils.objcat( name, " scan of ", path, " failed, exit ", exit, ": ", content ) );
            }
            Properties props = new Properties();
            props.setProperty( "content", content );
            return new ScanResult( exit == 0, props );
        } finally {
            // Runs on every path, including timeouts and failures. The result of the delete is not
            // checked.
            output.delete();
        }
    }
}
