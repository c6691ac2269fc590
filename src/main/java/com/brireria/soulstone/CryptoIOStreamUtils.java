/*
 * Shared helpers for the encrypted file format. Ciphers are AES keyed by the SHA-256 hash of the
 * caller's key bytes, in ECB mode without padding, so every 16-byte block stands alone. A reader
 * recovers the plaintext size stored in the file's final block. The writers and readers shown here
 * build their ciphers through createAESCipher, so the same key bytes give matching encrypt and
 * decrypt ciphers.
 */
package com.brireria.soulstone;

import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoIOStreamUtils {
    public enum CipherMode {
        ENCRYPT(Cipher.ENCRYPT_MODE), DECRYPT(Cipher.DECRYPT_MODE);

        /**
         * Mode constant handed to Cipher.init.
         */
        private int value;

        CipherMode( int mode ) {
            this.value = mode;
        }
    }

    /**
     * One AES block of zeros, used to size block buffers and to clear them; the padding of a final
     * block is zero only while this array stays all zeros.
     */
    static byte[] EMPTY_BYTES = new byte[ 16 ];

    /**
     * A file needs at least a last data block and a trailer block, hence 32 bytes. The first
     * decrypted byte of the trailer counts the valid bytes in the last data block: a 48-byte file
     * whose trailer holds 4 has 48 - 32 + 4 = 20 plaintext bytes.
     */
    public static long getDecryptFileSize( byte[] keyBytes, File encryptedfile ) throws IOException, GeneralSecurityException {
        if ( !encryptedfile.exists() ) throw new FileNotFoundException( encryptedfile.getAbsolutePath() + " is not found!" );
        long len = encryptedfile.length();
        if ( len < 32 || ( encryptedfile.length() % 16 ) > 0 ) {
            throw new IllegalBlockSizeException( "File length not multiple by 16 or less than 32 len:" + len + " file:" + encryptedfile.getAbsolutePath() );
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream( encryptedfile );
            long skip = in.skip( encryptedfile.length() - 16 );
            if ( skip != len - 16 ) throw new IOException( "unable to skip to the end of file to read length. file:" + encryptedfile.getAbsolutePath() );
            Cipher decCipher = createAESCipher( CipherMode.DECRYPT, keyBytes );
            byte[] buf = new byte[ 16 ];
            in.read( buf );
            buf = decCipher.doFinal( buf );
            return len - 32 + buf[ 0 ];
        } finally {
            IOUtils.closeQuitely( in );
        }
    }

    public static Cipher createCipher( CipherMode mode, byte[] keyBytes, int keylength, String keyspec, String cipherSpec )
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Only the first keylength bytes of keyBytes form the key.
        Key key = new SecretKeySpec( keyBytes, 0, keylength, keyspec );
        Cipher cipher = Cipher.getInstance( cipherSpec );
        cipher.init( mode.value, key );
        return cipher;
    }

    public static Cipher createAESCipher( CipherMode mode, byte[] keyBytes ) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Hashing turns key bytes of any length into the 32 bytes that AES-256 needs.
        MessageDigest sha = MessageDigest.getInstance( "SHA-256" );
        byte[] shabytes = sha.digest( keyBytes );
        return createCipher( mode, shabytes, 32, "AES", "AES/ECB/NoPadding" );
    }
}
