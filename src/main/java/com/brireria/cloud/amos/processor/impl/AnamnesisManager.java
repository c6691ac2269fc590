/*
 * Transforms an anamnesis XML file with an XSLT stylesheet chosen by the document's own content,
 * and checks that the stylesheet folder matches the configured template list. The process method
 * reads the input twice: a StAX pass scans for the first templateId element with a usable
 * extension attribute and derives a kind from it, then a second stream feeds the transform. The
 * kind names the stylesheet file "<kind>.xsl" in the folder. Lookup, transform and file failures
 * are logged and rethrown as RestAPIException with distinct return codes.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.cloud.amos.processor.MonitorStatus;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.log.ThreadLocalLogger;
import com.zallenor.utils.xml.StaxUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.TransformerException;

public class AnamnesisManager {

	public static final AnamnesisManager getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Every .xsl file in the folder must appear in xsltTemplates, and the count of such files must
	 * equal the array length, so a missing or extra template both fail; duplicate names in the
	 * array also fail the count check.
	 */
	public MonitorStatus checkStatus(File xsltFolder, String[] xsltTemplates) {
		if (null == xsltFolder
				|| false == xsltFolder.exists()
				|| false == xsltFolder.isDirectory()) {
			return new MonitorStatus(false, "XSLT folder doesn't exist!", null);
		}
		
		int templateCount = 0;
		for (File xslt : xsltFolder.listFiles(XsltFileFilter.singleton())) {
			// binarySearch needs xsltTemplates sorted by natural String order, which
			// AnamnesisProcessor.init does before this is called; on an unsorted array an existing
			// name could be reported missing.
			if (Arrays.binarySearch(xsltTemplates, xslt.getName()) < 0) {
				return new MonitorStatus(false, String.format("Misconfiguration: %s not in configuration file.", xslt.toString()), null);
			}
			templateCount ++;
		}
		
		// Example: configured [a.xsl, b.xsl] with only a.xsl on disk passes the loop but fails
		// here with expected 2, actual 1.
		if (templateCount != xsltTemplates.length) {
			return new MonitorStatus(false, String.format("Misconfiguration: expected number of template is %d, actual number is %d", xsltTemplates.length, templateCount), null);
		}
		
		return new MonitorStatus(true, "OK", null);
	}

	/**
	 * The whole transform output is buffered in memory and returned as one array; the kind is
	 * detected before the transform stream is opened.
	 */
	public byte[] process(File srcXml, File xsltFolder) throws RestAPIException {
		String emrKind = detectAnamnesisKind(srcXml);
		File xslt = getXsltFile(emrKind, xsltFolder);
		FileInputStream inputXml = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			inputXml = new FileInputStream(srcXml);
			XMLTransformManager.getInstance().transform(inputXml, out, xslt);
			return out.toByteArray();
		} catch (TransformerException e) {
			ThreadLocalLogger.getInstance().error(String.format("Failed to transform anamnesis file %s!", srcXml.toString()), e);
			throw new RestAPIException(ReturnCode.AMBERS_TRNFIL, e);
		} catch (FileNotFoundException e) {
			ThreadLocalLogger.getInstance().error(String.format("Input XML %s file not found!", srcXml.toString()), e);
			throw new RestAPIException(ReturnCode.AMBERS_FLNOTF, e);
		} finally {
			IOUtils.closeQuitely(inputXml);
		}
	}
	
	private File getXsltFile(String emrKind, File xsltFolder) throws RestAPIException {
		final File xsltFile = new File(xsltFolder, String.format("%s.xsl", emrKind));
		// The kind comes from the input document, so the resolved file is checked to stay within
		// the folder; a kind such as "../x" canonicalises outside it and is reported as a missing
		// XSL file.
		if (false == isInsideFolder(xsltFile, xsltFolder) || false == xsltFile.exists()) {
			String msg = String.format("XSL file for Anamnesis kind %s doesn't exist!", emrKind);
			ThreadLocalLogger.getInstance().error(msg);
			throw new RestAPIException(ReturnCode.AMBERS_FLNOTF, msg);
		}
		
		return xsltFile;
	}

	/**
	 * Both paths are canonicalised so "..", "." and links are resolved before comparing; an I/O
	 * failure counts as outside.
	 */
	private static boolean isInsideFolder(File file, File folder) {
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator keeps a sibling like "/data/xslt2/a.xsl" from matching base
			// "/data/xslt"; a root base such as "/" already ends with it.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	

	private String detectAnamnesisKind(File file) throws RestAPIException {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return fetchAnamnesisKindInXML(in);
		} catch (XMLStreamException e) {
			ThreadLocalLogger.getInstance().error(String.format("Failed to detectAnamnesisKind() against file %s", file.toString()), e);
			throw new RestAPIException(ReturnCode.APIEXP_STAXEX, e);
		} catch (FileNotFoundException e) {
			ThreadLocalLogger.getInstance().error("Failed to detectAnamnesisKind()", e);
			throw new RestAPIException(ReturnCode.AMBERS_FLNOTF, e);
		} finally {
			IOUtils.closeQuitely(in);
		}
	}

	private String fetchAnamnesisKindInXML(InputStream in) throws XMLStreamException {
		XMLStreamReader xmlr =  StaxUtils.createXMLStreamReader(in);
		try {
			// Returns on the first templateId element whose extension yields a kind; elements with
			// a blank or absent extension are skipped and scanning continues, and null results
			// when none is found.
			while (xmlr.hasNext()) {
				int eventType = xmlr.next();
				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					String tId = fetchAnamnesisKindInXMLAttr(xmlr);
					if (null != tId) {
						return tId;
					}
					break;
				default:
					break;
				}
			}
	
			return null;
		} finally {
			xmlr.close();
		}
		
	}
	
	private String fetchAnamnesisKindInXMLAttr(XMLStreamReader xmlr) throws XMLStreamException {
		final String targetElem  = "templateId";
		final String targetAttr  = "extension";

		String elemName = xmlr.getLocalName();
		if (false == targetElem.equals(elemName)) {
			return null;
		}
		
		// Looked up by name, wherever the attribute stands among the element's attributes.
		String attrValue = xmlr.getAttributeValue(null, targetAttr);
		if (null == attrValue || 0 == attrValue.trim().length()) {
			return null;
		}
		
		// Only the part before the first underscore is kept: "ABC_2" gives "ABC"; "_ABC" has the
		// underscore at index 0 and is returned whole, and "ABC" without one is returned as is.
		int idx = attrValue.indexOf('_');
		if (idx > 0) {
			return attrValue.substring(0, idx);
		}
		
		return attrValue;		
		
		
	}
	
	
	/**
	 * Eagerly created and stateless, so one instance serves all callers.
	 */
	private static AnamnesisManager INSTANCE = new AnamnesisManager();
	private AnamnesisManager(){};
	

	static class XsltFileFilter implements FileFilter {
		
		public static XsltFileFilter singleton() {
			return INSTANCE;
		}
		
		public File getXMLcounterpart(File xslFile) {
			String path = xslFile.toString();
			
			return null;
		}


		@Override
		public boolean accept(File pathname) {
			final String fileExt = ".xsl";
			String path = pathname.toString();
			// Rejects paths no longer than the extension itself, e.g. ".xsl" (length 4); "A.XSL"
			// passes because the match ignores case.
			if (path.length() < fileExt.length() + 1) {
				return false;
			}
			
			return path.toLowerCase().endsWith(".xsl");
		}

		private static XsltFileFilter INSTANCE = new XsltFileFilter();
		
		private XsltFileFilter() {};


	}

}
