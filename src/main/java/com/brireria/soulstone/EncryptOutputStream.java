/*
 * Encrypts a byte stream block by block. Plaintext collects in a 16-byte buffer, and each full
 * buffer is encrypted with AES/ECB and written straight to the underlying stream. close writes the
 * zero-padded last block, then a trailer block whose first byte is the number of valid bytes in
 * that last block. The last data block is written even when empty, so a finished file is a
 * multiple of 16 and at least 32 bytes long. In append mode the last data block and trailer of an
 * existing file are decrypted back into the buffer and then overwritten, so new bytes continue the
 * old plaintext.
 */
package com.brireria.soulstone;

import com.zallenor.utils.io.ChecksumFileOutputStream;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class EncryptOutputStream extends OutputStream {
    private FileDescriptor fd;
    private RandomAccessFile raf;
    private OutputStream out;
    private byte[] buf = new byte[ 16 ];
    private byte[] encbuf = new byte[ 16 ];
    /**
     * Number of buffered plaintext bytes, 0 to 15 between calls; it reaches 16 only until writeBuf
     * resets it.
     */
    private byte idx = 0;
    private Cipher cipher;

    public EncryptOutputStream( byte[] keyBytes, String path, boolean append ) throws GeneralSecurityException, IOException {
        this( keyBytes, new File( path ), append );
    }

    public EncryptOutputStream( byte[] keyBytes, File file, boolean append ) throws GeneralSecurityException, IOException {
        // Worked example: a 48-byte file whose trailer count is 4 seeks to 16, decrypts the last
        // block into buf with idx 4, and seeks back to 16, so the stream on the same descriptor
        // overwrites that block and the trailer. Files shorter than 32 bytes take the other
        // branch, where a new FileOutputStream replaces their contents.
        if ( append == true && file.length() >= 32 ) {
            Cipher decipher = CryptoIOStreamUtils.createAESCipher( CryptoIOStreamUtils.CipherMode.DECRYPT, keyBytes );
            raf = new RandomAccessFile( file, "rw" );
            raf.seek( raf.length() - 32 );
            raf.read( encbuf );
            decipher.doFinal( encbuf, 0, encbuf.length, buf );
            raf.read( encbuf );
            idx = decipher.doFinal( encbuf )[ 0 ];
            raf.seek( raf.length() - 32 );
            // The FileOutputStream shares the RandomAccessFile's descriptor and position; fd is
            // set only here, so syncing applies only to appended files.
            fd = raf.getFD();
            out = new FileOutputStream( fd );
        } else {
            out = new FileOutputStream( file );
        }
        cipher = CryptoIOStreamUtils.createAESCipher( CryptoIOStreamUtils.CipherMode.ENCRYPT, keyBytes );
    }

    /**
     * Wraps a caller's stream; with no descriptor, flush and close never sync.
     */
    public EncryptOutputStream( byte[] keyBytes, OutputStream out ) throws GeneralSecurityException {
        this.out = out;
        cipher = CryptoIOStreamUtils.createAESCipher( CryptoIOStreamUtils.CipherMode.ENCRYPT, keyBytes );
    }

    @Override
    public void close() throws IOException {
        // write the final buffer
        try {
            // idx is saved before writeBuf clears it. For 20 bytes written, the last block carries
            // 4 bytes and the trailer byte is 4; for 16 bytes, a zero block and a trailer byte of
            // 0 follow.
            int count = idx;
            writeBuf();
            buf[ 0 ] = (byte) count;
            writeBuf();
        } catch ( GeneralSecurityException e ) {
            throw new IOException( e );
        }
        out.flush();
        if ( ChecksumFileOutputStream.SYNC_ON_CLOSE ) {
            if ( fd != null && fd.valid() ) {
                fd.sync();
            }
        }
        out.close();
        // The RandomAccessFile owns the descriptor shared with out, so it is closed last.
        if ( raf != null ) {
            raf.close();
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
        if ( ChecksumFileOutputStream.SYNC_ON_FLUSH ) {
            if ( fd != null && fd.valid() ) {
                fd.sync();
            }
        }
    }

    @Override
    public void write( byte[] b, int off, int len ) throws IOException {
        int i = 0;
        while ( len > 0 ) {
            // Copies as much as fits in the block: a 20-byte write from idx 0 takes 16 bytes,
            // writes one block, then leaves 4 bytes buffered.
            i = Math.min( buf.length - idx, len );
            System.arraycopy( b, off, buf, idx, i );
            idx += i;
            off += i;
            len -= i;
            if ( idx == buf.length ) {
                try {
                    writeBuf();
                } catch ( GeneralSecurityException e ) {
                    throw new IOException( e );
                }
            }
        }
    }

    @Override
    public void write( byte[] b ) throws IOException {
        write( b, 0, b.length );
    }

    @Override
    public void write( int b ) throws IOException {
        buf[ idx++ ] = (byte) b;
        if ( idx == buf.length ) {
            try {
                writeBuf();
            } catch ( GeneralSecurityException e ) {
                throw new IOException( e );
            }
        }
    }

    private void writeBuf() throws IOException, GeneralSecurityException {
        cipher.doFinal( buf, 0, buf.length, encbuf );
        out.write( encbuf );
        // Zeroing the buffer makes the unused tail of the final block zeros.
        System.arraycopy( CryptoIOStreamUtils.EMPTY_BYTES, 0, buf, 0, CryptoIOStreamUtils.EMPTY_BYTES.length );
        idx = 0;
    }
}
