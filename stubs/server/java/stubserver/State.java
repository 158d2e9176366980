/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * In-memory server state: accounts (seeded from data/accounts.json, plus those registered),
 * access tokens, sign-in cookies, device-link tokens, device codes, play tokens, PCM sessions,
 * personal lists and the logs the tests read. All access goes through the methods below, which
 * synchronise on this object.
 */
package stubserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class State {
    private final SecureRandom random = new SecureRandom();

    static final class Account {
        String username;
        String password;
        String email;
        String firstName;
        String lastName;
        String locale = "en_US";
        String userId;
        boolean optInNews;
        int maxStreams = 2;
        final Map<String, String> address = new LinkedHashMap<>();
        final List<Map<String, Object>> subscriptions = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        /** Personal lists: "watchhistory", "favorite" and "playlist:<name>", each keyed by type + ":" + id. */
        final Map<String, Map<String, Map<String, Object>>> lists = new LinkedHashMap<>();

        Set<String> skus() {
            Set<String> s = new LinkedHashSet<>();
            for (Map<String, Object> sub : subscriptions) s.add(Json.str(sub, "sku", ""));
            return s;
        }
    }

    /** A play grant made by the publish point: who may play which item. */
    static final class Grant {
        final Account account;
        final String type;
        final String id;

        Grant(Account account, String type, String id) {
            this.account = account;
            this.type = type;
            this.id = id;
        }
    }

    static final class PcmSession {
        final String pid;
        final Account account;
        long expiresAt;

        PcmSession(String pid, Account account) {
            this.pid = pid;
            this.account = account;
        }
    }

    static final class DeviceCode {
        final String code;
        final String deviceId;
        final String deviceType;
        final long expiresAt;
        Account account;

        DeviceCode(String code, String deviceId, String deviceType, long expiresAt) {
            this.code = code;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.expiresAt = expiresAt;
        }
    }

    /** Something the server received, kept for the tests. */
    record Received(String path, String username, Map<String, String> params) {
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** access token -> account; null value = anonymous token. */
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, Account> cookieSessions = new LinkedHashMap<>();
    /** device-link token -> account and device */
    private final Map<String, Account> linkTokens = new LinkedHashMap<>();
    private final Map<String, String> linkDevices = new LinkedHashMap<>();
    private final Map<String, DeviceCode> deviceCodes = new LinkedHashMap<>();
    private final Map<String, Grant> playTokens = new LinkedHashMap<>();
    private final Map<String, PcmSession> pcm = new LinkedHashMap<>();
    private final List<Received> qos = new ArrayList<>();
    private final List<Received> personal = new ArrayList<>();

    // switches
    volatile boolean failedGeo;
    volatile String greetingTitle = "";
    volatile String greetingMessage = "";
    volatile boolean forceUpgrade;
    final Map<String, Map<String, String>> configParams = new ConcurrentHashMap<>();

    State(Map<String, Object> seed) {
        for (Object o : Json.list(seed.get("accounts"))) {
            Map<String, Object> m = Json.obj(o);
            Account a = newAccount(Json.str(m, "username", ""), Json.str(m, "password", ""));
            a.email = Json.str(m, "email", a.username);
            a.firstName = Json.str(m, "firstName", "");
            a.lastName = Json.str(m, "lastName", "");
            a.maxStreams = (int) Json.num(m, "maxStreams", 2);
            for (Map.Entry<String, Object> e : Json.obj(m.get("address")).entrySet()) a.address.put(e.getKey(), String.valueOf(e.getValue()));
            for (Object s : Json.list(m.get("subscriptions"))) a.subscriptions.add(Json.obj(s));
            for (Object s : Json.list(m.get("orders"))) a.orders.add(Json.obj(s));
        }
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- accounts

    synchronized Account account(String username) {
        return username == null ? null : accounts.get(username.trim().toLowerCase());
    }

    synchronized Account newAccount(String username, String password) {
        Account a = new Account();
        a.username = username.trim();
        a.password = password;
        a.email = a.username;
        a.userId = String.valueOf(1000 + accounts.size());
        accounts.put(a.username.toLowerCase(), a);
        return a;
    }

    synchronized Account accountByEmail(String email) {
        for (Account a : accounts.values()) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    // ---------------------------------------------------------------- tokens and sessions

    synchronized String issueToken(Account a) {
        String t = newId(16);
        tokens.put(t, a);
        return t;
    }

    synchronized boolean knownToken(String t) {
        return t != null && tokens.containsKey(t);
    }

    synchronized Account tokenAccount(String t) {
        return t == null ? null : tokens.get(t);
    }

    synchronized void revokeTokens(Account a) {
        tokens.values().removeIf(x -> x == a);
    }

    synchronized String startCookieSession(Account a) {
        String sid = newId(12);
        cookieSessions.put(sid, a);
        return sid;
    }

    synchronized Account cookieAccount(String sid) {
        return sid == null ? null : cookieSessions.get(sid);
    }

    synchronized void endCookieSession(String sid) {
        if (sid != null) cookieSessions.remove(sid);
    }

    synchronized String linkDevice(Account a, String deviceId) {
        // one link per account and device: a new link replaces the old one
        String device = deviceId == null ? "" : deviceId;
        for (String t : new ArrayList<>(linkTokens.keySet())) {
            if (linkTokens.get(t) == a && device.equals(linkDevices.get(t))) {
                linkTokens.remove(t);
                linkDevices.remove(t);
            }
        }
        String t = newId(20);
        linkTokens.put(t, a);
        linkDevices.put(t, device);
        return t;
    }

    synchronized Account linkAccount(String linkToken) {
        return linkToken == null ? null : linkTokens.get(linkToken);
    }

    synchronized boolean unlinkDevice(Account a, String deviceId, String linkToken) {
        boolean removed = false;
        for (String t : new ArrayList<>(linkTokens.keySet())) {
            boolean match = linkToken != null && !linkToken.isEmpty() ? t.equals(linkToken)
                    : deviceId != null && deviceId.equals(linkDevices.get(t));
            if (match && linkTokens.get(t) == a) {
                linkTokens.remove(t);
                linkDevices.remove(t);
                removed = true;
            }
        }
        return removed;
    }

    // ---------------------------------------------------------------- device codes (TV sign-in)

    synchronized DeviceCode newDeviceCode(String deviceId, String deviceType, long ttlMillis) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 6; k++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            code = sb.toString();
        } while (deviceCodes.containsKey(code));
        DeviceCode dc = new DeviceCode(code, deviceId, deviceType, System.currentTimeMillis() + ttlMillis);
        deviceCodes.put(code, dc);
        return dc;
    }

    synchronized DeviceCode deviceCode(String code) {
        return code == null ? null : deviceCodes.get(code.trim().toUpperCase());
    }

    // ---------------------------------------------------------------- playback

    synchronized String grant(Account a, String type, String id) {
        String t = newId(16);
        playTokens.put(t, new Grant(a, type, id));
        return t;
    }

    synchronized Grant grantOf(String token) {
        return token == null ? null : playTokens.get(token);
    }

    /** Starts a PCM session, or returns null when the account already plays on as many devices as it may. */
    synchronized PcmSession pcmStart(Account a, int ttlSeconds) {
        long now = System.currentTimeMillis();
        pcm.values().removeIf(s -> s.expiresAt < now);
        int active = 0;
        for (PcmSession s : pcm.values()) if (s.account == a) active++;
        if (active >= a.maxStreams) return null;
        PcmSession s = new PcmSession(newId(8), a);
        s.expiresAt = now + ttlSeconds * 1000L;
        pcm.put(s.pid, s);
        return s;
    }

    synchronized PcmSession pcmPulse(String pid, int ttlSeconds) {
        long now = System.currentTimeMillis();
        PcmSession s = pcm.get(pid);
        if (s == null || s.expiresAt < now) {
            pcm.remove(pid);
            return null;
        }
        s.expiresAt = now + ttlSeconds * 1000L;
        return s;
    }

    synchronized PcmSession pcmStop(String pid) {
        return pcm.remove(pid);
    }

    // ---------------------------------------------------------------- personal lists

    synchronized Map<String, Map<String, Object>> list(Account a, String name) {
        return a.lists.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Adds or replaces an entry; the newest entry goes to the front of the list order. */
    synchronized void put(Account a, String name, String type, String id, Map<String, Object> values) {
        Map<String, Map<String, Object>> l = list(a, name);
        String key = type + ":" + id;
        Map<String, Object> e = l.remove(key);
        if (e == null) e = Json.map("id", id, "type", type);
        e.putAll(values);
        e.put("lastUpdated", Instant.now().toEpochMilli());
        Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
        copy.put(key, e);
        copy.putAll(l);
        l.clear();
        l.putAll(copy);
    }

    synchronized boolean remove(Account a, String name, String type, String id) {
        Map<String, Map<String, Object>> l = list(a, name);
        if (type != null && !type.isEmpty()) return l.remove(type + ":" + id) != null;
        return l.values().removeIf(e -> id.equals(e.get("id")));
    }

    synchronized List<Map<String, Object>> entries(Account a, String name, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list(a, name).values()) {
            if (type == null || type.isEmpty() || type.equals(e.get("type"))) out.add(new LinkedHashMap<>(e));
        }
        return out;
    }

    synchronized Map<String, Object> entry(Account a, String name, String type, String id) {
        for (Map<String, Object> e : list(a, name).values()) {
            if (id.equals(e.get("id")) && (type == null || type.isEmpty() || type.equals(e.get("type")))) return e;
        }
        return null;
    }

    // ---------------------------------------------------------------- logs

    synchronized void logQos(Received r) {
        qos.add(r);
    }

    synchronized void logPersonal(Received r) {
        personal.add(r);
    }

    synchronized List<Received> qosLog() {
        return Collections.unmodifiableList(new ArrayList<>(qos));
    }

    synchronized List<Received> personalLog() {
        return Collections.unmodifiableList(new ArrayList<>(personal));
    }
}
