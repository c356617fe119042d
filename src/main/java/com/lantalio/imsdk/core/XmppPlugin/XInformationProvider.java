/*
 * Rebuilds an XInformation from an stime element by walking pull-parser events until that
 * element's end tag. The stamp attribute is read on the start tag, and a date that fails to parse
 * is replaced by the current time, so a bad stamp never aborts parsing.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jxmpp.util.XmppDateTime;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于区分离线消息
 * 
 */
public class XInformationProvider extends ExtensionElementProvider<XInformation> {
    @Override
    @SuppressWarnings("deprecation")
    public XInformation parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException,
            SmackException {
        XInformation element = null;
        boolean done = false;
        // Each pass handles the current event before advancing, so the first pass sees the tag the
        // parser is already on.
        while (!done) {
            int eventType = parser.getEventType();
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (XInformation.ELEMENT.equals(name)) {
                        Date stamp = null;
                        String stampDateString = parser.getAttributeValue("", "stamp");
                        try {
                            // If parseDate throws for any reason, the stamp falls back to the
                            // current time as a java.sql.Timestamp, which is a Date subclass.
                            stamp = XmppDateTime.parseDate(stampDateString);
                        } catch (Exception e) {
                            java.sql.Timestamp ts = new Timestamp(System.currentTimeMillis());
                            stamp = ts;
                        }
                        element = new XInformation(stamp);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (XInformation.ELEMENT.equals(name)) {
                        // Fall back to reading the stamp here if no start tag produced an element
                        if (element == null) {
                            if (parser.getAttributeCount() > 0) {
                                Date stamp = null;
                                String stampDateString = parser.getAttributeValue("", "stamp");
                                try {
                                    stamp = XmppDateTime.parseDate(stampDateString);
                                } catch (Exception e) {
                                    java.sql.Timestamp ts = new Timestamp(System.currentTimeMillis());
                                    stamp = ts;
                                }
                                element = new XInformation(stamp);
                            }
                        }
                        // Setting done skips the final next(), leaving the parser on the closing
                        // tag, as Smack providers expect.
                        done = true;
                    }
                    break;
            }
            if (!done) {
                parser.next();
            }
        }

        // Null only when no stime start tag was seen and the end-tag fallback found no attributes.
        return element;
    }
}
