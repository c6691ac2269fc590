/*
 * Decodes a hex string to bytes and returns them as a stream, decrypting through
 * Decryptor.getInstance() unless a named class is missing and the bytes start with a plain XML
 * declaration, in which case they pass through unchanged.
 */
package com.brireria.encryptlib;

import com.brireria.encryptlib.utils.CryptoException;
import com.brireria.encryptlib.utils.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SourceFactory {

    public static InputStream getInputStream(String cipherText) throws IOException, CryptoException {
        byte[] src = HexUtils.decode(cipherText);
        try {
            // Only whether this class loads matters; when it does, the header is never checked.
            Class.forName("org.apache.commons.configuration.resolver.CatalogResolverSupport");
            return Decryptor.getInstance().decrypt(src);
        }
        catch (ClassNotFoundException e) {
            // Hex of the first 19 bytes, compared against the plain "<?xml version=\"1.0\"" header
            String magicNumber = HexUtils.encode(Arrays.copyOf(src, 38 / 2)).toUpperCase();
            // Input under 19 bytes is zero-padded by copyOf, so it cannot match and is decrypted.
            if (magicNumber.contains("3C3F786D6C2076657273696F6E3D22312E3022")) {
                // Content is plain XML and needs no decryption
                return new ByteArrayInputStream(src);
            }
            return Decryptor.getInstance().decrypt(src);
        }
    }

}
