/*
 * Runs one HTTP request per call on a new thread and hands the outcome back through a main-looper
 * Handler. execute first posts beforeRequestStart. The thread then calls send for the body: the
 * parameters go in the query for GET or in a form body for POST, and the reply is optionally
 * decrypted. parse turns the body into a Response, and one posted Runnable runs the matching
 * outcome callback followed by afterResponseEnd. The two public flags are read on the worker
 * thread inside send and parse, so they must be set before a request starts.
 */
package cn.elreza.ko.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.elreza.gamepad.sign.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a {@link KORequest} over HTTP on a worker thread and delivers the envelope to the callback
 * on the main thread. isResponseEncrypted: the reply is DES-encrypted Base64; isResponseNeedDecoded:
 * the envelope's data is read into the result class (else only status, code, msg and rawJson).
 */
public class KORequestWorker<T> {
    /**
     * Codes passed to onRequestError: ERROR_NETWORK for any IOException, including the non-200
     * status that send throws, and ERROR_PARSE for every other exception, such as a body that is
     * not a JSON object.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;
    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase gives up after
     * 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public boolean isResponseEncrypted = true;
    public boolean isResponseNeedDecoded = true;

    /**
     * The context is not used here; GET puts the parameters into the URL query instead of a body.
     */
    public void doGetRequest(Context pContext, KORequest pRequest, Class<T> pClazz, KOResponseCallback<Response<T>> pCallback) {
        execute(pRequest, false, pClazz, pCallback);
    }

    public void doPostRequest(Context pContext, KORequest pRequest, Class<T> pClazz, KOResponseCallback<Response<T>> pCallback) {
        execute(pRequest, true, pClazz, pCallback);
    }

    private void execute(final KORequest pRequest, final boolean pPost, final Class<T> pClazz,
                         final KOResponseCallback<Response<T>> pCallback) {
        // Bound to the main looper, so every callback runs on the UI thread whatever thread called
        // doGetRequest or doPostRequest; both posts go through this one Handler, so
        // beforeRequestStart is queued ahead of the result.
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                pCallback.beforeRequestStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds whichever outcome was built, a response or an error, so a single final
                // post delivers it and afterResponseEnd in both cases.
                Runnable result;
                try {
                    String body = send(pRequest, pPost);
                    final Response<T> response = parse(body, pClazz);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            // A missing status parses as -1, so such a reply lands in
                            // onResponseFailure.
                            if (response.status == 0) {
                                pCallback.onResponseSucceed(response);
                            } else {
                                pCallback.onResponseFailure(response);
                            }
                        }
                    };
                } catch (final Exception e) {
                    // Example: a 404 reply makes send throw IOException("HTTP 404"), reported as
                    // -1 with message "HTTP 404"; String.valueOf turns a null message into "null".
                    final int code = e instanceof java.io.IOException ? ERROR_NETWORK : ERROR_PARSE;
                    result = new Runnable() {
                        @Override
                        public void run() {
                            pCallback.onRequestError(code, String.valueOf(e.getMessage()));
                        }
                    };
                }
                // Copied into a final local because result is assigned in two branches and the
                // anonymous Runnable can only capture an effectively final variable.
                final Runnable deliver = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver.run();
                        pCallback.afterResponseEnd();
                    }
                });
            }
        }).start();
    }

    private String send(KORequest pRequest, boolean pPost) throws Exception {
        String params = pRequest.buildParams();
        String url = pRequest.getUrl();
        // Example: "/a" with params "x=1" becomes "/a?x=1"; "/a?y=2" becomes "/a?y=2&x=1"; a URL
        // already ending in "?" or "&" takes the params as they are.
        if (!pPost && params.length() > 0) {
            url += url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
            url += params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (pPost) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
        }
        // Any status but 200, other 2xx codes included, becomes an IOException and so a network
        // error.
        int httpCode = conn.getResponseCode();
        if (httpCode != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + httpCode);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; the > 0 test ends the loop on that.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        String body = bytes.toString("UTF-8");
        // trim drops surrounding whitespace, such as a trailing newline, before the Base64 text is
        // decrypted.
        return isResponseEncrypted ? CryptoUtils.decryptBase64String(body.trim()) : body;
    }

    private Response<T> parse(String pBody, Class<T> pClazz) {
        JsonObject json = JsonParser.parseString(pBody).getAsJsonObject();
        Response<T> response = new Response<T>();
        response.rawJson = pBody;
        // An absent status defaults to -1 (failure) and an absent code to 0; a msg that is missing
        // or JSON null becomes null.
        response.status = json.has("status") ? json.get("status").getAsInt() : -1;
        response.code = json.has("code") ? json.get("code").getAsInt() : 0;
        response.message = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null;
        JsonElement data = json.get("data");
        // data stays null when decoding is off or the envelope's data is absent or null; rawJson
        // still holds the whole body.
        if (isResponseNeedDecoded && data != null && !data.isJsonNull()) {
            response.data = new Gson().fromJson(data, pClazz);
        }
        return response;
    }
}
