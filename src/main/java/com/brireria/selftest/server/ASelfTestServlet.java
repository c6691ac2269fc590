/*
 * Turns a self-test into a JSON response: the final doProcess runs the subclass's selfTest and
 * streams the result to the response body.
 */
package com.brireria.selftest.server;

import com.brireria.selftest.SelfTestResult;
import com.brireria.utils.JsonUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ASelfTestServlet extends ASelfTestApiServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public final void doProcess(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doSelfTestProcess(req, resp);
    }

    private void doSelfTestProcess(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        SelfTestResult result = null;
        try {
            result = selfTest(req);
        } catch (Throwable t) {
            result = new SelfTestResult();
            result.setMessage(t.getMessage());
        }
        JsonUtil.writeJsonStream(result, SelfTestResult.class, resp.getOutputStream());
    }

    public abstract SelfTestResult selfTest(HttpServletRequest req) throws Exception;
}
