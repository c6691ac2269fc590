package com.brireria.getmetadata.processor;

import com.brireria.fulltext.start.StartUpTestCase;
import com.zallenor.http.api.ReturnCode;

import java.io.File;

public class TestGetMetadataProcessor extends StartUpTestCase {

	/** the shipped check image carries EXIF tags */
	public void testExifOfJpeg() throws Exception {
		String xml = process(GetMetadataProcessor.class, new File(getClass().getResource("/brireria.jpg").toURI()));
		assertTrue(xml, xml.matches("<\\?xml [^>]*\\?><metadata><mimetype>image/jpeg</mimetype><property>.*</property></metadata>"));
		assertTrue(xml, xml.contains("<property><name>Exif IFD0:Make</name><value>Sample Maker</value></property>"));
		assertTrue(xml, xml.contains("<property><name>Exif SubIFD:Date/Time Original</name><value>2020:01:02 03:04:05</value></property>"));
		assertTrue(xml, xml.contains("<property><name>Image Width</name><value>16 pixels</value></property>"));
	}

	public void testMissingFile() throws Exception {
		assertEquals(ReturnCode.APIEXP_IO_ERR, errorCode(GetMetadataProcessor.class, new File(folder, "missing.jpg")));
	}

	public void testCheckStatus() throws Exception {
		assertTrue(create(GetMetadataProcessor.class).checkStatus().isOk());
	}
}
