/*
 * Gives random read access to the plaintext of an encrypted file in this package's format by
 * decrypting one 16-byte block at a time. The constructor reads the trailer block to learn the
 * plaintext length. offset is the plaintext position, raf stays just past the block held in
 * decbuf, and bufidx is the position inside that block. seek moves all three together, the read
 * methods advance them, and getInputStream hands the current position to a DecryptInputStream that
 * reads through the same file descriptor.
 */
package com.brireria.soulstone;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RandomReadEncryptedFile {
    private RandomAccessFile raf;
    private Cipher decCipher;
    private byte[] decbuf = new byte[ 16 ];
    private byte[] encbuf = new byte[ 16 ];
    private byte[] keyBytes;
    private long offset = 0;
    private long length = -1;
    /**
     * Equals offset % 16, except right after a whole block is consumed, when it holds 16 until the
     * next block loads.
     */
    private int bufidx = 0;

    public RandomReadEncryptedFile( byte[] keyBytes, File file ) throws IOException, GeneralSecurityException {
        this.keyBytes = keyBytes;
        this.raf = new RandomAccessFile( file, "r" );
        if ( ( this.raf.length() % 16 ) > 0 ) {
            throw new IllegalBlockSizeException(
                    raf.length() + " is invalid encrypted file length error, encrypted file length must multiples of 16" );
        }
        this.decCipher = CryptoIOStreamUtils.createAESCipher( CryptoIOStreamUtils.CipherMode.DECRYPT, keyBytes );

        // Plaintext length is the file length - 32 + the trailer count, as in
        // CryptoIOStreamUtils.getDecryptFileSize.
        raf.seek( raf.length() - 16 );
        raf.read( encbuf );
        decCipher.doFinal( encbuf, 0, 16, decbuf );
        length = raf.length() - 32 + decbuf[ 0 ];
        raf.seek( 0 );
    }

    public InputStream getInputStream() throws IOException, GeneralSecurityException {
        // Mid-block, the current block has already been read, so raf steps back 16 bytes for the
        // stream to read it again; bufidx & 0xf maps 16 after a full block to 0, so no step back
        // happens then.
        if ( ( bufidx & 0xf ) > 0 && raf.getFilePointer() > 0 ) {
            raf.seek( raf.getFilePointer() - 16 );
        }
        DecryptInputStream in = new DecryptInputStream( keyBytes, new FileInputStream( this.raf.getFD() ) );
        in.setBufferIndex( bufidx & 0xf );
        return in;
    }

    public long length() {
        return this.length;
    }

    public long offset() {
        return this.offset;
    }

    public void seek( long pos ) throws IOException {
        if ( pos > length ) throw new EOFException( pos + " over decrypt length " + length );
        // Seeking to 37 positions raf at 32, decrypts that block and sets bufidx to 5; an aligned
        // position leaves the block for the next read to load. A position equal to length is
        // allowed.
        raf.seek( pos & 0xfffffffffffffff0l );
        offset = pos;
        if ( ( pos % 16 ) != 0 ) {
            try {
                readBuf();
                bufidx = (int) ( pos % 16 );
            } catch ( GeneralSecurityException e ) {
                throw new IOException( e );
            }
        } else {
            bufidx = 0;
        }
    }

    public void close() throws IOException {
        this.raf.close();
    }

    public int read() throws IOException {
        if ( offset == length ) return -1;
        // A block is loaded only when offset is on a boundary; otherwise seek or an earlier read
        // has already loaded it.
        if ( offset % 16 == 0 ) {
            try {
                readBuf();
            } catch ( GeneralSecurityException e ) {
                throw new IOException( e );
            }
        }

        int ret = decbuf[ (int) offset & 0xf ] & 0xff;
        offset++;
        bufidx++;
        return ret;
    }

    public int read( byte[] buf ) throws IOException {
        return read( buf, 0, buf.length );
    }

    public int read( byte[] buf, int off, int len ) throws IOException {
        if ( offset >= length ) return -1;

        int i = 0;
        int lentocopy = len;

        do {
            if ( offset % 16 == 0 ) {
                try {
                    readBuf();
                } catch ( GeneralSecurityException e ) {
                    throw new IOException( e );
                }
            }
            // Inside a full block the copy runs up to its end; in the last block it runs only up
            // to length. With length 20 and offset 16, length/16 and offset/16 are both 1, so at
            // most 4 bytes are copied.
            if ( length / 16 > offset / 16 )
                i = Math.min( 16 - bufidx, lentocopy );
            else
                i = Math.min( (int) ( length - offset ), lentocopy );

            System.arraycopy( decbuf, (int) offset & 0xf, buf, off, i );
            bufidx += i;
            offset += i;
            off += i;
            lentocopy -= i;
        } while ( lentocopy > 0 && offset < length );

        // Returns the number of bytes copied, which is less than len only when the end of the
        // plaintext is reached.
        return len - lentocopy;
    }

    private int readBuf() throws IOException, GeneralSecurityException {
        int ret = raf.read( encbuf );
        // A short block read throws; at end of file -1 is returned and decbuf keeps its previous
        // contents.
        if ( ret == 16 ) {
            decCipher.doFinal( encbuf, 0, encbuf.length, decbuf );
            bufidx = 0;
        } else {
            if ( ret >= 0 ) {
                throw new IllegalBlockSizeException( ret + " bytes read! it must be 16 bytes of each block" );
            }
        }
        return ret;
    }
}
