/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * Sign-in, registration and account endpoints: access tokens, authenticate (password or
 * device-link token), register, logout, device link/unlink, subscriptions, profile, account
 * update, user-name check, password reset, device-code sign-in, packages, order history and the
 * store-receipt bind (no store receipt can be verified here, so a bind always fails).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountApi {
    static final String COOKIE = "nlsid";
    private static final int DEVICE_CODE_TTL_SECONDS = 600;
    private static final int DEVICE_CODE_INTERVAL_SECONDS = 5;

    private final StubServer server;

    AccountApi(StubServer server) {
        this.server = server;
    }

    private State st() {
        return server.state();
    }

    /** APP paths (under /app) and account paths of the API (under /api). */
    Http.Res handle(String sub, Http.Req req, State.Account caller) {
        switch (sub) {
            case "/secure/accesstoken": return accessToken(req);
            case "/secure/authenticate": return authenticate(req);
            case "/secure/register": return register(req);
            case "/service/logout": return logout(req);
            case "/prefupdate/linkdevice": return linkDevice(req, caller);
            case "/prefupdate/unlinkdevice": return unlinkDevice(req, caller);
            case "/account/subscriptions": return subscriptions(caller);
            case "/account/profile": return profile(caller);
            case "/accountupdate": return update(req, caller);
            case "/checkusername": return checkUsername(req);
            case "/sendresetpassword": return resetPassword(req);
            case "/devicecode": return deviceCode(req);
            case "/devicecode/activate": return activate(req);
            case "/packages": return packages();
            case "/account/videos": return orders(caller);
            case "/register": return bindReceipt(req);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- APP

    /** A token for the signed-in cookie session, else an anonymous one. */
    private Http.Res accessToken(Http.Req req) {
        State.Account a = st().cookieAccount(req.cookies.get(COOKIE));
        return Http.Res.code("success", Map.of("accessToken", st().issueToken(a)));
    }

    private Http.Res authenticate(Http.Req req) {
        State.Account a;
        String token = req.p("token");
        if (token != null && !token.isEmpty()) {
            a = st().linkAccount(token);
            if (a == null) return Http.Res.code("failedtoken", Map.of());
        } else if (req.p("username") != null) {
            a = st().account(req.p("username"));
            if (a == null) a = st().accountByEmail(req.p("username"));
            if (a == null) return Http.Res.code("loginnotfound", Map.of());
            if (!a.password.equals(req.p("password", ""))) return Http.Res.code("loginfailed", Map.of());
        } else if (req.p("receipt") != null) {
            return Http.Res.code(receiptFailure(req.p("paytype", "")), Map.of());
        } else {
            return Http.Res.code("failedinvalidparams", Map.of());
        }
        return signedIn(a, "loginsuccess");
    }

    /** Starts a cookie session and answers with a fresh access token and the account state. */
    private Http.Res signedIn(State.Account a, String code) {
        String sid = st().startCookieSession(a);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("accessToken", st().issueToken(a));
        data.put("username", a.username);
        data.put("firstName", a.firstName == null ? "" : a.firstName);
        data.put("hasSubscription", String.valueOf(!a.subscriptions.isEmpty()));
        data.put("hasFutureSubscription", "false");
        data.put("hasFreeTrail", "false");
        data.put("isVIP", "false");
        data.put("transientUser", "false");
        data.put("locale", a.locale);
        data.put("trackUsername", a.username);
        data.put("trackUserId", a.userId);
        data.put("sku", a.subscriptions.isEmpty() ? "" : Json.str(a.subscriptions.get(0), "sku", ""));
        data.put("nflUsernameHash", Integer.toHexString(a.username.hashCode()));
        return Http.Res.code(code, data).header("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
    }

    private Http.Res register(Http.Req req) {
        String username = req.p("username", req.p("email", "")).trim();
        String password = req.p("password", "");
        String email = req.p("email", username).trim();
        if (username.isEmpty() || password.length() < 6 || !email.contains("@")) return Http.Res.code("failedinvalidparams", null);
        if (st().account(username) != null) return Http.Res.code("useralreadyexists", null);
        if (st().accountByEmail(email) != null) return Http.Res.code("emailalreadyexists", null);
        State.Account a = st().newAccount(username, password);
        a.email = email;
        a.firstName = req.p("firstname", "");
        a.lastName = req.p("lastname", "");
        a.optInNews = Boolean.parseBoolean(req.p("optinnews", "false"));
        if (req.p("locale") != null) a.locale = req.p("locale");
        for (String k : new String[]{"city", "state", "zip", "country"}) {
            if (req.p("contact_" + k) != null) a.address.put(k, req.p("contact_" + k));
        }
        return signedIn(a, "registered");
    }

    private Http.Res logout(Http.Req req) {
        st().endCookieSession(req.cookies.get(COOKIE));
        return Http.Res.code("logout", null).header("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
    }

    // ---------------------------------------------------------------- API

    private Http.Res linkDevice(Http.Req req, State.Account a) {
        if (a == null) return Http.Res.code("noaccess", null);
        return Http.Res.code("updatesuccess", Map.of("token", st().linkDevice(a, req.p("deviceid", ""))));
    }

    private Http.Res unlinkDevice(Http.Req req, State.Account a) {
        if (a == null) return Http.Res.code("noaccess", null);
        st().unlinkDevice(a, req.p("deviceid"), req.p("linktoken"));
        return Http.Res.code("updatesuccess", null);
    }

    private Http.Res subscriptions(State.Account a) {
        if (a == null) return Http.Res.code("noaccess", null);
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> s : a.subscriptions) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("type", Json.str(s, "type", "subscription"));
            b.put("name", Json.str(s, "name", ""));
            b.put("contentId", Json.str(s, "contentId", ""));
            b.put("sku", Json.str(s, "sku", ""));
            b.put("purchaseTypeId", Json.str(s, "purchaseTypeId", "2"));
            b.put("autoRenew", Json.bool(s, "autoRenew", true));
            b.put("lastBilledDate", Json.str(s, "lastBilledDate", ""));
            b.put("nextBillDate", Json.str(s, "nextBillDate", ""));
            b.put("accessThrough", Json.str(s, "accessThrough", ""));
            b.put("details", new ArrayList<>());
            subs.add(b);
        }
        return Http.Res.json(Json.map("subs", subs, "futureSubs", new ArrayList<>(), "suspended", new ArrayList<>(),
                "mvpdSubs", Json.map("programs", new ArrayList<>(), "games", new ArrayList<>(), "channels", new ArrayList<>())));
    }

    private Http.Res profile(State.Account a) {
        if (a == null) return Http.Res.code("noaccess", null);
        Map<String, Object> address = new LinkedHashMap<>();
        for (String k : new String[]{"address1", "address2", "city", "state", "zip", "country"}) address.put(k, a.address.getOrDefault(k, ""));
        Map<String, Object> user = Json.map("username", a.username, "email", a.email,
                "firstName", a.firstName, "lastName", a.lastName, "userId", a.userId);
        return Http.Res.json(Json.map("code", "success",
                "locales", List.of(Json.map("locale", a.locale, "name", a.locale)),
                "contactAddress", address,
                "attributes", List.of(Json.map("id", "optinnews", "value", a.optInNews)),
                "user", user));
    }

    private Http.Res update(Http.Req req, State.Account a) {
        if (a == null) return Http.Res.code("noaccess", null);
        if (req.p("email") != null) {
            State.Account other = st().accountByEmail(req.p("email"));
            if (other != null && other != a) return Http.Res.code("emailalreadyexists", null);
            if (!req.p("email").contains("@")) return Http.Res.code("failedinvalidparams", null);
            a.email = req.p("email");
        }
        if (req.p("password") != null) {
            if (req.p("password").length() < 6) return Http.Res.code("failedinvalidparams", null);
            a.password = req.p("password");
        }
        if (req.p("firstname") != null) a.firstName = req.p("firstname");
        if (req.p("lastname") != null) a.lastName = req.p("lastname");
        if (req.p("locale") != null) a.locale = req.p("locale");
        if (req.p("optinnews") != null) a.optInNews = Boolean.parseBoolean(req.p("optinnews"));
        for (String k : new String[]{"city", "state", "zip", "country"}) if (req.p(k) != null) a.address.put(k, req.p(k));
        return Http.Res.code("updatesuccess", null);
    }

    private Http.Res checkUsername(Http.Req req) {
        String u = req.p("username", "");
        if (u.trim().isEmpty()) return Http.Res.code("failedinvalidparams", null);
        return Http.Res.code(st().account(u) == null && st().accountByEmail(u) == null ? "available" : "notavailable", null);
    }

    private Http.Res resetPassword(Http.Req req) {
        String u = req.p("username", req.p("email", ""));
        State.Account a = st().account(u);
        if (a == null) a = st().accountByEmail(u);
        return Http.Res.code(a == null ? "notfound" : "resetpasswordsent", null);
    }

    /** Without "code": a new registration code for the device; with "code": its status. */
    private Http.Res deviceCode(Http.Req req) {
        String code = req.p("code");
        if (code == null || code.isEmpty()) {
            State.DeviceCode dc = st().newDeviceCode(req.p("deviceid", ""), req.p("devicetype", ""), DEVICE_CODE_TTL_SECONDS * 1000L);
            return Http.Res.code("registered", Map.of("regCode", dc.code,
                    "interval", String.valueOf(DEVICE_CODE_INTERVAL_SECONDS), "ttl", String.valueOf(DEVICE_CODE_TTL_SECONDS)));
        }
        State.DeviceCode dc = st().deviceCode(code);
        if (dc == null || dc.expiresAt < System.currentTimeMillis()) return Http.Res.code("expired", null);
        if (dc.account == null) return Http.Res.code("pending", null);
        return Http.Res.code("registered", Map.of("token", st().linkDevice(dc.account, dc.deviceId), "name", dc.account.username));
    }

    /** What the activation web page would do: the user signs in and enters the code shown on the TV. */
    private Http.Res activate(Http.Req req) {
        State.Account a = st().account(req.p("username", ""));
        if (a == null || !a.password.equals(req.p("password", ""))) return Http.Res.code("loginfailed", null);
        return Http.Res.code(activate(req.p("code", ""), a) ? "registered" : "expired", null);
    }

    boolean activate(String code, State.Account a) {
        State.DeviceCode dc = st().deviceCode(code);
        if (dc == null || dc.expiresAt < System.currentTimeMillis() || a == null) return false;
        dc.account = a;
        return true;
    }

    private Http.Res packages() {
        Map<String, Object> pk = Json.obj(server.catalog().raw.get("packages"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"gamePurchaseModels", "gameTeamPurchaseModels", "programPurchaseModels",
                "linearChannelPurchaseModels", "bundlePurchaseModels"}) {
            out.put(k, Json.list(pk.get(k)));
        }
        return Http.Res.json(out);
    }

    private Http.Res orders(State.Account a) {
        if (a == null) return Http.Res.code("noaccess", null);
        // the app wraps this body itself as {orders:<body>}: the reply is the bare list
        return Http.Res.json(a.orders);
    }

    /** A store receipt can only be taken after the store verifies it; no store is reachable from here. */
    private Http.Res bindReceipt(Http.Req req) {
        return Http.Res.code(receiptFailure(req.p("paytype", "")), null);
    }

    private static String receiptFailure(String paytype) {
        switch (paytype) {
            case "googleplay": return "failedgoogleplayverify";
            case "amazon": return "failedamazonverify";
            case "roku": return "failedrokuverify";
            default: return "failedinvalidparams";
        }
    }
}
