package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads a received msginfo element back into a BodyExtension: its known attributes into their
 * fields, any other one into extMap.
 */
public class BodyExtensionProvider extends ExtensionElementProvider<BodyExtension> {
    @Override
    public BodyExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException,
            SmackException {
        BodyExtension extension = new BodyExtension();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("id".equals(name)) {
                extension.setId(value);
            } else if ("maType".equals(name)) {
                extension.setMaType(value);
            } else if ("msgType".equals(name)) {
                extension.setMsgType(value);
            } else if ("extendInfo".equals(name)) {
                extension.setExtendInfo(value);
            } else if ("backupinfo".equals(name)) {
                extension.backupinfo = value;
            } else if (!"xmlns".equals(name)) {
                extension.extMap.put(name, value);
            }
        }
        // the element carries no content of its own: skip to its end tag
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth));
        return extension;
    }
}
