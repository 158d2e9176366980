/*
 * Decodes a SCTE-35 splice section written as XML bytes and checks that a PrivateCommand's
 * PrivateBytes attribute becomes a raw byte array.
 */
package com.google.android.exoplayer2.endeavor.metadata;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SCTE35DecoderTest {

    @Test
    public void scte35PrivateBytesAreReadFromIndentedXml() {
        // The elements are indented and split by newlines, so the decoder has to skip the
        // whitespace between them.
        String xml = "<SpliceInfoSection>\n"
                + "  <PrivateCommand PrivateBytes=\"4142\"/>\n"
                + "</SpliceInfoSection>\n";

        SCTE35Decoder.PrivateBytesEntry entry =
                new SCTE35Decoder().decode(xml.getBytes(StandardCharsets.UTF_8));

        // The hex text "4142" is read two digits per byte, giving 0x41 and 0x42.
        assertArrayEquals(new byte[] {0x41, 0x42}, entry.value);
    }
}
