/*
 * Checks that MIMETypeProcessor picks a type from a file's bytes rather than its name: plain ASCII
 * in a .bin file comes back as text/plain, a .txt file starting with the PDF header as
 * application/pdf, and the shipped JPEG as image/jpeg.
 */
package com.brireria.cloud.amos.processor.mimetype;

import com.brireria.fulltext.start.StartUpTestCase;
import com.zallenor.http.api.ReturnCode;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class TestMIMETypeProcessor extends StartUpTestCase {

	public void testTypesFromContent() throws Exception {
		assertEquals("text/plain", process(MIMETypeProcessor.class, write("a.bin", "Plain words, nothing more.\n")));
		File latin1 = new File(folder, "latin1.bin");
		// Each accented letter is one byte above 0x7F in ISO-8859-1, so the file is not valid
		// UTF-8; without td=1 it is reported as application/octet-stream.
		FileUtils.writeByteArrayToFile(latin1, "\u00e9t\u00e9 \u00e0 \u00e7a\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("application/octet-stream", process(MIMETypeProcessor.class, latin1));
		assertEquals("td=1: no control bytes is plain text", "text/plain", process(MIMETypeProcessor.class, latin1, "td=1"));
		assertEquals("application/pdf", process(MIMETypeProcessor.class, write("a.txt", "%PDF-1.4\n%%EOF\n")));
		assertEquals("image/jpeg", process(MIMETypeProcessor.class, new File(getClass().getResource("/brireria.jpg").toURI())));
	}

	public void testMissingFile() throws Exception {
		assertEquals(ReturnCode.AMBERS_ERPROC, errorCode(MIMETypeProcessor.class, new File(folder, "missing.txt")));
	}

	public void testCheckStatus() throws Exception {
		assertTrue(create(MIMETypeProcessor.class).checkStatus().isOk());
	}
}
