package com.zallenor.utils.xml;

import com.zallenor.http.api.APIUtils;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * StAX helpers.
 */
public class StaxUtils {
    /**
     * One factory, created when the class loads, shared by every helper here.
     */
    private static final XMLEventFactory events = XMLEventFactory.newInstance();

    public static StartDocument createStartDocument() {
        // The declaration always names utf-8, whatever encoding the writer was created with.
        return events.createStartDocument( "utf-8", "1.0" );
    }

    public static EndDocument createEndDocument() {
        return events.createEndDocument();
    }

    public static StartElement createStartElement( String name ) {
        // An empty prefix and namespace URI put the element in no namespace.
        return events.createStartElement( "", "", name );
    }

    public static EndElement createEndElement( String name ) {
        return events.createEndElement( "", "", name );
    }

    /**
     * The start tag, the text of the value as APIUtils writes it, and the end tag.
     */
    public static void writeElementAndContent( XMLEventWriter xmlew, String name, Object value ) throws XMLStreamException {
        xmlew.add( createStartElement( name ) );
        xmlew.add( events.createCharacters( APIUtils.toString( value ) ) );
        xmlew.add( createEndElement( name ) );
    }

    /**
     * The text of a characters event joined with the characters events that follow it, as a parser
     * may deliver one text in several pieces, e.g. split at an escaped character.
     */
    public static String readCharacters( XMLEventReader xmler, XMLEvent first ) throws XMLStreamException {
        // first must be a characters event, or asCharacters throws.
        StringBuilder text = new StringBuilder( first.asCharacters().getData() );
        // peek leaves the next event unconsumed, so the first non-characters event stays for the
        // caller.
        while ( xmler.peek().isCharacters() ) {
            text.append( xmler.nextEvent().asCharacters().getData() );
        }
        return text.toString();
    }

    public static XMLStreamReader createXMLStreamReader( InputStream in ) throws XMLStreamException {
        // A new factory on each call, unlike the shared event factory above.
        return XMLInputFactory.newInstance().createXMLStreamReader( in );
    }

    public static XMLEventWriter createXMLEventWriter( OutputStream out, String enc ) throws XMLStreamException {
        return XMLOutputFactory.newInstance().createXMLEventWriter( out, enc );
    }
}
