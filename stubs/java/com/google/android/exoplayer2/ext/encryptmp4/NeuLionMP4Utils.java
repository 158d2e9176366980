/*
 * Stand-in for the ExoPlayer fork's encrypted-MP4 extension class
 * com.google.android.exoplayer2.ext.encryptmp4.NeuLionMP4Utils (the fork's own code, served by no
 * registry). Makes the offline key set of a download as the callers read it (see
 * com.garlavo.media.core.MediaEncryption and the download's EncryptionAsyncTask): a fresh RSA key
 * pair whose public key goes to the key server with the device key, and an empty decrypt key that
 * the server's answer fills in later.
 */
package com.google.android.exoplayer2.ext.encryptmp4;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public final class NeuLionMP4Utils {

    private NeuLionMP4Utils() {
    }

    /**
     * @param pairKey the download's key-file URL (not needed by this stand-in)
     * @return JSON text with publibKey, privateKey, decryptKey and deviceKey; "{}" if no RSA
     *     generator is available
     */
    public static String generateGarlaVoOfflineMP4Key(Context context, String pairKey) {
        JSONObject json = new JSONObject();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            String androidId = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("publibKey", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            json.put("privateKey", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
            json.put("decryptKey", "");
            json.put("deviceKey", androidId == null ? "" : androidId);
        } catch (NoSuchAlgorithmException | JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
