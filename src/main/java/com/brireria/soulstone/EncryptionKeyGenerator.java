/*
 * Singleton that derives key bytes from raw bytes by a fixed per-byte arithmetic transform,
 * optionally prefixed by a salt.
 */
package com.brireria.soulstone;

public class EncryptionKeyGenerator {
    private static final EncryptionKeyGenerator _instance = new EncryptionKeyGenerator();

    public static EncryptionKeyGenerator getInstance() {
        return _instance;
    }

    private EncryptionKeyGenerator() {
    }

    public byte[] generateKey( byte[] raw ) {
        byte[] bytes = new byte[ raw.length ];
        for ( int i = 0; i < bytes.length; i++ ) {
            // The signed byte is multiplied by 251, divided by 37 with truncation, then
            // complemented: 10 gives 2510 / 37 = 67 and ~67 = -68; -1 gives -251 / 37 = -6 and
            // ~(-6) = 5.
            bytes[ i ] = (byte) ( ~( raw[ i ] * 251 / 37 ) );
        }
        return bytes;
    }

    public byte[] generateKey( byte[] raw, byte[] salt ) {
        byte[] bytes = generateKey( raw );
        if ( salt == null ) return bytes;
        // The result is the salt followed by the transformed bytes; a null salt returns the
        // transformed bytes alone.
        byte[] key = new byte[ bytes.length + salt.length ];
        System.arraycopy( salt, 0, key, 0, salt.length );
        System.arraycopy( bytes, 0, key, salt.length, bytes.length );
        return key;
    }
}
