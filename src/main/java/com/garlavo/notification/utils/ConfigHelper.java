/*
 * Loads alert configuration from a JSON asset into an AlertConfig by reflection. readAssetConfig
 * reads the whole asset as text and passes it to parserConfig, which requires a non-empty
 * "sections" array. For each section, parserConfig reads the top-level array named by the
 * section's type and builds alerts from it. parserObj and setValue copy JSON values into
 * same-named fields of Section or Alert, walking up the class hierarchy. Four named section types
 * get their own setters, and the alerts of every other type are gathered into one customer list.
 */
package com.garlavo.notification.utils;

import android.content.Context;

import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.Section;
import com.garlavo.notification.bean.impl.Alert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {

    private ConfigHelper() {
    }

    /**
     * read asset's config, then return the {@link AlertConfig}
     *
     * @param context    context
     * @param configName the config file(is json) name
     */
    public static AlertConfig readAssetConfig(Context context, String configName) {
        // A null context or name yields null, as do a missing asset, a read error, or a JSON value
        // whose type does not fit its target field.
        if(context == null || configName == null) {
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(configName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            StringBuffer buffer = new StringBuffer();
            char[] chars = new char[1024];
            int offset;
            // read returns -1 at end of stream, which ends the loop; the text is collected in
            // chunks of up to 1024 chars.
            while((offset = inputStreamReader.read(chars)) > 0) {
                buffer.append(chars, 0, offset);
            }
            return parserConfig(buffer.toString());
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    // Closing in finally releases the asset stream on both the success and the
                    // failure paths.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static AlertConfig parserConfig(String jsonString) {
        if(jsonString == null || jsonString.trim().length() <= 0) {
            return null;
        }
        JSONObject obj = null;
        // Malformed JSON is logged and turned into a null result rather than thrown to the caller.
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(obj == null) {
            return null;
        }

        Section[] sections = parserSectionArr(obj.optJSONArray("sections"));
        // No sections means no config at all, even if alert arrays exist, because alerts are only
        // read for listed sections.
        if(sections == null || sections.length <= 0) {
            return null;
        }
        AlertConfig config = new AlertConfig();
        config.setSections(sections);
        Alert[] alerts;
        if(sections != null) {
            List<Alert> customerAlertList = new ArrayList<>();
            // Sections are handled in array order; if two sections share one of the four named
            // types, the later one's alerts replace the earlier one's.
            for(Section section : sections) {
                String sectionName = section.getType();
                if(sectionName != null) {
                    if("globalAlert".equals(sectionName)) {
                        alerts = parserAlertArr(obj.optJSONArray("globalAlert"), "globalAlert", section);
                        config.setGlobalAlert(alerts);
                    } else if("teamAlert".equals(sectionName)) {
                        alerts = parserAlertArr(obj.optJSONArray("teamAlert"), "teamAlert", section);
                        config.setTeamAlert(alerts);
                    } else if("gameAlert".equals(sectionName)) {
                        alerts = parserAlertArr(obj.optJSONArray("gameAlert"), "gameAlert", section);
                        config.setGameAlert(alerts);
                    } else if("sportAlert".equals(sectionName)) {
                        alerts = parserAlertArr(obj.optJSONArray("sportAlert"), "sportAlert", section);
                        config.setSportAlert(alerts);
                    } else {
                        // Example: sections typed globalAlert, news and promo put news's enabled
                        // alerts and then promo's into the single customer array, each created
                        // with its section's type as alertType.
                        alerts = parserAlertArr(obj.optJSONArray(sectionName), sectionName, section);
                        if(alerts != null) {
                            for(Alert alert : alerts) {
                                customerAlertList.add(alert);
                            }
                        }
                    }
                }
            }

            // When no custom section produced alerts, an empty customer array is set, not null.
            Alert[] customerAlert_Arr = new Alert[customerAlertList.size()];
            customerAlert_Arr = customerAlertList.toArray(customerAlert_Arr);
            config.setCustomerAlert(customerAlert_Arr);
        }
        return config;
    }

    private static Section[] parserSectionArr(JSONArray arr) {
        if(arr == null) {
            return null;
        }
        Section[] gArr = new Section[arr.length()];
        JSONObject obj;
        for(int i = 0; i < gArr.length; i++) {
            try {
                // The Section is created before parsing, so an entry that is not a JSON object
                // stays a default Section instead of null.
                gArr[i] = new Section();
                obj = arr.getJSONObject(i);
                parserObj(obj, gArr[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gArr;
    }

    private static Alert[] parserAlertArr(JSONArray arr, String alertType, Section section) {
        if(arr == null) {
            return null;
        }
        List<Alert> alerts = new ArrayList<>();
        JSONObject obj;
        Alert alert;
        for(int i = 0; i < arr.length(); i++) {
            // Each alert starts from these constructor values, and any same-named JSON keys then
            // overwrite its fields.
            alert = new Alert(alertType, true);
            obj = arr.optJSONObject(i);
            parserObj(obj, alert);
            alert.setDisplayOutside(section.isDisplayOutside());  // each alert inherits the display-outside flag of its section
            // Disabled alerts are dropped, so the returned array holds only enabled ones and may
            // be empty.
            if(alert.isEnabled()) {
                alerts.add(alert);
            }
        }

        Alert[] alertArr = new Alert[alerts.size()];
        return alerts.toArray(alertArr);
    }

    private static void parserObj(JSONObject obj, Object target) {
        if(obj == null || target == null) {
            return;
        }
        Class clazz = target.getClass();
        List<Field> fields = new ArrayList<>();

        Field[] fArr;
        // Collects fields from the runtime class up to Object so that inherited fields are filled
        // too; subclass fields are listed first.
        while(clazz != Object.class) {
            fArr = clazz.getDeclaredFields();
            if(fArr != null) {
                for(Field f : fArr) {
                    fields.add(f);
                }
            }
            clazz = clazz.getSuperclass();
        }

        for(Field field : fields) {
            setValue(target, field, obj);
        }
    }

    private static void setValue(Object target, Field f, JSONObject obj) {
        if(target == null || f == null || obj == null) {
            return;
        }
        // Bean fields may be private, and without this f.set would raise IllegalAccessException.
        f.setAccessible(true);
        try {
            // Nested objects and absent keys leave the field unchanged; arrays become String[]. A
            // type mismatch in f.set throws IllegalArgumentException, caught in readAssetConfig.
            Object value = obj.opt(f.getName());
            if(value == null || value instanceof JSONObject) {
                return;
            }
            if(value instanceof JSONArray) {
                JSONArray arr = (JSONArray) value;
                String[] valueArr = new String[arr.length()];
                for(int i = 0; i < valueArr.length; i++) {
                    // optString turns each element into text, so a JSON array [1, true] becomes
                    // {"1", "true"}.
                    valueArr[i] = arr.optString(i);
                }
                f.set(target, valueArr);
            } else {
                f.set(target, value);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
