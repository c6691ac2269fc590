/*
 * Each processor gets the shipped etc/processors.xml with io_tmpdir moved into the test's
 * temporary folder, then a file goes through StartUp.process, so the captured bytes are what
 * StartUp's serializer writes. Inputs are made on the spot: short text files, a byte pattern, a
 * clip generated with /usr/bin/ffmpeg and a blank JPEG, so the video tests need that program
 * installed. One test starts StartUp in a child JVM with its own settings file to see whether an
 * encrypted input leaves anything behind in the work folder.
 */
package com.brireria.cloud.amos.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireria.cloud.amos.processor.impl.PrivacyScanProcessor;
import com.brireria.cloud.amos.processor.impl.VirusScanProcessor;
import com.brireria.cloud.amos.processor.photo.processor.PhotoResizeProcessor;
import com.brireria.fulltext.start.StartUp;
import com.brireria.soulstone.SoulstoneEncryptionAPIProvider;
import com.brireria.videosnaphshot.processor.VideoSnapshotProcessor;
import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.ConfigUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The virus scan, privacy scan, video snapshot and photo resize processors as StartUp runs them:
 * init with etc/processors.xml (temp folder of the test), processFile, then the serializer.
 */
public class ScanSnapshotResizeProcessorsTest {
    /**
     * The standard antivirus test text, which scanners report as infected; it is encoded as
     * US-ASCII so the file holds exactly these characters.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Loads a new Configuration on each call and points io_tmpdir at this test's folder, so
     * scratch files stay inside the folder the rule deletes.
     */
    private Configuration settings() {
        Configuration conf = ConfigUtils.loadXML( "etc/processors.xml" );
        conf.setProperty( "io_tmpdir", tmp.getRoot().getPath() );
        return conf;
    }

    private <T extends AbstractProcessor> T init( T processor ) throws Exception {
        processor.init( settings() );
        return processor;
    }

    /**
     * nameValues reach StartUp.process as name=value strings, such as type=3 or width=400.
     */
    private byte[] process( AbstractProcessor processor, File file, String... nameValues ) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StartUp.process( processor, file, out, nameValues );
        return out.toByteArray();
    }

    private File file( String name, byte[] content ) throws Exception {
        File f = new File( tmp.getRoot(), name );
        ByteUtils.saveBytes( content, f );
        return f;
    }

    @Test
    public void virusScanFindsEicarAndPassesPlainFile() throws Exception {
        VirusScanProcessor processor = init( new VirusScanProcessor() );
        String infected = new String( process( processor, file( "eicar.com", EICAR.getBytes( StandardCharsets.US_ASCII ) ) ), StandardCharsets.UTF_8 );
        // An infected file gives clean=false followed by a content line that names what was found.
        assertTrue( infected, infected.startsWith( "clean=false\ncontent=" ) && infected.contains( "EICAR" ) );
        String clean = new String( process( processor, file( "plain.txt", "nothing to see".getBytes( StandardCharsets.US_ASCII ) ) ), StandardCharsets.UTF_8 );
        assertTrue( clean, clean.startsWith( "clean=true" ) );
    }

    @Test
    public void privacyScanReportsPhoneNumberAndPassesBinaryFile() throws Exception {
        PrivacyScanProcessor processor = init( new PrivacyScanProcessor() );
        String found = new String( process( processor, file( "record.txt", "Call us at 02-28825252 today.\n".getBytes( StandardCharsets.UTF_8 ) ) ), StandardCharsets.UTF_8 );
        assertEquals( "clean=false\ncontent=02-28825252\n", found );
        // Since 7 and 256 share no factor, i * 7 cast to byte runs through all 256 byte values
        // once every 256 bytes, eight times over 2048 bytes.
        byte[] binary = new byte[ 2048 ];
        for ( int i = 0; i < binary.length; i++ ) {
            binary[ i ] = (byte) ( i * 7 );
        }
        String clean = new String( process( processor, file( "data.bin", binary ) ), StandardCharsets.UTF_8 );
        assertTrue( clean, clean.startsWith( "clean=true" ) );
    }

    private File video() throws Exception {
        File video = new File( tmp.getRoot(), "clip.mp4" );
        // lavfi testsrc makes a 12-second, 160x120 clip at 10 frames per second with no input
        // file, and inheritIO lets ffmpeg's errors show in the test output.
        Process ps = new ProcessBuilder( "/usr/bin/ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=12:size=160x120:rate=10", "-pix_fmt", "yuv420p", video.getPath() ).inheritIO().start();
        assertEquals( 0, ps.waitFor() );
        return video;
    }

    @Test
    public void videoSnapshotIsJpeg() throws Exception {
        byte[] jpeg = process( init( new VideoSnapshotProcessor() ), video() );
        // A JPEG starts with bytes FF D8; masking with 0xFF turns each signed byte into 0 to 255
        // before comparing.
        assertEquals( 0xFF, jpeg[ 0 ] & 0xFF );
        assertEquals( 0xD8, jpeg[ 1 ] & 0xFF );
        BufferedImage image = ImageIO.read( new ByteArrayInputStream( jpeg ) );
        // The snapshot keeps the clip's 160x120 size.
        assertEquals( 160, image.getWidth() );
        assertEquals( 120, image.getHeight() );
    }

    /** StartUp in its own JVM, as the key of encrypted files is read once from the system properties */
    @Test
    public void videoSnapshotOfEncryptedFileLeavesNoDecryptedCopy() throws Exception {
        // Sixteen ASCII characters, so the key material is 16 bytes in UTF-8.
        String key = "sixteen byte key";
        SoulstoneEncryptionAPIProvider provider = new SoulstoneEncryptionAPIProvider();
        File encrypted = new File( tmp.getRoot(), "clip.enc" );
        // The clip is written through the provider's encrypting stream with a SHA-512 checksum;
        // the file is complete only once the stream is closed below.
        OutputStream out = provider.newChecksumOutputStream( provider.generateKey( key.getBytes( StandardCharsets.UTF_8 ), null ), encrypted, false, MessageDigest.getInstance( "SHA-512" ) );
        Files.copy( video().toPath(), out );
        out.close();
        File work = tmp.newFolder( "work" );
        Configuration conf = settings();
        // A separate work folder that starts empty, so the check at the end sees only what the
        // child process left there.
        conf.setProperty( "io_tmpdir", work.getPath() );
        ( (XMLConfiguration) conf ).save( new File( tmp.getRoot(), "processors.xml" ) );
        File jpeg = new File( tmp.getRoot(), "snapshot.jpg" );
        // The child receives the key and the saved settings file as system properties, and the
        // processor class and input file as arguments to StartUp's main; its standard output
        // becomes snapshot.jpg and its error output is discarded.
        Process ps = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp", System.getProperty( "java.class.path" ),
                "-Damos.encrypt.key=" + key, "-Damos.processors.config=" + tmp.getRoot() + "/processors.xml", StartUp.class.getName(),
                VideoSnapshotProcessor.class.getName(), encrypted.getPath() ).redirectOutput( jpeg ).redirectError( Redirect.DISCARD ).start();
        assertEquals( 0, ps.waitFor() );
        assertEquals( 160, ImageIO.read( jpeg ).getWidth() );
        // An empty work folder shows that no decrypted copy of the clip was left behind.
        assertEquals( 0, work.list().length );
    }

    @Test
    public void photoThumbnailKeepsWithinPresetOrGivenBounds() throws Exception {
        File photo = new File( tmp.getRoot(), "photo.jpg" );
        // A 2000x1000 image has a 2:1 ratio, which each expected size below keeps.
        ImageIO.write( new BufferedImage( 2000, 1000, BufferedImage.TYPE_INT_RGB ), "jpg", photo );
        PhotoResizeProcessor processor = init( new PhotoResizeProcessor() );
        BufferedImage preset = ImageIO.read( new ByteArrayInputStream( process( processor, photo, "type=3" ) ) );
        // Preset type 3 gives a width of 640 here, and the 2:1 ratio then sets the height at 320.
        assertEquals( 640, preset.getWidth() );
        assertEquals( 320, preset.getHeight() );
        BufferedImage given = ImageIO.read( new ByteArrayInputStream( process( processor, photo, "width=400", "height=100" ) ) );
        // Within 400x100 the height is the tighter bound: 100 high gives 200 wide, which fits
        // inside 400.
        assertEquals( 200, given.getWidth() );
        assertEquals( 100, given.getHeight() );
    }

    @Test
    public void checkStatusIsOkWithStandIns() throws Exception {
        assertTrue( init( new VirusScanProcessor() ).checkStatus().isOk() );
        assertTrue( init( new PrivacyScanProcessor() ).checkStatus().isOk() );
        assertTrue( init( new VideoSnapshotProcessor() ).checkStatus().isOk() );
        assertTrue( init( new PhotoResizeProcessor() ).checkStatus().isOk() );
    }

    @Test
    public void virusScanCheckFailsWhenTheScannerCannotRun() throws Exception {
        Configuration conf = settings();
        // A scanner path to a file that does not exist makes checkStatus report not OK.
        conf.setProperty( "config.virusscan.path", new File( tmp.getRoot(), "missing-scanner" ).getPath() );
        VirusScanProcessor processor = new VirusScanProcessor();
        processor.init( conf );
        assertFalse( processor.checkStatus().isOk() );
    }
}
