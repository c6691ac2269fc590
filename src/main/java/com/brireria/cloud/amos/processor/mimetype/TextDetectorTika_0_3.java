package com.brireria.cloud.amos.processor.mimetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.tika.mime.MediaType;

/**
 * Classifies a stream as text/plain or application/octet-stream from its first 512 bytes.
 */
public class TextDetectorTika_0_3 {

	/** Number of bytes checked when detecting plain text vs. binary content. */
	private static final int NUMBER_OF_BYTES_TO_TEST = 512;

	/**
	 * True for the ISO control characters in the range 0-31 (inclusive),
	 * except those that are common even in plain text files (tabs,
	 * linefeeds, etc.).
	 */
	private static final boolean[] IS_CONTROL_BYTE = new boolean[32];
	static {
		Arrays.fill(IS_CONTROL_BYTE, true);
		IS_CONTROL_BYTE['\t'] = false;
		IS_CONTROL_BYTE['\n'] = false;
		IS_CONTROL_BYTE['\f'] = false;
		IS_CONTROL_BYTE['\r'] = false;
		IS_CONTROL_BYTE[0x1B] = false;
	}

	public MediaType detect(InputStream input) throws IOException {
		if (input == null) {
			return MediaType.OCTET_STREAM;
		} else {
			// The read limit matches the mark limit, so reset in the finally block returns the
			// stream to its start for later readers.
			input.mark(NUMBER_OF_BYTES_TO_TEST);
			try {
				int chars = 0;
				int controls = 0;
				int asciis = 0;

				for (int ch = input.read(); ch != -1 && chars < NUMBER_OF_BYTES_TO_TEST; ch = input.read()) {
					// Bytes 0-31 other than tab, LF, FF, CR and ESC count as control bytes; 127
					// and above count as neither control nor ASCII.
					if (ch < IS_CONTROL_BYTE.length && IS_CONTROL_BYTE[ch]) {
						controls++;
					} else if (ch < 127) {
						asciis++;
					}

					chars++;
				}

				// An empty stream is binary, not text.
				if (chars == 0) {
					return MediaType.OCTET_STREAM;
				} else if (controls == 0) {
					return MediaType.TEXT_PLAIN;
				} else if (controls < 2 * chars / 100 && asciis > 90 * chars / 100) {
					return MediaType.TEXT_PLAIN;
				} else {
					return MediaType.OCTET_STREAM;
				}
			} finally {
				input.reset();
			}
		}
	}
}
