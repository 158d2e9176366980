/*
 * Posts a device key and a public key in a small XML body to a URL and returns the raw response
 * body as an uppercase hex string.
 */
package com.garlavo.android.download.nl_download.encry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class EncryptionHttpUrlConnection {

    /**
     * The literal words aesKey and rsaKey are placeholders that execute replaces once each.
     */
    private final static String POST_BODY = "<Key><Aes>aesKey</Aes><RSA><public>rsaKey</public></RSA></Key>";

    static String execute(String url, String aesKey, String rsaKey) throws IOException {
        // replaceFirst treats the placeholder as a regex and the key as a replacement string, so a
        // '$' or '\' inside a key acts as a group reference or escape rather than as plain text.
        String postBody = POST_BODY.replaceFirst("aesKey", aesKey).replaceFirst("rsaKey", rsaKey);
        URL httpUrl = new URL(url);
        return execute(httpUrl, postBody);
    }

    private static String execute(URL url, String postBody) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept", "*/*");
        // writeBytes keeps only the low byte of each char, so the body is sent as single-byte
        // text.
        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
        wr.writeBytes(postBody);
        wr.close();
        // Reading the response before anything else sends the request; a non-success HTTP status
        // surfaces here as an IOException.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream(); // destination
        byte[] buf = new byte[1024];
        while (true) {
            int n = in.read(buf);
            if (n == -1)
                break;
            bout.write(buf, 0, n);
        }

        return toHexString(bout.toByteArray());
    }

    private static String toHexString(byte[] b) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            // The mask turns a signed byte into 0..255, so -1 becomes 255 and prints as "FF".
            int aB = b[i] & 0xFF;
            // Values up to 0xF get a leading zero so that every byte takes exactly two characters;
            // for example 0x0A prints as "0A" rather than "A".
            if (aB <= 0xF) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(aB).toUpperCase(Locale.US));
        }
        return hexString.toString();
    }
}
