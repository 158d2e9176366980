/*
 * Stand-in for the ExoPlayer "endeavor" fork's plist type PListXMLParser (the fork's own class, served by
 * no registry). The XML is read by the android-plist-parser stand-in
 * (com.longevitysoft.android.xml.plist) and converted to these types. Only the members the
 * project calls.
 */
package com.google.android.exoplayer2.endeavor.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.util.Map;

public class PListXMLParser {
    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * Parses the plist text into the handler.
     *
     * @throws IllegalStateException when no handler is set
     * @throws IllegalArgumentException when the text is not a well-formed plist
     */
    public void parse(String xml) {
        if (handler == null) {
            throw new IllegalStateException("handler is null");
        }
        com.longevitysoft.android.xml.plist.PListXMLHandler xmlHandler =
                new com.longevitysoft.android.xml.plist.PListXMLHandler();
        com.longevitysoft.android.xml.plist.PListXMLParser xmlParser =
                new com.longevitysoft.android.xml.plist.PListXMLParser();
        xmlParser.setHandler(xmlHandler);
        xmlParser.parse(xml);
        handler.setPlist(new PList(convert(xmlHandler.getPlist().getRootElement())));
    }

    private static NSObject convert(PListObject object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Dict) {
            NSDictionary dictionary = new NSDictionary();
            for (Map.Entry<String, PListObject> entry : ((Dict) object).getConfigMap().entrySet()) {
                dictionary.getConfigMap().put(entry.getKey(), convert(entry.getValue()));
            }
            return dictionary;
        }
        if (object instanceof Array) {
            Array source = (Array) object;
            NSArray array = new NSArray();
            for (int i = 0; i < source.size(); i++) {
                array.add(convert(source.get(i)));
            }
            return array;
        }
        if (object instanceof com.longevitysoft.android.xml.plist.domain.String) {
            return new NSString(((com.longevitysoft.android.xml.plist.domain.String) object).getValue());
        }
        if (object instanceof Integer) {
            return new NSInteger(((Integer) object).getValue());
        }
        return new NSObject(object.toString());
    }
}
