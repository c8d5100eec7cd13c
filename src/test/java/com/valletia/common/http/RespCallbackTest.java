/*
 * Runs RespCallback through VolleyClient.post against an in-process HttpServer on a loopback port,
 * whose handler answers 200 with whatever body the current test has stored. Each test sets body,
 * posts through post(), and idles until one of the two overridden callbacks has recorded its
 * branch and result in outcome. The tests cover a success state, a failure state with its message,
 * a rejected-token state that also clears the login flag and starts LoginActivity, a non-JSON
 * body, and a request to a server that has already stopped.
 */
package com.valletia.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.valletia.AppTest;
import com.valletia.common.bean.BaseResp;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** RespCallback over the real FastRequest and VolleyClient, against a loopback server that answers a given body. */
public class RespCallbackTest extends AppTest {

    private HttpServer server;
    /**
     * Volatile because the test thread writes it and the server's request-handling thread reads
     * it.
     */
    private volatile String body;
    /**
     * Slot 0 holds the branch label ("success" or "failure") and slot 1 the result handed to that
     * callback, which is null when no response arrived.
     */
    private final Object[] outcome = new Object[2];

    @Before
    public void serve() throws Exception {
        // Port 0 lets the OS choose a free port, which url() reads back. A backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is read at request time, so setting body between two posts changes what the
            // next post receives.
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count. For example, the
            // five-character message in the -3 reply takes 15 bytes.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void post(String url) {
        // Clears the previous request's outcome; otherwise idleUntil would return at once on the
        // old label.
        outcome[0] = outcome[1] = null;
        VolleyClient.post(url, new RequestParam(), new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
                outcome[0] = "success";
                outcome[1] = result;
            }

            @Override
            public void onProcessFailure(BaseResp result) {
                // The base handling runs before the outcome is recorded, so whatever it does has
                // finished by the time idleUntil sees outcome[0] set.
                super.onProcessFailure(result);
                outcome[0] = "failure";
                outcome[1] = result;
            }
        }, this);
        idleUntil(() -> outcome[0] != null);
    }

    private String url() {
        // The "/" context matches any path, so the path only has to form a request URL that
        // VolleyClient accepts.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/x.do";
    }

    @Test
    public void successAndFailureStatesReachTheirBranches() {
        body = "{\"states\":1,\"msg\":\"ok\"}";
        post(url());
        assertEquals("success", outcome[0]);

        // A negative state takes the failure branch and still carries the server's msg through to
        // the result.
        body = "{\"states\":-3,\"msg\":\"操作太频繁\"}";
        post(url());
        assertEquals("failure", outcome[0]);
        assertEquals("操作太频繁", ((BaseResp) outcome[1]).getMsg());
    }

    @Test
    public void rejectedTokenWhileLoggedInLogsOutAndOpensLogin() {
        // The flag is set first so the test can see the failure path clear it.
        UserCache.setLoginFlag(true);
        body = "{\"states\":-1011,\"msg\":\"请重新登录\"}";
        post(url());
        assertEquals("failure", outcome[0]);
        assertTrue(!UserCache.getLoginFlag());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bodyThatIsNotJsonIsAFailureWithStateZero() {
        body = "<html>502</html>";
        post(url());
        assertEquals("failure", outcome[0]);
        // A body that cannot be parsed still yields a result object, with states 0, rather than
        // null.
        assertEquals(Integer.valueOf(0), ((BaseResp) outcome[1]).getStates());
    }

    @Test
    public void networkErrorIsAFailureWithoutResponse() {
        // The URL is captured while the server is still running. The post then goes to a port that
        // nothing serves.
        String dead = url();
        server.stop(0);
        post(dead);
        assertEquals("failure", outcome[0]);
        assertNull(outcome[1]);
    }
}
