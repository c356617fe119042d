package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the server's chat-begin IQ (a query of jabber:iq:chatbegin), which only acknowledges that
 * a chat started: nothing of it is read, so it becomes an empty IQ of that element.
 */
public class IQChatBeginProvider extends IQProvider<IQ> {
    public static final String ELEMENT_NAME = "query";
    public static final String NAMESPACE = "jabber:iq:chatbegin";

    @Override
    public IQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            parser.next();
        }
        return new IQ(ELEMENT_NAME, NAMESPACE) {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.setEmptyElement();
                return xml;
            }
        };
    }
}
