package com.lantalio.imsdk.core.XmppPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After login the client asks the chat server for its HTTPS key ("key", urn:xmpp:key); the reply
 * carries the key and the session token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IQValidKeyTest {

    @Test
    public void theKeyRequestIsWrittenAndTheServersReplyRead() throws Exception {
        IQValidKey request = new IQValidKey(IQValidKeyProvider.ELEMENT_NAME, IQValidKeyProvider.NAMESPAE);
        request.validKey = "k0";
        assertTrue(request.toXML().toString().contains("<key xmlns='urn:xmpp:key' value='k0'"));

        ProviderManager.addIQProvider("key", "urn:xmpp:key", new IQValidKeyProvider());
        Stanza reply = PacketParserUtils.parseStanza(
                "<iq type='result' id='a1'><key xmlns='urn:xmpp:key' value='k1' token='t1'/></iq>");
        assertEquals("k1", ((IQValidKey) reply).validKey);
        assertEquals("t1", ((IQValidKey) reply).token);
    }
}
