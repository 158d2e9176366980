/*
 * Base class for the content items that can be cast (channel, game and program subclasses in this
 * package). It holds the shared metadata as plain fields, and toCastProvider copies them into a
 * new NLCastProvider. That method first takes the session values from the NLCast manager's global
 * data and then adds the item's own fields. Subclasses override toCastProvider, call this version
 * first, and then add their own fields and the "paramsType" app-data entry.
 */
package com.garlavo.android.chromecast.provider;

import android.text.TextUtils;

import com.garlavo.android.chromecast.NLCast;

import java.util.HashMap;
import java.util.Map;

public abstract class NLCastBase
{

    private String id;
    /**
     * Default content type, sent unless setContentType replaces it, including with null.
     */
    private String contentType = "video/mp4";
    private String name;
    private String trackName;
    private String image;
    private boolean drm;
    private String bigImage;
    private String dateTimeGMT;
    private boolean sessionpoll;
    private int freetrial;
    private boolean highRes;
    private Map<String, String> trackingParams;
    private Map<String, String> publishPointParams;
    private Map<String, String> pptAdParams;
    private Map<String, String> appdataParams;
    /**
     * Created lazily by putCustomData. It stays null until the first put or a setCustomData call.
     */
    private Map<String, Object> customData;

    public Map<String, String> getAppdataParams()
    {
        return appdataParams;
    }

    public String getBigImage()
    {
        return bigImage;
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * Returns null both when no custom data exists and when the key is absent, so callers cannot
     * tell the two cases apart.
     */
    public Object getCustomData(String key)
    {
        return customData == null ? null : customData.get(key);
    }

    public String getDateTimeGMT()
    {
        return dateTimeGMT;
    }

    public int getFreetrial()
    {
        return freetrial;
    }

    public String getId()
    {
        return id;
    }

    public String getImage()
    {
        return image;
    }

    public String getName()
    {
        return name;
    }

    public Map<String, String> getPptAdParams()
    {
        return pptAdParams;
    }

    public Map<String, String> getPublishPointParams()
    {
        return publishPointParams;
    }

    public String getTrackName()
    {
        return trackName;
    }

    public Map<String, String> getTrackingParams()
    {
        return trackingParams;
    }

    public boolean isDrm()
    {
        return drm;
    }

    public boolean isHighRes()
    {
        return highRes;
    }

    public boolean isSessionpoll()
    {
        return sessionpoll;
    }

    /**
     * The map is created with capacity 1 on first use. After setCustomData, puts go into the
     * caller's own map object.
     */
    public void putCustomData(String key, Object value)
    {
        if (customData == null)
        {
            customData = new HashMap<>(1);
        }
        customData.put(key, value);
    }

    public void setAppdataParams(Map<String, String> appdataMap)
    {
        appdataParams = appdataMap;
    }

    public void setBigImage(String bigImage)
    {
        this.bigImage = bigImage;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Stores the reference, so the caller and this object share one map, and later changes by
     * either side show up in toCastProvider.
     */
    public void setCustomData(Map<String, Object> mCustomData)
    {
        customData = mCustomData;
    }

    public void setDateTimeGMT(String dateTimeGMT)
    {
        this.dateTimeGMT = dateTimeGMT;
    }

    public void setDrm(boolean drm)
    {
        this.drm = drm;
    }

    public void setFreetrial(int freetrial)
    {
        this.freetrial = freetrial;
    }

    public void setHighRes(boolean highRes)
    {
        this.highRes = highRes;
    }

    /**
     * use {@link #setHighRes(boolean)} instead
     */
    @Deprecated
    public void setHr(boolean hr)
    {
        setHighRes(hr);
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPptAdParams(Map<String, String> pptAdParams)
    {
        this.pptAdParams = pptAdParams;
    }

    public void setPublishPointParams(Map<String, String> publishPointParams)
    {
        this.publishPointParams = publishPointParams;
    }

    public void setSessionpoll(boolean sessionpoll)
    {
        this.sessionpoll = sessionpoll;
    }

    public void setTrackName(String trackName)
    {
        this.trackName = trackName;
    }

    public void setTrackingParams(Map<String, String> trackingParams)
    {
        this.trackingParams = trackingParams;
    }

    /**
     * Needs NLCast.getManager() and its global data provider to return non-null objects, since
     * both are dereferenced without checks. Maps are handed to the provider by reference rather
     * than copied here.
     */
    public NLCastProvider toCastProvider()
    {
        NLCastProvider castProvider = new NLCastProvider();

        // Global session and user values go in before the item's fields, so every provider built
        // from any subclass carries them.
        NLCastGlobalData data = NLCast.getManager().getGlobalDataProvider().getGlobalData();
        castProvider.setJsessionId(data.getJsessionid());
        castProvider.setNldc(data.getNldc());
        castProvider.setUid(data.getUsername());
        castProvider.setTuid(data.getTrackUsername());
        castProvider.setAccessToken(data.getAccessToken());
        castProvider.setUserType(data.getUserType());
        // Global custom data is added before the item's own custom data at the end of this method.
        castProvider.addCustomData(data.getCustomData());

        // An empty or null id is skipped, so the provider keeps whatever content id it had on
        // construction.
        if (!TextUtils.isEmpty(id))
        {
            castProvider.setContentId(id);
        }

        castProvider.setDeviceId(NLCast.getManager().getDeviceId());
        castProvider.setContentType(contentType);
        castProvider.setName(name);
        // A null track name is not passed on, unlike name and image, which are set even when null.
        if (trackName != null)
        {
            castProvider.setTrackName(trackName);
        }
        castProvider.setImage(image);
        castProvider.setDrm(drm);
        castProvider.setBigImage(bigImage);
        castProvider.setDateTimeGMT(dateTimeGMT);
        castProvider.setFreetrial(freetrial);
        castProvider.setSessionpoll(sessionpoll);
        castProvider.setHighRes(highRes);
        castProvider.setTrackingParams(trackingParams);
        castProvider.setPptParams(publishPointParams);
        castProvider.setPptAdParams(pptAdParams);
        castProvider.addAppDataParams(appdataParams);
        castProvider.addCustomData(customData);

        return castProvider;
    }

    @Override
    public String toString()
    {
        return "NLCastBase{" +
                "id='" + id + '\'' +
                ", contentType='" + contentType + '\'' +
                ", name='" + name + '\'' +
                ", trackName='" + trackName + '\'' +
                ", image='" + image + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", dateTimeGMT='" + dateTimeGMT + '\'' +
                ", sessionpoll=" + sessionpoll +
                ", freetrial=" + freetrial +
                ", highRes=" + highRes +
                ", trackingParams=" + trackingParams +
                ", publishPointParams=" + publishPointParams +
                ", pptAdParams=" + pptAdParams +
                ", appdataParams=" + appdataParams +
                ", customParams=" + customData +
                '}';
    }
}
