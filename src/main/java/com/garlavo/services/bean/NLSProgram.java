package com.garlavo.services.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * A program as returned by the service; most fields are raw strings and are not parsed here.
 */
@SuppressWarnings("unused")
public class NLSProgram extends NLSBaseBean
{
    private static final long serialVersionUID = -3540467415659793693L;

    /**
     * Live program airing now.
     * Use {@link #LIVE_STATE_LIVE} instead.
     */
    @Deprecated
    public static final int LIVESTATE_LIVE = 1;

    /**
     * Live program which can be replayed.
     * Use {@link #LIVE_STATE_DVR} instead.
     */
    @Deprecated
    public static final int LIVESTATE_DVR = 2;

    /**
     * Live program in future.
     * Use {@link #LIVE_STATE_UPCOMING} instead.
     */
    @Deprecated
    public static final int LIVESTATE_UPCOMING = 0;

    /**
     * Live program which is not active.
     * Use {@link #LIVE_STATE_OTHER} instead.
     */
    @Deprecated
    public static final int LIVESTATE_OTHER = 3;

    /**
     * Current state codes; they carry the same numbers as the deprecated LIVESTATE constants, so
     * either set compares equal against liveState.
     */
    public static final int LIVE_STATE_LIVE = 1;
    public static final int LIVE_STATE_DVR = 2;
    public static final int LIVE_STATE_UPCOMING = 0;
    public static final int LIVE_STATE_OTHER = 3;

    private String id;

    private String name;

    private String seoName;

    private String programCode;

    private String description;

    /**
     * Program image.
     * See {@link #getNLImage()} for an image with fallbacks.
     */
    private String image;

    private String runtime;

    private String runtimeMins;

    private String runtimeHours;

    /**
     * Indicate the state of the program:
     * <ul>
     * <li>0: upcoming program.</li>
     * <li>1: Airing now.</li>
     * <li>2: Recorded program (DVR).</li>
     * <li>3: Any other program.</li>
     * </ul>
     */
    private int liveState = LIVE_STATE_OTHER;

    /**
     * Start date time in non-GMT format.
     */
    private String beginDateTime;

    /**
     * Start date time in GMT format.
     */
    private String beginDateTimeGMT;

    private boolean download;


    private String endDateTimeGMT;

    private String releaseDate;

    private String location;

    private String venue;

    private String extId;

    private String extUrl;

    private String bigImage;

    /**
     * The url to share the program on social
     */
    private String share;

    /**
     * Payment type id returned from PPV.
     */
    private String purchaseTypeId;

    /**
     * The main program of the shows.
     */
    private String mainProgramId;

    private String eventId;

    private boolean purchasable;

    /**
     * Blackout model for restriction.
     */
    private NLSBlackoutInfo blackout;

    /**
     * Indicate if the user doesn't have access to this program.
     */
    private boolean noAccess;

    /**
     * Program layout style.
     */
    private String style;

    /**
     * Whether the program is DRM required.
     */
    private boolean drm;

    /**
     * Whether the program is a trailer.
     */
    private boolean trailer;

    private String tvRating;

    /**
     * Whether the program is available in high res.
     */
    private boolean highRes;

    private String showName;

    private String seasonName;

    private boolean vr;

    private String releaseDateGMT;

    private String multiCameras;

    private String contentProvider;

    /**
     * Copy protection mode of the program. Defaults to 0.
     */
    private int copyProtect = 0;
    private String markers;

    private String episode;
    private String seasonId;
    private String showId;
    private String expiration;

    private NLSSeo seo;

    private List<NLSProgramPurchase> programPurchases;
    private List<NLSBundlePurchase> bundlePurchases;
    private List<NLSCategory> categories;
    private List<String> tags;

    /**
     * Programs related to current program.
     */
    private List<NLSProgram> eventPrograms;

    private List<NLSProgram> relatedSimilar;
    private List<NLSProgram> relatedCategory;
    private List<NLSProgram> relatedKeyword;

    public String getBeginDateTime()
    {
        return beginDateTime;
    }

    public String getBeginDateTimeGMT()
    {
        return beginDateTimeGMT;
    }

    public NLSBlackoutInfo getBlackout()
    {
        return blackout;
    }
    
    public String getBigImage()
    {
        return bigImage;
    }

    public String getDescription()
    {
        return description;
    }

    public String getEndDateTimeGMT()
    {
        return endDateTimeGMT;
    }

    public String getEventId()
    {
        return eventId;
    }

    public String getExtId()
    {
        return extId;
    }

    public String getExtUrl()
    {
        return extUrl;
    }

    public String getId()
    {
        return id;
    }

    public String getImage()
    {
        return image;
    }

    public int getLiveState()
    {
        return liveState;
    }

    public String getLocation()
    {
        return location;
    }

    public String getMainProgramId()
    {
        return mainProgramId;
    }

    /**
     * Returns masterImage, which is declared at the end of the class.
     */
    public String getMasterImage()
    {
        return masterImage;
    }

    /**
     * Get the program image.
     * It will return the {@link #masterImage} if it exists. Or return {@link #image} if it exists.
     * Else, will return {@link #id}.
     *
     * @return the master image, the image, or the program id
     */
    public String getNLImage()
    {
        // TextUtils.isEmpty treats null and "" alike, so an empty masterImage falls back to image,
        // and an empty image falls back to the id; the result is null only if id is null too.
        return !TextUtils.isEmpty(masterImage) ? masterImage : !TextUtils.isEmpty(image) ? image : id;
    }

    public String getName()
    {
        return name;
    }

    public String getProgramCode()
    {
        return programCode;
    }

    public String getPurchaseTypeId()
    {
        return purchaseTypeId;
    }

    public String getReleaseDate()
    {
        return releaseDate;
    }

    public String getReleaseDateGMT()
    {
        return releaseDateGMT;
    }

    public String getRuntime()
    {
        return runtime;
    }

    public String getRuntimeHours()
    {
        return runtimeHours;
    }

    public String getRuntimeMins()
    {
        return runtimeMins;
    }

    public NLSSeo getSeo()
    {
        return seo;
    }

    public String getSeoName()
    {
        return seoName;
    }

    public String getShare()
    {
        return share;
    }

    public String getStyle()
    {
        return style;
    }

    /**
     * TV rating of the program.
     *
     * @return the TV rating, or null if the program has none
     */
    public String getTvRating()
    {
        return tvRating;
    }

    public String getVenue()
    {
        return venue;
    }

    public boolean isDRM()
    {
        return drm;
    }

    /**
     * @return true if the program is a dvr program.
     */
    public boolean isDVR()
    {
        // isDVR, isLive and isUpcoming compare against distinct codes, so at most one of them is
        // true; state 3 makes all three false.
        return liveState == LIVE_STATE_DVR;
    }

    /**
     * Whether the program is downloadable.
     *
     * @return the download flag
     */
    public boolean isDownload()
    {
        return download;
    }

    public boolean isHighRes()
    {
        return highRes;
    }

    public boolean isLive()
    {
        return liveState == LIVE_STATE_LIVE;
    }

    public boolean isNoAccess()
    {
        return noAccess;
    }

    public boolean isPurchasable()
    {
        return purchasable;
    }

    public boolean isTrailer()
    {
        return trailer;
    }

    public boolean isUpcoming()
    {
        return liveState == LIVE_STATE_UPCOMING;
    }

    /**
     * The only setter, letting seo be attached after the rest was read.
     */
    public void setSeo(NLSSeo seo)
    {
        this.seo = seo;
    }

    @Override
    public String toString()
    {
        return "NLSProgram{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", seoName='" + seoName + '\'' +
                ", programCode='" + programCode + '\'' + ", description='" + description + '\'' + ", image='" + image +
                '\'' + ", runtime='" + runtime + '\'' + ", runtimeMins='" + runtimeMins + '\'' + ", runtimeHours='" +
                runtimeHours + '\'' + ", liveState=" + liveState + ", beginDateTime='" + beginDateTime + '\'' +
                ", beginDateTimeGMT='" + beginDateTimeGMT + '\'' + ", endDateTimeGMT='" + endDateTimeGMT + '\'' +
                ", releaseDate='" + releaseDate + '\'' + ", location='" + location + '\'' + ", venue='" + venue + '\'' +
                ", extId='" + extId + '\'' + ", extUrl='" + extUrl + '\'' + ", bigImage='" + bigImage + '\'' +
                ", share='" + share + '\'' + ", purchaseTypeId='" + purchaseTypeId + '\'' + ", mainProgramId='" +
                mainProgramId + '\'' + ", eventId='" + eventId + '\'' + ", purchasable=" + purchasable + ", blackout=" +
                blackout + ", noAccess=" + noAccess + ", style='" + style + '\'' + ", drm=" + drm + ", trailer=" +
                trailer + ", tvRating='" + tvRating + '\'' + ", highRes=" + highRes + ", showName='" + showName + '\'' +
                ", seasonName='" + seasonName + '\'' + ", vr=" + vr + ", releaseDateGMT='" + releaseDateGMT + '\'' +
                ", multiCameras='" + multiCameras + '\'' + ", contentProvider='" + contentProvider + '\'' +
                ", copyProtect=" + copyProtect + ", episode='" + episode + '\'' + ", seasonId='" + seasonId + '\'' +
                ", showId='" + showId + '\'' + ", expiration='" + expiration + '\'' + ", download='" + download + '\'' +
                ", programPurchases=" + programPurchases + ", bundlePurchases=" + bundlePurchases + ", tags=" + tags +
                ", eventPrograms=" + eventPrograms + ", relatedSimilar=" + relatedSimilar + ", relatedCategory=" +
                relatedCategory + ", relatedKeyword=" + relatedKeyword + ", categories=" + categories + '}';
    }

    public boolean isVR()
    {
        return vr;
    }

    public String getSeasonId()
    {
        return seasonId;
    }

    public String getEpisode()
    {
        return episode;
    }

    public List<NLSProgramPurchase> getProgramPurchases()
    {
        return programPurchases;
    }

    public List<NLSBundlePurchase> getBundlePurchases()
    {
        return bundlePurchases;
    }

    public List<NLSCategory> getCategories()
    {
        return categories;
    }

    public List<String> getTags()
    {
        return tags;
    }

    public String getSeasonName()
    {
        return seasonName;
    }

    public String getShowName()
    {
        return showName;
    }

    public String getMarkers()
    {
        return markers;
    }

    public String getShowId()
    {
        return showId;
    }

    public String getExpiration()
    {
        return expiration;
    }

    public int getCopyProtect()
    {
        return copyProtect;
    }

    public String getMultiCameras()
    {
        return multiCameras;
    }

    public String getContentProvider()
    {
        return contentProvider;
    }

    public List<NLSProgram> getEventPrograms()
    {
        return eventPrograms;
    }

    public List<NLSProgram> getRelatedSimilar()
    {
        return relatedSimilar;
    }

    public List<NLSProgram> getRelatedCategory()
    {
        return relatedCategory;
    }

    public List<NLSProgram> getRelatedKeyword()
    {
        return relatedKeyword;
    }

    /**
     * Read by getMasterImage and preferred first by getNLImage; not printed by toString.
     */
    private String masterImage;
}
