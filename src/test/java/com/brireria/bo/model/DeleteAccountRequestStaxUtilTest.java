/*
 * Writes a DeleteAccountRequest once through the stream writer and once through the event writer
 * of DeleteAccountRequestStaxUtil, and reads each document back through readFromXMLEvent, so both
 * writers are checked against one reader.
 */
package com.brireria.bo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallenor.utils.xml.StaxUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

public class DeleteAccountRequestStaxUtilTest {

    /**
     * A fresh event reader is built over the bytes for each document.
     */
    private static DeleteAccountRequest read( byte[] xml ) throws Exception {
        return DeleteAccountRequestStaxUtil.readFromXMLEvent( XMLInputFactory.newInstance().createXMLEventReader( new ByteArrayInputStream( xml ) ) );
    }

    @Test
    public void writtenXmlReadsBack() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XMLStreamWriter xmlsw = XMLOutputFactory.newInstance().createXMLStreamWriter( stream, "utf-8" );
        DeleteAccountRequestStaxUtil.writeToXMLStream( new DeleteAccountRequest( 4321, "user@example.com", "example.com", 1 ), xmlsw );
        // The writer is closed before toByteArray so the document is complete when it is read.
        xmlsw.close();
        DeleteAccountRequest back = read( stream.toByteArray() );
        assertEquals( 4321, back.getAccount() );
        assertEquals( "user@example.com", back.getUserid() );
        assertEquals( "example.com", back.getDomain() );
        assertEquals( 1, back.getIsPrivateCloud() );

        // the event writer leaves out the null userid and domain, which read back as null
        ByteArrayOutputStream events = new ByteArrayOutputStream();
        XMLEventWriter xmlew = StaxUtils.createXMLEventWriter( events, "utf-8" );
        // Account 99 and flag 0 must still come back although userid and domain are left out of
        // the written document.
        DeleteAccountRequestStaxUtil.writeToXMLEvent( new DeleteAccountRequest( 99, null, null, 0 ), xmlew );
        xmlew.close();
        back = read( events.toByteArray() );
        assertEquals( 99, back.getAccount() );
        assertEquals( 0, back.getIsPrivateCloud() );
        assertNull( back.getUserid() );
        assertNull( back.getDomain() );
    }
}
