package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import cn.elreza.gamepad.sign.CryptoUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for every server the app names (update, user/sign-in, sweep-code, stats, billing): one
 * HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so the code's URLs stay as they are. The https hosts come through a CONNECT tunnel
 * (https.proxyHost/https.proxyPort) to the same routes behind TLS, with the certificate that the
 * build makes for them ({@link #KEYSTORE}); the app's HTTPS connections trust that certificate.
 * Those hosts (the sign-in, user and pay servers) answer over TLS only, as their servers do.
 * It routes by host and path and wraps each answer in the common envelope
 * {"status":0,"code":0,"msg":"","data":...}. A request whose "data" parameter came DES-encrypted
 * gets its reply encrypted the same way.
 */
public class StubServer {
    /** One route: the request's parameters in, the envelope's data out (or a {@link Failure}). */
    public interface Route {
        Object handle(Map<String, String> params) throws Exception;
    }

    /** A failure answer: a non-zero status with its code and message. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The stand-in hosts' key and certificate, made by the build (keytool). */
    static final String KEYSTORE = "target/stub-tls.p12";
    private static final char[] KEYSTORE_PASSWORD = "stubserver".toCharArray();

    private static StubServer sInstance;
    private final HttpServer mServer;
    private final HttpsServer mTlsServer;
    private final ServerSocket mTunnel;
    private final Map<String, Route> mRoutes = new HashMap<String, Route>();

    private StubServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", ex -> serve(ex, false));
        mServer.start();
        SSLContext tls = tlsContext();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        mTlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mTlsServer.createContext("/", ex -> serve(ex, true));
        mTlsServer.start();
        mTunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = mTunnel.accept();
                daemon(() -> tunnel(client));
            }
        });
        UpdateRoutes.register(this);
        StatsRoutes.register(this);
        UserRoutes.register(this);
        BillingRoutes.register(this);
    }

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() throws Exception {
        if (sInstance == null) {
            sInstance = new StubServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sInstance.mServer.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sInstance.mTunnel.getLocalPort()));
        }
        return sInstance;
    }

    /** Key and trust both come from the build's keystore; the JDK's own TLS, whatever else is installed. */
    private static SSLContext tlsContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, KEYSTORE_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
                // the connection or the tunnel closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Answers a CONNECT request, then carries its bytes both ways to the TLS server. */
    private void tunnel(Socket client) throws Exception {
        InputStream in = client.getInputStream();
        for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ) {
            ends = c == '\r' || c == '\n' ? ends + 1 : 0;
        }
        Socket server = new Socket("127.0.0.1", mTlsServer.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
        daemon(() -> {
            try (Socket s = server) {
                s.getInputStream().transferTo(client.getOutputStream());
            } finally {
                client.close();
            }
        });
        try (Socket c = client) {
            in.transferTo(server.getOutputStream());
        } finally {
            server.close();
        }
    }

    /** Routes "host/path" (host without scheme, path as the app writes it) to a route. */
    public synchronized void route(String hostAndPath, Route route) {
        mRoutes.put(hostAndPath, route);
    }

    private synchronized Route find(String hostAndPath) {
        return mRoutes.get(hostAndPath);
    }

    private void serve(HttpExchange ex, boolean tls) {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String raw = uri.getRawPath();
            if (!tls && (host.endsWith(".sdk.example") || host.endsWith("user.calvilio.com"))) {
                reply(ex, 403, "https only: " + host);
                return;
            }
            Route route = find(host + raw);
            if (route == null) {
                reply(ex, 404, "no route " + host + raw);
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            parse(uri.getRawQuery(), params);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString("UTF-8"), params);
            boolean encrypted = false;
            String data = params.remove("data");
            if (data != null) {
                encrypted = !data.trim().startsWith("{");
                JSONObject json = new JSONObject(encrypted ? CryptoUtils.decryptBase64String(data) : data);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            }
            JSONObject envelope = new JSONObject();
            try {
                Object answer = route.handle(params);
                envelope.put("status", 0).put("code", 0).put("msg", "").put("data", answer == null ? JSONObject.NULL : answer);
            } catch (Failure f) {
                envelope.put("status", 1).put("code", f.code).put("msg", f.getMessage());
            }
            String text = envelope.toString();
            reply(ex, 200, encrypted ? CryptoUtils.encryptString(text) : text);
        } catch (Exception e) {
            try {
                reply(ex, 500, String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void reply(HttpExchange ex, int status, String text) throws Exception {
        byte[] bytes = text.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
