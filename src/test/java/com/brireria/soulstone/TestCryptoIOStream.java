/*
 * Round-trip tests for the password-based streams: each test encrypts all or part of CLEARTEXT
 * with PASSWORD through EncryptOutputStream into memory or a temp file, then reads it back through
 * DecryptInputStream or RandomReadEncryptedFile and compares the text. Beyond plain reads, the
 * tests cover seek, skip, getInputStream after a seek or after reads, length(), appending to a
 * file and salted key generation. The two methods prefixed with an underscore are timing runs that
 * JUnit 3 does not pick up, since it only runs public void methods whose names start with "test".
 */
package com.brireria.soulstone;

import com.brireria.soulstone.CryptoIOStreamUtils.CipherMode;
import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.StringUtils;
import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.log.Log4JUtils;
import com.zallenor.utils.test.ByteCountOutputStream;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.CipherOutputStream;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

public class TestCryptoIOStream extends TestCase {
	static final Logger log = Log4JUtils.getLogger(ThreadUtils.getCurrentStackElement().getClassName());
	/**
	 * Every encrypt and decrypt in this class uses these same bytes, so the round trips only match
	 * while both sides share them.
	 */
	static final byte[] PASSWORD = "this is a secret password".getBytes();
	/**
	 * 96 ASCII bytes made of six 16-character runs, each led by a different letter, so reading
	 * from a wrong offset changes the compared text.
	 */
	static final byte[] CLEARTEXT = "z123456789abcdefy123456789abcdefx123456789abcdefw123456789abcdefv123456789abcdefu123456789abcdef".getBytes();

	/**
	 * Integer math truncates at each step: 512 MiB (536870912 bytes) in 2000 ms gives 268435 bytes
	 * per ms, then 268435000 per second, then 255 after both divisions by 1024. use must be
	 * nonzero, because a long division by zero throws ArithmeticException.
	 */
	private static String printReslut(String msg, long size, long use) {
		return StringUtils.objcat(msg, " use:", use, " ms speed:", (size/use) * 1000 /1024 /1024, "MB/s");
	}

	private static byte[] makeEncryptData(byte[] buf) throws GeneralSecurityException, IOException {
		return makeEncryptData(buf, 0, buf.length);
	}

	/**
	 * The bytes are taken only after close, so anything the stream writes on flush or close is
	 * part of the result.
	 */
	private static byte[] makeEncryptData(byte[] buf, int off, int len) throws GeneralSecurityException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		EncryptOutputStream out = new EncryptOutputStream(PASSWORD, baos);
		out.write(buf, off, len);
		out.flush();
		out.close();
		return baos.toByteArray();
	}

	/**
	 * Returns elapsed milliseconds for copying size generated bytes into out, and the time
	 * includes flushing and closing out.
	 */
	public static long runCopy(long size, OutputStream out) throws Exception{
		long start = System.currentTimeMillis();
		InputStream in = new RandomByteGenerateInputStream(size);
		IOUtils.copyIO(in, out, 16);
		out.flush();
		out.close();
		long end = System.currentTimeMillis();
		return end - start;
	}
	
	/**
	 * Each pass opens a fresh reader, seeks to offset i (0 through 95) and drains getInputStream()
	 * in 7-byte reads, so the reads do not line up with the 16-character runs; the result must
	 * equal CLEARTEXT from i to the end.
	 */
	public void testRREFSeekGetInputStream() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		File file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
		out.write(CLEARTEXT);
		out.flush();
		out.close();
		for (int i = 0; i < CLEARTEXT.length; i++) {
			RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file);
			rref.seek(i);
			InputStream in = rref.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[7];
			int c ;
			while ( (c = in.read(bytes)) != -1) {
				baos.write(bytes, 0, c);
			}
			in.close();
			rref.close();
			String dec = new String(baos.toByteArray());
			String ori = new String(CLEARTEXT, i,CLEARTEXT.length - i);
			assertEquals(new StringBuilder("encrypt then decrypt result are not equal. i=").append(i).toString(), ori, dec);
		}
	}
	
	/**
	 * Checks that the single-byte read(), read(byte[]), seek and getInputStream() all share one
	 * position on the same reader.
	 */
	public void testRREFMixedReadAndBlockSeek() throws Exception {
		File file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
		out.write(CLEARTEXT);
		out.close();
		RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[5];
		// Each pass takes 1 byte and then expects read(bytes) to return a full 5, so 10 passes
		// cover exactly 60 bytes; a short read would make the comparison fail, and -1 would throw
		// in write.
		for (int i = 0; i < 10; i++) {
			baos.write(rref.read());
			baos.write(bytes, 0, rref.read(bytes));
		}
		assertEquals("read() mixed with read(byte[])", new String(CLEARTEXT, 0, 60), new String(baos.toByteArray()));
		// The assertion message calls offset 32 a block boundary; the stream from there must yield
		// the remaining 64 bytes.
		rref.seek(32);
		assertEquals("stream after a seek to a block boundary", new String(CLEARTEXT, 32, CLEARTEXT.length - 32),
				new String(ByteUtils.readBytes(rref.getInputStream())));
		rref.seek(0);
		// After 16 single-byte reads from offset 0, the stream must continue at index 16, the 'y'
		// that starts the second run, and not restart at the seek point.
		for (int i = 0; i < 16; i++) {
			rref.read();
		}
		assertEquals("stream after a whole block read byte by byte", CLEARTEXT[16], rref.getInputStream().read());
		rref.close();
	}

	/**
	 * The salted key must be the salt bytes followed by the unsalted key for the same password, so
	 * its length is the sum of the two.
	 */
	public void testSaltedKey() throws Exception {
		byte[] salt = "salt".getBytes();
		byte[] key = EncryptionKeyGenerator.getInstance().generateKey(PASSWORD, salt);
		byte[] plain = EncryptionKeyGenerator.getInstance().generateKey(PASSWORD);
		assertEquals(salt.length + plain.length, key.length);
		assertTrue(Arrays.equals(salt, Arrays.copyOf(key, salt.length)));
	}

	public void testSeekRead() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		File file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
		out.write(CLEARTEXT);
		out.flush();
		out.close();
		RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file);
		// Walks the offsets backward on one reader, so each seek moves to a position before the
		// one just read.
		for (int i = CLEARTEXT.length - 1; i >= 0; i--) {
			rref.seek(i);
			char ret = (char) rref.read();
			assertEquals("read result was wrong", (char) CLEARTEXT[i], ret);
		}
		rref.close();
	}

	public void testSeekReadArray() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		File file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
		out.write(CLEARTEXT);
		out.flush();
		out.close();
		RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file);
		byte[] bytes = new byte[5];
		// Near the end fewer than 5 bytes remain: at i = 93 the expected slice is min(3, 5) = 3
		// bytes, so read must return exactly what remains in one call.
		for (int i = CLEARTEXT.length - 1; i >= 0; i--) {
			rref.seek(i);
			int read = rref.read(bytes);
			String ret = new String(bytes, 0, read); 
			String ori = new String(CLEARTEXT, i, Math.min(CLEARTEXT.length - i, bytes.length));
			assertEquals("read result was wrong", ori , ret);
		}
		rref.close();
	}
	
	public void testRREFReadArray() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// The range starts at 0, so an empty encrypted file is tested too; there the first read
		// must return -1 and the result must be empty.
		for (int i = 0; i <= CLEARTEXT.length; i++) {
			File file = File.createTempFile("file", "tmp");
			file.deleteOnExit();
			EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
			out.write(CLEARTEXT, 0, i);
			out.flush();
			out.close();
			RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[7];
			int c ;
			while ( (c = rref.read(bytes)) != -1) {
				baos.write(bytes, 0, c);
			}
			rref.close();
			String dec = new String(baos.toByteArray());
			String ori = new String(CLEARTEXT, 0, i); 
			assertEquals(new StringBuilder("encrypt then decrypt result are not equal. i=").append(i).toString(), ori, dec);
		}
	}
	
	public void testRREFRead() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// Same sizes as testRREFReadArray, but drained one byte at a time through read().
		for (int i = 0; i <= CLEARTEXT.length; i++) {
			File file = File.createTempFile("file", "tmp");
			file.deleteOnExit();
			EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
			out.write(CLEARTEXT, 0, i);
			out.flush();
			out.close();
			RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c;
			while ( (c = rref.read()) != -1) {
				baos.write(c);
			}
			rref.close();
			String dec = new String(baos.toByteArray());
			String ori = new String(CLEARTEXT, 0, i); 
			assertEquals("encrypt then decrypt result are not equal.", ori, dec);
		}
	}
	
	public void testRREFDecryptLength() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// length() must report the plaintext size i, not the size of the encrypted file, for every
		// size from 0 to 96.
		for (int i = 0; i <= CLEARTEXT.length; i++) {
			File file = File.createTempFile("file", "tmp");
			file.deleteOnExit();
			EncryptOutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
			out.write(CLEARTEXT, 0, i);
			out.flush();
			out.close();
			RandomReadEncryptedFile rref = new RandomReadEncryptedFile(PASSWORD, file); 
			long len = rref.length();
			rref.close();
			assertEquals("decryptLength() error.", i, len);
		}
	}

	public void testSkip() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		byte[] ret = makeEncryptData(CLEARTEXT);
		InputStream in = new DecryptInputStream(PASSWORD, new ByteArrayInputStream(ret));
		// A zero-length read comes before the skip, so skip must still cover the full 90 bytes and
		// leave the last 6.
		byte[] buf = new byte[0];
		in.read(buf);
		int i = 90;
		long skip = in.skip(i);
		assertEquals("skip length is not equals", i, skip);
		String dec = new String(ByteUtils.readBytes(in));
		in.close();
		String orig = new String(CLEARTEXT, i, CLEARTEXT.length - i);
		assertEquals("encrypt then decrypt result are not equal.", orig, dec);
	}

	public void testSkipIn1Block() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());

		// Only 10 bytes are encrypted, so the skip of 5 and the 5 bytes read after it both fall
		// within those 10.
		byte[] ret = makeEncryptData(CLEARTEXT, 0, 10);
		InputStream in = new DecryptInputStream(PASSWORD, new ByteArrayInputStream(ret));
		assertEquals("skip length is not equals", 5, in.skip(5));
		String dec = new String(ByteUtils.readBytes(in));
		in.close();
		assertEquals("encrypt then decrypt result are not equal.", new String(CLEARTEXT, 5, 5), dec);
	}

	public void testSkipToLastBlock() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());

		// With 30 bytes encrypted, skipping 25 must return 25 and leave exactly the final 5.
		byte[] ret = makeEncryptData(CLEARTEXT, 0, 30);
		InputStream in = new DecryptInputStream(PASSWORD, new ByteArrayInputStream(ret));
		assertEquals("skip length is not equals", 25, in.skip(25));
		String dec = new String(ByteUtils.readBytes(in));
		in.close();
		assertEquals("encrypt then decrypt result are not equal.", new String(CLEARTEXT, 25, 5), dec);
	}

	public void testReadWriteByteArray() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// Writes in 7-byte chunks taken from the source and reads back in 7-byte chunks, with a
		// new buffer and a new output stream for each size.
		for (int i = 0; i <= CLEARTEXT.length; i++) {
			byte[] bytes = new byte[7];
			ByteArrayInputStream bais = new ByteArrayInputStream(CLEARTEXT, 0, i);
			// The initial capacity i is 0 on the first pass, which ByteArrayOutputStream accepts;
			// it only rejects negative sizes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(i);
			EncryptOutputStream out = new EncryptOutputStream(PASSWORD, baos);
			int c;
			while (-1 != (c = bais.read(bytes))) {
				out.write(bytes, 0, c);
			}
			out.flush();
			out.close();
			byte[] enc = baos.toByteArray();
			baos = new ByteArrayOutputStream();
			InputStream in = new DecryptInputStream(PASSWORD, new ByteArrayInputStream(enc));
			while ((c = in.read(bytes)) != -1) {
				baos.write(bytes, 0, c);
			}
			in.close();
			String dec = new String(baos.toByteArray());
			String ori = new String(CLEARTEXT, 0, i);
			assertEquals("encrypt then decrypt result are not equal.", ori, dec);
		}
	}

	public void testReadWriteByteArrays() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// Unlike testReadWriteByteArray, one 7-byte buffer is shared by all passes, so a stream
		// that kept a reference to the caller's array between calls would corrupt later passes.
		byte[] bytes = new byte[7];
		for (int i = 0; i <= CLEARTEXT.length; i++) {
			ByteArrayInputStream bais = new ByteArrayInputStream(CLEARTEXT, 0, i);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(i);
			EncryptOutputStream out = new EncryptOutputStream(PASSWORD, baos);
			int c;
			while ((c = bais.read(bytes)) != -1) {
				out.write(bytes, 0, c);
			}
			out.flush();
			out.close();
			byte[] ret = baos.toByteArray();
			InputStream in = new DecryptInputStream(PASSWORD, new ByteArrayInputStream(ret));
			// reset is safe here because toByteArray has already returned a separate copy of the
			// encrypted bytes.
			baos.reset();
			while ((c = in.read(bytes)) != -1) {
				baos.write(bytes, 0, c);
			}
			in.close();
			String dec = new String(baos.toByteArray());
			assertEquals("encrypt then decrypt result are not equal.", new String(CLEARTEXT, 0, i), dec);
		}
	}

	public void testReadWriteByte() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// Writes one byte per call, from 0 to 96 bytes, then decrypts one byte per call.
		for (int i = 0; i <= CLEARTEXT.length; i++) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStream out = new EncryptOutputStream(PASSWORD, baos);
			for (int j = 0; j < i; j++) {
				out.write(CLEARTEXT[j]);
			}
			out.flush();
			out.close();
			byte[] ret = baos.toByteArray();
			InputStream in = new DecryptInputStream(PASSWORD, new ByteArrayInputStream(ret));
			baos = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) {
				baos.write(c);
			}
			in.close();
			String dec = new String(baos.toByteArray());
			assertEquals("encrypt then decrypt result are not equal.", new String(CLEARTEXT, 0, i), dec);
		}
	}

	public void testAppendFile() throws Exception {
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		int len = 50;
		String ori = new String(CLEARTEXT, 0, len);
		File file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		OutputStream out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
		out.write(CLEARTEXT, 0, len);
		out.flush();
		out.close();
		InputStream in = new DecryptInputStream(PASSWORD, new FileInputStream(file));
		String dec = new String(ByteUtils.readBytes(in));
		in.close();

		log.info(new StringBuilder("ori:").append(ori).toString());
		log.info(new StringBuilder("dec:").append(dec).toString());
		assertEquals("encrypt, decrypt not equals", ori, dec);

		// append content
		out = new EncryptOutputStream(PASSWORD, file, true);
		out.write(CLEARTEXT, 0, len);
		out.flush();
		out.close();

		in = new DecryptInputStream(PASSWORD, new FileInputStream(file));
		dec = new String(ByteUtils.readBytes(in));
		in.close();
		ori = new StringBuilder().append(ori).append(ori).toString();
		log.info(new StringBuilder("ori:").append(ori).toString());
		log.info(new StringBuilder("dec:").append(dec).toString());
		assertEquals("encrypt, decrypt not equals after append", ori, dec);
		// The test fixes the file at 128 bytes for 100 plaintext bytes written in two appends, so
		// any change to the file layout has to update this number.
		assertEquals("length of the file is wrong", 128, file.length());
	}
	
	public void _testMemorySpeed() throws Exception{
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		// The 64-byte SHA-512 digest of the password supplies the raw key bytes for the JCE
		// ciphers that follow.
		MessageDigest sha = MessageDigest.getInstance("SHA-512");
		byte[] shabytes = sha.digest(PASSWORD);
		
		// 512 * 1024 * 1024 = 536870912 still fits in an int, so the product is exact before it
		// widens to long.
		long size = 512*1024*1024; 
		log.info(new StringBuilder("size:").append(size).toString());
		OutputStream out;
		
		out = new ByteCountOutputStream();
		log.info(printReslut("Clean Memory Copy",size,runCopy(size, out)));
		
		out = new EncryptOutputStream(PASSWORD, new ByteCountOutputStream());
		log.info(printReslut("EncryptOutputStream(AES-256)",size, runCopy(size, out)));
		
		// The labels pair the third argument with the key size: 16 bytes for AES-128, 24 for
		// AES-192 and 32 for AES-256.
		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 16,"AES", "AES/ECB/NoPadding"));
		log.info(printReslut("Java AES-128",size, runCopy(size, out)));
		
		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 24,"AES", "AES/ECB/NoPadding"));
		log.info(printReslut("Java AES-192",size, runCopy(size, out)));
		
		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 32,"AES", "AES/ECB/NoPadding"));
		log.info(printReslut("Java AES-256",size, runCopy(size, out)));

		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 32,"Blowfish", "Blowfish/ECB/NoPadding"));
		log.info(printReslut("Java Blowfish-256",size, runCopy(size, out)));
		
		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 56,"Blowfish", "Blowfish/ECB/NoPadding"));
		log.info(printReslut("Java Blowfish-448",size, runCopy(size, out)));
		
		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 32,"RC4", "RC4/ECB/NoPadding"));
		log.info(printReslut("Java RC4-256",size, runCopy(size, out)));
		
		// Arrays.copyOf lengthens the 64-byte digest to 128 bytes, so the array is as long as the
		// 128 requested.
		out = new CipherOutputStream(new ByteCountOutputStream(), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, Arrays.copyOf(shabytes, 128), 128,"RC4", "RC4/ECB/NoPadding"));
		log.info(printReslut("Java RC4-1024",size, runCopy(size, out)));
		
	}
	
	public void _testFileSpeed() throws Exception{
		log.info(new StringBuilder(">>>>>>>>").append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<").toString());
		MessageDigest sha = MessageDigest.getInstance("SHA-512");
		byte[] shabytes = sha.digest(PASSWORD); 
		
		// 100 MiB is 104857600 bytes per run, and each run writes to its own temp file.
		long size = 100*1024*1024;
		File file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		log.info(printReslut("Clean FileOutputStream", size, runCopy(size, out)));
		
		file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		// Only the first 5 digest bytes are requested, which the label reports as a 40-bit RC4
		// key.
		out = new CipherOutputStream(new FileOutputStream(file), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 5,"RC4", "RC4/ECB/NoPadding"));
		log.info(printReslut("Java RC4-40", size, runCopy(size, out)));
		
		file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		out = new CipherOutputStream(new FileOutputStream(file), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, Arrays.copyOf(shabytes, 128), 128,"RC4", "RC4/ECB/NoPadding"));
		log.info(printReslut("Java RC4-1024",size, runCopy(size, out)));
		
		file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		out = new CipherOutputStream(new FileOutputStream(file), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 16,"AES", "AES/ECB/NoPadding"));
		log.info(printReslut("Java AES-128", size, runCopy(size, out)));
		
		file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		out = new CipherOutputStream(new FileOutputStream(file), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 24,"AES", "AES/ECB/NoPadding"));
		log.info(printReslut("Java AES-192", size, runCopy(size, out)));
		
		file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		out = new CipherOutputStream(new FileOutputStream(file), CryptoIOStreamUtils.createCipher(CipherMode.ENCRYPT, shabytes, 32,"AES", "AES/ECB/NoPadding"));
		log.info(printReslut("Java AES-256", size, runCopy(size, out)));

		file = File.createTempFile("file", "tmp");
		file.deleteOnExit();
		// The last run times the class under test on the same file sink, for comparison with the
		// JCE ciphers above.
		out = new EncryptOutputStream(PASSWORD, new FileOutputStream(file));
		log.info(printReslut("EncryptOutputStream", size, runCopy(size, out)));
	}
}
