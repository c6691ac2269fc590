package com.brireria.utils.metadata;

import com.zallenor.utils.xml.StaxUtils;

import java.util.Arrays;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;

/**
 * The metadata of a file: its type and the properties read from it (EXIF, IPTC, XMP for an image).
 */
public class ACMetadata {
    private final MediaType type;
    private final Metadata metadata;

    public ACMetadata( MediaType type, Metadata metadata ) {
        this.type = type;
        this.metadata = metadata;
    }

    /**
     * Writes the document &lt;metadata&gt;&lt;mimetype/&gt;&lt;property&gt;&lt;name/&gt;&lt;value/&gt;...&lt;/property&gt;...&lt;/metadata&gt;,
     * the properties sorted by name, one value element for each value.
     */
    public void writeToXMLEventWriter( XMLEventWriter xmlew ) throws XMLStreamException {
        xmlew.add( StaxUtils.createStartDocument() );
        xmlew.add( StaxUtils.createStartElement( "metadata" ) );
        StaxUtils.writeElementAndContent( xmlew, "mimetype", type );
        String[] names = metadata.names();
        Arrays.sort( names );
        for ( String name : names ) {
            xmlew.add( StaxUtils.createStartElement( "property" ) );
            StaxUtils.writeElementAndContent( xmlew, "name", name );
            for ( String value : metadata.getValues( name ) ) {
                StaxUtils.writeElementAndContent( xmlew, "value", value );
            }
            xmlew.add( StaxUtils.createEndElement( "property" ) );
        }
        xmlew.add( StaxUtils.createEndElement( "metadata" ) );
        xmlew.add( StaxUtils.createEndDocument() );
    }
}
