package com.brireria.cloud.amos.io;

import com.brireria.soulstone.CryptoIOStreamUtils;
import com.brireria.soulstone.SoulstoneEncryptionAPIProvider;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

/**
 * Reads the files that the storage keeps in the soulstone format. The key is the text of the
 * system property amos.encrypt.key, salted with the hex bytes of amos.encrypt.salt when that is
 * set; with no key set, no file counts as encrypted.
 */
public class EncryptFileHelper {
    /**
     * The key is the text of this property in UTF-8. An empty value counts as no key.
     */
    public static final String KEY_PROPERTY = "amos.encrypt.key";
    public static final String SALT_PROPERTY = "amos.encrypt.salt";

    private static final Logger log = Logger.getLogger( EncryptFileHelper.class );
    /**
     * Built when the class loads, so both properties must be set before the class is first used.
     * Later changes to them are not seen.
     */
    private static final EncryptFileHelper instance = new EncryptFileHelper();

    private final SoulstoneEncryptionAPIProvider provider = new SoulstoneEncryptionAPIProvider();
    private final byte[] key;

    public static EncryptFileHelper getInstance() {
        return instance;
    }

    private EncryptFileHelper() {
        String raw = System.getProperty( KEY_PROPERTY );
        String salt = System.getProperty( SALT_PROPERTY );
        byte[] k = null;
        try {
            if ( raw != null && raw.length() > 0 ) {
                // With no salt property, the salt passed is null. A salt that is not hex goes to
                // the catch below.
                k = provider.generateKey( raw.getBytes( StandardCharsets.UTF_8 ), salt == null ? null : Hex.decodeHex( salt.toCharArray() ) );
            }
        } catch ( DecoderException e ) {
            log.error( SALT_PROPERTY + " is not a hex string; encrypted files cannot be read", e );
        }
        // After a bad salt the key stays null, so every file is read as plain bytes.
        this.key = k;
    }

    /**
     * The format has no header: a file is taken as encrypted when it is at least two blocks long,
     * a whole number of blocks, and its last block decrypts to the length of the last data block
     * (0 to 15) followed by zeros.
     */
    public boolean isEncryptedFile( File file ) throws IOException, GeneralSecurityException {
        long len = file.length();
        // The cheap checks come before the file is opened. 32 is two 16-byte blocks, and the
        // length must be a multiple of 16.
        if ( key == null || !file.isFile() || len < 32 || len % 16 != 0 ) return false;
        RandomAccessFile raf = new RandomAccessFile( file, "r" );
        byte[] block = new byte[ 16 ];
        try {
            // Only the last block is read. For example, a 48-byte file is read from offset 32.
            raf.seek( len - 16 );
            raf.readFully( block );
        } finally {
            IOUtils.closeQuitely( raf );
        }
        // A failure to build the cipher or to decrypt goes to the caller, not to a false result.
        Cipher cipher = CryptoIOStreamUtils.createAESCipher( CryptoIOStreamUtils.CipherMode.DECRYPT, key );
        byte[] last = cipher.doFinal( block );
        // A Java byte is signed, so the < 0 test also rejects stored values 128 to 255.
        if ( last[ 0 ] < 0 || last[ 0 ] > 15 ) return false;
        for ( int i = 1; i < last.length; i++ ) {
            if ( last[ i ] != 0 ) return false;
        }
        return true;
    }

    /**
     * The decrypted content of an encrypted file, or the file itself.
     */
    public InputStream getInputStream( File file ) throws IOException, GeneralSecurityException {
        // The file is opened twice. isEncryptedFile closes its own handle before the stream is
        // made.
        if ( isEncryptedFile( file ) ) {
            // The caller must close the returned stream.
            return provider.newDecryptInputStream( key, new FileInputStream( file ) );
        }
        return new FileInputStream( file );
    }
}
