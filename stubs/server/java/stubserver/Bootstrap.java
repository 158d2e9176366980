/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * Launch-time feeds: dynamic configuration, menu, localization, testings, PC config and check-geo.
 * The configuration and menu templates in data/ carry {{base}}, replaced by this server's own
 * base URL (and the configuration's {{apikey}} by this run's stream-service key); the switches
 * of StubServer (failed geo, upgrade greeting, configuration parameters) are applied per request.
 */
package stubserver;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

final class Bootstrap {
    private final StubServer server;

    Bootstrap(StubServer server) {
        this.server = server;
    }

    Http.Res handle(Http.Req req) {
        String p = req.path;
        if (p.equals(StubServer.CONFIG_PATH)) return config();
        if (p.equals("/feeds/menu.json")) return template("menu.json");
        if (p.equals("/feeds/testings.json")) return template("testings.json");
        if (p.startsWith("/feeds/localization/") && p.endsWith(".properties")) {
            String lang = p.substring("/feeds/localization/".length(), p.length() - ".properties".length());
            String text = server.dataText("localization_" + lang + ".properties");
            if (text == null) text = server.dataText("localization_en.properties");
            return Http.Res.text(200, "text/plain; charset=utf-8", text);
        }
        if (p.equals("/app/service/config")) return pcConfig();
        if (p.equals("/app/service/checkgeo")) return checkGeo();
        return null;
    }

    private Http.Res template(String file) {
        return Http.Res.text(200, "application/json; charset=utf-8", server.dataText(file).replace("{{base}}", server.baseUrl()));
    }

    /** The dynamic configuration, with the upgrade greeting and parameters set from the switches. */
    private Http.Res config() {
        Map<String, Object> cfg = Json.obj(Json.parse(server.dataText("config.json")
                .replace("{{base}}", server.baseUrl()).replace("{{apikey}}", server.apiKey)));
        State st = server.state();
        for (Object group : Json.obj(cfg.get("base")).values()) {
            for (Object o : Json.list(group)) {
                Map<String, Object> opt = Json.obj(o);
                if ("nl.app.greeting".equals(opt.get("nlid"))) {
                    Map<String, Object> params = Json.obj(opt.get("params"));
                    params.put("title", st.greetingTitle);
                    params.put("message", st.greetingMessage);
                    params.put("forceUpgrade", String.valueOf(st.forceUpgrade));
                    opt.put("params", params);
                }
                Map<String, String> set = st.configParams.get(String.valueOf(opt.get("nlid")));
                if (set != null) {
                    Map<String, Object> params = Json.obj(opt.get("params"));
                    synchronized (set) {
                        for (Map.Entry<String, String> e : set.entrySet()) {
                            if (e.getValue() == null) params.remove(e.getKey());
                            else params.put(e.getKey(), e.getValue());
                        }
                    }
                    opt.put("params", params);
                }
            }
        }
        return Http.Res.json(cfg);
    }

    private Map<String, Object> geoBean() {
        Catalog c = server.catalog();
        Map<String, Object> g = new LinkedHashMap<>(c.geo);
        g.put("currentDate", c.local(Instant.now()));
        g.put("isDomestic", true);
        return g;
    }

    private Http.Res failedGeo() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String k : new String[]{"ip", "geoCoord", "country", "countryName", "state", "city", "postalCode"}) {
            data.put(k, Json.str(server.catalog().geo, k, ""));
        }
        return Http.Res.code("failedgeo", data);
    }

    private Http.Res pcConfig() {
        if (server.state().failedGeo) return failedGeo();
        Catalog c = server.catalog();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currentDate", c.local(Instant.now()));
        m.put("isDomestic", true);
        m.put("geo", geoBean());
        m.put("services", Json.map("drmlp", "wv=" + server.baseUrl() + "/drm/license"));
        return Http.Res.json(m);
    }

    private Http.Res checkGeo() {
        if (server.state().failedGeo) return failedGeo();
        return Http.Res.json(geoBean());
    }
}
