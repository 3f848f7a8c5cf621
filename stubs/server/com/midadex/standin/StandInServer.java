/*
 * Stand-in for the app's backend (https://www.retailhub.example), which can't be had here: a JDK
 * HTTPS server on 127.0.0.1:443 that does the backend's work on its own data (stubs/server/seed).
 * The app reaches it under its real host name through -Djdk.net.hosts.file and a trust store
 * made at build time (tools/stand-in-tls.sh).
 * In a test: StandInServer.shared() (one server per JVM; store reset between tests).
 * Alone: java -cp target/test-classes:target/classes:... com.midadex.standin.StandInServer
 */
package com.midadex.standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One backend call: reads its form parameters, answers JSON (or plain text). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One request as the server saw it. */
    public static final class Call {
        public final String path;
        public final Map<String, String> form;
        public final Store store;
        /** The raw request body (the JSON of calls that post JSON). */
        public String body = "";

        Call(String path, Map<String, String> form, Store store) {
            this.path = path;
            this.form = form;
            this.store = store;
        }

        /** A form parameter, "" when absent. */
        public String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        /** The signed-in user the call's apiToken belongs to, or null. */
        public Store.User user() {
            return store.userByToken(p("apiToken"));
        }

        @Override
        public String toString() {
            return path + " " + form;
        }
    }

    private static StandInServer shared;

    private final HttpsServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Call> seen = Collections.synchronizedList(new ArrayList<>());
    public final Store store = new Store();

    private StandInServer(HttpsServer server) {
        this.server = server;
    }

    /** JVM-wide (a system property's value): the server holding the port, whichever class loader started it. */
    private static final String RUNNING = "standin.running";

    /**
     * The one server of this JVM (port 443 binds once), started on first use, its data reset.
     * Each Robolectric sandbox (another @Config) loads this class again; the server of the sandbox
     * running now takes the port over from the last one.
     */
    public static synchronized StandInServer shared() throws Exception {
        if (shared == null || System.getProperties().get(RUNNING) != shared.server) {
            Object running = System.getProperties().get(RUNNING);
            if (running instanceof HttpServer) ((HttpServer) running).stop(0);
            shared = start(Integer.getInteger("standin.port", 443));
            System.getProperties().put(RUNNING, shared.server);
        }
        shared.store.reset();
        shared.seen.clear();
        return shared;
    }

    public static StandInServer start(int port) throws Exception {
        String ks = System.getProperty("standin.keystore", "target/stand-in/server.p12");
        char[] pw = System.getProperty("standin.keystorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            keys.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        SSLContext tls = serverTls();
        tls.init(kmf.getKeyManagers(), null, null);
        // SunJSSE builds its tables on its first engine; it must do so before Robolectric puts
        // Conscrypt first among the providers.
        tls.createSSLEngine();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.bind", "127.0.0.1"), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        StandInServer st = new StandInServer(s);
        AccountApi.register(st);
        RechargeApi.register(st);
        WalletApi.register(st);
        ReportApi.register(st);
        IpayRblApi.register(st);
        EkoSpClareApi.register(st);
        PaymentsApi.register(st);
        s.createContext("/", st::handle);
        s.start();
        return st;
    }

    /** Conscrypt once Robolectric has made it the first provider (SunJSSE can't start then). */
    private static SSLContext serverTls() throws Exception {
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        return SSLContext.getInstance("TLS", conscrypt != null ? conscrypt : java.security.Security.getProvider("SunJSSE"));
    }

    /** Serves path (any method). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route serving path, or null (to wrap it with a route of another area). */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    /** The calls received since the last reset, oldest first. */
    public List<Call> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    /** The last call received on path, or null. */
    public Call last(String path) {
        List<Call> all = seen();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) return all.get(i);
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<>(parseForm(body));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) parseForm(query).forEach(form::putIfAbsent);
            String path = ex.getRequestURI().getPath();
            Call call = new Call(path, form, store);
            call.body = body;
            seen.add(call);
            Route route = routes.get(path);
            int code = 200;
            String out;
            if (route == null) {
                code = 404;
                out = "{\"statuscode\":\"FAILED\",\"status\":\"Not found: " + path + "\"}";
            } else {
                try {
                    Object answer;
                    synchronized (store) {
                        answer = route.answer(call);
                    }
                    out = answer instanceof JsonElement ? answer.toString() : String.valueOf(answer);
                } catch (Exception e) {
                    code = 500;
                    out = "{\"statuscode\":\"FAILED\",\"status\":\"" + e + "\"}";
                    e.printStackTrace();
                }
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (out.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        s.store.reset();
        System.out.println("stand-in backend on https://127.0.0.1:" + s.server.getAddress().getPort());
        Thread.currentThread().join();
    }
}
