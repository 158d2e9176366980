/*
 * Stand-in for the app's backend server (used by tests and local runs; not part of the app).
 * Playback: the publish point (only for content the caller may watch; blackout and no-access
 * answers otherwise), the stream-token exchange of games and channels, the HLS media playlists
 * and segments the granted URLs lead to, a download's MP4 file and offline key, PCM concurrency
 * sessions (start / pulse / stop) and the DRM licence URL, which refuses: no licence can be issued
 * here.
 */
package stubserver;

import java.time.Instant;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class Playback {
    static final int PCM_TTL_SECONDS = 60;
    private static final int SEGMENT_SECONDS = 6;
    private static final int LIVE_WINDOW = 5;

    private final StubServer server;

    Playback(StubServer server) {
        this.server = server;
    }

    private static Http.Res refuse(int status, String code) {
        return Http.Res.json(status, Json.map("code", code));
    }

    private Catalog.Item item(String type, String id) {
        Catalog c = server.catalog();
        switch (type) {
            case "video": return c.find(c.programs, id);
            case "channel": return c.find(c.channels, id);
            case "game": return c.find(c.games, id);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- publish point

    Http.Res publishPoint(Http.Req req, State.Account caller) {
        String type = req.p("type", "");
        Catalog.Item it = item(type, req.p("id"));
        if (it == null && req.p("extid") != null) {
            for (Catalog.Item x : type.equals("game") ? server.catalog().games : server.catalog().channels) {
                if (x.s("extId").equals(req.p("extid"))) it = x;
            }
        }
        if (it == null) return refuse(404, "notfound");
        Catalog c = server.catalog();
        if (c.blackedOut(it)) return refuse(403, "blackout");
        Collection<String> skus = caller == null ? null : caller.skus();
        if (c.noAccess(it, skus)) return refuse(403, "noaccess");
        Instant now = Instant.now();
        if (type.equals("game") && Catalog.gameState(it, now) == 0) return refuse(403, "notavailable");
        boolean download = Boolean.parseBoolean(req.p("download", "false"));
        if (download && (caller == null || !type.equals("video") || !Json.bool(it.m, "download", false))) {
            return refuse(403, "noaccess");
        }
        State st = server.state();
        String grant = st.grant(caller, type, it.id);
        Map<String, Object> out = new LinkedHashMap<>();
        if (type.equals("video")) {
            String q = "?t=" + grant + (req.p("bitrate") != null ? "&bitrate=" + req.p("bitrate") : "");
            out.put("path", server.baseUrl() + "/media/video/" + it.id + (download ? "/download.mp4" : "/index.m3u8") + q);
        } else {
            out.put("path", server.baseUrl() + "/stream/" + type + "/" + it.id);
            out.put("espnToken", grant);
        }
        out.put("drmToken", "");
        out.put("pcmToken", caller == null || download ? "" : grant);
        out.put("bumper", "");
        out.put("pptType", type);
        return Http.Res.json(out);
    }

    /** GET /stream/<type>/<id>?token=<espnToken>&apikey=<key>: the media URL of a granted stream. */
    Http.Res stream(String path, Http.Req req) {
        String[] seg = path.substring(1).split("/");
        if (seg.length != 3) return null;
        if (!server.apiKey.equals(req.p("apikey"))) return refuse(403, "invalidapikey");
        State.Grant g = server.state().grantOf(req.p("token"));
        if (g == null || !g.type.equals(seg[1]) || !g.id.equals(seg[2])) return refuse(403, "invalidtoken");
        return Http.Res.json(Json.map("stream",
                server.baseUrl() + "/media/" + g.type + "/" + g.id + "/index.m3u8?t=" + req.p("token")));
    }

    // ---------------------------------------------------------------- media

    /** /media/<type>/<id>/index.m3u8, seg<n>.ts, download.mp4 and download.key, all only with a grant for that item. */
    Http.Res media(String path, Http.Req req) {
        String[] seg = path.substring(1).split("/");
        if (seg.length != 4) return null;
        State.Grant g = server.state().grantOf(req.p("t"));
        if (g == null || !g.type.equals(seg[1]) || !g.id.equals(seg[2])) return refuse(403, "invalidtoken");
        Catalog.Item it = item(g.type, g.id);
        if (it == null) return Http.Res.notFound();
        String file = seg[3];
        if (file.equals("index.m3u8")) return playlist(g, it, req.p("t"));
        if (file.matches("seg\\d+\\.ts")) return new Http.Res(200, "video/mp2t", segment(file));
        if (file.equals("download.mp4")) return new Http.Res(200, "video/mp4", mp4(Json.num(it.m, "runtime", 60)));
        if (file.equals("download.key")) return offlineKey(req);
        return null;
    }

    // ---------------------------------------------------------------- downloads

    private static final int DOWNLOAD_MEDIA_BYTES = 256 * 1024;

    /**
     * The file a download fetches: an MP4 with its ftyp and moov (mvhd: the program's runtime)
     * boxes and a media box of DOWNLOAD_MEDIA_BYTES.
     */
    private static byte[] mp4(long seconds) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108 + 8 + DOWNLOAD_MEDIA_BYTES);
        b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(512).put("isommp41".getBytes());
        b.putInt(8 + 108).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) (seconds * 1000));
        b.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) b.putInt(m);
        b.put(new byte[24]).putInt(2);
        b.putInt(8 + DOWNLOAD_MEDIA_BYTES).put("mdat".getBytes());
        return b.array();
    }

    /**
     * POST download.key (the download's media URL through the configuration's keysubs) with
     * {@code <Key><Aes>device key</Aes><RSA><public>RSA public key</public></RSA></Key>}: a fresh
     * content key, encrypted with that public key.
     */
    private static Http.Res offlineKey(Http.Req req) {
        // the XML body arrives as one form field (the app sends it as form data)
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : req.flatParams().entrySet()) {
            if (e.getKey().contains("<Key>")) body.append(e.getKey()).append(e.getValue().isEmpty() ? "" : "=" + e.getValue());
        }
        int from = body.indexOf("<public>");
        int to = body.indexOf("</public>");
        if (from < 0 || to < from) return refuse(400, "nokey");
        try {
            byte[] der = java.util.Base64.getDecoder().decode(body.substring(from + 8, to).replace(' ', '+'));
            java.security.PublicKey pub = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(der));
            byte[] contentKey = new byte[16];
            new java.security.SecureRandom().nextBytes(contentKey);
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.ENCRYPT_MODE, pub);
            return new Http.Res(200, "application/octet-stream", rsa.doFinal(contentKey));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return refuse(400, "nokey");
        }
    }

    private Http.Res playlist(State.Grant g, Catalog.Item it, String token) {
        Instant now = Instant.now();
        boolean live;
        long first;
        long count;
        if (g.type.equals("channel")) {
            live = true;
        } else if (g.type.equals("game")) {
            live = Catalog.gameState(it, now) == 1;
        } else {
            live = Catalog.liveState(it, now) == 1;
        }
        if (live) {
            first = now.getEpochSecond() / SEGMENT_SECONDS - LIVE_WINDOW;
            count = LIVE_WINDOW;
        } else {
            long seconds = g.type.equals("video") && it.start == null ? Json.num(it.m, "runtime", 60)
                    : it.end.getEpochSecond() - it.start.getEpochSecond();
            first = 0;
            count = Math.max(1, (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
        }
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        m.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
        m.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        if (!live) m.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long n = first; n < first + count; n++) {
            m.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n");
            m.append("seg").append(n).append(".ts?t=").append(token).append('\n');
        }
        if (!live) m.append("#EXT-X-ENDLIST\n");
        return Http.Res.text(200, "application/vnd.apple.mpegurl", m.toString());
    }

    /** A transport-stream segment of null packets (PID 0x1FFF) whose continuity counter follows the segment number. */
    private static byte[] segment(String file) {
        long n = Long.parseLong(file.substring(3, file.length() - 3));
        byte[] b = new byte[188 * 7];
        for (int k = 0; k < 7; k++) {
            int o = k * 188;
            b[o] = 0x47;
            b[o + 1] = 0x1F;
            b[o + 2] = (byte) 0xFF;
            b[o + 3] = (byte) (0x10 | ((n * 7 + k) & 0x0F));
            for (int j = 4; j < 188; j++) b[o + j] = (byte) 0xFF;
        }
        return b;
    }

    /** The Widevine licence URL of pc.services.drmlp: no licence can be issued here. */
    Http.Res license() {
        return refuse(403, "nolicense");
    }

    // ---------------------------------------------------------------- PCM

    /** POST /start (token = the publish point's pcmToken), GET /pulse/<pid>, GET /stop/<pid>. */
    Http.Res pcm(String sub, Http.Req req) {
        State st = server.state();
        if (sub.equals("/start")) {
            State.Grant g = st.grantOf(req.p("token"));
            if (g == null || g.account == null) return refuse(401, "invalidtoken");
            State.PcmSession s = st.pcmStart(g.account, PCM_TTL_SECONDS);
            if (s == null) return refuse(409, "policyconflict");
            return pcmReply(s);
        }
        if (sub.startsWith("/pulse/")) {
            State.PcmSession s = st.pcmPulse(sub.substring("/pulse/".length()), PCM_TTL_SECONDS);
            return s == null ? refuse(404, "invalidpid") : pcmReply(s);
        }
        if (sub.startsWith("/stop/")) {
            State.PcmSession s = st.pcmStop(sub.substring("/stop/".length()));
            return s == null ? refuse(404, "invalidpid") : Http.Res.json(Json.map("pid", s.pid));
        }
        return null;
    }

    private static Http.Res pcmReply(State.PcmSession s) {
        return Http.Res.json(Json.map("pid", s.pid, "exp", s.expiresAt, "ttl", PCM_TTL_SECONDS));
    }
}
