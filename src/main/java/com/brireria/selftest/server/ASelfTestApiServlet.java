/*
 * Guards self-test endpoints with an IP allow list. At init, the XML file named by a system
 * property supplies trustedsite.host ranges, which are added to the InetRange looked up by the
 * name SelfTest. Each request's remote address is then checked against that range: it is either
 * rejected with 403 or handed to the subclass's doProcess. parameterToMap flattens request
 * parameters into a map for the checks.
 */
package com.brireria.selftest.server;

import com.brireria.version.server.VersionConstants;
import com.zallenor.utils.ConfigUtils;
import com.zallenor.utils.InetRange;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.configuration.Configuration;

public abstract class ASelfTestApiServlet extends HttpServlet implements VersionConstants {

    private static final String TRUSTEDSITE_HOST = "trustedsite.host";

    private static final String SELF_TEST = "SelfTest";

    private static final String NET_YOSTORE_API_CONFIG_IPFILTER = "net.yostore.api.config.ipfilter";

    private static final long serialVersionUID = 1L;

    @Override
    public final void init() throws ServletException {
        List<String> list = getIPRangeList();
        // A null or empty list adds no ranges, so the range may stay empty and service then
        // refuses requests.
        if (list != null && list.size() != 0) {
            InetRange inetRange = InetRange.getInetRange(SELF_TEST);
            for (String iprange : list) {
                inetRange.addIPRange(iprange);
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List<String> getIPRangeList() {
        try {
            // A missing or empty property returns null and skips filter setup. Any failure while
            // loading the file is printed and also yields null.
            String filepath = ConfigUtils.getSystemProperties().getString(NET_YOSTORE_API_CONFIG_IPFILTER);
            if (filepath == null || filepath.length() <= 0) {
                return null;
            }

            Configuration conf = ConfigUtils.loadXML(filepath);

            return conf.getList(TRUSTEDSITE_HOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws javax.servlet.ServletException, IOException {
        // Requests are refused by default. The flag is cleared only when the range exists, has
        // entries and contains the caller.
        boolean isFORBIDDEN = true;
        InetRange inetRange = InetRange.getInetRange(SELF_TEST);
        if (inetRange != null && inetRange.getAll() != null && inetRange.getAll().length > 0) {
            String remoteip = req.getRemoteAddr();
            // getRemoteAddr gives an IP literal, so getByName only parses it and does no name
            // lookup.
            isFORBIDDEN = inetRange.contains(InetAddress.getByName(remoteip)) ? false : true;
        }
        if (isFORBIDDEN) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Exception:RemoteIP(" + req.getRemoteAddr() + ") not in trusted list");
        } else {
            doProcess(req, resp);
        }
    }

    public abstract void doProcess(HttpServletRequest req, HttpServletResponse resp) throws IOException;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public HashMap<String, String> parameterToMap(HttpServletRequest req) {
        HashMap<String, String> map = new HashMap<String, String>();
        Enumeration paramNames = req.getParameterNames();
        String paramName = null;
        while (paramNames.hasMoreElements()) {
            // getParameter returns only the first value, so extra values of a repeated parameter
            // are dropped.
            paramName = (String) paramNames.nextElement();
            map.put(paramName, req.getParameter(paramName));
        }
        return map;
    }
}
