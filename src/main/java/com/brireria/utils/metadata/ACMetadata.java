package com.brireria.utils.metadata;

import com.zallenor.utils.xml.StaxUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;

/**
 * The metadata of a file: its type and the properties read from it (EXIF, IPTC, XMP for an image).
 */
public class ACMetadata {
    /** Characters that XML 1.0 cannot hold; they are left out of the values. */
    private static final Pattern NOT_XML_CHARS = Pattern.compile( "[^\\t\\n\\r\\x{20}-\\x{D7FF}\\x{E000}-\\x{FFFD}\\x{10000}-\\x{10FFFF}]" );
    private final MediaType type;
    private final Metadata metadata;

    public ACMetadata( MediaType type, Metadata metadata ) {
        this.type = type;
        this.metadata = metadata;
    }

    /**
     * Writes the document &lt;metadata&gt;&lt;mimetype/&gt;&lt;property&gt;&lt;name/&gt;&lt;value/&gt;...&lt;/property&gt;...&lt;/metadata&gt;,
     * the properties sorted by name, one value element for each value, without the characters that XML cannot hold.
     */
    public void writeToXMLEventWriter( XMLEventWriter xmlew ) throws XMLStreamException {
        // The document start must come before the root element.
        xmlew.add( StaxUtils.createStartDocument() );
        xmlew.add( StaxUtils.createStartElement( "metadata" ) );
        // Written as the type's text, for example "image/jpeg".
        StaxUtils.writeElementAndContent( xmlew, "mimetype", type );
        String[] names = metadata.names();
        // Sorting makes the property order the same on every run, whatever order the parser used.
        Arrays.sort( names );
        for ( String name : names ) {
            xmlew.add( StaxUtils.createStartElement( "property" ) );
            StaxUtils.writeElementAndContent( xmlew, "name", name );
            for ( String value : metadata.getValues( name ) ) {
                StaxUtils.writeElementAndContent( xmlew, "value", NOT_XML_CHARS.matcher( value ).replaceAll( "" ) );
            }
            xmlew.add( StaxUtils.createEndElement( "property" ) );
        }
        xmlew.add( StaxUtils.createEndElement( "metadata" ) );
        xmlew.add( StaxUtils.createEndDocument() );
    }
}
