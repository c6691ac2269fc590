/*
 * Subclasses supply four operations of one format. generateKey derives key bytes from raw bytes
 * and a salt. The other three take such a key to report the decrypted size of a file, read
 * plaintext from a stream, or write a file through a checksum stream.
 */
package com.brireria.utils.crypto;

import com.zallenor.utils.io.ChecksumOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * The operations of a file encryption format.
 */
public abstract class EncryptionAPIProvider {
    public EncryptionAPIProvider() {
    }

    public abstract long getDecryptFileSize( byte[] keyBytes, File encryptedfile ) throws IOException, GeneralSecurityException;

    public abstract InputStream newDecryptInputStream( byte[] keyBytes, InputStream in ) throws GeneralSecurityException, IOException;

    public abstract ChecksumOutputStream newChecksumOutputStream( byte[] aeskey, File file, boolean append, MessageDigest digest )
            throws IOException, GeneralSecurityException;

    public abstract byte[] generateKey( byte[] raw, byte[] salt );
}
