package com.brireria.solrcloud.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The query transform rules, as SearchAction applies them to each kind of field.
 */
public class TestQueryTransform {

	private QueryTransform transform = QueryTransform.getInstance();

	@Test
	public void testRules() {
		// default fields: one term a word, a phrase kept, signed terms outside the brackets, quoting
		// of other than ASCII letters and digits, query syntax dropped, nothing left matches nothing
		assertEquals("((f:apple f:pie))", transform.defaultConvert2QueryString("f", "apple pie"));
		assertEquals("((f:\"apple pie\" f:tart))", transform.defaultConvert2QueryString("f", "\"apple pie\" tart"));
		assertEquals("((f:apple) -f:\"pie\")", transform.defaultConvert2QueryString("f", "apple -pie"));
		// Only the leading '-' is the sign; the inner hyphen stays inside the quoted term.
		assertEquals("((f:apple) -f:\"ice-cream\")", transform.defaultConvert2QueryString("f", "apple -ice-cream"));
		assertEquals("((f:\"\u4e2d\u6587\"))", transform.defaultConvert2QueryString("f", "\u4e2d\u6587"));
		// The colon and brackets are dropped, and the words on either side join into one term.
		assertEquals("((f:applepie))", transform.defaultConvert2QueryString("f", "apple:(pie)"));
		// Input with nothing left once syntax is dropped becomes a query that matches no document.
		assertEquals("!(*:*)", transform.defaultConvert2QueryString("f", "()"));
		// forced double quotes: one phrase; with a unit: a phrase a word, '.' dropped too
		assertEquals("( f:\"ab c\" )", transform.doubleQuotesConvert2QueryString("f", "a_b (c)"));
		// The dot in "kg.m" is dropped, giving "kgm"; a quoted unit keeps its space, as the next
		// line shows.
		assertEquals("( u:\"mg\" u:\"kgm\" )", transform.doubleQuotesUnitConvert2QueryString("u", "mg kg.m"));
		assertEquals("( u:\"mg\" u:\"kg m\" )", transform.doubleQuotesUnitConvert2QueryString("u", "mg \"kg m\""));
		// square brackets: a range is one term, terms upper-cased and apart, nothing left quotes the text
		assertEquals("( f:ABC f:DEF )", transform.squareBracketsConvert2QueryString("f", "abc def"));
		assertEquals("( f:[1 TO 5] f:X )", transform.squareBracketsConvert2QueryString("f", "[1 TO 5] x"));
		// Nothing usable is left of "!!", so the whole text is quoted as one term.
		assertEquals("(f:\"!!\" )", transform.squareBracketsConvert2QueryString("f", "!!"));
		// no field: field queries and brackets pass, other symbols are dropped
		assertEquals("(band:child)", transform.NoFieldConvert2QueryString(" (band:child) "));
		// Square brackets are among the dropped symbols here, along with the dot; only round ones
		// pass.
		assertEquals("ab c", transform.NoFieldConvert2QueryString("a.b [c]"));
	}
}
