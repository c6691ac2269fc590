/*
 * Runs GetMetadataProcessor on the JPEG shipped with the tests and on a copy with an extra comment
 * segment, and checks the XML it writes: a declaration, then a metadata element holding the
 * mimetype and one property per tag as name and value.
 */
package com.brireria.getmetadata.processor;

import com.brireria.fulltext.start.StartUpTestCase;
import com.zallenor.http.api.ReturnCode;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;

public class TestGetMetadataProcessor extends StartUpTestCase {

	/** the shipped check image carries EXIF tags */
	public void testExifOfJpeg() throws Exception {
		String xml = process(GetMetadataProcessor.class, new File(getClass().getResource("/brireria.jpg").toURI()));
		assertTrue(xml, xml.matches("<\\?xml [^>]*\\?><metadata><mimetype>image/jpeg</mimetype><property>.*</property></metadata>"));
		assertTrue(xml, xml.contains("<property><name>Exif IFD0:Make</name><value>Sample Maker</value></property>"));
		assertTrue(xml, xml.contains("<property><name>Exif SubIFD:Date/Time Original</name><value>2020:01:02 03:04:05</value></property>"));
		assertTrue(xml, xml.contains("<property><name>Image Width</name><value>16 pixels</value></property>"));
	}

	/** a JPEG comment ending in a NUL, as ffmpeg writes it: the NUL is left out, the rest is written */
	public void testCommentWithNul() throws Exception {
		byte[] jpeg = FileUtils.readFileToByteArray(new File(getClass().getResource("/brireria.jpg").toURI()));
		File file = new File(folder, "nul.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// The two bytes copied first are the JPEG start marker; the comment segment follows, its
		// length 7 counting its own two length bytes plus Lavc and the NUL.
		out.write(jpeg, 0, 2);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xFE, 0, 7, 'L', 'a', 'v', 'c', 0 });
		out.write(jpeg, 2, jpeg.length - 2);
		out.close();
		String xml = process(GetMetadataProcessor.class, file);
		assertTrue(xml, xml.contains("<property><name>Comments</name><value>Lavc</value></property>"));
		// The width is still read, so parsing goes on past the comment segment.
		assertTrue(xml, xml.contains("<property><name>Image Width</name><value>16 pixels</value></property>"));
		assertTrue(xml, xml.endsWith("</metadata>"));
	}

	public void testMissingFile() throws Exception {
		assertEquals(ReturnCode.APIEXP_IO_ERR, errorCode(GetMetadataProcessor.class, new File(folder, "missing.jpg")));
	}

	public void testCheckStatus() throws Exception {
		assertTrue(create(GetMetadataProcessor.class).checkStatus().isOk());
	}
}
