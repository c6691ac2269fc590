package com.brireria.cloud.amos.processor.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.tika.mime.MediaType;

/**
 * Text document detector. This detector class inspects the first 512 bytes of a
 * document to determine whether it is (7-bit ASCII) text or binary.
 */
public class TextDetectorTika_0_3 {

    /**
     * Number of bytes of the document content to test before making a
     * low/no confidence guess.
     */
    private static final int NUMBER_OF_BYTES_TO_TEST = 512;

    /** Detection flag for control bytes (0-31). */
    private static final boolean[] IS_CONTROL_BYTE;
    static {
        // All codes in the 0-31 range count as control bytes, except the
        // standard control bytes \t, \n, \f, \r, and ESC.
        IS_CONTROL_BYTE = new boolean[32];
        // Every byte from 0 to 31 starts as a control byte. The next lines clear the usual
        // whitespace bytes and ESC.
        Arrays.fill(IS_CONTROL_BYTE, true);
        IS_CONTROL_BYTE['\t'] = false;
        IS_CONTROL_BYTE['\n'] = false;
        IS_CONTROL_BYTE['\f'] = false;
        IS_CONTROL_BYTE['\r'] = false;
        IS_CONTROL_BYTE[0x1B] = false; // ESC
    }

    /**
     * Detects whether the given document is a text document based on the first
     * ~500 bytes of the stream. The stream is read-ahead with the
     * {@link InputStream#mark(int)} method and subsequently
     * {@linkplain InputStream#reset() reset} before this method returns.
     *
     * @param input
     *            document input stream
     * @return {@link MediaType#TEXT_PLAIN text/plain} if content looks like
     *         7-bit ASCII text, {@link MediaType#OCTET_STREAM} otherwise
     */
    public static MediaType detect(InputStream input) throws IOException {
        // A null stream is treated as binary.
        if (input == null) {
            return MediaType.OCTET_STREAM;
        }

        // The loop reads one byte past the bytes it tests, so the mark limit is one more than
        // those and the reset in finally stays valid.
        input.mark(NUMBER_OF_BYTES_TO_TEST + 1);
        try {
            int chars = 0;
            int controls = 0;
            int asciis = 0;
            int ch = input.read();
            while (ch != -1 && chars < NUMBER_OF_BYTES_TO_TEST) {
                chars++; // count nonnegative values read
                // read returns 0 to 255. Bytes of 127 and above count as neither control nor
                // ASCII, so they only lower the ASCII share.
                if (ch < IS_CONTROL_BYTE.length && IS_CONTROL_BYTE[ch]) {
                    controls++; // found a control byte
                } else if (ch < 127) {
                    asciis++; // found a non-control ASCII character
                }
                ch = input.read();
            }

            // Integer division sets the tolerances. For 512 bytes read, text needs fewer than 10
            // control bytes (2*512/100 = 10) and more than 460 printable ASCII bytes (90*512/100 =
            // 460).
            if (chars == 0) {
                return MediaType.OCTET_STREAM; // binary for empty files
            } else if (controls == 0) {
                return MediaType.TEXT_PLAIN; // text for non-control ASCII
            } else if (controls < 2 * chars / 100 && asciis > 90 * chars / 100) {
                // allow some control chars for *almost* text data
                return MediaType.TEXT_PLAIN;
            } else {
                return MediaType.OCTET_STREAM; // most probably binary
            }
        } finally {
            // The caller's stream goes back to where it was marked, so it can be read again from
            // that point.
            input.reset();
        }
    }

}
