/*
 * Decrypts a stream of 16-byte cipher blocks and serves the plaintext through the InputStream API,
 * decrypting each block on its own with doFinal. It holds two decrypted blocks: dec[0] is being
 * read at offset idx, and dec[1] is the next one. A one-block lookahead on the raw stream shows
 * when dec[1] is the final trailer. Once the stream ends, that trailer's first byte caps how many
 * bytes of dec[0] are returned. Every read path advances idx and calls swapAndFillBuffer at a
 * block boundary, while a long skip refills both blocks from scratch.
 */
package com.brireria.soulstone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class DecryptInputStream extends InputStream {
	private byte[] enc;
	private byte[][] dec;
	/**
	 * Read offset into dec[0], from 0 to 16.
	 */
	private int idx;
	private PushbackInputStream in;
	private Cipher cipher;
	private boolean eof;
	/**
	 * Number of valid bytes in dec[0] once eof is set; it is -1 until then, and 0 if a block read
	 * hits end of input.
	 */
	private int lastBlockLength ;
	
	public DecryptInputStream(byte[] key, String file) throws GeneralSecurityException, IOException {
		this(key, new FileInputStream(file));
	}
	
	public DecryptInputStream(byte[] key, File file) throws GeneralSecurityException, IOException {
		this(key, new FileInputStream(file));
	}
	
	public DecryptInputStream(byte[] key, InputStream in) throws GeneralSecurityException, IOException {
		this.enc = new byte[16];
		this.dec = new byte[2][16];
		this.lastBlockLength = -1;
		this.in = new PushbackInputStream(in, 16);
		cipher = CryptoIOStreamUtils.createAESCipher(CryptoIOStreamUtils.CipherMode.DECRYPT, key);
		// Reads the first two blocks up front. On empty input eof is set and lastBlockLength ends
		// at 0, so the first read returns -1.
		fillAllBuffers();
	}

	void setBufferIndex(int idx) {
		this.idx = idx;
	}
	
	private int readBuf(byte[] buf) throws IOException, GeneralSecurityException {
		int ret = this.in.read(this.enc);

		// A short read that is not end of input is rejected, since only whole 16-byte blocks are
		// decrypted.
		if (ret == 16) {
			cipher.doFinal(enc, 0, enc.length, buf);
			return ret;
		} else if (ret < 0) {
			eof = true;
			lastBlockLength = 0;
			return ret;
		} else {
			throw new IllegalBlockSizeException(ret + " bytes read! it must be 16 bytes of each block");
		}
	}

	private void checkEOF() throws IOException {
		int ret = this.in.read(this.enc);
		if (ret < 0) { 
			eof = true;
			// the final block holds the length of the last data block
			lastBlockLength = dec[1][0]; 
		} else {
			// Pushing the lookahead back leaves that block for the next readBuf.
			in.unread(this.enc); //dummy I/O to figure out the last block
		}
	}

	private void fillAllBuffers() throws IOException, GeneralSecurityException {
		readBuf(dec[0]);
		readBuf(dec[1]);
		checkEOF();
	}
	
	private void swapAndFillBuffer() throws IOException, GeneralSecurityException {
		if(eof){ return; }
		byte[] tmp = dec[0];
		dec[0] = dec[1];
		dec[1] = tmp;
		// Clearing dec[1] means a block missing at end of input leaves none of the old block's
		// bytes behind.
		System.arraycopy(CryptoIOStreamUtils.EMPTY_BYTES, 0, dec[1], 0, CryptoIOStreamUtils.EMPTY_BYTES.length);
		readBuf(dec[1]);
		checkEOF();
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		if(eof && idx >= lastBlockLength) { return -1; }
		int i, lentocopy = len;
		do {
			if(eof) {
				// After eof, copying stops at lastBlockLength, and the loop ends after this one
				// pass.
				i = Math.min(lastBlockLength - idx, lentocopy);
			} else {
				i = Math.min(dec[0].length - idx, lentocopy);
			}
			System.arraycopy(dec[0], idx, buf, off, i);
			idx += i;
			off += i;
			lentocopy -= i;
			// A fully read block is replaced by the next one and idx restarts at 0. The block read
			// when eof is set is never swapped out.
			if(idx == dec[0].length && !eof) {
				try {
					swapAndFillBuffer();
					idx = 0;
				} catch (GeneralSecurityException e) {
					throw new IOException(e);
				}
			} 
		} while(lentocopy > 0 && !eof);
		return len - lentocopy;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	@Override
	public int read() throws IOException {
		if (eof && idx >= lastBlockLength) { return -1; }

		// At idx 15 the byte is taken before the swap, so the block is refilled only after its
		// last byte is returned.
		if (idx < 15 || eof) {
			return dec[0][idx++] & 0xff;
		} else {
			byte b = dec[0][idx++];
			try {
				swapAndFillBuffer();
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			idx = 0;
			return b & 0xff;
		}
	}

	@Override
	public int available() throws IOException {
		int i = this.in.available();
		// Reports the raw stream's available bytes less 32, never below zero.
		return Math.max(i-32, 0);
	}

	@Override
	public void close() throws IOException {		
		this.in.close();
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public synchronized void mark(int m) {
		throw new UnsupportedOperationException("mark/reset not supported");
	}

	@Override
	public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported");
	}
	
	@Override
	public long skip(long i) throws IOException {
		int s;
		if(eof){
			if (i < lastBlockLength - idx) {
				idx += i;
				return i;
			}
			s = lastBlockLength - idx;
			idx = lastBlockLength;
			return s;
		}
		if(i < 16 - idx) { 
			idx += i; 
			return i;
		} else if(i < 32 - idx) {
			try {
				swapAndFillBuffer();
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			idx = (int)i - (16 - idx);
			return i;
		}else {
			// Past both buffered blocks, the rest splits into whole blocks (hi), skipped on the
			// raw stream, and an offset (lo) into the block refilled next. For example, with idx 4
			// and i 60: remaining is 32, hi is 32, lo is 0, and the result is 28 + 32 + 0 = 60.
			long remaining = i - (32 - idx);
			long hi = remaining & 0xfffffffffffffff0L;
			long lo = remaining & 0x000000000000000fL;
			if(hi > 0) {
				hi = this.in.skip(hi);
			}
			try {
				fillAllBuffers();
				idx = (int) lo;				
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			} 
			return i - remaining + hi + lo;
		}
	}	
}
