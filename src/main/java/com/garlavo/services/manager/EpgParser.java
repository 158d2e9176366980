/*
 * Downloads a daily EPG XML document and turns it into ChannelEPG objects. fetchChannels fills the
 * date placeholders in the configured URL, fetches the text through HttpHelper and hands it to a
 * pull parser. parseChannels finds each EPG element, parseChannel looks inside it for items, and
 * parseItems builds one ChannelEPGItem per item element. A parse, IO or number error ends in a
 * null result rather than a partial list.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.services.util.NLSParseUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class EpgParser
{

    private static String buildEpgUrl(NLSSetting setting) {
        if (setting == null) return null;

        String url = setting.getUrl();
        if (TextUtils.isEmpty(url)) return null;

        String timeZone = setting.getParam("timeZone");
        // An unknown zone id makes TimeZone fall back to GMT, so the date placeholders then follow
        // GMT.
        if (TextUtils.isEmpty(timeZone)) timeZone = "US/Eastern";

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone), Locale.US);
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMinimumIntegerDigits(2);

        // The year goes through String.valueOf because the US formatter groups digits and would
        // put a comma into a four-digit year. Month and day are padded to two digits, and MONTH is
        // zero-based, so index 0 becomes "01".
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = formatter.format(calendar.get(Calendar.MONTH) + 1);
        String day = formatter.format(calendar.get(Calendar.DATE));

        url = url.replace("${yyyy}", year);
        url = url.replace("${MM}", month);
        url = url.replace("${dd}", day);

        return url;
    }

    public static List<ChannelEPG> fetchChannels(NLSSetting setting)
    {
        String url = buildEpgUrl(setting);
        // Null for a missing setting, an empty URL, an empty response or any caught exception;
        // otherwise the parsed list, which is itself null when no EPG element appears.
        if (TextUtils.isEmpty(url)) return null;

        try
        {
            String response = HttpHelper.fetch(url);
            if (!TextUtils.isEmpty(response))
            {
                InputStream stream = new ByteArrayInputStream(response.getBytes());
                return parseChannels(stream);
            }
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private static List<ChannelEPG> parseChannels(InputStream in) throws XmlPullParserException, IOException
    {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(in, "UTF-8");
        // nextTag moves to the root start tag and throws if non-whitespace text comes first.
        parser.nextTag();
        List<ChannelEPG> channels = null;
        // The loop rereads the event type without advancing, so every branch must move the parser
        // on. parseChannel leaves it on the EPG end tag, which the END_TAG branch then steps past.
        // Start tags other than EPG are stepped into, so EPG elements are found at any depth.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .getEventType())
        {
            switch (eventType)
            {
                default:
                    break;

                case XmlPullParser.START_TAG: // '\002'
                    if (TextUtils.equals("EPG", parser.getName()))
                    {
                        if (channels == null) channels = new ArrayList<>();

                        ChannelEPG e = new ChannelEPG();
                        e.setChannelId(parser.getAttributeValue(null, "channelId"));
                        e.setSeoName(parser.getAttributeValue(null, "seoName"));
                        channels.add(parseChannel(parser, e));
                    } else
                    {
                        parser.next();
                    }
                    break;

                case XmlPullParser.END_TAG: // '\003'
                case XmlPullParser.TEXT: // '\004'
                    parser.next();
                    break;
            }
        }

        return channels;
    }

    private static ChannelEPG parseChannel(XmlPullParser parser, ChannelEPG channel) throws IOException, XmlPullParserException
    {
        // The loop stops at the first end tag reached at this level. That is the EPG element's own
        // end tag only if parseItems and NLSParseUtil.skip each leave the parser on the end tag of
        // the child they consumed. A later items element replaces the list taken from an earlier
        // one.
        for (; parser.next() != XmlPullParser.END_TAG; )
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            if (TextUtils.equals(parser.getName(), "items"))
            {
                List<ChannelEPGItem> epgItems = parseItems(parser);
                channel.setItems(epgItems);
            } else
            {
                NLSParseUtil.skip(parser);
            }
        }
        return channel;
    }

    private static List<ChannelEPGItem> parseItems(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Stays null when the items element holds no item child.
        List<ChannelEPGItem> items = null;
        for (; parser.next() != XmlPullParser.END_TAG; )
        {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            if (TextUtils.equals(parser.getName(), "item"))
            {
                if (items == null) items = new ArrayList<>();

                ChannelEPGItem channelEPGItem = new ChannelEPGItem();
                channelEPGItem.setTitleShort(parser.getAttributeValue(null, "sl"));
                channelEPGItem.setStartTimeText(parser.getAttributeValue(null, "su"));
                // Throws NumberFormatException when "d" is missing or not a number; fetchChannels
                // catches it and returns null.
                channelEPGItem.setDurationMinutes(Integer.parseInt(parser.getAttributeValue(null, "d")));
                channelEPGItem.setDescription(parser.getAttributeValue(null, "e"));
                channelEPGItem.setEndTime(parser.getAttributeValue(null, "ed"));
                channelEPGItem.setTitle(parser.getAttributeValue(null, "t"));
                channelEPGItem.setProgramId(parser.getAttributeValue(null, "progId"));
                items.add(channelEPGItem);
                // nextTag moves to the item's end tag, so text content inside an item makes it
                // throw XmlPullParserException.
                parser.nextTag();
            } else
            {
                NLSParseUtil.skip(parser);
            }
        }
        return items;
    }
}
