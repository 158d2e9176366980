/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * Content endpoints computed from the catalog: channels, channel/video/game detail, home
 * navigation, schedule by day, week and month, game dates, categories with paging, programs by
 * id, EPG feeds (per channel and day, all channels, on air now, on air now and next), scoreboard
 * and team sports. Access fields (noAccess, blackout) follow the caller's subscriptions.
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ContentApi {
    private final StubServer server;

    ContentApi(StubServer server) {
        this.server = server;
    }

    private Catalog cat() {
        return server.catalog();
    }

    /** API content paths (below /api). */
    Http.Res handle(String sub, Http.Req req, State.Account caller) {
        Collection<String> skus = caller == null ? null : caller.skus();
        Instant now = Instant.now();
        if (sub.equals("/channels")) {
            List<Object> l = new ArrayList<>();
            for (Catalog.Item c : cat().channels) l.add(cat().channelBean(c, skus));
            return Http.Res.json(l);
        }
        if (sub.equals("/channel") || sub.startsWith("/channel/")) {
            Catalog.Item c = cat().find(cat().channels, seo(sub, "/channel", req));
            if (c == null && req.p("extid") != null) {
                for (Catalog.Item x : cat().channels) if (x.s("extId").equals(req.p("extid"))) c = x;
            }
            return c == null ? Http.Res.notFound() : Http.Res.json(cat().channelBean(c, skus));
        }
        if (sub.startsWith("/video/") || sub.equals("/program")) {
            Catalog.Item p = cat().find(cat().programs, seo(sub, "/video", req));
            return p == null ? Http.Res.notFound() : Http.Res.json(cat().programBean(p, skus, now));
        }
        if (sub.startsWith("/game/")) {
            Catalog.Item g = cat().find(cat().games, seo(sub, "/game", req));
            return g == null ? Http.Res.notFound() : Http.Res.json(cat().gameBean(g, skus, now));
        }
        if (sub.equals("/programs")) {
            List<Object> l = new ArrayList<>();
            for (String id : req.p("ids", "").split(",")) {
                Catalog.Item p = cat().find(cat().programs, id.trim());
                if (p != null) l.add(cat().programBean(p, skus, now));
            }
            return Http.Res.json(Json.map("programs", l));
        }
        if (sub.equals("/home")) return home(req, skus, now);
        if (sub.equals("/schedule")) return req.p("month") != null ? gameDates(req, now) : schedule(req, skus, now);
        if (sub.equals("/category") || sub.startsWith("/category/")) return category(sub, req, skus, now);
        return null;
    }

    private static String seo(String sub, String prefix, Http.Req req) {
        String s = sub.length() > prefix.length() + 1 ? sub.substring(prefix.length() + 1) : null;
        return s != null ? s : req.p("id");
    }

    // ---------------------------------------------------------------- home

    private Http.Res home(Http.Req req, Collection<String> skus, Instant now) {
        Map<String, Object> home = Json.obj(cat().raw.get("home"));
        List<Object> nav = new ArrayList<>();
        for (Object o : Json.list(home.get("navigation"))) {
            Map<String, Object> n = new LinkedHashMap<>(Json.obj(o));
            Map<String, Object> c = cat().category(Json.str(n, "category", null));
            if (c != null) {
                n.put("category", cat().categoryBean(c, true));
                if (!n.containsKey("typeId")) n.put("typeId", Json.str(c, "id", ""));
                List<Object> programs = new ArrayList<>();
                for (Catalog.Item p : cat().programsIn(Json.str(c, "id", ""))) programs.add(cat().programBean(p, skus, now));
                n.put("programs", programs);
            } else {
                n.remove("category");
            }
            nav.add(n);
        }
        String dlname = req.p("dlname");
        List<Object> leads = new ArrayList<>();
        for (Object o : Json.list(home.get("dynamicLead"))) {
            Map<String, Object> d = new LinkedHashMap<>(Json.obj(o));
            if (dlname != null && d.containsKey("dlname") && !dlname.equals(d.get("dlname"))) continue;
            Catalog.Item p = cat().find(cat().programs, Json.str(d, "program", null));
            Catalog.Item g = cat().find(cat().games, Json.str(d, "game", null));
            Catalog.Item ch = cat().find(cat().channels, Json.str(d, "channel", null));
            Map<String, Object> c = cat().category(Json.str(d, "category", null));
            d.remove("program");
            d.remove("game");
            d.remove("channel");
            d.remove("category");
            if (p != null) d.put("program", cat().programBean(p, skus, now));
            if (g != null) d.put("game", cat().gameBean(g, skus, now));
            if (ch != null) d.put("channel", cat().channelBean(ch, skus));
            if (c != null) d.put("category", cat().categoryBean(c, false));
            leads.add(d);
        }
        List<Object> teams = new ArrayList<>();
        for (String id : cat().teams.keySet()) teams.add(cat().teamBean(id));
        List<Object> live = new ArrayList<>();
        for (Catalog.Item p : cat().programs) {
            int s = Catalog.liveState(p, now);
            if (s == 0 || s == 1) live.add(cat().programBean(p, skus, now));
        }
        return Http.Res.json(Json.map("navigation", nav, "dynamicLead", leads, "teams", teams,
                "sports", Json.list(cat().raw.get("sports")), "menus", new ArrayList<>(), "liveEvents", live));
    }

    // ---------------------------------------------------------------- schedule

    private LocalDate day(String s, Instant now) {
        LocalDate today = cat().localDay(now);
        if (s == null || s.isEmpty() || s.equalsIgnoreCase("today")) return today;
        if (s.equalsIgnoreCase("yesterday")) return today.minusDays(1);
        if (s.equalsIgnoreCase("tomorrow")) return today.plusDays(1);
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private YearMonth month(String s, Instant now) {
        try {
            return s == null || s.isEmpty() ? YearMonth.from(cat().localDay(now)) : YearMonth.parse(s.substring(0, 7));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Games passing the request's team, sport, league and game filters. */
    private boolean filtered(Catalog.Item g, Http.Req req) {
        List<String> tids = ids(req, "tid", "tids");
        List<String> sids = ids(req, "sid", "sids");
        List<String> lids = ids(req, "lid", "lids");
        if (!tids.isEmpty() && !tids.contains(g.s("homeTeam")) && !tids.contains(g.s("awayTeam"))) return false;
        if (!sids.isEmpty() && !sids.contains(g.s("sportId"))) return false;
        if (!lids.isEmpty() && !lids.contains(g.s("leagueId"))) return false;
        return req.p("gid") == null || req.p("gid").equals(g.id);
    }

    private static List<String> ids(Http.Req req, String one, String many) {
        List<String> out = new ArrayList<>();
        for (String k : new String[]{one, many}) {
            for (String v : req.p(k, "").split(",")) if (!v.trim().isEmpty()) out.add(v.trim());
        }
        return out;
    }

    private Http.Res schedule(Http.Req req, Collection<String> skus, Instant now) {
        LocalDate from;
        LocalDate to;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("currentDate", cat().local(now));
        if (req.p("monthly") != null) {
            YearMonth ym = month(req.p("monthly"), now);
            if (ym == null) return Http.Res.code("failedinvalidparams", null);
            from = ym.atDay(1);
            to = ym.atEndOfMonth();
            out.put("month", ym.toString());
            out.put("previousMonth", ym.minusMonths(1).toString());
            out.put("nextMonth", ym.plusMonths(1).toString());
        } else if (req.p("date") != null) {
            from = day(req.p("date"), now);
            if (from == null) return Http.Res.code("failedinvalidparams", null);
            to = from.plusDays(6);
            out.put("startDate", from.toString());
            out.put("endDate", to.toString());
            out.put("previousDate", from.minusDays(7).toString());
            out.put("nextDate", from.plusDays(7).toString());
        } else {
            from = day(req.p("day"), now);
            if (from == null) return Http.Res.code("failedinvalidparams", null);
            to = from;
            out.put("day", from.toString());
            out.put("previousDate", from.minusDays(1).toString());
            out.put("nextDate", from.plusDays(1).toString());
        }
        List<Catalog.Item> games = new ArrayList<>();
        for (Catalog.Item g : cat().games) {
            LocalDate d = cat().localDay(g.start);
            if (!d.isBefore(from) && !d.isAfter(to) && filtered(g, req)) games.add(g);
        }
        games.sort(Comparator.comparing(g -> g.start));
        int ps = Math.max(1, req.pInt("ps", 300));
        int pn = Math.max(1, req.pInt("pn", 1));
        List<Object> page = new ArrayList<>();
        for (int k = (pn - 1) * ps; k < games.size() && k < pn * ps; k++) page.add(cat().gameBean(games.get(k), skus, now));
        int pages = (games.size() + ps - 1) / ps;
        out.put("paging", Json.map("recordCount", games.size(), "count", games.size(), "pageNumber", pn,
                "pageSize", ps, "pageCount", pages, "totalPages", pages));
        out.put("games", page);
        return Http.Res.json(out);
    }

    private Http.Res gameDates(Http.Req req, Instant now) {
        YearMonth ym = month(req.p("month"), now);
        if (ym == null) return Http.Res.code("failedinvalidparams", null);
        Map<String, Integer> counts = new TreeMap<>();
        for (Catalog.Item g : cat().games) {
            LocalDate d = cat().localDay(g.start);
            if (YearMonth.from(d).equals(ym) && filtered(g, req)) counts.merge(d.toString(), 1, Integer::sum);
        }
        List<Object> dates = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) dates.add(Json.map("date", e.getKey(), "count", String.valueOf(e.getValue())));
        return Http.Res.json(Json.map("currentDate", cat().local(now), "month", ym.toString(),
                "previousMonth", ym.minusMonths(1).toString(), "nextMonth", ym.plusMonths(1).toString(), "gamedates", dates));
    }

    // ---------------------------------------------------------------- categories

    private Http.Res category(String sub, Http.Req req, Collection<String> skus, Instant now) {
        Map<String, Object> c = cat().category(seo(sub, "/category", req));
        if (c == null) return Http.Res.notFound();
        Map<String, Object> out = cat().categoryBean(c, true);
        List<Catalog.Item> programs = cat().programsIn(Json.str(c, "id", ""));
        String sort = req.p("sort", "");
        if (sort.startsWith("name")) {
            programs.sort(Comparator.comparing(p -> p.s("name").toLowerCase()));
        } else {
            programs.sort(Comparator.comparing(p -> Json.num(p.m, "releasedDaysAgo", 0)));
        }
        int ps = Math.max(1, req.pInt("ps", 20));
        int pn = Math.max(1, req.pInt("pn", 1));
        List<Object> page = new ArrayList<>();
        for (int k = (pn - 1) * ps; k < programs.size() && k < pn * ps; k++) page.add(cat().programBean(programs.get(k), skus, now));
        out.put("programs", page);
        out.put("programCount", programs.size());
        out.put("paging", Json.map("count", programs.size(), "pageNumber", pn, "totalPages", (programs.size() + ps - 1) / ps));
        out.put("dynamicLead", new ArrayList<>());
        return Http.Res.json(out);
    }

    // ---------------------------------------------------------------- feeds

    /** EPG, scoreboard and team-sports feeds (below /feeds). */
    Http.Res feed(String path, Http.Req req) {
        Instant now = Instant.now();
        String[] seg = path.substring(1).split("/");
        if (path.startsWith("/feeds/epg/channel/") && seg.length == 7) {
            Catalog.Item c = cat().find(cat().channels, seg[3]);
            LocalDate d = date(seg[4], seg[5], seg[6]);
            if (c == null || d == null) return Http.Res.notFound();
            return Http.Res.json(List.of(cat().epgChannel(c, cat().schedule(c, d), "items")));
        }
        if (path.startsWith("/feeds/epg/all/") && seg.length == 6) {
            LocalDate d = date(seg[3], seg[4], seg[5]);
            if (d == null) return Http.Res.notFound();
            List<Object> l = new ArrayList<>();
            for (Catalog.Item c : cat().channels) l.add(cat().epgChannel(c, cat().schedule(c, d), "items"));
            return Http.Res.json(l);
        }
        if (path.equals("/feeds/epg/current") || path.equals("/feeds/epg/next")) {
            boolean current = path.endsWith("current");
            List<Object> l = new ArrayList<>();
            for (Catalog.Item c : cat().channels) {
                l.add(cat().epgChannel(c, cat().slotsFrom(c, now, current ? 1 : 2), current ? "item" : "items"));
            }
            return Http.Res.json(l);
        }
        if (path.equals("/feeds/scoreboard.json")) return scoreboard(now);
        if (path.equals("/feeds/teamsports.json")) {
            List<Object> teams = new ArrayList<>();
            for (String id : cat().teams.keySet()) teams.add(cat().teamBean(id));
            return Http.Res.json(Json.map("sports", Json.list(cat().raw.get("sports")), "teams", teams));
        }
        return null;
    }

    private static LocalDate date(String y, String m, String d) {
        try {
            return LocalDate.of(Integer.parseInt(y), Integer.parseInt(m), Integer.parseInt(d));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Today's games that have started, with the score and clock as of now. */
    private Http.Res scoreboard(Instant now) {
        List<Object> sb = new ArrayList<>();
        LocalDate today = cat().localDay(now);
        for (Catalog.Item g : cat().games) {
            int state = Catalog.gameState(g, now);
            if (state == 0 || g.s("homeTeam").isEmpty()) continue;
            if (state != 1 && !cat().localDay(g.start).equals(today)) continue;
            long total = Math.max(1, g.end.getEpochSecond() - g.start.getEpochSecond());
            long elapsed = Math.min(total, now.getEpochSecond() - g.start.getEpochSecond());
            int periods = (int) Math.max(1, Json.num(g.m, "periods", 4));
            int period = (int) Math.min(periods, elapsed * periods / total + 1);
            long left = total / periods - elapsed % (total / periods);
            sb.add(Json.map("id", "sb-" + g.id, "gameId", g.id,
                    "gameTime", state == 1 ? String.format("%02d:%02d", left / 60, left % 60) : "FINAL",
                    "p", state == 1 ? String.valueOf(period) : "F", "status", state,
                    "awayTeamId", g.s("awayTeam"), "awayTeamScore", Catalog.score(g, "awayScore", now),
                    "homeTeamId", g.s("homeTeam"), "homeTeamScore", Catalog.score(g, "homeScore", now)));
        }
        return Http.Res.json(Json.map("sb", sb, "t", cat().local(now)));
    }
}
