/*
 * Serves one self-test at /selftest: selfTest runs CheckAreaid with the configured area, then
 * CheckDBConnection on the given database, and joins each check's name and message into the result
 * message; start builds and starts the Jetty server around the servlet, and main wraps start for
 * the command line.
 */
package com.brireria.selftest.example;

import com.brireria.selftest.DBResouce;
import com.brireria.selftest.SelfTestCheck;
import com.brireria.selftest.SelfTestResult;
import com.brireria.selftest.impl.CheckAreaid;
import com.brireria.selftest.impl.CheckDBConnection;
import com.brireria.selftest.server.ASelfTestServlet;
import com.zallenor.utils.DBUtils;

import java.net.InetSocketAddress;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example of a self-test servlet (not part of the library): it runs CheckAreaid against the area it
 * is given and CheckDBConnection on a JDBC database, and answers both messages. Started in Jetty on
 * 127.0.0.1 at /selftest:
 *
 * <pre>
 * SelfTestExample &lt;port&gt; &lt;areaid&gt; [jdbc url, default jdbc:h2:mem:selftest]
 * </pre>
 *
 * The trusted ranges come from the file named by the system property
 * net.yostore.api.config.ipfilter.
 */
public class SelfTestExample extends ASelfTestServlet {

    private static final long serialVersionUID = 1L;

    private final String areaid;

    private final DBResouce dbResouce;

    public SelfTestExample(String areaid, DBResouce dbResouce) {
        this.areaid = areaid;
        this.dbResouce = dbResouce;
    }

    @Override
    public SelfTestResult selfTest(HttpServletRequest req) throws Exception {
        HashMap<String, String> parameter = parameterToMap(req);
        CheckDBConnection checkDB = new CheckDBConnection();
        checkDB.setDbResouce(dbResouce);
        StringBuilder message = new StringBuilder();
        // Checks run in this order; if runcheck throws, finish still runs but the exception leaves
        // selfTest, so later checks are skipped and no message is built.
        for (SelfTestCheck check : new SelfTestCheck[] { new CheckAreaid(areaid), checkDB }) {
            try {
                check.runcheck(parameter);
            } finally {
                check.finish();
            }
            // Each pair is appended as name: message with a comma before all but the first, giving
            // for example CheckAreaid: ok, CheckDBConnection: ok.
            message.append(message.length() > 0 ? ", " : "").append(check.getName()).append(": ").append(check.getMessage());
        }
        SelfTestResult result = new SelfTestResult();
        result.setMessage(message.toString());
        return result;
    }

    public static Server start(int port, String areaid, DBResouce dbResouce) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new SelfTestExample(areaid, dbResouce)), "/selftest");
        server.setHandler(context);
        // Returns once the server has started; the caller must stop it.
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        // Fewer than two arguments prints the usage and starts nothing.
        if (args.length < 2) {
            System.out.println("SelfTestExample <port> <areaid> [jdbc url]");
            return;
        }
        final String url = args.length > 2 ? args[2] : "jdbc:h2:mem:selftest";
        Server server = start(Integer.parseInt(args[0]), args[1], () -> DBUtils.getConnectionFromDriverManager(url));
        System.out.println("Self-test servlet on http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + "/selftest");
        // Blocks until the server stops.
        server.join();
    }
}
