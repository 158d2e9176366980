/*
 * Builds the query for the "/publishpoint" method under code "70035" and parses the reply into
 * NLSPublishPointResponse through NLSParseUtil. Callers fill optional fields through setters.
 * getDefaultParams then turns each set field into one key. It skips empty strings, null enums,
 * false flags and a negative cam, and merges extras last. The Context constructor reads the
 * network type and device id once, and copy carries that snapshot to a new instance. generateToken
 * builds a time-stamped MD5 token from the current type and id, so set those before calling it;
 * getCastPPTJSONObj puts the same parameters into a JSONObject.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.services.util.NLSParseUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLSPublishPointRequest extends NLSAbsRequest<NLSPublishPointResponse> {

    /**
     * Each constant carries the lowercase string sent as the type parameter. setType(Type) and the
     * Type constructor store only that string, so a value from setType(String) is handled the same
     * way.
     */
    public enum Type {

        VIDEO("video"),
        CHANNEL("channel"),
        GAME("game");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as nt: "1" when the active network was Wi-Fi and "2" when it was mobile at construction
     * time; any other state leaves nt null and the key out.
     */
    public enum NetworkType {

        WIFI("1"),
        CARRIER("2");

        private String value;

        NetworkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values are successive powers of two from 1 to 1024. gt holds a single constant, so exactly
     * one of these values goes out as gt when it is set.
     */
    public enum GameStreamType {

        BROADCAST("1"),
        HOME("2"),
        AWAY("4"),
        CONDENSED("8"),
        CONDENSED_HOME("16"),
        CONDENSED_AWAY("32"),
        CONTINUOUS_HIGHLIGHT("64"),
        HALFTIME_HIGHLIGHT("128"),
        AUDIO("256"),
        AUDIO_HOME("512"),
        AUDIO_AWAY("1024");

        private String value;

        GameStreamType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Sent as gs with "1", "2" or "3"; a null gs leaves the key out.
     */
    public enum GameStreamStatus {

        LIVE("1"),
        DVR_LIVE("2"),
        ARCHIVE("3");

        private String value;

        GameStreamStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Kept as a string so both Type constants and arbitrary values can be sent; null or empty
     * leaves the type key out.
     */
    private String type;

    private String publishPointId;

    /**
     * Chooses the key for publishPointId: true sends it as extid, false as id.
     */
    private boolean externalId;

    private String pp;

    private String bitrate;

    private String st; // start time

    private String dur; // duration

    private GameStreamType gt;

    private GameStreamStatus gs;

    private boolean trailer;

    private boolean audio;

    /**
     * Zero is a valid value and is sent as cam=0; only values below zero are skipped.
     */
    private int cam = -1; // negative means not sent

    private String event;

    /**
     * Sent as it stands. It is either set directly or produced by generateToken as "<millis>.<32
     * hex chars>".
     */
    private String token;

    private NetworkType nt;

    private String aprid;

    private String aptoken;

    private String apridrss;

    private String sku;

    private boolean live;

    private boolean drmToken;

    /**
     * Filled from DeviceUtil by the Context constructor and only sent, as deviceid, when drmToken
     * is true.
     */
    private String deviceId;

    private boolean hr;

    private String pcid; // parental control id

    private String statsId;

    private String season;

    private String date;

    /**
     * Merged after all named fields, so a key here replaces a built-in key of the same name.
     */
    private Map<String, String> extras;

    /**
     * Leaves nt and deviceId null and cam at -1. copy starts from this constructor so it can set
     * every field itself without needing a Context.
     */
    public NLSPublishPointRequest() {
    }

    public NLSPublishPointRequest(Context context, Type type, String publishPointId) {
        this(context, type.getValue(), publishPointId);
    }

    /**
     * context must be non-null because it is dereferenced here. The network type and device id are
     * read once from the application context and never refreshed, so a request reused after a
     * network change still reports the old nt unless setNt is called.
     */
    public NLSPublishPointRequest(Context context, String type, String publishPointId) {
        this.type = type;
        this.publishPointId = publishPointId;
        this.nt = resolveNetworkType(context.getApplicationContext());
        deviceId = DeviceUtil.getDeviceId(context.getApplicationContext());
    }

    /**
     * Copies each field into a fresh instance. extras is the same Map object, though, so putting
     * into one request's extras changes the other's parameters too. A field added to the class
     * must also be added here, or the copy drops it.
     */
    public NLSPublishPointRequest copy() {
        NLSPublishPointRequest request = new NLSPublishPointRequest();

        request.type = type;
        request.publishPointId = publishPointId;
        request.externalId = externalId;
        request.pp = pp;
        request.bitrate = bitrate;
        request.st = st;
        request.dur = dur;
        request.gt = gt;
        request.gs = gs;
        request.trailer = trailer;
        request.audio = audio;
        request.cam = cam;
        request.event = event;
        request.token = token;
        request.nt = nt;
        request.aprid = aprid;
        request.aptoken = aptoken;
        request.apridrss = apridrss;
        request.extras = extras;
        request.drmToken = drmToken;
        request.deviceId = deviceId;
        request.pcid = pcid;
        request.sku = sku;
        request.live = live;
        request.statsId = statsId;
        request.season = season;
        request.date = date;
        request.hr = hr;

        return request;
    }

    /**
     * Maps the active network's type to NetworkType. A null context, no active network, or any
     * type other than Wi-Fi or mobile gives null, which getDefaultParams treats as absent.
     */
    private NetworkType resolveNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        final ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.CARRIER;
            }
        }
        return null;
    }

    // Token format: "<time>.<md5 hex of token.time.type.publishPointId>"
    private void createToken(String type, String publishPointId, String token) {
        try {
            // The timestamp is taken once and used both inside the hashed string and as the
            // visible prefix, so two calls a millisecond or more apart give different tokens.
            String time = String.valueOf(System.currentTimeMillis());
            StringBuffer buffer = new StringBuffer().append(token).append(".").append(time).append(".")
                    .append(type).append(".").append(publishPointId);

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(buffer.toString().getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            // Integer.toHexString drops leading zeros, so a byte below 0x10 gets a padding 0. A
            // byte of 10 becomes "0a", and -1 masked with 0xFF becomes 255, "ff". MD5's 16 bytes
            // therefore always give 32 characters.
            for (int i = 0; i < messageDigest.length; i++) {
                if (Integer.toHexString(messageDigest[i] & 0xFF).length() == 1) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(messageDigest[i] & 0xFF));
            }
            // Overwrites any earlier token. If either exception below is thrown, nothing is set
            // and the previous token stays.
            setToken(time + "." + hexString.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes with the request's current type and publishPointId, so call it after both are final;
     * changing either later leaves a token built from the old values.
     */
    public void generateToken(String token) {
        generateToken(getType(), getPublishPointId(), token);
    }

    public void generateToken(String type, String publishPointId, String token) {
        createToken(type, publishPointId, token);
    }

    @Override
    public String getCode() {
        return "70035";
    }

    @Override
    public String getMethodName() {
        return "/publishpoint";
    }

    @Override
    public NLSPublishPointResponse parseResponse(String response) throws ParserException {
        return NLSParseUtil.parseData(response, NLSPublishPointResponse.class);
    }

    /**
     * Builds a new HashMap on every call, so callers may change the result without affecting the
     * request. Each field adds at most one key, except drmToken, which adds drmtoken and deviceid
     * together.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(publishPointId)) {
            if (externalId) {
                params.put("extid", publishPointId);
            } else {
                params.put("id", publishPointId);
            }
        }
        if (!TextUtils.isEmpty(pp)) {
            params.put("pp", pp);
        }
        if (!TextUtils.isEmpty(bitrate)) {
            params.put("bitrate", bitrate);
        }
        if (!TextUtils.isEmpty(st)) {
            params.put("st", st);
        }
        if (!TextUtils.isEmpty(dur)) {
            params.put("dur", dur);
        }
        if (gt != null) {
            params.put("gt", gt.getValue());
        }
        if (gs != null) {
            params.put("gs", gs.getValue());
        }
        // Flags are sent only when true, as "true"; a false trailer, audio, live, drmToken or hr
        // is never written, so it is indistinguishable from unset.
        if (trailer) {
            params.put("trailer", String.valueOf(true));
        }
        if (audio) {
            params.put("audio", String.valueOf(true));
        }
        if (cam >= 0) {
            params.put("cam", String.valueOf(cam));
        }
        if (!TextUtils.isEmpty(event)) {
            params.put("event", event);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (nt != null) {
            params.put("nt", nt.getValue());
        }
        if (!TextUtils.isEmpty(aprid)) {
            params.put("aprid", aprid);
        }
        if (!TextUtils.isEmpty(aptoken)) {
            params.put("aptoken", aptoken);
        }
        if (!TextUtils.isEmpty(apridrss)) {
            params.put("apridrss", apridrss);
        }
        if (!TextUtils.isEmpty(sku)) {
            params.put("sku", sku);
        }
        if (live) {
            params.put("live", String.valueOf(true));
        }
        if (drmToken) {
            // deviceid is put with whatever deviceId holds, which is null after the no-arg
            // constructor unless setDeviceId was called.
            params.put("drmtoken", String.valueOf(true));
            params.put("deviceid", deviceId);
        }
        if (hr) {
            params.put("hr", "true");
        }
        if (!TextUtils.isEmpty(pcid)) {
            params.put("pcid", pcid);
        }
        if (!TextUtils.isEmpty(statsId)) {
            params.put("statsid", statsId);
        }
        if (!TextUtils.isEmpty(season)) {
            params.put("season", season);
        }
        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }

        // Read through getExtras and applied last with putAll: extras {"bitrate":"800"} replaces a
        // bitrate set by setBitrate.
        Map<String, String> extras = getExtras();
        if (extras != null && !extras.isEmpty()) {
            params.putAll(extras);
        }
        return params;
    }

        /* getter methods */

    public String getType() {
        return type;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public boolean isExternalId() {
        return externalId;
    }

    public String getPp() {
        return pp;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getSt() {
        return st;
    }

    public String getDur() {
        return dur;
    }

    public GameStreamType getGt() {
        return gt;
    }

    public GameStreamStatus getGs() {
        return gs;
    }

    public boolean isTrailer() {
        return trailer;
    }

    public boolean isAudio() {
        return audio;
    }

    public int getCam() {
        return cam;
    }

    public String getEvent() {
        return event;
    }

    public String getToken() {
        return token;
    }

    public NetworkType getNt() {
        return nt;
    }

    public String getAprid() {
        return aprid;
    }

    public String getAptoken() {
        return aptoken;
    }

    public String getApridrss() {
        return apridrss;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isDRMToken() {
        return drmToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPcid() {
        return pcid;
    }

    public String getSku() {
        return sku;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isHr() {
        return hr;
    }

    public String getStatsId() {
        return statsId;
    }

    public String getSeason() {
        return season;
    }

    public String getDate() {
        return date;
    }

        /* setter methods */

    public void setType(Type type) {
        // Stores only the enum's string, so getType then returns "video" for Type.VIDEO.
        setType(type.getValue());
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public void setExternalId(boolean externalId) {
        this.externalId = externalId;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setSt(String st) { // start time
        this.st = st;
    }

    public void setDur(String dur) { // duration
        this.dur = dur;
    }

    public void setGt(GameStreamType gt) {
        this.gt = gt;
    }

    public void setGs(GameStreamStatus gs) {
        this.gs = gs;
    }

    public void setTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setCam(int cam) {
        this.cam = cam;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNt(NetworkType nt) {
        this.nt = nt;
    }

    public void setAprid(String aprid) {
        this.aprid = aprid;
    }

    public void setAptoken(String aptoken) {
        this.aptoken = aptoken;
    }

    public void setApridrss(String apridrss) {
        this.apridrss = apridrss;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setDRMToken(boolean drmToken) {
        this.drmToken = drmToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPcid(String pcid) { // parental control id
        this.pcid = pcid;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setHr(boolean hr) {
        this.hr = hr;
    }

    public void setStatsId(String statsId) {
        this.statsId = statsId;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns null, not an empty object, when getDefaultParams yields no entries, because the
     * JSONObject is only created inside the loop. A failing put is logged and that entry skipped.
     */
    public JSONObject getCastPPTJSONObj() {
        JSONObject _json = null;
        Map<String, String> pptParams = getDefaultParams();
        for (Map.Entry<String, String> entry : pptParams.entrySet()) {
            if (_json == null) {
                _json = new JSONObject();
            }
            try {
                _json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return _json;
    }

    /**
     * Prints raw field values rather than getDefaultParams, so unset values show as null and
     * cam=-1.
     */
    @Override
    public String toString() {
        return "NLSPublishPointRequest{" + "type='" + type + '\'' + ", publishPointId='" + publishPointId + '\'' + ", isExternalId=" + externalId + ", pp='" + pp + '\'' + ", bitrate='" + bitrate + '\'' + ", st='" + st + '\'' + ", dur='" + dur + '\'' + ", gt=" + gt + ", gs=" + gs + ", isTrailer=" + trailer + ", isAudio=" + audio + ", cam=" + cam + ", event='" + event + '\'' + ", token='" + token + '\'' + ", nt=" + nt + ", aprid='" + aprid + '\'' + ", aptoken='" + aptoken + '\'' + ", apridrss='" + apridrss + '\'' + ", sku='" + sku + '\'' + ", live=" + live + ", drmtoken=" + drmToken + ", deviceId='" + deviceId + '\'' + ", hr=" + hr + ", pcid='" + pcid + '\'' + ", statsid='" + statsId + '\'' + ", season='" + season + '\'' + ", date='" + date + '\'' + ", extras=" + extras + '}';
    }
}
