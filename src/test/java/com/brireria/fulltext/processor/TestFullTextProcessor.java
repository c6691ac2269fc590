/*
 * Runs FullTextProcessor on small files in the temp folder and checks its three output kinds:
 * plain text by default, an XHTML document with an XML declaration for kind=1 and an HTML form
 * without it for kind=2; a missing file ends in APIEXP_IO_ERR.
 */
package com.brireria.fulltext.processor;

import com.brireria.fulltext.start.StartUpTestCase;
import com.brireria.fulltext.util.AmosUtil;
import com.zallenor.http.api.ReturnCode;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class TestFullTextProcessor extends StartUpTestCase {
	private static final String HTML = "<html><head><title>A page</title></head><body><p>First <b>bold</b> paragraph.</p></body></html>";

	/** kind 0, no kind and a kind that isn't a number all give the plain text */
	public void testPlainText() throws Exception {
		File txt = write("a.txt", "Hello, text.\nSecond line: caf\u00e9.\n");
		// The processor's text is the file's content plus one extra newline.
		String expected = "Hello, text.\nSecond line: caf\u00e9.\n\n";
		assertEquals(expected, process(FullTextProcessor.class, txt, "kind=0"));
		assertEquals(expected, process(FullTextProcessor.class, txt));
		assertEquals(expected, process(FullTextProcessor.class, txt, "kind=x"));
		// Tags are dropped and the title is not part of the plain text.
		assertEquals("First bold paragraph.\n", process(FullTextProcessor.class, write("a.html", HTML)));
	}

	public void testXmlForm() throws Exception {
		String xml = process(FullTextProcessor.class, write("a.html", HTML), "kind=1");
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"));
		// The title comes out as a dc:title meta element, self-closed here in the XML form but not
		// in the HTML form below.
		assertTrue(xml, xml.contains("<meta name=\"dc:title\" content=\"A page\" />"));
		assertTrue(xml, xml.endsWith("<body><p>First bold paragraph.</p>\n</body></html>"));
	}

	public void testHtmlForm() throws Exception {
		String html = process(FullTextProcessor.class, write("a.html", HTML), "kind=2");
		assertTrue(html, html.startsWith("<html xmlns=\"http://www.w3.org/1999/xhtml\">"));
		assertTrue(html, html.contains("<meta name=\"dc:title\" content=\"A page\">"));
		assertTrue(html, html.endsWith("<body><p>First bold paragraph.</p>\n</body></html>"));
	}

	public void testMissingFile() throws Exception {
		assertEquals(ReturnCode.APIEXP_IO_ERR, errorCode(FullTextProcessor.class, new File(folder, "missing.txt")));
	}

	/** a path whose Base64 form holds a "/" stays one segment of the URL */
	public void testAmosUrlKeepsPathInOneSegment() {
		String url = AmosUtil.combineAmosURL("\\\\fs\\share\\docs\\\u5831\u544a.txt", "amos", "8080", "FullText", 0);
		// The path starts with a slash, so split gives an empty first element: 5 elements means
		// four segments, and index 3 holds the encoded file path.
		String[] segments = URI.create(url).getPath().split("/");
		assertEquals(url, 5, segments.length);
		// The decoded path keeps the share and folders but not the server name, and uses forward
		// slashes.
		assertEquals("share/docs/\u5831\u544a.txt", new String(Base64.decodeBase64(segments[3]), StandardCharsets.UTF_8));
	}

	public void testCheckStatus() throws Exception {
		assertTrue(create(FullTextProcessor.class).checkStatus().isOk());
	}
}
