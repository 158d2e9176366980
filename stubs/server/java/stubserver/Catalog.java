/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * The in-memory catalog (channels, categories, programs, games, teams, sports, packages) loaded
 * from data/catalog.json, with game times, game states, EPG and entitlement computed from it.
 */
package stubserver;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalog {
    static final DateTimeFormatter NLS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter SOLR = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final ZoneId zone;
    final Map<String, Object> geo;
    final Map<String, Object> raw;
    final List<Item> channels = new ArrayList<>();
    final List<Item> programs = new ArrayList<>();
    final List<Item> games = new ArrayList<>();
    final List<Map<String, Object>> categories = new ArrayList<>();
    final Map<String, Map<String, Object>> teams = new LinkedHashMap<>();
    final List<String> defaultSkus;

    /** A channel, program or game, with the fields every kind shares. */
    static final class Item {
        final String kind;
        final Map<String, Object> m;
        final String id;
        final String seoName;
        Instant start;
        Instant end;

        Item(String kind, Map<String, Object> m) {
            this.kind = kind;
            this.m = m;
            this.id = Json.str(m, "id", "");
            this.seoName = Json.str(m, "seoName", id);
        }

        String s(String key) {
            return Json.str(m, key, "");
        }
    }

    Catalog(Map<String, Object> data, Instant loadTime) {
        raw = data;
        zone = ZoneId.of(Json.str(data, "timezone", "US/Eastern"));
        geo = Json.obj(data.get("geo"));
        defaultSkus = Json.strings(data.get("defaultSkus"));
        for (Object t : Json.list(data.get("teams"))) teams.put(Json.str(Json.obj(t), "id", ""), Json.obj(t));
        for (Object c : Json.list(data.get("categories"))) categories.add(Json.obj(c));
        for (Object c : Json.list(data.get("channels"))) channels.add(new Item("channel", Json.obj(c)));
        for (Object p : Json.list(data.get("programs"))) {
            Item it = new Item("program", Json.obj(p));
            Map<String, Object> live = Json.obj(it.m.get("live"));
            if (!live.isEmpty()) {
                long startsIn = Json.num(live, "startsInMinutes", 0);
                it.start = relative(loadTime, startsIn);
                it.end = relative(loadTime, startsIn + Json.num(live, "minutes", 60));
            }
            programs.add(it);
        }
        for (Object g : Json.list(data.get("games"))) {
            Item it = new Item("game", Json.obj(g));
            if (it.m.containsKey("startsInMinutes")) {
                long startsIn = Json.num(it.m, "startsInMinutes", 0);
                it.start = relative(loadTime, startsIn);
                it.end = relative(loadTime, startsIn + Json.num(it.m, "minutes", 120));
            } else {
                LocalDate day = LocalDate.ofInstant(loadTime, zone).plusDays(Json.num(it.m, "day", 0));
                it.start = ZonedDateTime.of(day, LocalTime.parse(it.s("time")), zone).toInstant();
                it.end = it.start.plusSeconds(60 * Json.num(it.m, "minutes", 120));
            }
            games.add(it);
        }
    }

    /**
     * loadTime plus the given minutes. An offset of up to 12 hours either way is shrunk, in proportion, into what is
     * left of the day on that side of loadTime (catalog zone), so that an item set "earlier today" or "later today"
     * stays on today, and before or after now, at every hour the catalog is loaded.
     */
    private Instant relative(Instant loadTime, long minutes) {
        ZonedDateTime t = loadTime.atZone(zone);
        ZonedDateTime dayEdge = t.toLocalDate().plusDays(minutes < 0 ? 0 : 1).atStartOfDay(zone);
        long room = Math.abs(Duration.between(t, dayEdge).getSeconds());
        long seconds = 60 * minutes;
        long halfDay = 12 * 60 * 60;
        if (Math.abs(seconds) <= halfDay && room < halfDay) seconds = seconds * room / halfDay;
        return loadTime.plusSeconds(seconds);
    }

    // ---------------------------------------------------------------- lookups

    Item find(List<Item> items, String seoOrId) {
        if (seoOrId == null) return null;
        for (Item it : items) if (it.seoName.equalsIgnoreCase(seoOrId) || it.id.equals(seoOrId)) return it;
        return null;
    }

    Map<String, Object> category(String seoOrId) {
        if (seoOrId == null) return null;
        for (Map<String, Object> c : categories) {
            if (Json.str(c, "seoName", "").equalsIgnoreCase(seoOrId) || Json.str(c, "id", "").equals(seoOrId)) return c;
        }
        return null;
    }

    List<Map<String, Object>> subCategories(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : categories) if (id.equals(Json.str(c, "parentId", ""))) out.add(c);
        return out;
    }

    /** The category id and the ids of every category below it. */
    Set<String> categoryTree(String id) {
        Set<String> out = new LinkedHashSet<>();
        out.add(id);
        for (Map<String, Object> c : subCategories(id)) out.addAll(categoryTree(Json.str(c, "id", "")));
        return out;
    }

    String parentOf(String catId) {
        Map<String, Object> c = category(catId);
        return c == null ? "" : Json.str(c, "parentId", "");
    }

    // ---------------------------------------------------------------- time and state

    static String gmt(Instant t) {
        return NLS.format(t.atOffset(ZoneOffset.UTC));
    }

    String local(Instant t) {
        return NLS.format(t.atZone(zone));
    }

    static String solrDate(Instant t) {
        return SOLR.format(t.atOffset(ZoneOffset.UTC));
    }

    LocalDate localDay(Instant t) {
        return LocalDate.ofInstant(t, zone);
    }

    /** Game state: 0 upcoming, 1 live, 3 archive. */
    static int gameState(Item g, Instant now) {
        if (now.isBefore(g.start)) return 0;
        return now.isBefore(g.end) ? 1 : 3;
    }

    /** Program live state: 0 upcoming, 1 live, 2 DVR (ended in the last 24 hours), 3 other (VOD). */
    static int liveState(Item p, Instant now) {
        if (p.start == null) return 3;
        if (now.isBefore(p.start)) return 0;
        if (now.isBefore(p.end)) return 1;
        return now.isBefore(p.end.plusSeconds(86400)) ? 2 : 3;
    }

    // ---------------------------------------------------------------- entitlement

    List<String> skus(Item it) {
        List<String> s = Json.strings(it.m.get("skus"));
        return s.isEmpty() ? defaultSkus : s;
    }

    /** Free items are open to everyone; others need one of the item's SKUs in the account's subscriptions. */
    boolean noAccess(Item it, Collection<String> accountSkus) {
        if (Json.bool(it.m, "free", false)) return false;
        if (accountSkus == null) return true;
        for (String s : skus(it)) if (accountSkus.contains(s)) return false;
        return true;
    }

    boolean blackedOut(Item it) {
        return Json.strings(it.m.get("blackoutCountries")).contains(Json.str(geo, "country", ""));
    }

    Map<String, Object> blackoutBean(Item it) {
        return Json.map("isDeny", true,
                "description", "Not available in " + Json.str(geo, "countryName", Json.str(geo, "country", "")),
                "boStation", it.s("blackoutStation"));
    }

    private void putAccess(Map<String, Object> b, Item it, Collection<String> accountSkus) {
        b.put("noAccess", noAccess(it, accountSkus));
        if (blackedOut(it)) b.put("blackout", blackoutBean(it));
        b.put("drm", false);
    }

    // ---------------------------------------------------------------- NLS beans

    Map<String, Object> channelBean(Item c, Collection<String> accountSkus) {
        Map<String, Object> b = Json.map("id", c.id, "seoName", c.seoName, "name", c.s("name"),
                "description", c.s("description"), "epg", true, "extId", c.s("extId"),
                "timeZone", zone.getId(), "image", c.s("image"));
        putAccess(b, c, accountSkus);
        return b;
    }

    Map<String, Object> programBean(Item p, Collection<String> accountSkus, Instant now) {
        long secs = Json.num(p.m, "runtime", 0);
        Instant release = now.minusSeconds(86400 * Json.num(p.m, "releasedDaysAgo", 0));
        Map<String, Object> b = Json.map("id", p.id, "name", p.s("name"), "seoName", p.seoName,
                "description", p.s("description"), "image", p.s("image"),
                "runtime", String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                "runtimeMins", String.valueOf(secs / 60),
                "liveState", liveState(p, now),
                "releaseDate", local(release), "releaseDateGMT", gmt(release),
                "download", Json.bool(p.m, "download", false),
                "purchaseTypeId", "1",
                "style", p.s("style"));
        if (p.start != null) {
            b.put("beginDateTime", local(p.start));
            b.put("beginDateTimeGMT", gmt(p.start));
            b.put("endDateTimeGMT", gmt(p.end));
        }
        List<Object> cats = new ArrayList<>();
        for (String id : Json.strings(p.m.get("categories"))) {
            Map<String, Object> c = category(id);
            if (c != null) cats.add(categoryBean(c, false));
        }
        b.put("categories", cats);
        b.put("tags", Json.strings(p.m.get("tags")));
        if (!p.s("showName").isEmpty()) b.put("showName", p.s("showName"));
        putAccess(b, p, accountSkus);
        return b;
    }

    Map<String, Object> teamBean(String id) {
        Map<String, Object> t = teams.get(id);
        if (t == null) return null;
        return Json.map("id", id, "code", Json.str(t, "code", ""), "name", Json.str(t, "name", ""),
                "city", Json.str(t, "city", ""), "catId", Json.str(t, "catId", ""),
                "catSeoName", Json.str(t, "catSeoName", ""),
                "primaryColor", Json.str(t, "primaryColor", ""), "secondaryColor", Json.str(t, "secondaryColor", ""));
    }

    /** The score shown now: none before the start, growing with the elapsed share of the game, final after the end. */
    static String score(Item g, String key, Instant now) {
        int state = gameState(g, now);
        if (state == 0) return "";
        long fin = Json.num(g.m, key, 0);
        if (state == 3) return String.valueOf(fin);
        double share = (double) (now.getEpochSecond() - g.start.getEpochSecond())
                / Math.max(1, g.end.getEpochSecond() - g.start.getEpochSecond());
        return String.valueOf(Math.round(fin * share));
    }

    String gameName(Item g) {
        if (!g.s("name").isEmpty()) return g.s("name");
        Map<String, Object> home = teams.get(g.s("homeTeam"));
        Map<String, Object> away = teams.get(g.s("awayTeam"));
        if (home == null || away == null) return g.seoName;
        return Json.str(away, "name", "") + " at " + Json.str(home, "name", "");
    }

    Map<String, Object> gameBean(Item g, Collection<String> accountSkus, Instant now) {
        Map<String, Object> b = Json.map("id", g.id, "extId", g.s("extId"), "seoName", g.seoName,
                "name", gameName(g), "date", local(g.start),
                "dateTimeGMT", gmt(g.start), "endDateTimeGMT", gmt(g.end),
                "leagueId", g.s("leagueId"), "leagueName", leagueName(g.s("leagueId")),
                "sportId", g.s("sportId"), "sportName", sportName(g.s("sportId")),
                "season", String.valueOf(localDay(g.start).getYear()),
                "isGame", !g.s("homeTeam").isEmpty(),
                "gameState", gameState(g, now), "availablePrograms", 1,
                "location", g.s("location"), "image", g.s("image"),
                "free", String.valueOf(Json.bool(g.m, "free", false)),
                "blackoutStations", g.s("blackoutStation"),
                "accessSkus", skus(g), "type", "game");
        Map<String, Object> home = teamBean(g.s("homeTeam"));
        Map<String, Object> away = teamBean(g.s("awayTeam"));
        if (home != null) {
            home.put("score", score(g, "homeScore", now));
            b.put("homeTeam", home);
        }
        if (away != null) {
            away.put("score", score(g, "awayScore", now));
            b.put("awayTeam", away);
        }
        putAccess(b, g, accountSkus);
        return b;
    }

    String leagueName(String id) {
        for (Object l : Json.list(raw.get("leagues"))) {
            if (id.equals(Json.str(Json.obj(l), "id", ""))) return Json.str(Json.obj(l), "name", "");
        }
        return "";
    }

    String sportName(String id) {
        for (Object l : Json.list(raw.get("sports"))) {
            if (id.equals(Json.str(Json.obj(l), "id", ""))) return Json.str(Json.obj(l), "name", "");
        }
        return "";
    }

    Map<String, Object> categoryBean(Map<String, Object> c, boolean withSubs) {
        String id = Json.str(c, "id", "");
        List<Map<String, Object>> subs = subCategories(id);
        Map<String, Object> b = Json.map("id", id, "seoName", Json.str(c, "seoName", ""),
                "name", Json.str(c, "name", ""), "description", Json.str(c, "description", ""),
                "image", Json.str(c, "image", ""), "style", Json.str(c, "style", ""),
                "isLeaf", subs.isEmpty(), "isShow", false, "playReverse", false);
        if (withSubs) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> s : subs) l.add(categoryBean(s, false));
            b.put("subCategories", l);
        }
        return b;
    }

    /** Programs in the category or any category below it. */
    List<Item> programsIn(String catId) {
        Set<String> tree = categoryTree(catId);
        List<Item> out = new ArrayList<>();
        for (Item p : programs) {
            for (String c : Json.strings(p.m.get("categories"))) {
                if (tree.contains(c)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- EPG

    /** One EPG entry of a channel. */
    static final class Slot {
        final Item channel;
        final Map<String, Object> show;
        final Instant start;
        final int minutes;
        final int index;

        Slot(Item channel, Map<String, Object> show, Instant start, int minutes, int index) {
            this.channel = channel;
            this.show = show;
            this.start = start;
            this.minutes = minutes;
            this.index = index;
        }

        Instant end() {
            return start.plusSeconds(60L * minutes);
        }
    }

    /** The channel's lineup repeated from local midnight to the next midnight of that day. */
    List<Slot> schedule(Item channel, LocalDate day) {
        List<Slot> out = new ArrayList<>();
        List<Object> lineup = Json.list(channel.m.get("lineup"));
        if (lineup.isEmpty()) return out;
        Instant t = day.atStartOfDay(zone).toInstant();
        Instant dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant();
        int i = 0;
        while (t.isBefore(dayEnd)) {
            Map<String, Object> show = Json.obj(lineup.get(i % lineup.size()));
            int minutes = (int) Math.max(1, Json.num(show, "minutes", 60));
            long left = (dayEnd.getEpochSecond() - t.getEpochSecond()) / 60;
            minutes = (int) Math.min(minutes, left);
            out.add(new Slot(channel, show, t, minutes, i));
            t = t.plusSeconds(60L * minutes);
            i++;
        }
        return out;
    }

    /** Slots of the channel from the one on air at {@code at}, at most {@code count}. */
    List<Slot> slotsFrom(Item channel, Instant at, int count) {
        List<Slot> out = new ArrayList<>();
        LocalDate day = localDay(at);
        while (out.size() < count) {
            for (Slot s : schedule(channel, day)) {
                if (out.size() < count && s.end().isAfter(at)) out.add(s);
            }
            day = day.plusDays(1);
            if (schedule(channel, day).isEmpty()) break;
        }
        return out;
    }

    String slotId(Slot s) {
        return s.channel.id + "-" + localDay(s.start).format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + s.index;
    }

    Map<String, Object> epgItem(Slot s) {
        return Json.map("su", gmt(s.start), "sl", local(s.start), "d", s.minutes,
                "t", Json.str(s.show, "title", ""), "e", Json.str(s.show, "episode", ""),
                "ed", Json.str(s.show, "description", ""), "img", Json.str(s.show, "image", s.channel.s("image")),
                "progId", Json.str(s.show, "programId", ""), "spid", slotId(s),
                "channelImg", s.channel.s("image"));
    }

    Map<String, Object> epgChannel(Item c, List<Slot> slots, String itemsKey) {
        List<Object> items = new ArrayList<>();
        for (Slot s : slots) items.add(epgItem(s));
        return Json.map("channelId", c.id, "seoName", c.seoName, "img", c.s("image"),
                "channelImg", c.s("image"), itemsKey, items);
    }
}
