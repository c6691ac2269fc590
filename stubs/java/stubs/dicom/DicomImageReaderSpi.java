/*
 * Stand-in for the service provider of the DICOM ImageIO reader plug-in: registers DicomImageReader
 * under the format name "DICOM" (listed in META-INF/services/javax.imageio.spi.ImageReaderSpi).
 */
package stubs.dicom;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class DicomImageReaderSpi extends ImageReaderSpi {

    public DicomImageReaderSpi() {
        super( "stand-in", "1.0", new String[] { "DICOM", "dicom" }, new String[] { "dcm" }, new String[] { "application/dicom" },
               DicomImageReader.class.getName(), STANDARD_INPUT_TYPE, null,
               false, null, null, null, null, false, null, null, null, null );
    }

    /**
     * A DICOM file has "DICM" after its 128-byte preamble.
     */
    @Override
    public boolean canDecodeInput( Object source ) throws IOException {
        if ( !( source instanceof ImageInputStream ) ) return false;
        ImageInputStream in = (ImageInputStream) source;
        byte[] head = new byte[ 132 ];
        in.mark();
        try {
            in.readFully( head );
        } catch ( EOFException e ) {
            return false;
        } finally {
            in.reset();
        }
        return "DICM".equals( new String( head, 128, 4, StandardCharsets.US_ASCII ) );
    }

    @Override
    public ImageReader createReaderInstance( Object extension ) {
        return new DicomImageReader( this );
    }

    @Override
    public String getDescription( Locale locale ) {
        return "DICOM reader stand-in (uncompressed little endian)";
    }
}
