/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * Personalization (query "token" = an access token of a signed-in account): content flags,
 * watch history, favourites, named playlists and recommendations, kept per account in State.
 * Replies: {"result":"success"|"unauthorized"|"badrequest"|"notfound", ...}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Personal {
    private static final String HISTORY = "watchhistory";
    private static final String FAVORITE = "favorite";
    private static final String PLAYLIST = "playlist:";

    private final StubServer server;

    Personal(StubServer server) {
        this.server = server;
    }

    private static Http.Res result(String result) {
        return Http.Res.json(Json.map("result", result));
    }

    Http.Res handle(String sub, Http.Req req) {
        State st = server.state();
        State.Account a = st.tokenAccount(req.p("token"));
        if (a == null) return result("unauthorized");
        String type = req.p("type", "");
        if (sub.endsWith("/set") || sub.endsWith("/delete")) {
            Map<String, String> params = req.flatParams();
            params.remove("token");
            st.logPersonal(new State.Received(sub, a.username, params));
        }
        switch (sub) {
            case "/content/list": return contentList(a, type, ids(req.p("ids", "")));
            case "/watchhistory/list": return page(st.entries(a, HISTORY, type), req);
            case "/watchhistory/set": {
                String id = req.p("id", "");
                if (id.isEmpty() || type.isEmpty()) return result("badrequest");
                Map<String, Object> v = new LinkedHashMap<>();
                if (req.p("position") != null) v.put("position", req.p("position"));
                v.put("completed", Boolean.parseBoolean(req.p("completed", "false")) ? 1 : 0);
                st.put(a, HISTORY, type, id, v);
                return result("success");
            }
            case "/watchhistory/delete": return delete(a, HISTORY, type, req.p("id", ""));
            case "/favorite/list": return page(st.entries(a, FAVORITE, type), req);
            case "/favorite/set": {
                List<String> ids = ids(req.p("ids", req.p("id", "")));
                if (ids.isEmpty() || type.isEmpty()) return result("badrequest");
                for (String id : ids) st.put(a, FAVORITE, type, id, new LinkedHashMap<>());
                return result("success");
            }
            case "/favorite/delete": return delete(a, FAVORITE, type, req.p("id", req.p("ids", "")));
            case "/playlist/list": {
                List<Object> names = new ArrayList<>();
                for (String k : a.lists.keySet()) if (k.startsWith(PLAYLIST)) names.add(k.substring(PLAYLIST.length()));
                return Http.Res.json(Json.map("result", "success", "playlists", names));
            }
            case "/playlist/get": {
                String name = req.p("name", "");
                if (name.isEmpty()) return result("badrequest");
                return Http.Res.json(Json.map("result", "success", "contents", new ArrayList<Object>(st.entries(a, PLAYLIST + name, type))));
            }
            case "/playlist/set": {
                String id = req.p("id", "");
                String name = req.p("name", "");
                if (id.isEmpty() || name.isEmpty() || type.isEmpty()) return result("badrequest");
                st.put(a, PLAYLIST + name, type, id, new LinkedHashMap<>());
                return result("success");
            }
            case "/playlist/delete": {
                String name = req.p("name", "");
                if (name.isEmpty()) return result("badrequest");
                return delete(a, PLAYLIST + name, type, req.p("id", ""));
            }
            case "/recommended/list": return recommended(a, req.p("id", ""));
            default: return null;
        }
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : joined.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    private Http.Res delete(State.Account a, String list, String type, String joined) {
        List<String> ids = ids(joined);
        if (ids.isEmpty()) return result("badrequest");
        boolean any = false;
        for (String id : ids) any |= server.state().remove(a, list, type, id);
        return result(any ? "success" : "notfound");
    }

    /** One entry per requested id with what the account has for it. */
    private Http.Res contentList(State.Account a, String type, List<String> ids) {
        State st = server.state();
        List<Object> contents = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> h = st.entry(a, HISTORY, type, id);
            Map<String, Object> f = st.entry(a, FAVORITE, type, id);
            boolean inPlaylist = false;
            for (String k : new ArrayList<>(a.lists.keySet())) {
                if (k.startsWith(PLAYLIST) && st.entry(a, k, type, id) != null) inPlaylist = true;
            }
            long updated = 0;
            if (h != null) updated = Json.num(h, "lastUpdated", 0);
            if (f != null) updated = Math.max(updated, Json.num(f, "lastUpdated", 0));
            contents.add(Json.map("id", id, "type", type,
                    "position", h == null ? "" : Json.str(h, "position", ""),
                    "lastUpdated", updated,
                    "favorite", f != null, "playlist", inPlaylist, "recommended", false, "rating", "",
                    "completed", h == null ? 0 : Json.num(h, "completed", 0)));
        }
        return Http.Res.json(Json.map("result", "success", "contents", contents));
    }

    private static Http.Res page(List<Map<String, Object>> all, Http.Req req) {
        int ps = req.pInt("ps", Math.max(1, all.size()));
        int pn = Math.max(1, req.pInt("pn", 1));
        ps = Math.max(1, ps);
        List<Object> page = new ArrayList<>();
        for (int k = (pn - 1) * ps; k < all.size() && k < pn * ps; k++) page.add(all.get(k));
        return Http.Res.json(Json.map("result", "success", "contents", page,
                "paging", Json.map("count", all.size(), "pageNumber", pn, "totalPage", (all.size() + ps - 1) / ps)));
    }

    /** Programs sharing a category with the given program that the account has not finished. */
    private Http.Res recommended(State.Account a, String id) {
        Catalog c = server.catalog();
        Catalog.Item p = c.find(c.programs, id);
        if (p == null) return result("notfound");
        Set<String> cats = new LinkedHashSet<>(Json.strings(p.m.get("categories")));
        List<Object> out = new ArrayList<>();
        for (Catalog.Item x : c.programs) {
            if (x == p) continue;
            Map<String, Object> h = server.state().entry(a, HISTORY, "program", x.id);
            if (h != null && Json.num(h, "completed", 0) == 1) continue;
            for (String cat : Json.strings(x.m.get("categories"))) {
                if (cats.contains(cat)) {
                    out.add(x.id);
                    break;
                }
            }
        }
        return Http.Res.json(Json.map("result", "success", "contentIDs", out,
                "paging", Json.map("count", out.size(), "pageNumber", 1, "totalPage", 1)));
    }
}
