/*
 * Runs XSLT transforms for stream or character input, caching each compiled stylesheet by its
 * File. Both transform overloads fetch a new Transformer from getTransformer, which reuses cached
 * Templates or compiles and stores them on first use.
 */
package com.brireria.cloud.amos.processor.impl;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XMLTransformManager {

	public static final XMLTransformManager getInstance() {
		return theInstance;
	}

	public void transform(InputStream inputXml, OutputStream output, File xslt)
			throws TransformerException {

		Transformer t = getTransformer(xslt);

		t.transform(new StreamSource(inputXml), new StreamResult(output));
	}

	public void transform(Reader inputXml, Writer output, File xslt)
			throws TransformerException {
		Transformer t = getTransformer(xslt);
		t.transform(new StreamSource(inputXml), new StreamResult(output));
	}

	/**
	 * The map is assigned here, not at its declaration; it works because the null initializer
	 * above runs before theInstance is created, and reordering the two fields would leave the map
	 * null.
	 */
	private XMLTransformManager() {
		theXslt2TemplatesMap = Collections
				.synchronizedMap(new HashMap<File, Templates>());
	}

	// Compiled stylesheets are cached; a Transformer is not thread-safe, so a new one is made per call.
	private static Map<File, Templates> theXslt2TemplatesMap = null;
	private static XMLTransformManager theInstance = new XMLTransformManager();

	private Transformer getTransformer(File xslt)
			throws TransformerConfigurationException {
		// Keyed by File equality, so two different path spellings for the same stylesheet compile
		// and cache separately.
		Templates cached = theXslt2TemplatesMap.get(xslt);
		if (null != cached) {
			return cached.newTransformer();
		}

		TransformerFactory factory = TransformerFactory.newInstance();
		try {
			// Keep input documents from pulling in external DTDs and entities.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
			// The factory implementation doesn't support this attribute.
		}
		Source xsltSource = new StreamSource(xslt);
		Templates template = factory.newTemplates(xsltSource);
		Transformer t = template.newTransformer();

		// Concurrent first calls for one stylesheet may both compile it; the later put replaces
		// the earlier entry, which is harmless because the two are equivalent.
		theXslt2TemplatesMap.put(xslt, template);

		return t;
	}
}
