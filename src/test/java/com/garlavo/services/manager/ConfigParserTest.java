/*
 * Runs ConfigParser on a config document and checks the rules that turn it into an
 * NLSConfiguration. These rules cover which entries become settings, how blank or conflicting
 * values are read, how params and the interval offset are taken, and which version redirects
 * survive. The tests also check that parsing gives null when no entry is valid, and that
 * decryptConfig decrypts only text that is not already JSON. The test sits in the same package as
 * the parser so it can read the configuration's package-level settings and redirects fields
 * directly.
 */
package com.garlavo.services.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlavo.services.util.Base64;
import com.garlavo.toolkit.util.AESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigParserTest {

    /**
     * Five base entries, one of which has no nlid. The redirect part has two version entries: one
     * with a url and three numbers (one of them blank), and one with an empty url.
     */
    private static final String CONFIG = "{\"base\":{\"any\":["
            + "{\"nlid\":\"nl.service.app\",\"url\":\"http://127.0.0.1:8640\"},"
            + "{\"nlid\":\"nl.service.app.api\",\"url\":\" \"},"
            + "{\"nlid\":\"nl.feed.menu\",\"enabled\":false,\"enable\":true,\"url\":\"http://h/menu\"},"
            + "{\"nlid\":\"nl.service.interval\",\"params\":{\"pcmOffset\":\"8\",\"url\":\"http://p\"}},"
            + "{\"url\":\"http://no-nlid\"}]},"
            + "\"redirect\":{\"versions\":[{\"url\":\"http://v2\",\"numbers\":[\"36\",\" \",\"3[0-9]\"]},"
            + "{\"url\":\"\",\"numbers\":[\"1\"]}]}}";

    @Test
    public void settingsAndRedirectsFollowTheConfigRules() throws Exception {
        NLSConfiguration config = new ConfigParser().parseConfiguration(CONFIG, "app-key");

        // The location server comes from the url of the "nl.service.app" entry.
        assertEquals("http://127.0.0.1:8640", config.getLocServer());
        // a blank url counts as none
        assertEquals("", config.getApiServer());
        // "enabled" wins over "enable"
        assertFalse(config.getSetting("nl.feed.menu").isEnable());
        // a "url" key inside params overrides the setting url in params only
        assertEquals("http://p", config.getSetting("nl.service.interval").getParam("url"));
        // The params value "8" of the interval entry is read as seconds and turned into
        // milliseconds: 8 × 1000 = 8000.
        assertEquals(8000L, config.getPCMOffset());
        // Of the five entries, only the one without an nlid is dropped. The entry with a blank url
        // is still counted, giving 4.
        assertEquals(4, config.settings.size());

        List<VersionRedirect> redirects = config.redirects;
        // The blank number " " gives no redirect. The second entry gives none either, because its
        // url is empty. That leaves "36" and "3[0-9]", both from the first entry, in their
        // original order.
        assertEquals(2, redirects.size());
        assertEquals("36", redirects.get(0).getVersionPattern());
        assertEquals("3[0-9]", redirects.get(1).getVersionPattern());
        assertEquals("http://v2", redirects.get(1).getUrl());
    }

    @Test
    public void configWithoutValidSettingsGivesNoConfiguration() throws Exception {
        // An nlid of only blanks makes no valid setting, so the whole configuration is null rather
        // than empty.
        assertNull(new ConfigParser().parseConfiguration("{\"base\":{\"any\":[{\"nlid\":\" \"}]}}", "k"));
        NLSConfiguration config = new ConfigParser().parseConfiguration(
                "{\"base\":{\"any\":[{\"nlid\":\"nl.app.settings\"}]}}", "k");
        // With no interval setting, the offset falls back to 5000 ms and debug logging stays off.
        assertEquals(5000L, config.getPCMOffset());
        assertFalse(config.isDebugLog());
    }

    @Test
    public void onlyTextThatIsNotJsonIsDecrypted() throws Exception {
        // Text that is JSON once its surrounding spaces are trimmed is returned as the very same
        // instance, which assertSame checks, and not as a trimmed copy.
        String plain = "  {\"base\":{}}  ";
        assertSame(plain, ConfigParser.decryptConfig(plain, "0123456789abcdef"));
        // without a key nothing is decrypted
        assertSame("c2VjcmV0", ConfigParser.decryptConfig("c2VjcmV0", ""));

        // Encrypts with AESUtils and then Base64-encodes the result. decryptConfig must undo both
        // steps and also turn the HTML entity "&amp;" into "&".
        String encrypted = Base64.encode(AESUtils.encrypt("{\"a\":\"x &amp; y\"}", "0123456789abcdef"));
        assertEquals("{\"a\":\"x & y\"}", ConfigParser.decryptConfig(encrypted, "0123456789abcdef"));
        // parseConfiguration runs the same decryption with the given key, so an encrypted copy of
        // CONFIG still yields the "nl.service.app" setting.
        assertTrue(new ConfigParser().parseConfiguration(Base64.encode(AESUtils.encrypt(CONFIG, "k2")), "k2")
                .getSetting("nl.service.app") != null);
    }
}
