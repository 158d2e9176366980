/*
 * Decodes a metadata buffer holding an XML SpliceInfoSection into a PrivateBytesEntry, taking the
 * hex PrivateBytes attribute of its first PrivateCommand and converting it with
 * WebUtil.hexs2bytes. The pull-parser factory is built once in the constructor and reused, and a
 * new parser is made for each decode. Parse and read errors are logged and yield null, which the
 * MetadataDecoder entry point turns into a null Metadata. The entry type is parcelable and
 * compares by byte content.
 */
package com.google.android.exoplayer2.endeavor.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.endeavor.WebUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SCTE35Decoder implements MetadataDecoder {
    private static final String TAG = "SCTE35Decoder";

    /**
     * Stays null when creation fails in the constructor; that failure is only logged.
     */
    private XmlPullParserFactory xmlParserFactory = null;

    public SCTE35Decoder() {
        try {
            xmlParserFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            Log.e(TAG, "fail to create xml parser factory", e);
        }
    }

    @Override
    public Metadata decode(MetadataInputBuffer inputBuffer) {
        // The whole backing array of the buffer's data is parsed, regardless of its position and
        // limit.
        PrivateBytesEntry entry = decode(Assertions.checkNotNull(inputBuffer.data).array());
        return entry == null ? null : new Metadata(entry);
    }

    /**
     * Pulls PrivateBytes from the first PrivateCommand inside SpliceInfoSection. The
     * loop returns on the first event that is not a SpliceInfoSection start tag, so the source
     * must begin with that element.
     */
    public PrivateBytesEntry decode(byte data[]) {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        try {
            XmlPullParser parser = xmlParserFactory.newPullParser();

            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(bytes, null);

            String hexs = null;

            while (true) {
                parser.next();
                if (XmlPullParserUtil.isStartTag(parser, "SpliceInfoSection")) {
                    do {
                        parser.next();

                        if (XmlPullParserUtil.isStartTag(parser, "PrivateCommand")) {
                            hexs = parser.getAttributeValue(null, "PrivateBytes");
                            break;
                        }

                        // Events up to the first PrivateCommand or the SpliceInfoSection end tag
                        // are scanned; a missing PrivateCommand leaves hexs null.
                    } while (!XmlPullParserUtil.isEndTag(parser, "SpliceInfoSection"));
                }

                // hexs is still null when no PrivateCommand appeared before the section's end tag,
                // and it is passed to hexs2bytes as it is.
                return new PrivateBytesEntry(WebUtil.hexs2bytes(hexs));
            }
        } catch (XmlPullParserException | IOException e) {
            // The failing input is logged as text decoded with the platform charset.
            Log.e(TAG, "xml parse fail - " + new String(data));
        }

        return null;
    }

    /**
     * Carries the decoded bytes; equals and hashCode follow the array content, so two entries with
     * the same bytes are equal.
     */
    public static class PrivateBytesEntry implements Metadata.Entry {
        public final byte[] value;

        public PrivateBytesEntry(byte []value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            PrivateBytesEntry other = (PrivateBytesEntry) obj;
            return Arrays.equals(value, other.value);
        }

        @Override
        public int hashCode() {
            int result = 17;

            result = 31 * result + Arrays.hashCode(value);
            return result;
        }

        @Override
        public String toString() {
            // The bytes are shown as platform-charset text with newlines turned into spaces, so
            // the log stays on one line.
            return "privateBytes:" + new String(value).replace('\n', ' ');
        }

        // Parcelable implementation.
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The explicit length lets the parcel constructor allocate the array first, since
            // readByteArray fills an array that must match the written size.
            dest.writeInt(value.length);
            dest.writeByteArray(value);
        }

        public static final Parcelable.Creator<PrivateBytesEntry> CREATOR =
                new Parcelable.Creator<PrivateBytesEntry>() {

                    @Override
                    public PrivateBytesEntry createFromParcel(Parcel in) {
                        return new PrivateBytesEntry(in);
                    }

                    @Override
                    public PrivateBytesEntry[] newArray(int size) {
                        return new PrivateBytesEntry[size];
                    }
                };

        private PrivateBytesEntry(Parcel in) {
            this.value = new byte[in.readInt()];
            in.readByteArray(this.value);
        }
    }
}
