package com.brireria.cloud.amos.processor.mimetype;

import com.brireria.fulltext.start.StartUpTestCase;
import com.zallenor.http.api.ReturnCode;

import java.io.File;

public class TestMIMETypeProcessor extends StartUpTestCase {

	public void testTypesFromContent() throws Exception {
		File txt = write("a.bin", "Plain words, nothing more.\n");
		assertEquals("text/plain", process(MIMETypeProcessor.class, txt, "td=1"));
		assertEquals("text/plain", process(MIMETypeProcessor.class, txt));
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
