/*
 * Turns a UTF-8 JSON description of sub-sample encryption into a MediaCodec.CryptoInfo for AES-CTR
 * decryption. Key and IV are hex strings, and the clear and encrypted byte counts fill parallel
 * arrays. An optional leading clear region becomes an extra first sub-sample. Any parsing failure
 * is logged and yields null.
 */
package com.garlavo.media.core;

import android.media.MediaCodec;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CryptoInfoHelper {

    public final static String TAG = "CryptoInfoHelper";

    /**
     * Parses a JSON description of sub-sample encryption into a CryptoInfo.
     * A positive leadingClearBytes is prepended as an extra clear-only sub-sample.
     */
    static MediaCodec.CryptoInfo parseCryptoInfo(byte[] cryptoBytes, int cryptoNum, int leadingClearBytes) {
        MediaCodec.CryptoInfo parsedCryptoInfo = null;

        // A null buffer or a cryptoNum of zero or less returns null without parsing; cryptoNum is
        // not used otherwise.
        if (cryptoBytes != null && cryptoNum > 0) {

            parsedCryptoInfo = new MediaCodec.CryptoInfo();

            try {
                // Expected keys are numSubSamples, key, iv, clear and encrypted.
                String cryptoStr = new String(cryptoBytes, "UTF-8");

                JSONObject cryptoObj = new JSONObject(cryptoStr);

                int subSamplesNum = cryptoObj.getInt("numSubSamples");

                String keyStr = cryptoObj.getString("key");
                String iVStr = cryptoObj.getString("iv");

                JSONArray clearArr = cryptoObj.getJSONArray("clear");
                JSONArray encArr = cryptoObj.getJSONArray("encrypted");

                byte[] keyBuf = Util.fromHexString(keyStr);
                byte[] iVBuf = Util.fromHexString(iVStr);

                int[] clearArray = null;
                int[] encArray = null;

                // Example: numSubSamples 2, clear [16,32], encrypted [100,200] and 10 leading
                // bytes give clear [10,16,32], encrypted [0,100,200] and a count of 3.
                if (leadingClearBytes > 0) {
                    clearArray = new int[subSamplesNum + 1];
                    encArray = new int[subSamplesNum + 1];
                    clearArray[0] = leadingClearBytes;
                    encArray[0] = 0;

                    int clearLen = clearArr.length();
                    // A JSON array longer than numSubSamples throws on the out-of-range write and
                    // ends in the catch; a shorter one leaves zeros.
                    for (int i = 0; i < clearLen; ++i) {
                        clearArray[i + 1] = clearArr.getInt(i);
                    }

                    int encLen = encArr.length();
                    for (int i = 0; i < encLen; ++i) {
                        encArray[i + 1] = encArr.getInt(i);
                    }
                    subSamplesNum += 1;
                } else {
                    clearArray = new int[subSamplesNum];
                    encArray = new int[subSamplesNum];

                    int clearLen = clearArr.length();
                    for (int i = 0; i < clearLen; ++i) {
                        clearArray[i] = clearArr.getInt(i);
                    }

                    int encLen = encArr.length();
                    for (int i = 0; i < encLen; ++i) {
                        encArray[i] = encArr.getInt(i);
                    }
                }

                parsedCryptoInfo.set(subSamplesNum, clearArray, encArray, keyBuf, iVBuf, MediaCodec.CRYPTO_MODE_AES_CTR);
            } catch (Exception e) {
                Log.e(TAG, "parseCryptoInfo" + e.toString());
                parsedCryptoInfo = null;
            }

        }

        return parsedCryptoInfo;

    }
}
