/*
 * Holds the settings of one cast item and converts them to a Cast MediaInfo, or rebuilds them from
 * one. The state lives in two places. A MediaMetadata holds the title, subtitle and the small and
 * big images. Several JSONObjects hold a flat customData plus nested game, app-data, ppt, pptad
 * and tracking objects, which getMediaInfo merges into customData under fixed keys through
 * buildCustomData. Setters write through putOptValue, where a null value deletes the key, and
 * getters read through opt-style helpers that return null, false or a default instead of throwing.
 * The MediaInfo constructor and the Parcel constructor rebuild the same state, and toChannel,
 * toGame and toProgram copy it into a typed object chosen by the app data's paramsType.
 */
package com.garlavo.android.chromecast.provider;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义{@link MediaInfo} 操作接口，提供 setter/getter 操作
 *
 *
 */
public class NLCastProvider implements Parcelable {

    public static final String KEY = NLCastProvider.class.getName();
    /**
     * Index 0 of its image list is the small image and index 1 the big one; updateImages keeps
     * that order, and getBigImage relies on it.
     */
    private final MediaMetadata metadata;
    /**
     * Top-level custom data for the receiver; buildCustomData also writes the nested objects into
     * it under data, appdata, ppt, pptad and tracking, replacing those keys on every build.
     */
    private final JSONObject customData;
    private final JSONObject gameData;
    private final JSONObject appDataParams;
    /**
     * These three start null in the no-argument constructor; their setters replace the whole
     * object instead of merging into it.
     */
    private JSONObject pptParams;
    private JSONObject pptAdParams;
    private JSONObject trackingParams;
    private boolean live;
    /**
     * Default MIME type, kept until setContentType or the MediaInfo constructor replaces it.
     */
    private String contentType = "video/mp4";
    /**
     * Only stored and returned; it is not put into the MediaInfo, toString or the parcel, so an
     * unparcelled copy has it null.
     */
    private Long positionInMillis;

    public NLCastProvider() {
        this.metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        this.customData = new JSONObject();
        this.gameData = new JSONObject();
        this.appDataParams = new JSONObject();
        // Every instance built this way starts with deviceType set, which getDeviceType then
        // returns.
        putOptValue(this.appDataParams, "deviceType", "Android");
    }

    /**
     * Rebuilds the image list from scratch so the small image is always first and the big image,
     * when given, second.
     */
    private void updateImages(String bigImage) {
        metadata.clearImages();
        String image = this.getImage();
        // An empty URI stands in for a missing small image so that the big image still lands at
        // index 1, where getBigImage looks for it.
        image = image != null ? image : "";
        metadata.addImage(new WebImage(Uri.parse(image)));
        if (bigImage != null) {
            metadata.addImage(new WebImage(Uri.parse(bigImage)));
        }
    }

    private static JSONObject getNestedCopy(JSONObject jsonObject, String key) {
        // Returns null when the key is absent or not an object, unlike copyNestedObject, which
        // returns an empty object.
        return jsonObject == null || key == null ? null : copyJsonOrNull(jsonObject.optJSONObject(key));
    }

    private static JSONObject copyJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Round-trips through text to get a deep copy, so later edits here never reach the
                // caller's object.
                return new JSONObject(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null input or a parse failure both yield a fresh empty object, so callers never receive
        // null.
        return new JSONObject();
    }

    private static JSONObject copyJsonOrNull(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                return new JSONObject(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*广告设置*/

    public boolean adIsPlaying() {
        // False when the key is absent or not a boolean.
        return this.getCustomBoolean("adIsPlaying");
    }

    public void addAppDataParams(Map<String, String> value) {
        // Entries with null values delete the matching key instead of storing null.
        putAllValues(this.appDataParams, value);
    }

    /*通用定制数据*/

    public void addCustomData(Map<String, Object> value) {
        putAllValues(this.customData, value);
    }

    /**
     * Mutates and returns the shared customData object. A nested field that is null removes its
     * key; for example, after setPptAdParams(null) the next build drops "pptad" entirely.
     */
    protected JSONObject buildCustomData() {
        putOptValue(this.customData, "data", this.gameData);
        putOptValue(this.customData, "appdata", this.appDataParams);
        putOptValue(this.customData, "ppt", this.pptParams);
        putOptValue(this.customData, "pptad", this.pptAdParams);
        putOptValue(this.customData, "tracking", this.trackingParams);
        return this.customData;
    }

    protected String createId() {
        Map<String, String> ppt = this.getPptParams();
        if (ppt != null) {
            String id = ppt.get("id");
            String cam = ppt.get("cam");
            String gt = ppt.get("gt");
            String st = ppt.get("st");
            // Joins the ppt values in a fixed order and skips the absent ones; for example,
            // {id=42, gt=3} gives "id=42+gt=3", and adding st=1 gives "id=42+gt=3+st=1".
            return "id=" + id + (cam != null ? "+cam=" + cam : "") + (gt != null ? "+gt=" + gt : "") + (st != null ? "+st=" + st : "");
        } else {
            return null;
        }
    }

    public String getAccessToken() {
        return this.getCustomString("accessToken");
    }

    public String getAdTag() {
        return this.getCustomString("adTag");
    }

    public String getAdUnit() {
        return this.getCustomString("adUnit");
    }

    public Map<String, String> getAppDataParams() {
        // Builds a new map on each call, so changing the returned map does not change the stored
        // parameters.
        return toStringMap(this.appDataParams);
    }

    public String getAwayTeamId() {
        return getOptString(this.gameData, "awayTeamId");
    }

    public String getAwayTeamLogo() {
        return getOptString(this.gameData, "awayTeamLogo");
    }

    public String getAwayTeamName() {
        return getOptString(this.gameData, "awayTeamName");
    }

    public String getBigImage() {
        List<WebImage> images = this.metadata.getImages();
        // Two or more images mean the big image was set, at index 1 as arranged by updateImages.
        if (images.size() >= 2) {
            WebImage image = images.get(1);
            Uri uri = image == null ? null : image.getUrl();
            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }

    public String getContentId() {
        // Reads the raw stored value and casts it to String, so it returns null when no id was
        // set.
        return (String) optValue(this.appDataParams, "id");
    }

    public String getContentType() {
        return this.contentType;
    }

    public List<NLCastAdCuePoint> getCuePoints() {
        // Parses the current customData as it stands, without calling buildCustomData first.
        return NLCastAdCuePoint.fromCustomData(this.customData);
    }

    public boolean getCustomBoolean(String key) {
        // Returns false when the key is absent or the stored value is not a boolean.
        return this.customData != null && key != null ? this.customData.optBoolean(key) : false;
    }

    public Object getCustomData(String key) {
        return optValue(this.customData, key);
    }

    public String getCustomString(String key) {
        // Uses org.json optString, which returns an empty string rather than null when the key is
        // absent.
        return this.customData != null && key != null ? this.customData.optString(key) : null;
    }

    public String getDateTimeGMT() {
        return this.getCustomString("dateTimeGMT");
    }

    public String getDescription() {
        return this.getCustomString("description");
    }

    public String getDeviceId() {
        return getOptString(this.appDataParams, "deviceId");
    }

    public String getDeviceType() {
        return getOptString(this.appDataParams, "deviceType");
    }

    public String getEpgShowName() {
        return this.getCustomString("epgShowName");
    }

    public String getEpgShowTime() {
        return this.getCustomString("epgShowTime");
    }

    public int getFreetrial() {
        // 0 when "freetrial" was never set or is not a number.
        return this.getCustomInt("freetrial", 0);
    }

    public String getHomeTeamId() {
        return getOptString(this.gameData, "homeTeamId");
    }

    public String getHomeTeamLogo() {
        return getOptString(this.gameData, "homeTeamLogo");
    }

    public String getHomeTeamName() {
        return getOptString(this.gameData, "homeTeamName");
    }

    public String getImage() {
        return this.getCustomString("image");
    }

    public String getJsessionId() {
        return this.getCustomString("jsessionid");
    }

    public MediaInfo getMediaInfo() {
        // The content id comes from the app data "id". Calling this runs buildCustomData, so it
        // also refreshes the nested keys in customData; the live flag chooses between the live and
        // buffered stream types.
        return (new MediaInfo.Builder(this.getContentId()))
                .setMetadata(this.metadata)
                .setCustomData(this.buildCustomData())
                .setStreamType(this.live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(this.contentType)
                .build();
    }

    public String getName() {
        // Reads the same key that setName writes, so the manager's display-name setting must be
        // the same at both times.
        return NLCast.getManager().isSupportDisplayName() ? this.getCustomString("displayName") : this.getCustomString("name");
    }

    public String getNldc() {
        return this.getCustomString("nldc");
    }

    public int getPlayAdsAfterTime() {
        // Returns -1 when the value was never set or is not a number.
        return this.getCustomInt("playAdsAfterTime", -1);
    }

    public Long getPositionInMillis() {
        return this.positionInMillis;
    }

    public Map<String, String> getPptAdParams() {
        return toStringMap(this.pptAdParams);
    }

    public Map<String, String> getPptParams() {
        return toStringMap(this.pptParams);
    }

    public String getPublishPoint() {
        return this.getCustomString("publishPoint");
    }

    public String getTrackName() {
        // Always reads "name", so when display names are supported this can differ from getName.
        return this.getCustomString("name");
    }

    public Map<String, String> getTrackingParams() {
        return toStringMap(this.trackingParams);
    }

    public String getTuid() {
        return this.getCustomString("tuid");
    }

    public String getUid() {
        return this.getCustomString("uid");
    }

    public String getUserType() {
        return this.getCustomString("userType");
    }

    public boolean isCc608() {
        return this.getCustomBoolean("cc608");
    }

    public boolean isDrm() {
        return this.getCustomBoolean("drm");
    }

    public boolean isGame() {
        return this.getCustomBoolean("isGame");
    }

    public boolean isHighRes() {
        return this.getCustomBoolean("highRes");
    }

    public boolean isLive() {
        return this.live;
    }

    public boolean isSessionpoll() {
        return this.getCustomBoolean("sessionpoll");
    }

    public boolean isSportHomeFirst() {
        return this.getCustomBoolean("sportHomeFirst");
    }

    public void putAppDataParams(String key, Object value) {
        putOptValue(appDataParams, key, value);
    }

    public void putCustomData(String key, Object value) {
        putOptValue(customData, key, value);
    }

    public void setAccessToken(String accessToken) {
        this.putCustomData("accessToken", accessToken);
    }

    public void setAdTag(String adTag) {
        this.putCustomData("adTag", adTag);
    }

    public void setAdUnit(String adUnit) {
        this.putCustomData("adUnit", adUnit);
    }

    public void setAwayTeamId(String awayTeamId) {
        putOptValue(gameData, "awayTeamId", awayTeamId);
    }

    public void setAwayTeamLogo(String awayTeamLogo) {
        putOptValue(gameData, "awayTeamLogo", awayTeamLogo);
    }

    public void setAwayTeamName(String awayTeamName) {
        putOptValue(gameData, "awayTeamName", awayTeamName);
    }

    public void setBigImage(String image) {
        this.updateImages(image);
    }

    /**
     * Stored as a Boolean under "cc608".
     */
    public void setCc608(boolean fifthChannel) {
        this.putCustomData("cc608", Boolean.valueOf(fifthChannel));
    }

    public void setContentId(String value) {
        putOptValue(this.appDataParams, "id", value);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDateTimeGMT(String dateTime) {
        this.putCustomData("dateTimeGMT", dateTime);
    }

    public void setDescription(String description) {
        // A null value removes the custom key, but the subtitle in the metadata keeps its earlier
        // value.
        this.putCustomData("description", description);

        if (description != null) {
            this.metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", description);
        }

    }

    public void setDeviceId(String deviceId) {
        putOptValue(this.appDataParams, "deviceId", deviceId);
    }

    public void setDrm(boolean drm) {
        this.putCustomData("drm", Boolean.valueOf(drm));
    }

    public void setEpgShowName(String epgShowName) {
        this.putCustomData("epgShowName", epgShowName);
    }

    public void setEpgShowTime(String epgShowTime) {
        this.putCustomData("epgShowTime", epgShowTime);
    }

    public void setFreetrial(int freetrial) {
        this.putCustomData("freetrial", Integer.valueOf(freetrial));
    }

    public void setGame(boolean game) {
        this.putCustomData("isGame", Boolean.valueOf(game));
    }

    public void setHighRes(boolean highRes) {
        this.putCustomData("highRes", Boolean.valueOf(highRes));
    }

    public void setHomeTeamId(String homeTeamId) {
        putOptValue(gameData, "homeTeamId", homeTeamId);
    }

    public void setHomeTeamLogo(String homeTeamLogo) {
        putOptValue(gameData, "homeTeamLogo", homeTeamLogo);
    }

    public void setHomeTeamName(String homeTeamName) {
        putOptValue(gameData, "homeTeamName", homeTeamName);
    }

    /**
     * 小图 <-> 大图
     */
    public void setImage(String image) {
        this.putCustomData("image", image);
        // Reads the current big image before updateImages clears the list, so changing the small
        // image keeps the big one.
        this.updateImages(this.getBigImage());
    }

    public void setJsessionId(String jsessionId) {
        this.putCustomData("jsessionid", jsessionId);
    }

    /**
     * 设置是否属于运营中类型
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    public void setName(String name) {
        // The manager flag chooses the storage key: displayName when it is set, name otherwise.
        if (NLCast.getManager().isSupportDisplayName()) {
            this.putCustomData("displayName", name);
        } else {
            this.putCustomData("name", name);
        }

        // A null name leaves the metadata title as it was.
        if (name != null)
            this.metadata.putString("com.google.android.gms.cast.metadata.TITLE", name);

    }

    public void setNldc(String nldc) {
        this.putCustomData("nldc", nldc);
    }

    public void setPlayAdsAfterTime(int playAdsAfterTime) {
        this.putCustomData("playAdsAfterTime", Integer.valueOf(playAdsAfterTime));
    }

    public void setPositionInMillis(Long positionInMillis) {
        this.positionInMillis = positionInMillis;
    }

    public void setPptAdParams(Map<String, String> value) {
        // A null value makes the next buildCustomData drop "pptad", whereas setPptParams(null)
        // keeps an empty "ppt" object.
        this.pptAdParams = value == null ? null : new JSONObject(value);
    }

    public void setPptParams(Map<String, String> value) {
        if (value == null) {
            this.pptParams = new JSONObject();
        } else {
            this.pptParams = new JSONObject(value);
            // The content id is rewritten only when it is empty or still equals the publish point.
            // For example, if setPublishPoint("pp1") set the id to "pp1", then setPptParams with
            // {id=7, cam=2} changes it to "id=7+cam=2"; an id set any other way is kept.
            if (TextUtils.isEmpty(this.getContentId()) || TextUtils.equals(this.getContentId(), this.getPublishPoint())) {
                this.setContentId(this.createId());
            }
        }

    }

    @Deprecated
    public void setPublishPoint(String publishPoint) {
        this.putCustomData("publishPoint", publishPoint);
        // Sets the content id from the publish point only when no id exists yet; setPptParams may
        // later replace it.
        if (TextUtils.isEmpty(this.getContentId())) {
            this.setContentId(publishPoint);
        }

    }

    public void setSessionpoll(boolean sessionpoll) {
        this.putCustomData("sessionpoll", Boolean.valueOf(sessionpoll));
    }

    public void setSportHomeFirst(boolean sportHomeFirst) {
        this.putCustomData("sportHomeFirst", Boolean.valueOf(sportHomeFirst));
    }

    public void setTrackName(String trackName) {
        this.putCustomData("name", trackName);
    }

    public void setTrackingParams(Map<String, String> trackingParams) {
        // A null value becomes an empty object, so "tracking" is still sent, just empty.
        this.trackingParams = trackingParams == null ? new JSONObject() : new JSONObject(trackingParams);
    }

    public void setTuid(String tuid) {
        this.putCustomData("tuid", tuid);
    }

    public void setUid(String uid) {
        this.putCustomData("uid", uid);
    }

    public void setUserType(String userType) {
        this.putCustomData("userType", userType);
    }

    public NLCastChannel toChannel() {
        // Returns null unless the app data's paramsType is exactly "channel"; toGame and toProgram
        // use the same check with their own values.
        boolean channel = "channel".equals(getOptString(this.appDataParams, "paramsType"));
        if (!channel) {
            return null;
        } else {
            NLCastChannel channel1 = new NLCastChannel();
            this.fillBase(channel1);
            channel1.setEpgShowName(this.getEpgShowName());
            channel1.setEpgShowTime(this.getEpgShowTime());
            channel1.setDescription(this.getDescription());
            return channel1;
        }
    }

    public NLCastGame toGame() {
        boolean game = "game".equals(getOptString(this.appDataParams, "paramsType"));
        if (!game) {
            return null;
        } else {
            NLCastGame game1 = new NLCastGame();
            this.fillBase(game1);
            game1.setGame(this.isGame());
            game1.setAwayTeamId(this.getAwayTeamId());
            game1.setAwayTeamName(this.getAwayTeamName());
            game1.setAwayTeamLogo(this.getAwayTeamLogo());
            game1.setHomeTeamId(this.getHomeTeamId());
            game1.setHomeTeamName(this.getHomeTeamName());
            game1.setHomeTeamLogo(this.getHomeTeamLogo());
            game1.setSportHomeFirst(this.isSportHomeFirst());
            // The game state is stored as text in the app data and converted with
            // BaseCastUtil.parseInt.
            game1.setGameState(BaseCastUtil.parseInt(getOptString(this.appDataParams, "gameState")));
            return game1;
        }
    }

    public NLCastProgram toProgram() {
        boolean program = "program".equals(getOptString(this.appDataParams, "paramsType"));
        if (!program) {
            return null;
        } else {
            NLCastProgram program1 = new NLCastProgram();
            this.fillBase(program1);
            program1.setDescription(this.getDescription());
            // The live state is read from the app data in the same way as the game state.
            program1.setLiveState(BaseCastUtil.parseInt(getOptString(this.appDataParams, "liveState")));
            return program1;
        }
    }

    @Override
    public String toString() {
        return "NLCastProvider{metadata=" + this.metadata + ", customData=" + this.customData + ", data=" + this.gameData + ", appdata=" + this.appDataParams + ", ppt=" + this.pptParams + ", pptAd=" + this.pptAdParams + ", tracking=" + this.trackingParams + ", live=" + this.live + ", contentType='" + this.contentType + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. A null JSON field is
        // written as the marker "-1", which readJsonObject turns back into null.
        dest.writeParcelable(this.metadata, flags);
        dest.writeString(this.customData == null ? "-1" : this.customData.toString());
        dest.writeString(this.gameData == null ? "-1" : this.gameData.toString());
        dest.writeString(this.appDataParams == null ? "-1" : this.appDataParams.toString());
        dest.writeString(this.pptParams == null ? "-1" : this.pptParams.toString());
        dest.writeString(this.pptAdParams == null ? "-1" : this.pptAdParams.toString());
        dest.writeString(this.trackingParams == null ? "-1" : this.trackingParams.toString());
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.live ? 1 : 0));
        dest.writeString(this.contentType);
    }

    private static Map<String, String> toStringMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            Map<String, String> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is returned in its string form, so a stored number 5 comes back as
                // "5".
                map.put(key, jsonObject.optString(key, null));
            }

            return map;
        }
    }

    private static String getOptString(JSONObject jsonObject, String key) {
        // Null-tolerant lookup: a null object, null key or missing key all give null.
        return jsonObject != null && key != null ? jsonObject.optString(key, null) : null;
    }

    private int getCustomInt(String key, int defValue) {
        // org.json optInt also accepts numeric strings, and falls back to defValue when the value
        // is missing or cannot be read as a number.
        return this.customData != null && key != null ? this.customData.optInt(key, defValue) : defValue;
    }

    /**
     * Returns the stored object as it is, without type conversion.
     */
    private static Object optValue(JSONObject jsonObject, String key) {
        return jsonObject != null && key != null ? jsonObject.opt(key) : null;
    }

    /*构造方法*/

    public NLCastProvider(MediaInfo mediaInfo) {
        // mediaInfo must be non-null. Metadata and custom data are copied, and each nested object
        // is copied out of the custom data so that later edits stay local until buildCustomData
        // writes them back.
        this.metadata = copyMetadata(mediaInfo.getMetadata());
        this.customData = copyJson(mediaInfo.getCustomData());
        this.gameData = copyNestedObject(this.customData, "data");
        this.appDataParams = copyNestedObject(this.customData, "appdata");
        this.pptParams = copyNestedObject(this.customData, "ppt");
        // pptad alone stays null when it is absent; the other nested objects fall back to empty
        // ones.
        this.pptAdParams = getNestedCopy(this.customData, "pptad");
        this.trackingParams = copyNestedObject(this.customData, "tracking");
        this.setContentType(mediaInfo.getContentType());
        // The live flag is derived from the stream type, mirroring how getMediaInfo maps it back.
        this.setLive(MediaInfo.STREAM_TYPE_LIVE == mediaInfo.getStreamType());
    }

    private static MediaMetadata copyMetadata(MediaMetadata metadata) {
        // Only the title, subtitle and images are carried over, and the result always has the
        // generic media type.
        MediaMetadata newValue = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        List<WebImage> images = null;
        if (metadata != null) {
            newValue.putString("com.google.android.gms.cast.metadata.TITLE", metadata.getString("com.google.android.gms.cast.metadata.TITLE"));
            newValue.putString("com.google.android.gms.cast.metadata.SUBTITLE", metadata.getString("com.google.android.gms.cast.metadata.SUBTITLE"));
            images = metadata.getImages();
        }

        if (images != null) {
            Iterator<WebImage> iterator = images.iterator();

            while (iterator.hasNext()) {
                WebImage image = iterator.next();
                // The same WebImage instances are added to the new metadata; their order, and with
                // it the small/big positions, is kept.
                newValue.addImage(image);
            }
        }

        return newValue;
    }

    private static JSONObject copyNestedObject(JSONObject jsonObject, String key) {
        // Always returns a separate object: the nested object itself is not kept, and a missing
        // one gives an empty object.
        return jsonObject != null && key != null ? copyJson(jsonObject.optJSONObject(key)) : new JSONObject();
    }

    private static void putOptValue(JSONObject jsonObject, String key, Object value) {
        if (jsonObject != null && key != null) {
            if (value == null) {
                // A null value deletes the key, which is how setters clear a field.
                jsonObject.remove(key);
            } else {
                try {
                    // putOpt throws JSONException for non-finite numbers; here the error is
                    // printed and the key is left unchanged.
                    jsonObject.putOpt(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static void putAllValues(JSONObject jsonObject, Map<String, ? extends Object> value) {
        if (jsonObject != null && value != null) {
            Iterator<? extends Map.Entry<String, ? extends Object>> iterator = value.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ? extends Object> entry = iterator.next();
                putOptValue(jsonObject, entry.getKey(), entry.getValue());
            }
        }

    }

    /*parcel*/

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    protected NLCastProvider(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them.
        this.metadata = in.readParcelable(MediaMetadata.class.getClassLoader());
        this.customData = readJsonObject(in);
        this.gameData = readJsonObject(in);
        this.appDataParams = readJsonObject(in);
        this.pptParams = readJsonObject(in);
        this.pptAdParams = readJsonObject(in);
        this.trackingParams = readJsonObject(in);
        this.live = in.readByte() != 0;
        this.contentType = in.readString();
    }

    /**
     * Unlike toStringMap, values are kept as their raw JSON types, so nested objects stay
     * JSONObject instances.
     */
    private static Map<String, Object> toMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.opt(key));
            }

            return map;
        }
    }

    /**
     * Reads "freetrial" from customData, see getFreetrial.
     */
    private <T extends NLCastBase> T fillBase(T dst) {
        // Copies the fields shared by all typed results through this object's getters, so the same
        // defaults and key choices apply; the map values are fresh copies built by toStringMap and
        // toMap.
        dst.setId(this.getContentId());
        dst.setContentType(this.getContentType());
        dst.setName(this.getName());
        dst.setTrackName(this.getTrackName());
        dst.setHighRes(this.isHighRes());
        dst.setImage(this.getImage());
        dst.setBigImage(this.getBigImage());
        dst.setDateTimeGMT(this.getDateTimeGMT());
        dst.setFreetrial(this.getFreetrial());
        dst.setSessionpoll(this.isSessionpoll());
        dst.setTrackingParams(this.getTrackingParams());
        dst.setPublishPointParams(this.getPptParams());
        dst.setPptAdParams(this.getPptAdParams());
        // Passes the whole customData as last built or set, including any nested keys written by
        // an earlier buildCustomData.
        dst.setCustomData(toMap(this.customData));
        return dst;
    }

    private JSONObject readJsonObject(Parcel in) {
        String value = in.readString();

        try {
            // The "-1" marker maps back to null; text that fails to parse also becomes null.
            return "-1".equals(value) ? null : new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Required by Parcelable; it recreates instances through the protected Parcel constructor.
     */
    public static final Creator<NLCastProvider> CREATOR = new Creator<NLCastProvider>() {
        @Override
        public NLCastProvider createFromParcel(Parcel in) {
            return new NLCastProvider(in);
        }

        @Override
        public NLCastProvider[] newArray(int size) {
            return new NLCastProvider[size];
        }
    };
}
