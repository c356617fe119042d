package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQCreateChatRoomProvider extends IQProvider<IQCreateChatRoom>
{
    public static final String ELEMENT = "query";

    public static final String NAMESPACE = "http://jabber.org/protocol/create_muc";

    @Override
    public IQCreateChatRoom parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException
    {
        // The returned IQ always uses the query element with the create_muc namespace, whatever
        // the incoming element carried.
        IQCreateChatRoom iq = new IQCreateChatRoom(ELEMENT, NAMESPACE);
        boolean done = false;
        // The result is read from the create_muc start tag, and the loop ends only at a closing query tag. If no
        // create_muc element appears, status keeps its default "success".
        while (!done)
        {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if (IQCreateChatRoom.elementMuc.equals(name))
                    {
                        iq.status = parser.getAttributeValue("", "result");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (ELEMENT.equals(name))
                    {
                        done = true;
                    }
                    break;
            }
        }

        return iq;
    }

}
