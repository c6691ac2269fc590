/*
 * Defines the contract for cutting a string into pieces of a given length.
 */
package com.brireria.bo.crypto;

import java.util.List;

public abstract class AbstractTextSplit {
	public abstract List<String> split(String doc, int range);
}
