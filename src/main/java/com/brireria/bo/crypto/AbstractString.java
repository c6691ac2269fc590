/*
 * Keeps the constructor's text for subclasses behind protected getters, and makes each subclass
 * define how text is split into pieces.
 */
package com.brireria.bo.crypto;

import java.util.List;

public abstract class AbstractString {
	private String orig;
	private String key;
	
	public AbstractString(String orig){
		this.orig = orig;
	}
		
	protected abstract List<String> trunk(String doc, int range);
	
	protected String getOrig(){
		return this.orig;
	}
	
	protected String getKey(){
		return this.key;
	}
	
}
