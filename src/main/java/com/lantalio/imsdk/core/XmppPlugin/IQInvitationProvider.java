/*
 * Parses an invitation reply into a map from invitee JID to status string, which is stored on the
 * returned IQ. Two entry forms are accepted: muc_invites tags carry their own status attribute,
 * while invite tags are recorded with the fixed status "success".
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IQInvitationProvider extends IQProvider<IQInvitation>
{
    public static final String ELEMENT = "query";

    public static final String NAMESPACE = "http://jabber.org/protocol/muc#invite_v2";

    private String IQ_INVITATION = "muc_invites";

    private String INVITATION = "invite";

    @Override
    public IQInvitation parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException
    {
        IQInvitation iq = new IQInvitation(ELEMENT, NAMESPACE);

        // Created empty and set on the IQ before parsing starts, so the IQ is given a map even
        // when the reply lists no invitees.
        Map<String, String> map = new HashMap<String, String>();
        iq.setInvitatedJID(map);

        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            String name = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if (IQ_INVITATION.equals(name))
                    {
                        String jid = parser.getAttributeValue("", "jid");
                        String status = parser.getAttributeValue("", "status");
                        // Keyed by jid, so a repeated jid keeps the last status seen; a missing
                        // jid or status attribute is stored as a null key or value, which HashMap
                        // allows.
                        map.put(jid, status);

                    }
                    else if (INVITATION.equals(name))
                    {
                        String jid = parser.getAttributeValue("", "jid");
                        map.put(jid, "success");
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
