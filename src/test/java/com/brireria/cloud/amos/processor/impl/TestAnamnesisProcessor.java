/*
 * Runs AnamnesisProcessor through the helpers of StartUpTestCase: the stylesheet is chosen by the
 * kind taken from the input's templateId extension, and an unknown kind, a kind whose path leads
 * out of etc/xslt, or a missing input each end in AMBERS_FLNOTF.
 */
package com.brireria.cloud.amos.processor.impl;

import com.brireria.fulltext.start.StartUpTestCase;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;

import java.io.File;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;

public class TestAnamnesisProcessor extends StartUpTestCase {

	/** the sample's templateId has root before extension */
	public void testSampleRecord() throws Exception {
		String html = process(AnamnesisProcessor.class, new File("etc/xslt/Discharge.xml"));
		assertTrue(html, html.startsWith("<html>"));
		assertTrue(html, html.contains("<h1>Discharge Summary</h1>"));
		assertTrue(html, html.contains("<p>Patient: Jane Doe, born 19800101</p>"));
		assertTrue(html, html.contains("<h2>Diagnosis</h2>"));
	}

	public void testErrors() throws Exception {
		// The extension Referral_1.0 stands for kind Referral, as the expected message shows, and
		// no stylesheet exists for it.
		File referral = write("referral.xml",
				"<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><templateId root=\"1.2\" extension=\"Referral_1.0\"/></ClinicalDocument>");
		try {
			process(AnamnesisProcessor.class, referral);
			fail("no stylesheet for the kind Referral");
		} catch (RestAPIException e) {
			assertEquals(ReturnCode.AMBERS_FLNOTF, e.getErrorCode());
			assertEquals("XSL file for Anamnesis kind Referral doesn't exist!", e.getMessage());
		}
		// a kind that leads out of the XSLT folder, to a stylesheet that exists
		write("Outside.xsl", "");
		// relativize gives a path from etc/xslt to Outside in the temporary folder, climbing with
		// .. segments, so this kind points at the Outside.xsl written above and must still be
		// refused.
		String kind = new File("etc/xslt").getAbsoluteFile().toPath().relativize(new File(folder, "Outside").toPath()).toString();
		File outside = write("outside.xml", "<r><templateId extension=\"" + kind + "\"/></r>");
		assertEquals(ReturnCode.AMBERS_FLNOTF, errorCode(AnamnesisProcessor.class, outside));
		assertEquals(ReturnCode.AMBERS_FLNOTF, errorCode(AnamnesisProcessor.class, new File(folder, "missing.xml")));
	}

	/** OK with what ships; a stylesheet that the settings don't name is a misconfiguration */
	public void testCheckStatus() throws Exception {
		assertTrue(create(AnamnesisProcessor.class).checkStatus().isOk());
		write("Discharge.xsl", "");
		write("Referral.xsl", "");
		Configuration conf = new BaseConfiguration();
		conf.setProperty("config.xslt_folder", folder.getPath());
		// Only Discharge.xsl is named while the folder also holds Referral.xsl, so the check
		// fails.
		conf.setProperty("xslt_template", "Discharge.xsl");
		AnamnesisProcessor processor = new AnamnesisProcessor();
		processor.init(conf);
		assertFalse(processor.checkStatus().isOk());
	}
}
