package com.torderel.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torderel.sdk.http.ServerUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's payment server, which cannot be had here. HTTPS on localhost, serving
 * both transports of the SDK (form POST through HttpRequester, multipart through
 * MultipartHttpClient); every reply is HTTP 200 and carries a Set-Cookie (SID) unless cookies is
 * turned off. The calls are a
 * map of path -> Call sharing one ServerState; answers are computed from that state and the
 * request.
 *
 * start() takes a free port and sets the setting "torderel.server" (read by the SDK's
 * http.ServerUrl) so that every server URL the SDK names comes here; stop() restores it. Its key
 * and certificate (localhost) are made by the JDK's keytool, never committed: the build makes
 * them for the tests and names them as the tests' default trust store (pom.xml), which both SDK
 * trust managers delegate to; without that setting the stand-in makes and installs them itself.
 */
public final class StandInServer {

    public static final String SETTING = ServerUrl.PROPERTY;
    private static final String STORE = "standin-server.p12";
    private static final String PASS = "standin";

    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final ServerState state = new ServerState();
    private final AtomicLong sessions = new AtomicLong();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpsServer server;
    /** Off: replies carry no Set-Cookie, as from a server that keeps no session. */
    public volatile boolean cookies = true;

    private StandInServer() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASS.toCharArray());
        // The first provider's TLS: under Robolectric that is Conscrypt, and the JDK's own engine
        // cannot start once Conscrypt is installed.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        LoginCalls.register(this);
        AuthCalls.register(this);
        PayCalls.register(this);
        AccountCalls.register(this);
        BindCalls.register(this);
        PartnerCalls.register(this);
    }

    /** Starts a stand-in with empty state on a free port and points the SDK at it. */
    public static StandInServer start() throws Exception {
        StandInServer s = new StandInServer();
        s.server.start();
        s.previousSetting = System.setProperty(SETTING, s.url());
        return s;
    }

    private String previousSetting;

    /** Stops the stand-in and gives the setting back its earlier value. */
    public void stop() {
        if (previousSetting == null) {
            System.clearProperty(SETTING);
        } else {
            System.setProperty(SETTING, previousSetting);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public ServerState state() {
        return state;
    }

    /** Adds (or replaces) the call answering a path, e.g. "/service/login.htm". */
    public void on(String path, Call call) {
        calls.put(path, call);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String session = cookie != null && cookie.startsWith("SID=")
                    ? cookie.substring(4).split(";")[0] : "S" + sessions.incrementAndGet();
            Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    session, exchange.getRequestHeaders().getFirst("Content-Type"), in.readAllBytes());
            Call call = calls.get(request.path);
            Reply reply;
            try {
                reply = call == null ? null : call.handle(request, state);
            } catch (Exception e) {
                e.printStackTrace();
                reply = null;
            }
            if (cookies) {
                exchange.getResponseHeaders().add("Set-Cookie", "SID=" + session + "; Path=/");
            }
            if (reply == null) {
                exchange.sendResponseHeaders(call == null ? 404 : 500, -1);
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(200, reply.body.length);
            out.write(reply.body);
        }
    }

    /** The key store: the trust store set for this JVM, else one made now and installed as such. */
    private static synchronized KeyStore keyStore() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null || !path.endsWith(STORE)) {
            File dir = Files.createTempDirectory("standin").toFile();
            File file = new File(dir, STORE);
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            file.deleteOnExit();
            dir.deleteOnExit();
            path = file.getPath();
            System.setProperty("javax.net.ssl.trustStore", path);
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, PASS.toCharArray());
        }
        return store;
    }
}
