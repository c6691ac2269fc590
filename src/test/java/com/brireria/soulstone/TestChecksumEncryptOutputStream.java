/*
 * Tests a stream that encrypts with a password while computing a SHA-512 checksum of what it is
 * given. Each test writes data through it, compares the hex digest the stream reports against one
 * computed directly with MessageDigest, and, in two tests, decrypts the file with the same
 * password to check the round trip. testAppendFile reopens one file in append mode twice, testFile
 * covers a single write, and testBigFile streams about five megabytes of random bytes. Each test
 * works in its own temp file, marked for deletion on exit.
 */
package com.brireria.soulstone;

import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.ThreadUtils;
import com.zallenor.utils.log.Log4JUtils;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

public class TestChecksumEncryptOutputStream extends TestCase {
	static final Logger log = Log4JUtils.getLogger(ThreadUtils
			.getCurrentStackElement().getClassName());
	/**
	 * Used both as the key and, in testAppendFile, as plaintext. It is 25 bytes long.
	 */
	static final byte[] PASSWORD = "this is a secret password".getBytes();
	/**
	 * Ten 10-character groups, so 100 bytes of plaintext.
	 */
	static final byte[] CLEARTEXT = "z123456789y123456789x123456789w123456789v123456789u123456789t123456789s123456789r123456789q123456789"
			.getBytes();

	public void testAppendFile() throws IOException, GeneralSecurityException {
		log.info(new StringBuilder(">>>>>>>>")
				.append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<")
				.toString());

		// The digest is fed PASSWORD then CLEARTEXT to mirror the two writes made through the
		// appending open further down.
		MessageDigest md = MessageDigest.getInstance("sha-512");
		md.update(PASSWORD);
		md.update(CLEARTEXT);
		// The expected digest covers the bytes written through the appending open alone,
		// PASSWORD then CLEARTEXT: like any checksum stream, it leaves out the bytes already in
		// the file.
		byte[] expected = md.digest();
		log.info(new StringBuilder("sha1:").append(ByteUtils.getHexString(expected))
				.toString());

		File testfile = File.createTempFile("test", "file");
		testfile.deleteOnExit();

		ChecksumEncryptFileOutputStream out = ChecksumEncryptFileOutputStream
				.newInstance(PASSWORD, testfile);
		out.write(CLEARTEXT);
		out.flush();
		out.close();

		// The third argument opens in append mode, so the 100 bytes from the first open stay ahead
		// of the new ones.
		out = ChecksumEncryptFileOutputStream.newInstance(PASSWORD, testfile,
				true);
		out.write(PASSWORD);
		out.write(CLEARTEXT);
		out.flush();
		out.close();
		log.info(new StringBuilder("sha2:").append(out.getMessageDigest())
				.toString());

		DecryptInputStream in = new DecryptInputStream(PASSWORD,
				new FileInputStream(testfile));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		IOUtils.copyIO(in, baos);
		in.close();
		// The expected plaintext is all three writes in order: 100 + 25 + 100 = 225 bytes.
		// Decryption must read the first open's data and the appended data as one stream.
		String ori = new String(CLEARTEXT)+new String(PASSWORD) + new String(CLEARTEXT);
		String ret = new String(baos.toByteArray());
		log.info(new StringBuilder("ori:").append(ori).toString());
		log.info(new StringBuilder("ret:").append(ret).toString());

		// The stream reports its digest as a hex string, read here after close, so it is compared
		// with the hex form of the direct digest.
		assertEquals("checksum string not equal.",
				ByteUtils.getHexString(expected), out.getMessageDigest());
		assertEquals("encrypt and decrypt string not equal.", ori, ret);

		// An append shorter than the rest of the last block, flushed before it is closed.
		out = ChecksumEncryptFileOutputStream.newInstance(PASSWORD, testfile, true);
		out.write(PASSWORD, 0, 3);
		out.flush();
		out.close();
		// md.digest() above reset md, so this is the SHA-512 of "thi" alone, the first 3 bytes of
		// PASSWORD. It matches only if the checksum covers just this third open's bytes.
		assertEquals("checksum of a short append", ByteUtils.getHexString(md.digest("thi".getBytes())),
				out.getMessageDigest());
	}

	public void testFile() throws IOException, GeneralSecurityException {
		log.info(new StringBuilder(">>>>>>>>")
				.append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<")
				.toString());

		MessageDigest md = MessageDigest.getInstance("sha-512");
		byte[] expected = md.digest(CLEARTEXT);
		log.info(new StringBuilder("sha1:").append(ByteUtils.getHexString(expected))
				.toString());

		File testfile = File.createTempFile("test", "file");
		testfile.deleteOnExit();

		ChecksumEncryptFileOutputStream out = ChecksumEncryptFileOutputStream
				.newInstance(PASSWORD, testfile);
		out.write(CLEARTEXT);
		out.flush();
		out.close();
		log.info(new StringBuilder("sha2:").append(out.getMessageDigest())
				.toString());

		DecryptInputStream in = new DecryptInputStream(PASSWORD,
				new FileInputStream(testfile));
		// The initial capacity is only a size hint; the buffer still grows if decryption yields
		// more.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(CLEARTEXT.length);
		IOUtils.copyIO(in, baos);
		in.close();

		assertEquals("checksum string not equal.",
				ByteUtils.getHexString(expected), out.getMessageDigest());
		assertEquals("encrypt and decrypt string not equal.", new String(
				CLEARTEXT),
				new String(baos.toByteArray()));
	}

	public void testBigFile() throws IOException, GeneralSecurityException {
		log.info(new StringBuilder(">>>>>>>>")
				.append(ThreadUtils.getCurrentMethodName()).append("<<<<<<<<")
				.toString());
		File file = File.createTempFile("big", "file");
		file.deleteOnExit();
		FileOutputStream bigout = new FileOutputStream(file);
		// 5 * 1024 * 1024 + 7 = 5,242,887 bytes. In checksum that is 640 full 8192-byte reads
		// followed by a 7-byte tail.
		IOUtils.copyIO(new RandomByteGenerateInputStream(5 * 1024 * 1024 + 7), bigout);
		bigout.close();
		// The reference digest is taken from the plain file on disk, independently of the stream
		// under test.
		byte[] expected = checksum(file);
		log.info(new StringBuilder("sha1:").append(ByteUtils.getHexString(expected))
				.toString());

		FileInputStream infile = new FileInputStream(file);
		File testfile = File.createTempFile("test", "file");
		testfile.deleteOnExit();
		ChecksumEncryptFileOutputStream out = ChecksumEncryptFileOutputStream
				.newInstance(PASSWORD, testfile);
		IOUtils.copyIO(infile, out);
		// Both streams are closed before the stream's digest is read below.
		IOUtils.closeQuitely(infile, out);
		log.info(new StringBuilder("sha2:").append(out.getMessageDigest())
				.toString());

		assertEquals("checksum string not equal.",
				ByteUtils.getHexString(expected), out.getMessageDigest());
	}

	private static byte[] checksum(File file) throws NoSuchAlgorithmException,
			IOException {
		MessageDigest md = MessageDigest.getInstance("sha-512");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			// The loop stops when read returns -1 at end of file. Only the first i bytes of buf
			// are passed on, because the last read can be short.
			for (int i = in.read(buf); i > 0; i = in.read(buf))
				md.update(buf, 0, i);
			return md.digest();
		} finally {
			in.close();
		}
	}
}
