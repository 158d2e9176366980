/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * A plain JDK HTTP server on loopback (127.0.0.1:8640 by default) that serves the dynamic
 * configuration, launch feeds, account, content, Solr, EPG, playback, PCM, personalization,
 * image, media and QoS endpoints, each answer computed from the request and the data files
 * (classpath stubserver/data/, from stubs/server/data).
 *
 * Tests: StubServer.start() in @BeforeClass, StubServer.stop() in @AfterClass; the switches
 * (setFailedGeo, setDown, setForceUpgrade, setGreeting, setConfigParam, emptyCatalog) and reset() act on
 * the running server.
 * Command line: java -cp target/test-classes stubserver.StubServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 8640;
    public static final String HOST = "127.0.0.1";
    public static final String CONFIG_PATH = "/config/dynamic.json";
    /** How long start() waits for the port while another process (another build's tests) holds it. */
    private static final long BIND_WAIT_MILLIS = 300_000;

    private static final String STOPPER = "stubserver.stopper";
    private static StubServer running;

    private final int port;
    private final Map<String, String> data = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private volatile State state;
    private volatile Catalog catalog;
    private volatile Solr solr;
    private volatile boolean down;
    /** The stream-service API key handed out in this run's configuration and checked on exchange. */
    final String apiKey;

    private final Bootstrap bootstrap = new Bootstrap(this);
    private final AccountApi account = new AccountApi(this);
    private final ContentApi content = new ContentApi(this);
    private final Playback playback = new Playback(this);
    private final Personal personal = new Personal(this);

    private StubServer(int port) {
        this.port = port;
        this.apiKey = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        reset();
    }

    // ---------------------------------------------------------------- test API

    /** Starts the server on 127.0.0.1:8640, or returns the one already running in this JVM. */
    public static synchronized StubServer start() {
        return start(DEFAULT_PORT);
    }

    public static synchronized StubServer start(int port) {
        if (running != null) return running;
        // A server started from another class loader of this JVM (Robolectric sandboxes load test
        // classes apart) would hold the port with a state this loader cannot reach: stop it.
        Object other = System.getProperties().get(STOPPER);
        if (other instanceof Runnable) ((Runnable) other).run();
        StubServer s = new StubServer(port);
        s.listen();
        running = s;
        System.getProperties().put(STOPPER, (Runnable) StubServer::stop);
        return s;
    }

    /** Stops the running server (if any). */
    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.executor.shutdownNow();
        running = null;
        System.getProperties().remove(STOPPER);
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return running;
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + port;
    }

    /** The URL the built-in configuration's dynamic_configuration_feed names. */
    public String configUrl() {
        return baseUrl() + CONFIG_PATH;
    }

    /** Fresh accounts, tokens and lists from the data files; games re-timed around now; switches off. */
    public synchronized void reset() {
        loadCatalog();
        state = new State(Json.obj(Json.parse(dataText("accounts.json"))));
        down = false;
    }

    /** While set, the launch's PC config and check-geo answer "failedgeo". */
    public void setFailedGeo(boolean failedGeo) {
        state.failedGeo = failedGeo;
    }

    /** While set, every request gets HTTP 503 (the server is unreachable for the app). */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** While set, the configuration's greeting asks for a forced upgrade. */
    public void setForceUpgrade(boolean force) {
        state.forceUpgrade = force;
        if (force && state.greetingTitle.isEmpty()) {
            state.greetingTitle = "Update required";
            state.greetingMessage = "This version is no longer supported. Please update the app.";
        } else if (!force) {
            state.greetingTitle = "";
            state.greetingMessage = "";
        }
    }

    /** An optional-upgrade greeting; an empty title removes it. */
    public void setGreeting(String title, String message) {
        state.greetingTitle = title == null ? "" : title;
        state.greetingMessage = message == null ? "" : message;
    }

    /** A parameter of one configuration entry (e.g. "nl.service.interval", "default") in the served configuration; null leaves it out. */
    public void setConfigParam(String nlid, String name, String value) {
        state.configParams.computeIfAbsent(nlid, k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(name, value);
    }

    /** Until reset(), the catalog leaves out the named lists of data/catalog.json (e.g. "channels", "home"). */
    public synchronized void emptyCatalog(String... lists) {
        loadCatalog(lists);
    }

    /** The catalog (and its Solr index) from data/catalog.json, without the named lists. */
    private void loadCatalog(String... leftOut) {
        Map<String, Object> catalogData = Json.obj(Json.parse(dataText("catalog.json")));
        for (String list : leftOut) catalogData.remove(list);
        catalog = new Catalog(catalogData, Instant.now());
        solr = new Solr(catalog);
    }

    /** What the activation web page does for a TV: the account signs in and enters the shown code. */
    public boolean activateDeviceCode(String code, String username, String password) {
        State.Account a = state.account(username);
        if (a == null || !a.password.equals(password)) return false;
        return account.activate(code, a);
    }

    /** The QoS posts received so far, each as its form fields. */
    public List<Map<String, String>> qosPosts() {
        List<Map<String, String>> out = new ArrayList<>();
        for (State.Received r : state.qosLog()) out.add(r.params());
        return out;
    }

    /** The personal-list changes received so far (path and query fields). */
    public List<String> personalCalls() {
        List<String> out = new ArrayList<>();
        for (State.Received r : state.personalLog()) out.add(r.path() + " " + r.username() + " " + r.params());
        return out;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("Stand-in server on " + s.baseUrl() + " (configuration " + s.configUrl() + "); Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- for the handlers

    State state() {
        return state;
    }

    Catalog catalog() {
        return catalog;
    }

    /** A data file's text (stubserver/data/<name> on the classpath), or null when there is none. */
    String dataText(String name) {
        synchronized (data) {
            if (data.containsKey(name)) return data.get(name);
            String text = null;
            try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
                if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read data file " + name, e);
            }
            data.put(name, text);
            return text;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void listen() {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MILLIS;
        while (true) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 64);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw new IllegalStateException("port " + port + " stays in use", e);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Http.Res res;
        try {
            res = down ? Http.Res.text(503, "text/plain", "down") : dispatch(read(ex));
        } catch (RuntimeException e) {
            res = Http.Res.json(500, Json.map("code", "servererror", "message", String.valueOf(e)));
        }
        if (res == null) res = Http.Res.notFound();
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head && res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private static Http.Req read(HttpExchange ex) throws IOException {
        Http.Req req = new Http.Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getPath());
        req.addParams(ex.getRequestURI().getRawQuery());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String cookie = req.headers.get("cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(body);
        }
        String type = req.headers.getOrDefault("content-type", "");
        if (body.size() > 0 && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded"))) {
            req.addParams(body.toString(StandardCharsets.UTF_8));
        }
        return req;
    }

    private Http.Res dispatch(Http.Req req) {
        String p = req.path;
        Http.Res res = bootstrap.handle(req);
        if (res != null) return res;
        if (p.startsWith("/app/")) {
            return account.handle(p.substring(4), req, state.cookieAccount(req.cookies.get(AccountApi.COOKIE)));
        }
        if (p.startsWith("/api/")) {
            String sub = p.substring(4);
            String bearer = req.bearer();
            if (bearer != null && !state.knownToken(bearer)) return Http.Res.json(401, Json.map("code", "failedauth"));
            State.Account caller = state.tokenAccount(bearer);
            res = account.handle(sub, req, caller);
            if (res == null) res = content.handle(sub, req, caller);
            if (res == null && sub.equals("/publishpoint")) res = playback.publishPoint(req, caller);
            return res;
        }
        if (p.startsWith("/pers/")) return personal.handle(p.substring(5), req);
        if (p.startsWith("/pcm/")) return playback.pcm(p.substring(4), req);
        if (p.startsWith("/stream/")) return playback.stream(p, req);
        if (p.startsWith("/media/")) return playback.media(p, req);
        if (p.startsWith("/drm/")) return playback.license();
        if (p.startsWith("/images/")) return Images.image(p);
        if (p.startsWith("/solr/")) {
            String[] seg = p.substring(1).split("/");
            if (seg.length != 3) return null;
            return solr.handle(seg[1], seg[2], req, Instant.now());
        }
        if (p.startsWith("/feeds/")) return content.feed(p, req);
        if (p.equals("/qos")) {
            State.Account a = state.tokenAccount(req.p("token"));
            state.logQos(new State.Received(p, a == null ? "" : a.username, req.flatParams()));
            return Http.Res.text(200, "text/plain", "ok");
        }
        return null;
    }
}
