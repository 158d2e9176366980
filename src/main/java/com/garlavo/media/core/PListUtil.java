/*
 * Helpers that turn plist XML into a PListData and read the "ad-list" array from its root dict.
 * filterPListData trims raw tag text down to its embedded XML, parse builds the PListData, and
 * findID3Tag or findPlist then look inside it using the same root-dict and key lookup.
 */
package com.garlavo.media.core;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.util.Map;

public class PListUtil {
    public static PListData parse(String aData) {
        PListData pListData = new PListData();
        pListData.parse(aData);
        return pListData;
    }

    /*filter out special data from id3 tag*/
    public static String filterPListData(String baseData) {
        // Empty input is returned unchanged; any other input lacking the "ID3" prefix, a "GEOB"
        // marker or an XML declaration yields an empty string.
        if (baseData.isEmpty())
            return baseData;
        if (!baseData.startsWith("ID3"))
            return "";

        if (baseData.indexOf("GEOB") == -1)
            return "";

        // Everything from the first "<?xml" onward is kept, so "ID3..GEOB..<?xml a" becomes "<?xml
        // a".
        int pos = baseData.indexOf("<?xml");
        if (pos == -1)
            return "";

        return baseData.substring(pos);
    }

    /**
     * Returns the timeLeft string of the first ad-list entry whose cueType matches the fixed name,
     * ignoring case; null when the data, key or array is absent or nothing matches.
     */
    public static String findID3Tag(PListData pListData) {
        if (pListData == null)
            return null;

        if (pListData != null) {
            PList pList = pListData.getpList();
            // Get the root <dict> element
            Dict rootDict = (Dict) pList.getRootElement();
            // Get the config as a Map
            Map<String, PListObject> rootConfigMap = rootDict.getConfigMap();

            // Search for <array> of key/value
            String key = "ad-list";
            if (!rootConfigMap.containsKey(key)) {
                return null;
            }
            PListObject pKey = rootConfigMap.get(key);
            if (pKey == null || !(pKey instanceof Array)) {
                return null;
            }

            Array pValue = (Array) pKey;
            for (int i = 0, length = pValue.size(); i < length; i++) {
                // Get the dict element as a Map
                Dict dItem = (Dict) pValue.get(i);
                Map<String, PListObject> dConfigMap = dItem.getConfigMap();
                com.longevitysoft.android.xml.plist.domain.String cueType = (com.longevitysoft.android.xml.plist.domain.String) dConfigMap
                        .get("cueType");
                String cueTypeValue = cueType.getValue();
                if (!cueTypeValue.isEmpty() && "NielsenId3Tag".equalsIgnoreCase(cueTypeValue)) {
                    com.longevitysoft.android.xml.plist.domain.String timeLeft = (com.longevitysoft.android.xml.plist.domain.String) dConfigMap.get("timeLeft");
                    return timeLeft.getValue();
                }
            }
        }

        return null;
    }

    public static Array findPlist(PListData pListData) {
        if (pListData != null) {
            PList pList = pListData.getpList();
            if (pList != null) {
                // Get the root <dict> element
                Dict rootDict = (Dict) pList.getRootElement();
                // Get the config as a Map
                Map<String, PListObject> rootConfigMap = rootDict.getConfigMap();

                // Search for <array> of key/value
                String key = "ad-list";
                if (!rootConfigMap.containsKey(key)) {
                    return null;
                }
                PListObject pKey = rootConfigMap.get(key);
                // A value under "ad-list" that is not an Array yields null, just like a missing
                // key.
                if (pKey != null && pKey instanceof Array) {
                    return (Array) pKey;
                }
            }
        }

        return null;
    }

}
