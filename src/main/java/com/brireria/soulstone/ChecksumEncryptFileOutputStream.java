/*
 * Writes plaintext into an AES-encrypted file through EncryptOutputStream while a second stream
 * reads the same file back. Each 16-byte block is decrypted once it is on disk, and its plaintext
 * is fed into a MessageDigest, which the newInstance factories set to SHA-512. The write methods
 * count plaintext bytes and call flush when that count lands exactly on a multiple of 8192; flush
 * and close both run checksum, which digests every complete block written but not yet read. The
 * last partial block reaches disk only when EncryptOutputStream closes, so close shuts that stream
 * before its final checksum pass. In append mode only the newly written bytes are digested, and
 * the hex result is available from getMessageDigest after close.
 */
package com.brireria.soulstone;

import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.io.ChecksumOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;

public class ChecksumEncryptFileOutputStream extends ChecksumOutputStream {
    private EncryptOutputStream out;
    private MessageDigest digest;
    private String strDigest;
    private InputStream in;
    private Cipher decCipher;
    /**
     * Plaintext bytes already fed to the digest; checksum compares this with count to find blocks
     * that are on disk but not yet read back.
     */
    private long checksumCount;
    /**
     * True only while the block shared by old and new data in an appended file still has to be
     * digested; checksum clears it once that block is handled.
     */
    private boolean append;
    /**
     * Decrypted size of the existing file in append mode; origLength % 16 is how many old bytes
     * sit in the block that the new data continues.
     */
    private long origLength;
    private boolean closed;
    /**
     * Plaintext bytes written through this stream, not counting content that was already in the
     * file.
     */
    private long count;
    private static final String SHA512 = "SHA-512";

    public static ChecksumEncryptFileOutputStream newInstance( byte[] aeskey, String filepath )
            throws IOException, GeneralSecurityException {
        return new ChecksumEncryptFileOutputStream( aeskey, new File( filepath ), false, MessageDigest.getInstance( SHA512 ) );
    }

    public static ChecksumEncryptFileOutputStream newInstance( byte[] aeskey, File file ) throws IOException, GeneralSecurityException {
        return new ChecksumEncryptFileOutputStream( aeskey, file, false, MessageDigest.getInstance( SHA512 ) );
    }

    public static ChecksumEncryptFileOutputStream newInstance( byte[] aeskey, String filepath, boolean append )
            throws IOException, GeneralSecurityException {
        return new ChecksumEncryptFileOutputStream( aeskey, new File( filepath ), append, MessageDigest.getInstance( SHA512 ) );
    }

    public static ChecksumEncryptFileOutputStream newInstance( byte[] aeskey, File file, boolean append )
            throws IOException, GeneralSecurityException {
        return new ChecksumEncryptFileOutputStream( aeskey, file, append, MessageDigest.getInstance( SHA512 ) );
    }

    /**
     * With append on a missing file, parent directories and an empty file are created so both
     * streams can open it. The reader starts at the block holding the old tail: for origLength 20
     * it skips 20 & ~15 = 16 bytes, which is the block EncryptOutputStream rewrites with the 4 old
     * bytes plus new data.
     */
    protected ChecksumEncryptFileOutputStream( byte[] aeskey, File file, boolean append, MessageDigest digest ) throws IOException, GeneralSecurityException {
        if ( append == true && !file.exists() ) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            file.createNewFile();
        }
        this.out = new EncryptOutputStream( aeskey, file, append );
        this.in = new FileInputStream( file );
        if ( append && file.length() > 0 ) {
            this.append = true;
            origLength = CryptoIOStreamUtils.getDecryptFileSize( aeskey, file );
            in.skip( origLength & 0xfffffffffffffff0l );
        }
        this.decCipher = CryptoIOStreamUtils.createAESCipher( CryptoIOStreamUtils.CipherMode.DECRYPT, aeskey );
        this.digest = digest;
    }

    /**
     * Null until close has run; afterwards the hex digest of the bytes written through this
     * stream.
     */
    public String getMessageDigest() {
        return strDigest;
    }

    @Override
    public void write( int b ) throws IOException {
        out.write( b );
        count += 1;
        // Flushing pushes written blocks to the file so the checksum reader can see them; a write
        // that steps over a multiple of 8192 without landing on it does not flush.
        if ( count > 0 && ( count % 8192 ) == 0 ) {
            flush();
        }
    }

    @Override
    public void write( byte b[], int off, int len ) throws IOException {
        out.write( b, off, len );
        count += len;
        if ( count > 0 && ( count % 8192 ) == 0 ) {
            flush();
        }
    }

    @Override
    public void write( byte b[] ) throws IOException {
        out.write( b );
        count += b.length;
        if ( count > 0 && ( count % 8192 ) == 0 ) {
            flush();
        }
    }

    @Override
    public void flush() throws IOException {
        // After close the underlying streams are shut, so flush does nothing.
        if ( closed ) return;
        out.flush();
        checksum( false );
    }

    @Override
    public void close() throws IOException {
        if ( this.closed ) return;
        // Closing out writes the padded last block and the length trailer, and the close pass of
        // checksum then reads that last block back.
        out.close();
        checksum( true );
        in.close();
        // digest() also resets the MessageDigest, so it must run once; the closed flag guards
        // this.
        strDigest = ByteUtils.getHexString( digest.digest() );
        this.closed = true;
    }

    /**
     * Reads blocks in file order from in, so each call continues where the last one stopped; ECB
     * lets doFinal decrypt every block on its own.
     */
    private void checksum( boolean close ) throws IOException {
        byte[] buf = new byte[ CryptoIOStreamUtils.EMPTY_BYTES.length ];
        int i = 0;
        if ( append && ( origLength % 16 ) > 0 && ( close || count >= 16 - origLength % 16 ) ) {
            // re-check the block once it is written: when the appended bytes fill it, or at close.
            int len = (int) Math.min( 16 - origLength % 16, count );
            i = in.read( buf );
            if ( i > 0 ) {
                try {
                    digest.update( decCipher.doFinal( buf ), (int) ( origLength % 16 ), len );
                    checksumCount += len;
                    // Later blocks start on a 16-byte boundary of the file, so the regular path
                    // below handles them.
                    this.append = false;
                } catch ( GeneralSecurityException e ) {
                    throw new IOException( e );
                }
            }
        }

        // read last few blocks from file according to file count that counted by file writer.
        long len = ( count - checksumCount ) & 0xfffffffffffffff0l;
        // Only whole blocks are read, because the partial block stays in EncryptOutputStream's
        // buffer until close. Continuing the example, 30 bytes written gives (30 - 12) & ~15 = 16,
        // so one block is read and checksumCount reaches 28.
        for ( long l = 0; l < len; l += 16 ) {
            i = in.read( buf );
            if ( i > 0 ) {
                try {
                    this.digest.update( decCipher.doFinal( buf ) );
                    checksumCount += 16;
                } catch ( GeneralSecurityException e ) {
                    throw new IOException( e );
                }
            }
        }

        // last block even len < 16
        if ( close && count > checksumCount ) {
            // Only the count - checksumCount valid bytes are digested, so the zero padding and the
            // trailer never reach the digest; in the example these are the 2 remaining bytes.
            len = count - checksumCount;
            i = in.read( buf );
            if ( i > 0 ) {
                try {
                    this.digest.update( decCipher.doFinal( buf ), 0, (int) len );
                } catch ( GeneralSecurityException e ) {
                    throw new IOException( e );
                }
            }
        }
    }
}
