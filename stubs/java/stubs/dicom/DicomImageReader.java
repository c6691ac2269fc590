/*
 * Stand-in for the DICOM ImageIO reader plug-in that the processing server has on its class path
 * (format name "DICOM"; see com.brireria.cloud.amos.processor.impl.DicomUtils). It reads only
 * uncompressed little-endian files (explicit or implicit VR): the number of frames, and each frame
 * as an 8-bit grey (MONOCHROME1/2) or RGB image; 16-bit samples are scaled from the frame's
 * lowest to its highest value. Metadata is not read.
 */
package stubs.dicom;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class DicomImageReader extends ImageReader {
    private static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    private static final String EXPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";
    // explicit VRs with 2 reserved bytes and a 4-byte length
    private static final Set<String> LONG_VRS = Set.of( "OB", "OD", "OF", "OL", "OV", "OW", "SQ", "SV", "UC", "UN", "UR", "UT", "UV" );
    private static final int PIXEL_DATA = 0x7FE00010;
    private static final int ITEM_END = 0xFFFEE00D;
    private static final int SEQUENCE_END = 0xFFFEE0DD;
    private static final long UNDEFINED_LENGTH = 0xFFFFFFFFL;

    private long pixelData = -1;   // stream position of the first frame, -1 until the header is read
    private int frames, rows, columns, samples, bitsAllocated, planar, signed;
    private String photometric;

    public DicomImageReader( ImageReaderSpi spi ) {
        super( spi );
    }

    @Override
    public void setInput( Object input, boolean seekForwardOnly, boolean ignoreMetadata ) {
        super.setInput( input, seekForwardOnly, ignoreMetadata );
        pixelData = -1;
    }

    /**
     * Reads the elements up to the pixel data and keeps those that describe the frames; elements
     * inside sequences are passed over.
     */
    private void readHeader() throws IOException {
        if ( pixelData >= 0 ) return;
        ImageInputStream in = (ImageInputStream) getInput();
        if ( in == null ) throw new IllegalStateException( "no input set" );
        in.setByteOrder( ByteOrder.LITTLE_ENDIAN );
        byte[] magic = new byte[ 4 ];
        in.seek( 128 );
        in.readFully( magic );
        if ( !"DICM".equals( new String( magic, StandardCharsets.US_ASCII ) ) )
            throw new IIOException( "not a DICOM file: no DICM after the 128-byte preamble" );
        String syntax = null;
        frames = 1; rows = 0; columns = 0; samples = 1; bitsAllocated = 8; planar = 0; signed = 0;
        photometric = "MONOCHROME2";
        int depth = 0;
        while ( true ) {
            int group = in.readUnsignedShort();
            int tag = group << 16 | in.readUnsignedShort();
            if ( group != 2 && !IMPLICIT_VR_LITTLE_ENDIAN.equals( syntax ) && !EXPLICIT_VR_LITTLE_ENDIAN.equals( syntax ) )
                throw new IIOException( "unsupported transfer syntax " + syntax + ", only uncompressed little endian is read" );
            long length;
            if ( group == 0xFFFE || ( group != 2 && IMPLICIT_VR_LITTLE_ENDIAN.equals( syntax ) ) ) {
                length = in.readInt() & 0xFFFFFFFFL;
            } else {
                String vr = new String( new byte[] { in.readByte(), in.readByte() }, StandardCharsets.US_ASCII );
                if ( LONG_VRS.contains( vr ) ) {
                    in.skipBytes( 2 );
                    length = in.readInt() & 0xFFFFFFFFL;
                } else {
                    length = in.readUnsignedShort();
                }
            }
            if ( tag == ITEM_END || tag == SEQUENCE_END ) {
                depth--;
            } else if ( length == UNDEFINED_LENGTH ) {
                if ( tag == PIXEL_DATA )
                    throw new IIOException( "encapsulated (compressed) pixel data is not supported" );
                depth++;   // a sequence or an item: its elements follow
            } else if ( depth == 0 && tag == PIXEL_DATA ) {
                pixelData = in.getStreamPosition();
                return;
            } else if ( depth > 0 || ( group != 2 && group != 0x28 ) ) {
                in.skipBytes( length );
            } else {
                byte[] value = new byte[ (int) length ];
                in.readFully( value );
                switch ( tag ) {
                    case 0x00020010: syntax = text( value ); break;
                    case 0x00280002: samples = unsignedShort( value ); break;
                    case 0x00280004: photometric = text( value ); break;
                    case 0x00280006: planar = unsignedShort( value ); break;
                    case 0x00280008: frames = Integer.parseInt( text( value ) ); break;
                    case 0x00280010: rows = unsignedShort( value ); break;
                    case 0x00280011: columns = unsignedShort( value ); break;
                    case 0x00280100: bitsAllocated = unsignedShort( value ); break;
                    case 0x00280103: signed = unsignedShort( value ); break;
                    default: break;
                }
            }
        }
    }

    private static String text( byte[] value ) {
        return new String( value, StandardCharsets.US_ASCII ).trim();
    }

    private static int unsignedShort( byte[] value ) {
        return ( value[ 0 ] & 0xFF ) | ( value[ 1 ] & 0xFF ) << 8;
    }

    /**
     * The number of frames is in the header, so no search is needed.
     */
    @Override
    public int getNumImages( boolean allowSearch ) throws IOException {
        readHeader();
        return frames;
    }

    /**
     * The image index is not checked here, nor in getHeight or getImageTypes, so any index returns
     * the header's values. ImageReader specifies an IndexOutOfBoundsException for an out-of-range
     * index, which only read throws in this stub.
     */
    @Override
    public int getWidth( int imageIndex ) throws IOException {
        readHeader();
        return columns;
    }

    @Override
    public int getHeight( int imageIndex ) throws IOException {
        readHeader();
        return rows;
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes( int imageIndex ) throws IOException {
        readHeader();
        return Collections.singletonList( ImageTypeSpecifier.createFromBufferedImageType( imageType() ) ).iterator();
    }

    private int imageType() {
        return samples == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_BYTE_GRAY;
    }

    @Override
    public IIOMetadata getStreamMetadata() {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata( int imageIndex ) {
        return null;
    }

    /**
     * The ImageReadParam is ignored, so the whole frame is always returned. ImageReader.read
     * applies a non-null param's source region, subsampling, bands and destination, and none of
     * these take effect here.
     */
    @Override
    public BufferedImage read( int imageIndex, ImageReadParam param ) throws IOException {
        readHeader();
        if ( imageIndex < 0 || imageIndex >= frames )
            throw new IndexOutOfBoundsException( "frame " + imageIndex + " of " + frames );
        boolean grey = samples == 1 && photometric.startsWith( "MONOCHROME" );
        if ( ( bitsAllocated != 8 && bitsAllocated != 16 ) || !( grey || samples == 3 && "RGB".equals( photometric ) ) )
            throw new IIOException( "unsupported pixels: " + photometric + ", " + samples + " samples of " + bitsAllocated + " bits" );
        int n = rows * columns * samples;
        ImageInputStream in = (ImageInputStream) getInput();
        in.seek( pixelData + (long) imageIndex * n * ( bitsAllocated / 8 ) );
        int[] v = new int[ n ];
        if ( bitsAllocated == 8 ) {
            byte[] b = new byte[ n ];
            in.readFully( b );
            for ( int i = 0; i < n; i++ ) v[ i ] = b[ i ] & 0xFF;
        } else {
            short[] s = new short[ n ];
            in.readFully( s, 0, n );
            for ( int i = 0; i < n; i++ ) v[ i ] = signed == 1 ? s[ i ] : s[ i ] & 0xFFFF;
            int min = Arrays.stream( v ).min().orElse( 0 );
            int range = Math.max( 1, Arrays.stream( v ).max().orElse( 0 ) - min );
            for ( int i = 0; i < n; i++ ) v[ i ] = ( v[ i ] - min ) * 255 / range;
        }
        if ( "MONOCHROME1".equals( photometric ) )
            for ( int i = 0; i < n; i++ ) v[ i ] = 255 - v[ i ];
        BufferedImage img = new BufferedImage( columns, rows, imageType() );
        WritableRaster raster = img.getRaster();
        if ( samples == 3 && planar == 1 ) {
            int plane = rows * columns;
            for ( int band = 0; band < 3; band++ )
                raster.setSamples( 0, 0, columns, rows, band, Arrays.copyOfRange( v, band * plane, ( band + 1 ) * plane ) );
        } else {
            raster.setPixels( 0, 0, columns, rows, v );
        }
        return img;
    }
}
