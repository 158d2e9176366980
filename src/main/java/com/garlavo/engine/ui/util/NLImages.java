package com.garlavo.engine.ui.util;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

public class NLImages {
    /**
     * Get NL program image url.
     * This method uses the default param named <code>deviceName</code>,
     * as deviceName, to generate url.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getProgramImageUrl(String imagePath, String imageSize) {
        // The configured deviceName is passed explicitly here, and the four-argument overload
        // falls back to the same param if it is empty.
        return getProgramImageUrl(imagePath, imageSize, ConfigurationManager.NLConfigurations.getParam("deviceName"));
    }

    /**
     * Get NL program image url.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getProgramImageUrl(String imagePath, String imageSize, String deviceName) {
        return getProgramImageUrl("nl.image.path.program", imagePath, imageSize, deviceName);
    }

    /**
     * Get NL event game image url.
     * This method uses the default param named <code>deviceName</code>,
     * as deviceName, to generate url.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getEventGameImageUrl(String imagePath, String imageSize) {
        return getEventGameImageUrl(imagePath, imageSize, ConfigurationManager.NLConfigurations.getParam("deviceName"));
    }

    /**
     * Get NL event game image url.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getEventGameImageUrl(String imagePath, String imageSize, String deviceName) {
        // Reuses the program builder with only the URL key changed, so event-game names are also
        // stripped by the program regex.
        return getProgramImageUrl("nl.image.path.eventgame", imagePath, imageSize, deviceName);
    }

    /**
     * Get NL program image url.
     * If <code>deviceName</code> param unacceptable, use the default deviceName.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getProgramImageUrl(String imageUrlKey, String imagePath, String imageSize, String deviceName) {
        // An empty path returns null before any lookup; the name and suffix helpers below assume a
        // non-null path.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        // An empty deviceName is replaced by the configured default; imageSize is passed as given,
        // even when null.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = ConfigurationManager.NLConfigurations.getParam("deviceName");
        }

        return ConfigurationManager.NLConfigurations.getUrl(imageUrlKey, ConfigurationManager.NLConfigurations.NLParams.put("imgName",
                generateProgramImageName(imagePath)).put("deviceName", deviceName).put("imgSize", imageSize).put("imgSuffix",
                generateProgramImageSuffix(imagePath)));
    }

    /**
     * Get the image suffix from the path, "jpg" if the path has none.
     *
     * @return the image suffix
     */
    private static String generateProgramImageSuffix(String imagePath) {
        // The split is on literal dots and the last piece is the suffix, e.g. "a/b.c.png" gives
        // "png"; "a/b" has one piece and falls back to "jpg". Trailing empty pieces are dropped,
        // so "a." also gives "jpg".
        String[] result = imagePath.split("\\.");
        if(result.length < 2) {
            return "jpg";
        }
        return result[result.length - 1];
    }

    /**
     * Generate image name by the configuration param named
     * <code>regex</code>.
     *
     * @return the path with all matches of the regex removed, or the path
     *         itself if no regex is configured.
     */
    private static String generateProgramImageName(String imagePath) {
        String imageName;
        // The regex always comes from the program URL key's settings, whatever imageUrlKey the
        // caller used.
        String regex = ConfigurationManager.NLConfigurations.getParam("nl.image.path.program", "regex");

        if (TextUtils.isEmpty(regex)) {
            imageName = imagePath;
        } else {
            // Every match is removed, e.g. a regex "\\.[a-z]+$" turns "x/y.jpg" into "x/y",
            // matching the suffix passed separately.
            imageName = imagePath.replaceAll(regex, "");
        }
        return imageName;
    }

    /**
     * Get NL DL image url.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getDLImageUrl(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.dl", ConfigurationManager.NLConfigurations.NLParams.put("id", id));
    }

    /**
     * Get NL category image url.
     *
     * @return If failed to parse an usable url on current URL pattern, returns
     *         {@code} null.
     */
    public static String getCategoryImageUrl(String categoryId, String imageSize, String deviceName) {
        // An empty category id returns null; an empty deviceName falls back to the configured one.
        if (TextUtils.isEmpty(categoryId)) {
            return null;
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = ConfigurationManager.NLConfigurations.getParam("deviceName");
        }

        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.category", ConfigurationManager.NLConfigurations.NLParams.put("cid", categoryId).put(
                "deviceName", deviceName).put("imgSize", imageSize));
    }
}
