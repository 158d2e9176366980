/*
 * Checks ConfigDecryptUtil in both directions. smartDecrypt passes JSON through as the same
 * instance. decrypt reverses AES plus Base64 and unescapes HTML entities. A wrong key or text that
 * is not Base64 gives an empty string rather than an exception.
 */
package com.garlavo.toolkit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.garlavo.services.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigDecryptUtilTest {

    @Test
    public void plainJsonIsKeptAndEncryptedTextIsDecryptedAndUnescaped() throws Exception {
        String json = "{\"base\":{}}\n";
        // Even with a trailing newline the JSON is recognised, and the same String object comes
        // back.
        assertSame(json, ConfigDecryptUtil.smartDecrypt(json));

        String encrypted = Base64.encode(AESUtils.encrypt("{\"t\":\"&ldquo;a&rdquo;\"}", "test-key"));
        // The entities &ldquo; and &rdquo; must come out as the curly quote characters U+201C and
        // U+201D.
        assertEquals("{\"t\":\"\u201Ca\u201D\"}", ConfigDecryptUtil.decrypt("test-key", encrypted));
        // a wrong key or text that is not Base64 gives an empty result
        assertEquals("", ConfigDecryptUtil.decrypt("other-key", encrypted));
        assertEquals("", ConfigDecryptUtil.decrypt("test-key", "%%%"));
    }
}
