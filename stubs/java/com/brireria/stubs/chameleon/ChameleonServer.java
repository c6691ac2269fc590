package com.brireria.stubs.chameleon;

import com.brireria.utils.crypto.SGAlgorithm;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Chameleon JSON store, which is not in this repository. It answers a GET with 200
 * (the liveness probe) and takes POSTs whose X-Omni-Target is ChameleonDB.PutEntry, ChameleonDB.Query
 * or ChameleonDB.MultipleQuery. Entries are kept in memory per SchemaName and AliasSchemaName, in the
 * order they came. A POST must carry the sid and an Authorization header signed (HMAC-SHA1) with the
 * program key the stand-in was started with. Replies carry X-Omni-Status (0 = done) and
 * X-Omni-Status-Message; a query answers {"Entries":[...],"Count":total}, one page of Limit entries
 * from the offset LastEvaluatedEntryNumber.
 * <p>
 * Start: {@code ./run com.brireria.stubs.chameleon.ChameleonServer <port> <sid> <programKey>} (loopback only).
 */
public class ChameleonServer {
    private static final Pattern AUTH_FIELD = Pattern.compile( "(\\w+)=\"([^\"]*)\"" );

    private final Map<String, List<JsonObject>> entries = new HashMap<String, List<JsonObject>>();
    private final String sid;
    private final String programKey;

    private ChameleonServer( String sid, String programKey ) {
        this.sid = sid;
        this.programKey = programKey;
    }

    /**
     * Starts the stand-in on 127.0.0.1 and the given port (0 takes a free one); stop it with stop(0).
     */
    public static HttpServer start( int port, String sid, String programKey ) throws IOException {
        final ChameleonServer store = new ChameleonServer( sid, programKey );
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        server.createContext( "/", exchange -> store.handle( exchange ) );
        server.start();
        return server;
    }

    public static void main( String[] args ) throws IOException {
        HttpServer server = start( Integer.parseInt( args[0] ), args[1], args[2] );
        System.out.println( "Chameleon stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/" );
    }

    private void handle( HttpExchange exchange ) throws IOException {
        try {
            if ( "GET".equals( exchange.getRequestMethod() ) ) {
                reply( exchange, 200, 0, "OK", "" );
                return;
            }
            if ( !sid.equals( exchange.getRequestHeaders().getFirst( "X-Omni-Sid" ) ) || !signed( exchange.getRequestHeaders().getFirst( "Authorization" ) ) ) {
                reply( exchange, 403, 2, "Authorization fails", "" );
                return;
            }
            String target = exchange.getRequestHeaders().getFirst( "X-Omni-Target" );
            JsonElement body = JsonParser.parseReader( new InputStreamReader( exchange.getRequestBody(), StandardCharsets.UTF_8 ) );
            if ( "ChameleonDB.PutEntry".equals( target ) ) {
                JsonObject put = body.getAsJsonObject();
                synchronized ( entries ) {
                    entries.computeIfAbsent( key( put ), k -> new ArrayList<JsonObject>() ).add( put.getAsJsonObject( "Entry" ) );
                }
                reply( exchange, 200, 0, "OK", "{}" );
            } else if ( "ChameleonDB.Query".equals( target ) ) {
                reply( exchange, 200, 0, "OK", query( body.getAsJsonObject() ).toString() );
            } else if ( "ChameleonDB.MultipleQuery".equals( target ) ) {
                JsonArray pages = new JsonArray();
                for ( JsonElement q : body.getAsJsonArray() ) {
                    pages.add( query( q.getAsJsonObject() ) );
                }
                reply( exchange, 200, 0, "OK", pages.toString() );
            } else {
                reply( exchange, 400, 1, "Unknown target " + target, "" );
            }
        } catch ( RuntimeException e ) {
            reply( exchange, 400, 1, "Bad request: " + e, "" );
        }
    }

    private JsonObject query( JsonObject q ) {
        JsonArray page = new JsonArray();
        int count;
        synchronized ( entries ) {
            List<JsonObject> all = entries.getOrDefault( key( q ), new ArrayList<JsonObject>() );
            count = all.size();
            int from = Math.min( q.get( "LastEvaluatedEntryNumber" ).getAsInt(), count );
            for ( JsonObject e : all.subList( from, Math.min( from + q.get( "Limit" ).getAsInt(), count ) ) ) {
                page.add( e );
            }
        }
        JsonObject result = new JsonObject();
        result.add( "Entries", page );
        result.addProperty( "Count", count );
        return result;
    }

    private static String key( JsonObject request ) {
        return request.get( "SchemaName" ).getAsString() + "/" + request.get( "AliasSchemaName" ).getAsString();
    }

    /**
     * Checks the Authorization header's signature against the program key.
     */
    private boolean signed( String authorization ) {
        if ( authorization == null ) return false;
        Map<String, String> f = new HashMap<String, String>();
        Matcher m = AUTH_FIELD.matcher( authorization );
        while ( m.find() ) {
            f.put( m.group( 1 ), m.group( 2 ) );
        }
        try {
            return "HMAC-SHA1".equals( f.get( "signature_method" ) ) && SGAlgorithm.catchSigntureKey( f.get( "signature_method" ),
                    f.get( "nonce" ), f.get( "timestamp" ), programKey ).equals( f.get( "signature" ) );
        } catch ( Exception e ) {
            return false;
        }
    }

    private static void reply( HttpExchange exchange, int code, int status, String message, String body ) throws IOException {
        byte[] bytes = body.getBytes( StandardCharsets.UTF_8 );
        exchange.getResponseHeaders().set( "Content-Type", "text/x-omnistore-json-1.0" );
        exchange.getResponseHeaders().set( "X-Omni-Status", String.valueOf( status ) );
        exchange.getResponseHeaders().set( "X-Omni-Status-Message", message );
        exchange.sendResponseHeaders( code, bytes.length == 0 ? -1 : bytes.length );
        OutputStream out = exchange.getResponseBody();
        out.write( bytes );
        out.close();
    }
}
