/*
 * Represents a muc#invite_v2 query. As set, it writes one invite element per JID in the map from
 * setInvitatedJID; as result, it writes one muc_invites element per JID with its status.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import org.jivesoftware.smack.packet.IQ;

import java.util.Map;

public class IQInvitation extends IQ
{
    /**
     * Maps each JID to its invitation status: set writes only the keys, and result writes keys and
     * values. It must be assigned before a set or result IQ is serialized.
     */
    private Map<String, String> jid2Status;

    public void setInvitatedJID(Map<String, String> jids)
    {
        this.jid2Status = jids;
    }

    public IQInvitation(String elementName, String nameSpace)
    {
        super(elementName, nameSpace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
    {
        if (getType() == Type.set)
        {
            xml.rightAngleBracket();
            for (String jid : jid2Status.keySet())
            {
                xml.halfOpenElement("invite");
                xml.optAttribute("jid", jid);
                xml.closeEmptyElement();
            }
        }
        else if (getType() == Type.result)
        {
            xml.rightAngleBracket();
            for (String jid : jid2Status.keySet())
            {
                xml.halfOpenElement("muc_invites");
                xml.optAttribute("jid", jid);
                xml.optAttribute("status", jid2Status.get(jid));
                xml.closeEmptyElement();
            }
        }
        return xml;
    }
}
