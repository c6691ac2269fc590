/*
 * Starts the example servlet in Jetty for each test and talks to it over raw HTTP/1.0 sockets from
 * a chosen loopback address, expecting a 403 for untrusted callers and a JSON message for trusted
 * ones. start sets the ranges property before Jetty starts, and tearDown clears it and stops the
 * server, so each test gets a new server on a free port.
 */
package com.brireria.selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brireria.selftest.example.SelfTestExample;
import com.google.gson.JsonParser;
import com.zallenor.utils.DBUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The self-test servlets in Jetty, through the example subclass. The trusted ranges live in a
 * process-wide registry that only grows, so the test without ranges runs first (names in order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SelfTestServletTest {

    private static final String IPFILTER = "net.yostore.api.config.ipfilter";

    /** The example ranges file, holding 127.0.0.1 only. */
    private static final String RANGES = "etc/selftest-ipfilter.xml";

    /**
     * Each connection to this unnamed in-memory H2 URL opens a database of its own, enough for the
     * connection check to pass.
     */
    private static final DBResouce H2 = () -> DBUtils.getConnectionFromDriverManager("jdbc:h2:mem:");

    private Server server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(IPFILTER);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anyRequestIsRefusedWithoutRanges() throws Exception {
        start(null, H2);
        assertEquals(403, get("127.0.0.1", "/selftest?areaid=tw1").status);
    }

    @Test
    public void areaidMismatchAndAbsence() throws Exception {
        start(RANGES, H2);
        assertEquals("CheckAreaid: expected areaid eu1 is not equals actual areaid tw1, CheckDBConnection: ok",
                get("127.0.0.1", "/selftest?areaid=eu1").message());
        // Without an areaid parameter the area check is skipped while the database check still
        // runs.
        assertEquals("CheckAreaid: skipped, CheckDBConnection: ok", get("127.0.0.1", "/selftest").message());
    }

    @Test
    public void failingCheckGivesItsExceptionMessage() throws Exception {
        // The lambda throws instead of connecting; the reply is still a 200, and its message is
        // only the exception text, with no check names.
        start(RANGES, () -> {
            throw new SQLException("database is down");
        });
        assertEquals("database is down", get("127.0.0.1", "/selftest?areaid=tw1").message());
    }

    @Test
    public void outsideAddressIsRefused() throws Exception {
        start(RANGES, H2);
        Reply reply = get("127.0.0.2", "/selftest?areaid=tw1");
        assertEquals(403, reply.status);
        assertTrue(reply.body, reply.body.contains("RemoteIP(127.0.0.2) not in trusted list"));
    }

    @Test
    public void trustedRequestGetsBothChecks() throws Exception {
        start(RANGES, H2);
        assertEquals("CheckAreaid: ok, CheckDBConnection: ok", get("127.0.0.1", "/selftest?areaid=tw1").message());
    }

    private void start(String ranges, DBResouce dbResouce) throws Exception {
        if (ranges != null) {
            System.setProperty(IPFILTER, ranges);
        }
        // Port 0 lets Jetty pick a free port, which get reads back from the first connector.
        server = SelfTestExample.start(0, "tw1", dbResouce);
    }

    /** A GET over a socket bound to the given loopback address, so that the servlet sees it as the caller. */
    private Reply get(String from, String path) throws IOException {
        int port = server.getConnectors()[0].getLocalPort();
        // Binding the client end to the given local address makes that address the remote IP the
        // servlet checks.
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), port, InetAddress.getByName(from), 0)) {
            // HTTP/1.0 without keep-alive makes the server close the connection after its reply,
            // so readAllBytes returns then.
            socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            String all = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // In a status line such as HTTP/1.1 200 OK the code sits at characters 9 to 11; the
            // body starts four characters past the first blank line's index.
            return new Reply(Integer.parseInt(all.substring(9, 12)), all.substring(all.indexOf("\r\n\r\n") + 4));
        }
    }

    private static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /**
         * Fails with the body as its message unless the status is 200, then returns the message
         * field of the JSON body.
         */
        String message() {
            assertEquals(body, 200, status);
            return JsonParser.parseString(body).getAsJsonObject().get("message").getAsString();
        }
    }
}
