package com.garlavo.services.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.garlavo.services.util.NLSLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The {@code NLSPreferenceStore} class does not actually provide any public utility methods, but
 * it could be very useful for saving data into {@link SharedPreferences}
 * Most this class are using for save or load token or {@link NLSConfiguration} object
 * from SharedPreference.
 *
 */
class NLSPreferenceStore {
    private static final String CONFIG_KEY = "SHARED_PREFERENCE_CONFIG_KEY";
    private static final String TOKEN_KEY = "devicelink_token";

    /**
     * The method can be use for saving the {@link NLSConfiguration} object
     * to {@link SharedPreferences}.
     *
     * @param context the context whose {@link SharedPreferences} will be modify
     * @param object needed saved {@link NLSConfiguration} object
     * @return  {@code true} when saved the {@link NLSConfiguration} object
     *          successful. and {@code false} when saved failure.
     */
    static boolean saveConfig(Context context, final NLSConfiguration object) {
        // The configuration is stored as a Base64 string of the Java-serialized object under
        // CONFIG_KEY, so NLSConfiguration and everything it references must stay serializable and
        // class-compatible for a later loadConfig to read it back.
        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        ObjectOutputStream ois = null;
        try {
            // A serialization failure returns false before anything is written, so any previously
            // saved configuration stays in place.
            ois = new ObjectOutputStream(bais);
            ois.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            NLSLog.e("NLSClient","save config error");
            return false;
        }
        // Base64 turns the binary serialized bytes into text, because SharedPreferences stores
        // strings; loadConfig decodes with the same DEFAULT flag.
        String content = new String(Base64.encode(bais.toByteArray(), Base64.DEFAULT));
        try {
            bais.close();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
            NLSLog.e("NLSClient","save config error");
            return false;
        }
        // commit writes synchronously and reports success, unlike the apply used for the token, so
        // the return value reflects whether the write reached storage.
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(CONFIG_KEY, content);
        return editor.commit();
    }

    /**
     * The method can be use for load the {@link NLSConfiguration} object
     * from {@link SharedPreferences}.
     *
     * @param context the context whose {@link SharedPreferences} will be read
     * @return {@link NLSConfiguration} object {@code load} the
     * {@link NLSConfiguration} object successful. and {@code null} when object is null or
     * occur error.
     */
    static NLSConfiguration loadConfig(Context context) {
        if (context == null) {
            Log.e("NLSClient", "getNLSConfig:context is null");
            return null;
        }
            try {
                SharedPreferences shared = PreferenceManager
                        .getDefaultSharedPreferences(context);

                // A missing key falls back to the empty string, which is then treated the same as
                // an absent configuration.
                String base64Config = shared.getString(CONFIG_KEY, "");
                if (base64Config == null || base64Config.isEmpty()) {
                    Log.e("NLSClient", "getNLSConfig:base64Config is null");
                    return null;
                }

                // The stored text is decoded with the same flag used by saveConfig; a malformed
                // string throws and ends up in the catch below as a null result.
                byte[] base64 = Base64.decode(base64Config.getBytes(),
                        Base64.DEFAULT);

                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // Any stored object that is not an NLSConfiguration fails the cast below with a
                // ClassCastException, which the catch also turns into null.
                Object object = ois.readObject();
                bais.close();
                ois.close();
                Log.e("NLSClient", "getNLSConfig:NLSConfiguration is null");
                return (NLSConfiguration) object;
            } catch (Exception e) {
                Log.e("NLSClient", "getNLSConfig:Exception"+ e.getCause()+e.getMessage());
                return null;
            }
    }

    /**
     * Get the token from {@link SharedPreferences}.If we do not know
     * the token's key, use this method for get the token from
     * {@link SharedPreferences} is safer.
     *
     * @param context the context whose {@link SharedPreferences} will be return
     * @return token value.
     * @hide
     *
     */
    static String getToken(Context context) {
        // Returns null when no token has been saved.
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getString(TOKEN_KEY, null);
    }

    /**
     * Use this method for save the token into the {@link SharedPreferences}
     *
     * @param context the context whose {@link SharedPreferences} will be modify
     * @param token the token need to be save
     */
    static void saveToken(Context context, String token) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // apply writes asynchronously and reports no result, so a failed write goes unnoticed by
        // the caller.
        preferences.edit().putString(TOKEN_KEY, token).apply();
    }
}
