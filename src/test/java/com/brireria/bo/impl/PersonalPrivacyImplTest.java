/*
 * One HTTP server from ChameleonServer runs for the whole class with sid-1 and key-1, and each
 * test calls ChameleonManagerFactory.init with a freshly written config file to choose the URL
 * list and program key it needs. The manager comes from PersonalPrivacyFactory once and is reused,
 * so the tests rely on it following each new init. Because the server's store is shared by all
 * tests, each test works on its own accounts (501, 601 to 603, 701) so that entries added by one
 * test do not change totals in another.
 */
package com.brireria.bo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.brireria.bo.PersonalPrivacyManager;
import com.brireria.bo.crypto.AES128Encrypt;
import com.brireria.bo.data.PersonalPrivacyListData;
import com.brireria.bo.factory.ChameleonManagerFactory;
import com.brireria.bo.factory.PersonalPrivacyFactory;
import com.brireria.stubs.chameleon.ChameleonServer;
import com.sun.net.httpserver.HttpServer;
import com.zallenor.http.api.APIException;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Personal-privacy entries through PersonalPrivacyFactory against the Chameleon stand-in of stubs/.
 */
public class PersonalPrivacyImplTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static HttpServer server;
    private static PersonalPrivacyManager privacy;

    @BeforeClass
    public static void startChameleon() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        server = ChameleonServer.start( 0, "sid-1", "key-1" );
        privacy = PersonalPrivacyFactory.getInstance().getPersonalPrivacyManager();
    }

    @AfterClass
    public static void stopChameleon() {
        server.stop( 0 );
    }

    /**
     * The url argument is placed into the XML unescaped, so a caller can close one url element and
     * open another to list two hosts; each file is new, so earlier configs are left untouched.
     */
    private static String config( String url, String key ) throws Exception {
        File f = tmp.newFile();
        Files.write( f.toPath(), ( "<config><chameleon><location><url>" + url + "</url></location><programKey>" + key
                + "</programKey><sid>sid-1</sid></chameleon></config>" ).getBytes( StandardCharsets.UTF_8 ) );
        return f.getPath();
    }

    private static void useLiveChameleon() throws Exception {
        // Tests that need the working server call this first, as
        // configAndServiceErrorsGiveTheirCodes leaves the factory on configs that fail.
        ChameleonManagerFactory.init( config( "http://127.0.0.1:" + server.getAddress().getPort() + "/", "key-1" ) );
    }

    @Test
    public void addTwoEntriesAndReadThemPageByPage() throws Exception {
        useLiveChameleon();
        assertEquals( 0, privacy.addPersonalPrivacyData( "t", new PersonalPrivacyData( 501, "u501", 9, 11, "02-28825252", 1 ) ) );
        assertEquals( 0, privacy.addPersonalPrivacyData( "t", new PersonalPrivacyData( 501, "u501", 9, 12, "0933-223456", 2 ) ) );

        // The second and third constructor arguments act here as start row and page size: row 0
        // and row 1, one entry each, give the two entries added above.
        PersonalPrivacyListData first = privacy.getAccountPersonalPrivacy( "t", new PersonalPrivacyData( 501, 0, 1 ) );
        PersonalPrivacyListData second = privacy.getAccountPersonalPrivacy( "t", new PersonalPrivacyData( 501, 1, 1 ) );
        assertEquals( 2, first.getTotal() );
        assertEquals( 1, first.getData().size() );
        PersonalPrivacyData a = first.getData().get( 0 ), b = second.getData().get( 0 );
        assertEquals( 11, a.getFileId() );
        assertEquals( 12, b.getFileId() );
        assertEquals( 2, b.getVersion() );
        assertEquals( "u501", b.getUserId() );
        // Each stored entry gets its own id, even for the same account and user.
        assertNotEquals( a.getId(), b.getId() );
        // the snippet is stored AES-encrypted and decrypts to what was added
        assertNotEquals( "02-28825252", a.getPrivacySnippet() );
        assertEquals( "02-28825252", new AES128Encrypt( a.getPrivacySnippet() ).decrypt() );
        // Row 2 lies past the two entries, so the page comes back empty rather than as an error.
        assertEquals( 0, privacy.getAccountPersonalPrivacy( "t", new PersonalPrivacyData( 501, 2, 1 ) ).getData().size() );
    }

    @Test
    public void batchListGivesOnePagePerQuery() throws Exception {
        useLiveChameleon();
        privacy.addPersonalPrivacyData( "t", new PersonalPrivacyData( 601, "u601", 9, 21, "A123456789", 1 ) );
        privacy.addPersonalPrivacyData( "t", new PersonalPrivacyData( 601, "u601", 9, 22, "B123456789", 1 ) );
        privacy.addPersonalPrivacyData( "t", new PersonalPrivacyData( 602, "u602", 9, 23, "C123456789", 1 ) );

        // Account 603 has no entries, yet its query still gets a page of its own, in the same
        // position as the query, with total 0.
        List<PersonalPrivacyListData> pages = privacy.listAccountPersonalPrivacy( "t", Arrays.asList( new PersonalPrivacyData( 601, 0, 10 ),
                new PersonalPrivacyData( 602, 0, 10 ), new PersonalPrivacyData( 603, 0, 10 ) ) );
        assertEquals( 3, pages.size() );
        assertEquals( 2, pages.get( 0 ).getData().size() );
        // Entries come back in the order they were added: file 22 follows file 21 for account 601.
        assertEquals( 22, pages.get( 0 ).getData().get( 1 ).getFileId() );
        assertEquals( 602, pages.get( 1 ).getData().get( 0 ).getAccount() );
        assertEquals( 0, pages.get( 2 ).getTotal() );
    }

    @Test
    public void configAndServiceErrorsGiveTheirCodes() throws Exception {
        // A config path that does not exist is not reported by init; the next call fails with code
        // 4901.
        ChameleonManagerFactory.init( new File( tmp.getRoot(), "missing.xml" ).getPath() );
        assertErrorCode( 4901 );

        int closedPort;
        // The socket is closed on leaving the try, so the port is free but nothing listens there,
        // and a request to it fails with code 4902.
        try ( ServerSocket s = new ServerSocket( 0 ) ) {
            closedPort = s.getLocalPort();
        }
        ChameleonManagerFactory.init( config( "http://127.0.0.1:" + closedPort + "/", "key-1" ) );
        assertErrorCode( 4902 );

        // a signature with another program key is refused, and the reply's status becomes the code
        ChameleonManagerFactory.init( config( "http://127.0.0.1:" + server.getAddress().getPort() + "/", "other-key" ) );
        assertErrorCode( 2 );
    }

    /**
     * The timeout bounds how long the call may hang on the first host before moving on.
     */
    @Test( timeout = 60000 )
    public void aListedHostThatDropsConnectionsIsPassedOver() throws Exception {
        // with its accept queue full, a socket drops further connection attempts as an unreachable host does
        try ( ServerSocket full = new ServerSocket( 0, 1, InetAddress.getByName( "127.0.0.1" ) );
                Socket a = new Socket( "127.0.0.1", full.getLocalPort() ); Socket b = new Socket( "127.0.0.1", full.getLocalPort() ) ) {
            // The first URL is the full socket and the second the working server; a total of 0 for
            // account 701, which has no entries, shows the call reached the second host.
            ChameleonManagerFactory.init( config( "http://127.0.0.1:" + full.getLocalPort() + "/</url><url>http://127.0.0.1:"
                    + server.getAddress().getPort() + "/", "key-1" ) );
            assertEquals( 0, privacy.getAccountPersonalPrivacy( "t", new PersonalPrivacyData( 701, 0, 1 ) ).getTotal() );
        }
    }

    /**
     * Makes one page request and passes only if it throws APIException with the given code; a
     * normal return fails the test.
     */
    private static void assertErrorCode( int code ) throws Exception {
        try {
            privacy.getAccountPersonalPrivacy( "t", new PersonalPrivacyData( 501, 0, 1 ) );
            fail( "expected APIException " + code );
        } catch ( APIException e ) {
            assertEquals( code, e.getErrorCode() );
        }
    }
}
