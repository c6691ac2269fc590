/*
 * Command-line tool that prints random 32-byte salts. With a numeric argument N it prints N lines
 * of index and salt; otherwise it prints one salt each time Enter is pressed at the console, until
 * the process is stopped.
 */
package com.brireria.soulstone;

import com.zallenor.utils.ByteUtils;

import java.security.SecureRandom;
import java.util.UUID;

public class SaltGenerator {
	
	private static SecureRandom random = new SecureRandom();

	public static void main( String[] args ) {
		if ( args.length > 0 ) {
			// A non-numeric argument makes Integer.parseInt throw NumberFormatException.
			int i = Integer.parseInt( args[ 0 ] );
			for ( int j = 0; j < i; j++ ) {
				System.out.println( j + "," + genSalt() );
			}
		} else {
			System.out.println( "Press enter to generate a salt." );
			while ( true ) {
				// readPassword only waits for Enter, and the hidden input is discarded;
				// System.console() is null without an interactive console.
				System.console().readPassword();
				System.out.println( genSalt() );
			}
		}
	}

	private static String genSalt() {
		// Bytes 0-7 come from SecureRandom, 8-15 from the clock, and 16-23 and 24-31 from the
		// random UUID's low and high halves; then each byte gets the low byte of another random
		// int added.
		byte[] bytes = new byte[ 32 ];
		System.arraycopy( ByteUtils.getBytes( random.nextLong(), true ), 0, bytes, 0, 8 );
		System.arraycopy( ByteUtils.getBytes( System.currentTimeMillis(), true ), 0, bytes, 8, 8 );
		UUID uuid = UUID.randomUUID();
		System.arraycopy( ByteUtils.getBytes( uuid.getMostSignificantBits(), true ), 0, bytes, 24, 8 );
		System.arraycopy( ByteUtils.getBytes( uuid.getLeastSignificantBits(), true ), 0, bytes, 16, 8 );
		for ( int j = 0; j < bytes.length; j++ ) {
			bytes[ j ] += random.nextInt();
		}
		return ByteUtils.getHexString( bytes );
	}

}
