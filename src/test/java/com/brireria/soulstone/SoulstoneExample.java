package com.brireria.soulstone;

import com.zallenor.utils.IOUtils;
import com.zallenor.utils.io.ChecksumOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * The README's example of the encrypted file streams: makes the key from a key text and a hex salt,
 * as the processors do with amos.encrypt.key and amos.encrypt.salt, encrypts a plain file with a
 * SHA-512 checksum stream, prints the checksum and the decrypted size, then reads up to 16 bytes back
 * from the middle of the file.
 * <p>
 * {@code ./run com.brireria.soulstone.SoulstoneExample <plain file> <output file> <key text> <hex salt>}
 */
public class SoulstoneExample {
    /**
     * Needs all four arguments in the order shown; fewer end in an ArrayIndexOutOfBoundsException.
     */
    public static void main( String[] args ) throws Exception {
        SoulstoneEncryptionAPIProvider provider = new SoulstoneEncryptionAPIProvider();
        // decodeHex throws on a salt of odd length or with non-hex characters.
        byte[] key = provider.generateKey( args[2].getBytes( StandardCharsets.UTF_8 ), Hex.decodeHex( args[3].toCharArray() ) );
        File encrypted = new File( args[1] );
        InputStream in = new FileInputStream( args[0] );
        ChecksumOutputStream out = provider.newChecksumOutputStream( key, encrypted, false, MessageDigest.getInstance( "SHA-512" ) );
        IOUtils.copyIO( in, out );
        // Both streams are closed before the checksum and size are read, so every byte has reached
        // the file.
        IOUtils.closeQuitely( in, out );
        System.out.println( "checksum (SHA-512 of the plain file): " + out.getMessageDigest() );
        System.out.println( "decrypted size: " + provider.getDecryptFileSize( key, encrypted ) );

        RandomReadEncryptedFile file = new RandomReadEncryptedFile( key, encrypted );
        // Half the decrypted length, e.g. 100 plain bytes seek to 50.
        long middle = file.length() / 2;
        file.seek( middle );
        byte[] bytes = new byte[16];
        // At end of data read returns -1, as for an empty file, where middle is 0; max turns that
        // into an empty string.
        int read = Math.max( file.read( bytes ), 0 );
        System.out.println( "at " + middle + ": \"" + new String( bytes, 0, read, StandardCharsets.UTF_8 ) + "\"" );
        file.close();
    }
}
