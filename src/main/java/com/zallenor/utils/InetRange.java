/*
 * Keeps named sets of IPv4 or IPv6 ranges in a static map; a set is created on its first lookup
 * and shared by every caller of that name. Each range is stored as an inclusive pair of unsigned
 * BigInteger bounds taken from the address bytes. contains scans the pairs in order and compares
 * the address's number against each. The instance methods synchronize on the set.
 */
package com.zallenor.utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named, process-wide set of IP ranges. A range is one address ("10.0.0.1") or a CIDR block
 * ("10.0.0.0/8").
 */
public class InetRange {
    private static final ConcurrentHashMap<String, InetRange> ranges = new ConcurrentHashMap<String, InetRange>();

    private final List<BigInteger[]> list = new ArrayList<BigInteger[]>();

    public static InetRange getInetRange( String name ) {
        // computeIfAbsent gives concurrent first callers the same set.
        return ranges.computeIfAbsent( name, k -> new InetRange() );
    }

    /**
     * Adds a range; a range that does not parse is refused with an IllegalArgumentException.
     */
    public synchronized void addIPRange( String range ) {
        String r = range.trim();
        try {
            int slash = r.indexOf( '/' );
            BigInteger[] bounds;
            if ( slash > 0 ) {
                byte[] addr = InetAddress.getByName( r.substring( 0, slash ) ).getAddress();
                int hostBits = addr.length * 8 - Integer.parseInt( r.substring( slash + 1 ) );
                // Shifting right and then left clears the host bits, so the given address need not
                // be the block's first address.
                BigInteger low = new BigInteger( 1, addr ).shiftRight( hostBits ).shiftLeft( hostBits );
                bounds = new BigInteger[] { low, low.add( BigInteger.ONE.shiftLeft( hostBits ) ).subtract( BigInteger.ONE ) };
            } else {
                // Without a slash the range is a single address with equal bounds; getByName also
                // resolves host names.
                BigInteger one = toNumber( InetAddress.getByName( r ) );
                bounds = new BigInteger[] { one, one };
            }
            list.add( bounds );
        } catch ( UnknownHostException | NumberFormatException e ) {
            throw new IllegalArgumentException( StringUtils.objcat( "bad IP range: ", range ), e );
        }
    }

    public synchronized String[] getAll() {
        String[] all = new String[ list.size() ];
        for ( int i = 0; i < all.length; i++ ) {
            all[ i ] = StringUtils.objcat( list.get( i )[ 0 ], "-", list.get( i )[ 1 ] );
        }
        return all;
    }

    public synchronized boolean contains( InetAddress address ) {
        // Both bounds are inclusive.
        BigInteger n = toNumber( address );
        for ( BigInteger[] bounds : list ) {
            if ( n.compareTo( bounds[ 0 ] ) >= 0 && n.compareTo( bounds[ 1 ] ) <= 0 ) return true;
        }
        return false;
    }

    private static BigInteger toNumber( InetAddress address ) {
        return new BigInteger( 1, address.getAddress() );
    }
}
