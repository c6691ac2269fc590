/*
 * Carries the uuid, file and kind from FullTextProcessor.processFile to FullTextSerializer; the
 * constructor is the only place they are set.
 */
package com.brireria.fulltext.processor;

import com.brireria.cloud.amos.processor.ProcessResult;

import java.io.File;

public class FullTextResult implements ProcessResult {
	private String uuid;
	private File file;
	private int kind;

	public FullTextResult(String uuid, File file, int kind) {
		this.uuid = uuid;
		this.file = file;
		this.kind = kind;
	}

	public String getUuid() {
		return uuid;
	}

	public File getFile() {
		return file;
	}

	public int getKind() {
		return kind;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FullTextResult [ \n\t\tuuid=");
		builder.append(uuid);
		builder.append(", \n\t\tkind=");
		builder.append(kind);
		builder.append(" ]");
		return builder.toString();
	}
}
