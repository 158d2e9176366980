/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * A small Solr look-alike over the catalog: collections program, game, epg, category and all;
 * handlers select (q, fq, sort, start, rows), mlt (related programs) and terms (terms.fl,
 * terms.prefix, terms.limit). The query syntax covered: field:value, field:"phrase",
 * field:(a b), field:[a TO b] with dates, NOW date math and numbers, *:*, wildcards with *,
 * AND / OR / NOT / + / -, parentheses and the default operator q.op (OR unless given).
 * A clause on a field that no document of the collection has is left out of the decision, so an
 * unknown filter (for example a region filter) narrows nothing.
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Solr {
    private final Catalog catalog;

    /** Fields matched word by word (prefix match of each word); other fields match whole values. */
    private static final Set<String> TEXT_FIELDS = new HashSet<>(Arrays.asList(
            "name", "description", "tag", "_text", "NAME", "HOME_TEAM", "AWAY_TEAM", "LEAGUE", "SPORT",
            "episodeTitle", "episodeDesc", "channelName"));

    Solr(Catalog catalog) {
        this.catalog = catalog;
    }

    // ---------------------------------------------------------------- documents

    List<Map<String, Object>> docs(String collection, Instant now) {
        List<Map<String, Object>> out = new ArrayList<>();
        switch (collection) {
            case "program":
                for (Catalog.Item p : catalog.programs) out.add(programDoc(p, now));
                break;
            case "game":
                for (Catalog.Item g : catalog.games) out.add(gameDoc(g, now));
                break;
            case "epg":
                for (Catalog.Item c : catalog.channels) {
                    for (int d = -2; d <= 8; d++) {
                        for (Catalog.Slot s : catalog.schedule(c, catalog.localDay(now).plusDays(d))) out.add(epgDoc(s));
                    }
                }
                break;
            case "category":
                for (Map<String, Object> c : catalog.categories) out.add(categoryDoc(c));
                break;
            case "all":
                for (Catalog.Item p : catalog.programs) out.add(Json.map("name", p.s("name"), "_text", p.s("name")));
                for (Catalog.Item g : catalog.games) out.add(Json.map("name", catalog.gameName(g), "_text", catalog.gameName(g)));
                for (Catalog.Item c : catalog.channels) out.add(Json.map("name", c.s("name"), "_text", c.s("name")));
                break;
            default:
                return null;
        }
        return out;
    }

    private Map<String, Object> programDoc(Catalog.Item p, Instant now) {
        Instant release = now.minusSeconds(86400 * Json.num(p.m, "releasedDaysAgo", 0));
        Map<String, Object> d = Json.map("pid", p.id, "program_id", p.id, "name", p.s("name"),
                "seoName", p.seoName, "description", p.s("description"), "image", p.s("image"),
                "runtime", Json.num(p.m, "runtime", 0), "releaseDate", Catalog.solrDate(release),
                "progType", p.start == null ? "vod" : "live", "purchaseTypeId", "1",
                "liveState", Catalog.liveState(p, now));
        if (p.start != null) {
            d.put("beginDateTime", Catalog.solrDate(p.start));
            d.put("endDateTime", Catalog.solrDate(p.end));
        }
        List<String> cats = Json.strings(p.m.get("categories"));
        Set<String> parents = new LinkedHashSet<>();
        for (String c : cats) if (!catalog.parentOf(c).isEmpty()) parents.add(catalog.parentOf(c));
        d.put("catId", cats);
        d.put("catId2", new ArrayList<>(parents));
        d.put("tag", Json.strings(p.m.get("tags")));
        d.put("free", Json.bool(p.m, "free", false));
        d.put("_text", p.s("name") + " " + p.s("description") + " " + String.join(" ", Json.strings(p.m.get("tags"))));
        return d;
    }

    private Map<String, Object> gameDoc(Catalog.Item g, Instant now) {
        Map<String, Object> home = catalog.teams.getOrDefault(g.s("homeTeam"), new LinkedHashMap<>());
        Map<String, Object> away = catalog.teams.getOrDefault(g.s("awayTeam"), new LinkedHashMap<>());
        Map<String, Object> d = Json.map("GAME_ID", g.id, "EXT_ID", g.s("extId"), "NAME", catalog.gameName(g),
                "LEAGUE_ID", g.s("leagueId"), "LEAGUE", catalog.leagueName(g.s("leagueId")),
                "SPORT_ID", g.s("sportId"), "SPORT", catalog.sportName(g.s("sportId")),
                "GAME_DATE", Catalog.solrDate(g.start), "END_DATE", Catalog.solrDate(g.end),
                "AVAILABLE_PROGRAMS", 1, "SEO_NAME", g.seoName,
                "GAME_STATE", Catalog.gameState(g, now), "GROUPING", g.s("grouping"), "STATS_ID", g.id,
                "LIVE_EVENT_FLAG", false);
        if (!home.isEmpty()) {
            d.put("HOME_ID", g.s("homeTeam"));
            d.put("HOME_TEAM", Json.str(home, "name", ""));
            d.put("HOME_CODE", Json.str(home, "code", ""));
            d.put("HOME_SCORE", Catalog.score(g, "homeScore", now));
            d.put("AWAY_ID", g.s("awayTeam"));
            d.put("AWAY_TEAM", Json.str(away, "name", ""));
            d.put("AWAY_CODE", Json.str(away, "code", ""));
            d.put("AWAY_SCORE", Catalog.score(g, "awayScore", now));
        }
        d.put("_text", d.get("NAME") + " " + d.get("LEAGUE") + " " + d.get("SPORT") + " "
                + Json.str(home, "city", "") + " " + Json.str(away, "city", ""));
        return d;
    }

    private Map<String, Object> epgDoc(Catalog.Slot s) {
        Map<String, Object> d = Json.map("channelId", s.channel.id, "seoName", s.channel.seoName,
                "channelName", s.channel.s("name"),
                "episodeTitle", Json.str(s.show, "episode", Json.str(s.show, "title", "")),
                "episodeDesc", Json.str(s.show, "description", ""),
                "name", Json.str(s.show, "title", ""),
                "startTime", Catalog.solrDate(s.start), "startTimeLocal", catalog.local(s.start),
                "duration", s.minutes * 60, "channelMasterImage", s.channel.s("image"),
                "id", catalog.slotId(s));
        d.put("_text", d.get("name") + " " + d.get("episodeTitle") + " " + d.get("episodeDesc") + " " + d.get("channelName"));
        return d;
    }

    private Map<String, Object> categoryDoc(Map<String, Object> c) {
        String id = Json.str(c, "id", "");
        Map<String, Object> d = Json.map("catId", id, "name", Json.str(c, "name", ""),
                "seoName", Json.str(c, "seoName", ""), "description", Json.str(c, "description", ""),
                "image", Json.str(c, "image", ""), "parentId", Json.str(c, "parentId", ""),
                "isLeaf", catalog.subCategories(id).isEmpty(), "style", Json.str(c, "style", ""));
        d.put("_text", d.get("name") + " " + d.get("description"));
        return d;
    }

    // ---------------------------------------------------------------- handlers

    Http.Res handle(String collection, String handler, Http.Req req, Instant now) {
        List<Map<String, Object>> docs = docs(collection, now);
        // An unknown collection gets a 404 with a JSON error body here; the handler name itself is
        // checked only after the collection.
        if (docs == null) return Http.Res.json(404, Json.map("error", Json.map("msg", "no such collection " + collection, "code", 404)));
        Set<String> known = new HashSet<>();
        for (Map<String, Object> d : docs) known.addAll(d.keySet());
        boolean and = "AND".equalsIgnoreCase(req.p("q.op", "OR"));
        switch (handler) {
            case "select":
            case "query":
            case "search":
                return select(docs, known, req, now, and, null);
            case "mlt":
            case "related":
                return related(docs, known, req, now, and);
            case "terms":
                return terms(docs, req);
            default:
                return Http.Res.json(404, Json.map("error", Json.map("msg", "no such handler " + handler, "code", 404)));
        }
    }

    private Http.Res select(List<Map<String, Object>> docs, Set<String> known, Http.Req req, Instant now,
                            boolean and, Map<Map<String, Object>, Integer> preScores) {
        Node q = parse(req.p("q", "*:*"), and, now);
        List<Node> fqs = new ArrayList<>();
        for (String fq : req.all("fq")) if (!fq.trim().isEmpty()) fqs.add(parse(fq, and, now));
        Map<Map<String, Object>, Integer> scores = new LinkedHashMap<>();
        for (Map<String, Object> d : docs) {
            Integer s = preScores != null ? preScores.get(d) : eval(q, d, known);
            if (s != null && s < 0) continue;
            boolean ok = true;
            for (Node fq : fqs) {
                Integer f = eval(fq, d, known);
                if (f != null && f < 0) {
                    ok = false;
                    break;
                }
            }
            if (ok) scores.put(d, s == null ? 0 : s);
        }
        List<Map<String, Object>> hits = new ArrayList<>(scores.keySet());
        String sort = req.p("sort", "");
        if (!sort.isEmpty()) {
            hits.sort(sortOrder(sort, scores));
        } else {
            hits.sort(Comparator.comparing((Map<String, Object> d) -> -scores.get(d)));
        }
        int start = Math.max(0, req.pInt("start", 0));
        int rows = Math.max(0, req.pInt("rows", 10));
        List<Object> page = new ArrayList<>();
        for (int k = start; k < hits.size() && k < start + rows; k++) {
            // Every field but _text is returned. The fl parameter is not read, whereas in Solr it
            // picks the fields of each returned document.
            Map<String, Object> d = new LinkedHashMap<>(hits.get(k));
            d.remove("_text");
            page.add(d);
        }
        return Http.Res.json(Json.map("responseHeader", header(req, start, rows),
                "response", Json.map("numFound", hits.size(), "start", start, "docs", page)));
    }

    /** More-like-this: the documents matched by q are the sources; others sharing categories or tags rank by overlap. */
    private Http.Res related(List<Map<String, Object>> docs, Set<String> known, Http.Req req, Instant now, boolean and) {
        // Solr's more-like-this ranks by term statistics of the fields named in mlt.fl. Here
        // mlt.fl and the other mlt parameters are not read, and only shared catId, catId2 and tag
        // values count toward the score.
        Node q = parse(req.p("q", ""), and, now);
        List<Map<String, Object>> sources = new ArrayList<>();
        for (Map<String, Object> d : docs) {
            Integer s = eval(q, d, known);
            if (s != null && s >= 0 && !(q instanceof All)) sources.add(d);
        }
        Set<String> keys = new HashSet<>();
        for (Map<String, Object> d : sources) {
            for (String f : new String[]{"catId", "catId2", "tag"}) for (Object v : values(d.get(f))) keys.add(f + "=" + v);
        }
        Map<Map<String, Object>, Integer> scores = new LinkedHashMap<>();
        for (Map<String, Object> d : docs) {
            if (sources.contains(d)) continue;
            int overlap = 0;
            for (String f : new String[]{"catId", "catId2", "tag"}) {
                for (Object v : values(d.get(f))) if (keys.contains(f + "=" + v)) overlap++;
            }
            scores.put(d, overlap > 0 ? overlap : -1);
        }
        return select(docs, known, req, now, and, scores);
    }

    private Http.Res terms(List<Map<String, Object>> docs, Http.Req req) {
        String prefix = req.p("terms.prefix", "").toLowerCase(Locale.ROOT);
        int limit = req.pInt("terms.limit", 10);
        List<String> fields = req.all("terms.fl");
        if (fields.isEmpty()) fields = List.of("name");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String fl : fields) {
            Map<String, Integer> counts = new TreeMap<>();
            for (Map<String, Object> d : docs) {
                Set<String> seen = new HashSet<>();
                for (Object v : values(d.get(fl))) {
                    for (String w : words(String.valueOf(v))) if (w.startsWith(prefix) && seen.add(w)) counts.merge(w, 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> l = new ArrayList<>(counts.entrySet());
            l.sort((a, b) -> b.getValue() - a.getValue());
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> e : l) {
                if (limit >= 0 && m.size() >= limit) break;
                m.put(e.getKey(), e.getValue());
            }
            // Each field's terms come out as a JSON object of term to count. Solr's JSON writer by
            // default gives a flat array of alternating term and count instead.
            out.put(fl, m);
        }
        return Http.Res.json(Json.map("responseHeader", Json.map("status", 0, "QTime", 1), "terms", out));
    }

    private static Map<String, Object> header(Http.Req req, int start, int rows) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("q", req.p("q", "*:*"));
        // Several fq values are echoed as one string joined with AND, whereas Solr echoes a
        // repeated parameter as an array.
        if (!req.all("fq").isEmpty()) params.put("fq", String.join(" AND ", req.all("fq")));
        if (req.p("sort") != null) params.put("sort", req.p("sort"));
        // wt, start and rows are always echoed, even when the request did not send them. Solr's
        // default explicit echo lists only the parameters that were sent.
        params.put("wt", "json");
        params.put("start", start);
        params.put("rows", rows);
        // status and QTime are fixed values here, whereas Solr reports the real query time in
        // milliseconds.
        return Json.map("status", 0, "QTime", 1, "params", params);
    }

    private static Comparator<Map<String, Object>> sortOrder(String sort, Map<Map<String, Object>, Integer> scores) {
        Comparator<Map<String, Object>> c = (a, b) -> 0;
        for (String part : sort.split(",")) {
            String[] fd = part.trim().split("\\s+");
            if (fd[0].isEmpty()) continue;
            String field = fd[0];
            boolean desc = fd.length > 1 && fd[1].equalsIgnoreCase("desc");
            Comparator<Map<String, Object>> one = (a, b) -> {
                if (field.equals("score")) return Integer.compare(scores.get(a), scores.get(b));
                return compareValues(first(a.get(field)), first(b.get(field)));
            };
            c = c.thenComparing(desc ? one.reversed() : one);
        }
        return c;
    }

    private static Object first(Object v) {
        List<Object> l = values(v);
        return l.isEmpty() ? null : l.get(0);
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static List<Object> values(Object v) {
        if (v == null) return new ArrayList<>();
        if (v instanceof Collection) return new ArrayList<>((Collection<?>) v);
        List<Object> l = new ArrayList<>();
        l.add(v);
        return l;
    }

    private static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    // ---------------------------------------------------------------- query model

    interface Node {
    }

    static final class All implements Node {
    }

    /** An empty group such as {@code program_id:()}: no value, so no document matches. */
    static final class None implements Node {
    }

    static final class Term implements Node {
        final String field;
        final String value;
        final boolean phrase;

        Term(String field, String value, boolean phrase) {
            this.field = field;
            this.value = value;
            this.phrase = phrase;
        }
    }

    static final class Range implements Node {
        final String field;
        final String lo;
        final String hi;
        final boolean incLo;
        final boolean incHi;
        final Instant now;

        Range(String field, String text, Instant now) {
            this.field = field;
            this.incLo = text.startsWith("[");
            this.incHi = text.endsWith("]");
            String[] parts = text.substring(1, text.length() - 1).trim().split("\\s+TO\\s+");
            this.lo = parts[0].trim();
            // A range without TO is read as open above, so [5] means 5 to *, whereas Solr's
            // standard parser rejects such a range as a syntax error.
            this.hi = parts.length > 1 ? parts[1].trim() : "*";
            this.now = now;
        }
    }

    /** Clauses with occurrence: 0 should, 1 must, 2 must not. */
    static final class Group implements Node {
        final List<Node> clauses = new ArrayList<>();
        final List<Integer> occurs = new ArrayList<>();
    }

    /** Result: null = the clause says nothing (unknown field), negative = no match, else a score. */
    private Integer eval(Node n, Map<String, Object> d, Set<String> known) {
        if (n instanceof All) return 0;
        if (n instanceof None) return -1;
        if (n instanceof Group) {
            Group g = (Group) n;
            int score = 0;
            boolean anyShould = false;
            boolean shouldHit = false;
            boolean decided = false;
            for (int k = 0; k < g.clauses.size(); k++) {
                Integer r = eval(g.clauses.get(k), d, known);
                if (r == null) continue;
                decided = true;
                int occur = g.occurs.get(k);
                if (occur == 1 && r < 0) return -1;
                if (occur == 2 && r >= 0) return -1;
                if (occur == 0) {
                    anyShould = true;
                    if (r >= 0) shouldHit = true;
                }
                if (occur != 2 && r >= 0) score += r;
            }
            if (!decided) return null;
            boolean anyMust = false;
            for (int k = 0; k < g.occurs.size(); k++) if (g.occurs.get(k) == 1) anyMust = true;
            if (anyShould && !shouldHit && !anyMust) return -1;
            return score;
        }
        if (n instanceof Term) {
            Term t = (Term) n;
            String field = t.field == null ? "_text" : t.field;
            if (!known.contains(field) && !field.equals("_text")) return null;
            for (Object v : values(d.get(field))) if (matches(field, v, t)) return 1;
            return -1;
        }
        Range r = (Range) n;
        if (!known.contains(r.field)) return null;
        for (Object v : values(d.get(r.field))) if (inRange(v, r)) return 1;
        return -1;
    }

    private static boolean matches(String field, Object docValue, Term t) {
        // Both sides are lowercased, so matching ignores case on every field. Solr ignores case
        // only where the field's analysis lowercases, and not on plain string fields.
        String v = String.valueOf(docValue).toLowerCase(Locale.ROOT);
        String q = t.value.toLowerCase(Locale.ROOT);
        if (q.equals("*")) return true;
        if (t.phrase) return TEXT_FIELDS.contains(field) ? (" " + String.join(" ", words(v)) + " ").contains(" " + String.join(" ", words(q)) + " ") : v.equals(q);
        Pattern wild = q.contains("*") || q.contains("?")
                ? Pattern.compile(Pattern.quote(q).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q")) : null;
        if (TEXT_FIELDS.contains(field)) {
            for (String w : words(v)) {
                if (wild != null ? wild.matcher(w).matches() : w.startsWith(q)) return true;
            }
            return wild == null && v.equals(q);
        }
        return wild != null ? wild.matcher(v).matches() : v.equals(q);
    }

    private static boolean inRange(Object docValue, Range r) {
        Instant dv = date(String.valueOf(docValue), r.now);
        Instant lo = r.lo.equals("*") ? null : date(r.lo, r.now);
        Instant hi = r.hi.equals("*") ? null : date(r.hi, r.now);
        if (dv != null && (lo != null || r.lo.equals("*")) && (hi != null || r.hi.equals("*"))) {
            return (lo == null || (r.incLo ? !dv.isBefore(lo) : dv.isAfter(lo)))
                    && (hi == null || (r.incHi ? !dv.isAfter(hi) : dv.isBefore(hi)));
        }
        if (docValue instanceof Number || isNumber(String.valueOf(docValue))) {
            double x = Double.parseDouble(String.valueOf(docValue));
            if ((r.lo.equals("*") || isNumber(r.lo)) && (r.hi.equals("*") || isNumber(r.hi))) {
                boolean okLo = r.lo.equals("*") || (r.incLo ? x >= Double.parseDouble(r.lo) : x > Double.parseDouble(r.lo));
                boolean okHi = r.hi.equals("*") || (r.incHi ? x <= Double.parseDouble(r.hi) : x < Double.parseDouble(r.hi));
                return okLo && okHi;
            }
        }
        String s = String.valueOf(docValue);
        boolean okLo = r.lo.equals("*") || (r.incLo ? s.compareTo(r.lo) >= 0 : s.compareTo(r.lo) > 0);
        boolean okHi = r.hi.equals("*") || (r.incHi ? s.compareTo(r.hi) <= 0 : s.compareTo(r.hi) < 0);
        return okLo && okHi;
    }

    private static boolean isNumber(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    private static final Pattern MATH = Pattern.compile("([+-])(\\d+)([A-Z]+)|/([A-Z]+)");

    /** ISO dates (with Z, an offset or none = UTC) and NOW date math such as NOW/DAY+1DAY or NOW-7DAYS. */
    static Instant date(String s, Instant now) {
        // Dates with an offset or with no zone are accepted here, whereas Solr's date fields take
        // only UTC dates written with a trailing Z.
        s = s.trim().replace("\\:", ":");
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() > 1) s = s.substring(1, s.length() - 1);
        try {
            ZonedDateTime t;
            String math;
            if (s.startsWith("NOW")) {
                t = now.atZone(ZoneOffset.UTC);
                math = s.substring(3);
            } else {
                int z = s.indexOf('Z');
                if (z > 0) {
                    t = LocalDateTime.parse(s.substring(0, z)).atZone(ZoneOffset.UTC);
                    math = s.substring(z + 1);
                } else if (s.matches("\\d{4}-\\d{2}-\\d{2}T[^+]*[+-]\\d{2}:\\d{2}")) {
                    return OffsetDateTime.parse(s).toInstant();
                } else if (s.matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
                    t = LocalDateTime.parse(s).atZone(ZoneOffset.UTC);
                    math = "";
                } else {
                    return null;
                }
            }
            Matcher m = MATH.matcher(math);
            int pos = 0;
            while (m.find()) {
                if (m.start() != pos) return null;
                pos = m.end();
                if (m.group(4) != null) {
                    t = t.truncatedTo(unit(m.group(4)) == ChronoUnit.MONTHS || unit(m.group(4)) == ChronoUnit.YEARS
                            ? ChronoUnit.DAYS : unit(m.group(4)));
                    if (unit(m.group(4)) == ChronoUnit.MONTHS) t = t.withDayOfMonth(1);
                    if (unit(m.group(4)) == ChronoUnit.YEARS) t = t.withDayOfYear(1);
                } else {
                    long n = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
                    t = t.plus(n, unit(m.group(3)));
                }
            }
            return pos == math.length() ? t.toInstant() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ChronoUnit unit(String u) {
        String x = u.endsWith("S") ? u.substring(0, u.length() - 1) : u;
        switch (x) {
            case "YEAR": return ChronoUnit.YEARS;
            case "MONTH": return ChronoUnit.MONTHS;
            case "DAY": case "DATE": return ChronoUnit.DAYS;
            case "HOUR": return ChronoUnit.HOURS;
            case "MINUTE": return ChronoUnit.MINUTES;
            case "SECOND": return ChronoUnit.SECONDS;
            default: throw new IllegalArgumentException(u);
        }
    }

    // ---------------------------------------------------------------- query parser

    private static final class Parser {
        final String s;
        int i;
        final boolean and;
        final Instant now;

        Parser(String s, boolean and, Instant now) {
            this.s = s;
            this.and = and;
            this.now = now;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        boolean word(String w) {
            if (s.startsWith(w, i) && (i + w.length() == s.length() || Character.isWhitespace(s.charAt(i + w.length()))
                    || s.charAt(i + w.length()) == '(')) {
                i += w.length();
                return true;
            }
            return false;
        }

        /** A sequence of clauses up to ')' or the end; field applies to bare values inside a field:( ) group. */
        Group group(String field) {
            Group g = new Group();
            int pendingOp = -1; // 1 after AND, 0 after OR
            while (true) {
                ws();
                if (i >= s.length() || s.charAt(i) == ')') break;
                if (word("AND") || s.startsWith("&&", i) && (i += 2) > 0) {
                    pendingOp = 1;
                    if (!g.occurs.isEmpty() && g.occurs.get(g.occurs.size() - 1) == 0) g.occurs.set(g.occurs.size() - 1, 1);
                    continue;
                }
                if (word("OR") || s.startsWith("||", i) && (i += 2) > 0) {
                    pendingOp = 0;
                    if (!g.occurs.isEmpty() && g.occurs.get(g.occurs.size() - 1) == 1) g.occurs.set(g.occurs.size() - 1, 0);
                    continue;
                }
                int occur = pendingOp >= 0 ? pendingOp : (and ? 1 : 0);
                if (word("NOT") || s.charAt(i) == '!') {
                    if (s.charAt(i) == '!') i++;
                    occur = 2;
                } else if (s.charAt(i) == '+') {
                    i++;
                    occur = 1;
                } else if (s.charAt(i) == '-') {
                    i++;
                    occur = 2;
                }
                Node n = clause(field);
                if (n == null) break;
                g.clauses.add(n);
                g.occurs.add(occur);
                pendingOp = -1;
            }
            return g;
        }

        Node clause(String field) {
            ws();
            if (i >= s.length()) return null;
            char c = s.charAt(i);
            if (c == '(') {
                i++;
                Group g = group(field);
                ws();
                if (i < s.length() && s.charAt(i) == ')') i++;
                return g.clauses.isEmpty() ? new None() : g;
            }
            if (c == '[' || c == '{') return range(field);
            if (c == '"') return new Term(field, quoted(), true);
            // a bare token, possibly field:...
            int start = i;
            StringBuilder sb = new StringBuilder();
            while (i < s.length()) {
                char ch = s.charAt(i);
                if (ch == '\\' && i + 1 < s.length()) {
                    sb.append(s.charAt(i + 1));
                    i += 2;
                    continue;
                }
                if (Character.isWhitespace(ch) || ch == ')' || ch == '(') break;
                if (ch == ':' && field == null) {
                    String f = sb.toString();
                    i++;
                    if (f.equals("*") && i < s.length() && s.charAt(i) == '*') {
                        i++;
                        return new All();
                    }
                    ws();
                    Node inner = clause(f);
                    return inner == null ? new Term(f, "*", false) : inner;
                }
                sb.append(ch);
                i++;
            }
            if (i == start) {
                i++;
                return new Group();
            }
            return new Term(field, sb.toString(), false);
        }

        Node range(String field) {
            int start = i;
            while (i < s.length() && s.charAt(i) != ']' && s.charAt(i) != '}') i++;
            i = Math.min(s.length(), i + 1);
            return new Range(field == null ? "_text" : field, s.substring(start, i), now);
        }

        String quoted() {
            i++;
            StringBuilder sb = new StringBuilder();
            while (i < s.length() && s.charAt(i) != '"') {
                if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
                sb.append(s.charAt(i++));
            }
            i++;
            return sb.toString();
        }
    }

    static Node parse(String q, boolean and, Instant now) {
        if (q == null || q.trim().isEmpty() || q.trim().equals("*:*") || q.trim().equals("*")) return new All();
        Parser p = new Parser(q.trim(), and, now);
        Group g = p.group(null);
        while (p.i < p.s.length()) {
            // A stray ')' is skipped and parsing goes on, with the clauses after it added to the
            // same top-level group. Solr's standard parser answers unbalanced parentheses with a
            // 400 syntax error.
            p.i++; // stray ')'
            Group more = p.group(null);
            g.clauses.addAll(more.clauses);
            g.occurs.addAll(more.occurs);
        }
        return g;
    }
}
