/*
 * Builds image URLs from configured templates: each public getter picks a configuration path key
 * for one image category and hands off to getCommonImageUrl, or to getTeamLogoUrl for logos. The
 * builder returns null for an empty file name. Otherwise it reads the device name and resolves a
 * size value through getImageSize, which tries a device-specific key and then a generic one. It
 * strips a configured regex from the file name and takes the extension as the suffix. It then
 * passes all of these, with any caller parameters added last, to NLConfigurations.getUrl to fill
 * the template.
 */
package com.garlavo.app.core.util;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager.ConfigurationParams;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;

import java.util.HashMap;

public class NLImagesUtil {

    /**
     * These are size keys passed as sizeKey to getImageSize, which looks each one up under an
     * image path prefix, first for the current device and then generically.
     */
    public static final String IMAGEEBG = "bgImg";
    public static final String IMAGEEB = "bImg";
    public static final String IMAGEEL = "lImg";
    public static final String IMAGEEP = "pImg";
    public static final String IMAGEEX = "xImg";
    public static final String IMAGEES = "sImg";

    public static String getChannelImageUrl(String filename, String imgSize, HashMap<String, String> imgParams) {
        return NLImagesUtil.getCommonImageUrl("nl.image.path.channel", filename, imgSize);
    }

    public static String getChannelImageUrl(String imageName, String imageModel) {
        return getChannelImageUrl(imageName, imageModel, new HashMap<String, String>());
    }

    /**
     * A value starting with "http" is taken as a complete URL and returned unchanged, with no
     * configuration lookup; anything else is filled into the "nl.image.path.epg" template.
     */
    public static String getChannelEpgImageUrl(String imageName, String imgsize, HashMap<String, String> imgParams) {
        if (imageName != null && imageName.startsWith("http"))
            return imageName;
        return getCommonImageUrl("nl.image.path.epg", imageName, imgsize, imgParams);
    }

    @Deprecated
    public static String getChannelEpgImageUrl(String path,String imageName) {
        return getChannelEpgImageUrl(imageName,IMAGEES,null);
    }

    /**
     * Defaults to the IMAGEES size key.
     */
    public static String getChannelEpgImageUrl(String imageName) {
        return getChannelEpgImageUrl(imageName,IMAGEES,null);
    }

    public static String getTeamLogoUrl(String teamName, String logoWidth) {
        return getTeamLogoUrl("nl.image.team.logo", teamName, logoWidth, null);
    }

    /**
     * Fills the template with teamCode instead of imgName and adds no imgSuffix, so logo templates
     * receive the team name as given. A null or empty name returns null before any configuration
     * is read.
     */
    public static String getTeamLogoUrl(String path,String teamName, String logoWidth, HashMap<String, String> imgParams){
        if (TextUtils.isEmpty(teamName))
            return null;
        String devicename = NLConfigurations.getParam("deviceName");
        return NLConfigurations.getUrl(path,
                NLConfigurations.NLParams.put("teamCode", teamName).put("deviceName", devicename).put("imgSize", getImageSize(path, logoWidth, devicename, imgParams)).put(imgParams));
    }

    public static String getProgramImageUrl(String filename, String imgSize, HashMap<String, String> imgParams) {
        if (TextUtils.isEmpty(filename))
            return null;
        return getCommonImageUrl("nl.image.path.program", filename, imgSize, imgParams);
    }

    public static String getProgramImageUrl(String filename, String imgSize) {
        return getProgramImageUrl(filename, imgSize, new HashMap<String, String>());
    }

    public static String getEventGameImageUrl(String filename, String imgSize) {
        return getCommonImageUrl("nl.image.path.eventgame", filename, imgSize);
    }

    public static String getEventGameImageUrl(String imgName, String imgSize, HashMap<String, String> imgParams){
        return getCommonImageUrl("nl.image.path.eventgame", imgName, imgSize, imgParams);
    }

    public static String getCommonImageUrl(String path, String filename, String imgSize) {
        return getCommonImageUrl(path, filename, imgSize, new HashMap<String, String>());
    }

    /**
     * The device name is read once and used both as a template value and as the platform part of
     * the size lookup. Example: "poster.png" under a path with no configured regex yields imgName
     * "poster.png" and imgSuffix "png".
     */
    public static String getCommonImageUrl(String path, String filename, String imgSize, HashMap<String, String> imgParams) {
        if (TextUtils.isEmpty(filename))
            return null;
        String devicename = NLConfigurations.getParam("deviceName");
        return NLConfigurations.getUrl(path,
                NLConfigurations.NLParams.put("imgName", generateImageName(path, filename)).put("deviceName", devicename).put("imgSize", getImageSize(path, imgSize, devicename, imgParams)).put("imgSuffix", generateImageSuffix(filename)).put(imgParams));
    }

    /**
     * The single-argument form defaults to the IMAGEEB size key.
     */
    public static String getDLImageUrl(String filename) {
        return getCommonImageUrl("nl.image.path.dl", filename, IMAGEEB);
    }

    public static String getDLImageUrl(String filename, String imgSize) {
        return getCommonImageUrl("nl.image.path.dl", filename, imgSize);
    }

    public static String getDLImageUrl(String filename, String imgSize, HashMap<String, String> imgParams) {
        return getCommonImageUrl("nl.image.path.dl", filename, IMAGEEB, imgParams);
    }

    public static String getCategoryImageUrl(String fileName, String imgSize) {
        return getCategoryImageUrl(fileName, imgSize, new HashMap<String, String>());
    }

    public static String getCategoryImageUrl(String fileName, String imgSize, HashMap<String, String> imgParams){
        return getCommonImageUrl("nl.image.path.category", fileName, imgSize,imgParams);
    }

    /**
     * Two-step lookup. With prefix "nl.image.path.program", sizeKey "sImg" and platform "phone",
     * it reads "platform.phone.sImg" first. Only if that is empty does it read plain "sImg",
     * passing the caller's map wrapped in ConfigurationParams. The wrapped params affect only that
     * fallback lookup.
     */
    public static String getImageSize(String imagePrefix, String sizeKey, String platform, HashMap<String, String> configurationParams) {
        String imgSize = NLConfigurations.getParam(imagePrefix, "platform." + platform + "." + sizeKey);
        if (TextUtils.isEmpty(imgSize)) {
            ConfigurationParams params = new ConfigurationParams();
            params.put(configurationParams);
            imgSize = NLConfigurations.getParam(imagePrefix, sizeKey, params);
        }
        return imgSize;
    }

    /**
     * Same two-step lookup as above, but the fallback read takes no extra parameters.
     */
    public static String getImageSize(String prefix, String sizeKey, String deviceName) {
        String sizeCache = NLConfigurations.getParam(prefix, "platform." + deviceName + "." + sizeKey);
        if (TextUtils.isEmpty(sizeCache)) {
            sizeCache = NLConfigurations.getParam(prefix, sizeKey);
        }
        return sizeCache;
    }

    /**
     * Returns the text after the last dot, or "jpg" when there is none. For example, "a.b.png"
     * gives "png", while "poster" and "poster." both give "jpg" because split drops trailing empty
     * parts.
     */
    private static String generateImageSuffix(String filename) {
        String[] arr = filename.split("\\.");
        return arr.length < 2 ? "jpg" : arr[arr.length - 1];
    }

    /**
     * Each path prefix may configure its own "regex". Every match of it is removed from the file
     * name, and with no regex the name is used as is.
     */
    private static String generateImageName(String path, String filename) {
        String regex = NLConfigurations.getParam(path, "regex");
        return TextUtils.isEmpty(regex) ? filename : filename.replaceAll(regex, "");
    }

}
