/*
 * Exercises KORequest URL joining and KORequestWorker's GET and POST paths against a local
 * StubServer started once for the class. The "ok.do" route copies the received params into the
 * shared map seen and answers {"n":7}, while "fail.do" always fails with code 42 and "nope". The
 * run helper configures common params, sends one request and waits until a callback fires. It
 * folds a request error into the failure slot, so tests read a two-slot array: index 0 for
 * success, index 1 for failure.
 */
package cn.elreza.ko.net;

import android.app.Application;

import com.calvilio.http.SimpleRequestCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubserver.Await;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KORequestWorkerTest {
    /**
     * Written by the server route and read by the tests; run clears it before each request, so it
     * holds only the params of the latest ok.do call.
     */
    static final Map<String, String> seen = new HashMap<>();

    /**
     * Response payload type; the route's JSON {"n":7} must fill n, so the field name has to match
     * the JSON key.
     */
    public static class Data {
        int n;
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer s = StubServer.start();
        s.route("api.test/ok.do", p -> {
            seen.putAll(p);
            return new org.json.JSONObject().put("n", 7);
        });
        s.route("api.test/fail.do", p -> {
            throw new StubServer.Failure(42, "nope");
        });
    }

    @Test
    public void urlsAreJoinedWithSingleSlashes() {
        assertEquals("http://h/mix/app/upgrade.do", new KORequest("http://h", "mix/app", "/upgrade.do").getUrl());
        assertEquals("http://h/wc4/x.do", new KORequest("http://h/wc4/x.do", false).getUrl());
        // A host assigned after construction is returned as it is, double slash and trailing "?"
        // included, with no normalising.
        KORequest later = new KORequest("");
        later.host = "http://h//a/b.do?";
        assertEquals("http://h//a/b.do?", later.getUrl());
    }

    private Response<Data>[] run(String path, boolean post, boolean encrypt) throws Exception {
        // Sets the common params sent with every request; the tests expect the third argument,
        // "3.4", to arrive as versionName.
        KORequest.config(22, 3, "3.4", "KO");
        KORequest req = new KORequest("http://api.test", "", path);
        req.put("gameID", 5);
        req.put("name", "a b&c");
        // The same flag drives request and response encryption, and the assertions still expect
        // plain values, so encrypted params must round-trip to the server unchanged.
        req.isParamRequireEncrypt = encrypt;
        KORequestWorker<Data> worker = new KORequestWorker<>();
        worker.isResponseEncrypted = encrypt;
        // out[0] receives a success response and out[1] a failure; both start null, which the wait
        // below depends on.
        @SuppressWarnings("unchecked") final Response<Data>[] out = new Response[2];
        final int[] error = {0};
        SimpleRequestCallback<Data> cb = new SimpleRequestCallback<Data>() {
            @Override
            public void onResponseSucceed(Response<Data> r) {
                out[0] = r;
            }

            @Override
            public void onResponseFailure(Response<Data> r) {
                out[1] = r;
            }

            @Override
            public void onRequestError(int code, String msg) {
                error[0] = code;
            }
        };
        seen.clear();
        if (post) {
            worker.doPostRequest(RuntimeEnvironment.getApplication(), req, Data.class, cb);
        } else {
            worker.doGetRequest(RuntimeEnvironment.getApplication(), req, Data.class, cb);
        }
        // Blocks until any one of the three callbacks has fired.
        Await.until(() -> out[0] != null || out[1] != null || error[0] != 0);
        // A request error brings only a code, so a bare Response carrying that code is put in
        // out[1] to keep one shape for callers.
        if (error[0] != 0) {
            out[1] = new Response<>();
            out[1].code = error[0];
        }
        return out;
    }

    @Test
    public void getAndPostCarryOwnAndCommonParams() throws Exception {
        // The post flag is also passed as the encrypt flag, so GET runs unencrypted and POST runs
        // encrypted.
        for (boolean post : new boolean[]{false, true}) {
            Response<Data>[] r = run("ok.do", post, post);
            assertEquals(7, r[0].data.n);
            // The int 5 arrives as the text "5", and "a b&c" survives its space and ampersand, so
            // values are encoded and decoded on the way.
            assertEquals("5", seen.get("gameID"));
            assertEquals("a b&c", seen.get("name"));
            assertEquals("3.4", seen.get("versionName"));
        }
    }

    @Test
    public void failureAndErrorPaths() throws Exception {
        Response<Data>[] r = run("fail.do", true, false);
        assertNull(r[0]);
        assertEquals(42, r[1].code);
        assertEquals("nope", r[1].message);
        // No route matches missing.do, so the worker reports a request error, and run turns it
        // into a failure carrying ERROR_NETWORK.
        r = run("missing.do", true, false);
        assertTrue(r[1].code == KORequestWorker.ERROR_NETWORK);
    }
}
