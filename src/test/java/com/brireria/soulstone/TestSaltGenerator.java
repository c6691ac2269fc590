/*
 * Captures standard output while SaltGenerator.main prints 3 salts, then checks that there is one
 * line per salt, numbered from 0, with 64 lowercase hex digits each and no repeats.
 */
package com.brireria.soulstone;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class TestSaltGenerator extends TestCase {

	public void testOneLinePerSalt() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			SaltGenerator.main(new String[] { "3" });
		} finally {
			// Restored in finally, so a throwing main still leaves later tests printing normally.
			System.setOut(stdout);
		}
		String[] lines = out.toString().split("\\R");
		assertEquals(3, lines.length);
		Set<String> salts = new HashSet<String>();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], lines[i].matches(i + ",[0-9a-f]{64}"));
			salts.add(lines[i].substring(lines[i].indexOf(',') + 1));
		}
		assertEquals("all different", 3, salts.size());
	}
}
