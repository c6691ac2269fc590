/*
 * Plugs this package's encrypted file format into the EncryptionAPIProvider extension point. Size
 * lookup, decrypting input streams, checksummed encrypting output streams and key derivation are
 * each forwarded to the matching class here.
 */
package com.brireria.soulstone;

import com.brireria.utils.crypto.EncryptionAPIProvider;
import com.zallenor.utils.io.ChecksumOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class SoulstoneEncryptionAPIProvider extends EncryptionAPIProvider {
    /**
     * Shared singleton; generateKey keeps no state, so one instance serves every provider.
     */
    private EncryptionKeyGenerator keygen = EncryptionKeyGenerator.getInstance();

    @Override
    public long getDecryptFileSize( byte[] keyBytes, File encryptedfile ) throws IOException, GeneralSecurityException {
        return CryptoIOStreamUtils.getDecryptFileSize( keyBytes, encryptedfile );
    }

    @Override
    public InputStream newDecryptInputStream( byte[] keyBytes, InputStream in ) throws GeneralSecurityException, IOException {
        return new DecryptInputStream( keyBytes, in );
    }

    @Override
    public ChecksumOutputStream newChecksumOutputStream( byte[] aeskey, File file, boolean append, MessageDigest digest )
            throws IOException, GeneralSecurityException {
        // The caller supplies the digest here, whereas the newInstance factories fix it to
        // SHA-512.
        return new ChecksumEncryptFileOutputStream( aeskey, file, append, digest );
    }

    @Override
    public byte[] generateKey( byte[] raw, byte[] salt ) {
        return keygen.generateKey( raw, salt );
    }
}
