/*
 * Turns a muc#del_register query into an IQDeleteUserFromChatRoom without reading any of its
 * content.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQDeleteUserFromChatRoomProvider extends IQProvider<IQDeleteUserFromChatRoom>
{
    public static final String ELEMENT = "query";

    public static final String NAMESPACE = "http://jabber.org/protocol/muc#del_register";

    @Override
    public IQDeleteUserFromChatRoom parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException
    {
        // Nothing is read from the parser, so the returned IQ carries only the element name and
        // namespace, and its constructor marks it as type set.
        return new IQDeleteUserFromChatRoom(ELEMENT, NAMESPACE);
    }

}
