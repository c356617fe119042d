/*
 * Stand-in for the XMPP chat server that imsdk's chat core (IMLogic over
 * InstantMessagingIsolation) signs in to. The real server can't be had; this one listens on this
 * machine, and start() points the chat at it through the setting that IMConfiguration reads (the
 * system property "lantalio.im.server", host:port). It is not ChatServerStandIn: that one speaks
 * the chat SDK's (qimsdk's) protobuf frames, this one XMPP.
 *
 * It speaks the parts of XMPP (RFC 6120) that the client uses: the stream, STARTTLS (required,
 * with a self-signed certificate for localhost that a test memorizes as a user would accept it),
 * SASL PLAIN against the accounts added with addAccount (others are refused as not-authorized),
 * resource binding and the session; the app's key request (urn:xmpp:key) is answered with a new
 * key and token; a roster request with an empty roster; other requests with an empty result.
 * Messages are stamped with their sender and handed to every session of their addressee, or kept
 * until the addressee is next available; presences addressed to someone are handed on. ochat's
 * frames, pass-through messages to the domain itself, go to OchatFrameStandIn.
 */
package com.lantalio.standin;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class XmppServerStandIn {
    /** IMConfiguration.SERVER_PROPERTY. */
    public static final String SERVER_PROPERTY = "lantalio.im.server";
    /** The chat domain (Constants.Config's). */
    public static final String DOMAIN = "ejabhost2";

    private static final String STORE_PASSWORD = "standin";
    /** A PKCS12 store with a self-signed EC key for localhost and 127.0.0.1 (keytool, 100 years). */
    private static final String KEY_STORE =
            "MIIEEgIBAzCCA7wGCSqGSIb3DQEHAaCCA60EggOpMIIDpTCCASwGCSqGSIb3DQEHAaCCAR0EggEZMIIBFTCCAREGCyqGSIb3DQEM"
            + "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRwmXbOYgErKIi7DRxuDWIh/bivmAICJxACASAwDAYIKoZI"
            + "hvcNAgkFADAdBglghkgBZQMEASoEEN5OPdOwxbp+IXhJ7mu4rtoEUMzipzgIEJ0LlBRiAZLsjQiWiqV4GnY69u8M+sr1ruw5Jv+E"
            + "iTgu5Xh7Jqw8Nusbgbbb1U9Qfit5lU5Uhv2ChVDJOwK1aFvMsuePD/gpBd0/MUIwHQYJKoZIhvcNAQkUMRAeDgBzAHQAYQBuAGQA"
            + "aQBuMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc1MDg5Njg4MzIwggJxBgkqhkiG9w0BBwagggJiMIICXgIBADCCAlcGCSqGSIb3"
            + "DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUNyUSB5UFWjEckfajvJx5dCTygpkCAicQAgEgMAwGCCqGSIb3DQIJ"
            + "BQAwHQYJYIZIAWUDBAEqBBC/KOBvLGatHGzok9QJyxvJgIIB4GSW+Qtic5o1n++n9uTxehvrDJ6R33OrvR+c1DS/jknxBpVy5LDi"
            + "uAXSUzHOwflhhRqXoYH0bSFjOQjg8wZB6P+8I/U2XPHITkO4Aapr5m1h+BbqNnBjNHKl0ut+7NpiDTUENTDx7QSkWj3ZrdvhavPi"
            + "OLdiWEagJTnlXbRaWrNz9nllmCXrkMioYkBDEDxI0PI4+XT/5RfzcdC/cKujsaWoF7IQcr8CSAJlg0570ICnYVIF/ZN2VXQLIHMW"
            + "O+qZrsxI/1WU6+K5MgKJ2fbiXG755Tp+4SJVuFEdO21PNJcy2JWjfc9hjuoP+wZHWaCPucG9eGjh8zERuKsaTGuHcr2GVYgDyoop"
            + "WP9elpjWq3f3358+htvrojVwGcDiFx8oiNAjVJ2y4K7Uey8NDJFgocbr7nZvDr+6m/1iz2SpykTMg9sdkz1wSQ6brv6WCvL0+3Ih"
            + "Wgo6gM6b4NN0HvW0Z0S870/4TyU/xCyFBpT1GibwJrkVb/gwwAYJoI77r8b9hTDIoUQPmJ9wCVoQWp3Ok0E9Ttx2NYSoF3rl2r1K"
            + "JJrq7KOuxhSQaa5/gC/MvSRXFJmWPHEc6TilYcKKIfuDsBuTJsPiu7r4DwQ8JrNMNHJhrKFn3WFgBRXsbkLG1GNWBjBNMDEwDQYJ"
            + "YIZIAWUDBAIBBQAEIG4D4vAz6va85kTuNdMgzVvkUWBODzeuh5Et0xxvIA81BBRvz4Hk5x5DnJWZYFVaAS9KsS/vwgICJxA=";

    private final ServerSocket serverSocket;
    private final KeyManager[] keyManagers;
    private SSLContext sslContext;
    private final X509Certificate certificate;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<Element>> offline = new ConcurrentHashMap<>();
    private final OchatFrameStandIn ochat = new OchatFrameStandIn(this::sendFrame);

    private XmppServerStandIn(ServerSocket serverSocket, KeyManager[] keyManagers, X509Certificate certificate) {
        this.serverSocket = serverSocket;
        this.keyManagers = keyManagers;
        this.certificate = certificate;
    }

    /** Starts the server on a free port of this machine and points the chat at it. */
    public static XmppServerStandIn start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), STORE_PASSWORD.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate(keyStore.aliases().nextElement());
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final XmppServerStandIn standIn = new XmppServerStandIn(socket, keyManagers.getKeyManagers(), certificate);
        Thread acceptor = new Thread(standIn::accept, "xmpp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(SERVER_PROPERTY, "127.0.0.1:" + socket.getLocalPort());
        return standIn;
    }

    /** The server's certificate, which a client must trust. */
    public X509Certificate certificate() {
        return certificate;
    }

    /** Lets the user (a localpart) sign in with the password. */
    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public void stop() throws IOException {
        System.clearProperty(SERVER_PROPERTY);
        serverSocket.close();
        for (List<Session> list : sessions.values()) {
            for (Session session : list) {
                session.close();
            }
        }
    }

    /**
     * The server's TLS context, made at the first STARTTLS from the TLS provider that leads then, as
     * the client's is. Not at start(): the start command starts this before the Application, and
     * Robolectric then puts Conscrypt first among the providers; the JDK's TLS, had it been picked
     * at start(), would look its EC parameters up in Conscrypt at the handshake, which refuses the
     * binary-field curves (ECFieldF2m), and fail.
     */
    private synchronized SSLContext sslContext() throws GeneralSecurityException {
        if (sslContext == null) {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, null, null);
        }
        return sslContext;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Session session = new Session(serverSocket.accept());
                Thread reader = new Thread(session::run, "xmpp-standin-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // One lock for routing and for a session's turn to available: a message routed while its
    // addressee's presence comes in is either written to it or kept and then handed to it.
    private synchronized void deliver(String bareJid, Element stanza) {
        List<Session> targets = sessions.get(bareJid);
        boolean delivered = false;
        if (targets != null) {
            for (Session target : targets) {
                if (target.available) {
                    target.write(stanza.toXml());
                    delivered = true;
                }
            }
        }
        if (!delivered && "message".equals(stanza.name)) {
            offline.computeIfAbsent(bareJid, k -> new CopyOnWriteArrayList<>()).add(stanza);
        }
    }

    /** Sends one of ochat's frames from the domain as a pass-through message. */
    private void sendFrame(String bareJid, String json) {
        Element message = new Element("message", "jabber:client");
        message.attributes.put("from", DOMAIN);
        message.attributes.put("to", bareJid);
        message.attributes.put("type", "trans");
        Element info = new Element("msginfo", "xmpp:jabber:info");
        info.attributes.put("id", UUID.randomUUID().toString());
        info.attributes.put("msgType", "1");
        info.attributes.put("extendInfo", json);
        message.children.add(info);
        deliver(bareJid, message);
    }

    private static String bare(String jid) {
        int slash = jid == null ? -1 : jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /** One client's connection: its stream, security, account and resource. */
    private class Session {
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        private boolean secured;
        private String user;
        private String jid;
        private volatile boolean available;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
        }

        void run() {
            try {
                boolean restart = true;
                while (restart) {
                    restart = false;
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                    parser.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
                    while (parser.next() != XmlPullParser.START_TAG) {
                        // the XML declaration, if any
                    }
                    openStream();
                    while (!restart) {
                        int event = parser.next();
                        if (event == XmlPullParser.END_DOCUMENT || event == XmlPullParser.END_TAG) {
                            write("</stream:stream>");
                            close();
                            return;
                        }
                        if (event == XmlPullParser.START_TAG) {
                            restart = handle(Element.read(parser));
                        }
                    }
                }
            } catch (Exception e) {
                close();
            }
        }

        private void openStream() {
            StringBuilder features = new StringBuilder("<stream:features>");
            if (!secured) {
                features.append("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>");
            } else if (user == null) {
                features.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                features.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>")
                        .append("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='" + UUID.randomUUID() + "' from='" + DOMAIN + "' version='1.0' xml:lang='en'>"
                    + features + "</stream:features>");
        }

        /** Answers one top-level element; true when the stream starts over. */
        private boolean handle(Element element) throws Exception {
            if ("starttls".equals(element.name)) {
                write("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                SSLSocket ssl = (SSLSocket) sslContext().getSocketFactory().createSocket(
                        socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                socket = ssl;
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                secured = true;
                return true;
            }
            if ("auth".equals(element.name)) {
                return authenticate(element.text);
            }
            if (user == null) {
                close();
                return false;
            }
            if ("iq".equals(element.name)) {
                answer(element);
            } else if ("message".equals(element.name)) {
                element.attributes.put("from", jid);
                Element info = element.child("msginfo");
                if (DOMAIN.equals(bare(element.attributes.get("to"))) && info != null) {
                    ochat.receive(bare(jid), info.attributes.get("extendInfo"));
                } else {
                    deliver(bare(element.attributes.get("to")), element);
                }
            } else if ("presence".equals(element.name)) {
                element.attributes.put("from", jid);
                String to = element.attributes.get("to");
                if (to != null) {
                    deliver(bare(to), element);
                } else if (!"unavailable".equals(element.attributes.get("type"))) {
                    synchronized (XmppServerStandIn.this) {
                        available = true;
                        List<Element> kept = offline.remove(bare(jid));
                        if (kept != null) {
                            for (Element message : kept) {
                                write(message.toXml());
                            }
                        }
                    }
                } else {
                    available = false;
                }
            }
            return false;
        }

        /** SASL PLAIN: [authzid] NUL user NUL password. */
        private boolean authenticate(String response) {
            String[] parts = new String(Base64.getDecoder().decode(response.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            String name = parts.length == 3 ? parts[1] : null;
            if (name != null && parts[2].equals(accounts.get(name))) {
                user = name;
                write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                return true;
            }
            write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            return false;
        }

        private void answer(Element iq) {
            String type = iq.attributes.get("type");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String id = iq.attributes.get("id");
            Element child = iq.children.isEmpty() ? null : iq.children.get(0);
            String namespace = child == null ? "" : child.namespace;
            String payload = "";
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(namespace)) {
                Element resource = child.child("resource");
                jid = user + "@" + DOMAIN + "/" + (resource == null || resource.text.isEmpty() ? UUID.randomUUID() : resource.text);
                sessions.computeIfAbsent(user + "@" + DOMAIN, k -> new CopyOnWriteArrayList<>()).add(this);
                payload = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + Element.escape(jid) + "</jid></bind>";
            } else if ("urn:xmpp:key".equals(namespace)) {
                payload = "<key xmlns='urn:xmpp:key' value='" + UUID.randomUUID() + "' token='" + UUID.randomUUID() + "'/>";
            } else if ("jabber:iq:roster".equals(namespace)) {
                payload = "<query xmlns='jabber:iq:roster'/>";
            }
            write("<iq type='result' id='" + Element.escape(id) + "'" + (jid == null ? "" : " to='" + Element.escape(jid) + "'")
                    + ">" + payload + "</iq>");
        }

        synchronized void write(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            available = false;
            if (user != null) {
                List<Session> list = sessions.get(user + "@" + DOMAIN);
                if (list != null) {
                    list.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** An element of the stream with its attributes, children and text, as read and written. */
    private static class Element {
        final String name;
        final String namespace;
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();
        String text = "";

        Element(String name, String namespace) {
            this.name = name;
            this.namespace = namespace;
        }

        /** Reads the element whose start tag the parser is on, up to its end tag. */
        static Element read(XmlPullParser parser) throws Exception {
            Element element = new Element(parser.getName(), parser.getNamespace());
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                if (parser.getAttributeNamespace(i).isEmpty()) {
                    element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    element.children.add(read(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    element.text = text.toString();
                    return element;
                }
            }
        }

        Element child(String childName) {
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
            }
            return null;
        }

        String toXml() {
            return toXml("jabber:client");
        }

        private String toXml(String parentNamespace) {
            StringBuilder xml = new StringBuilder("<").append(name);
            if (!namespace.equals(parentNamespace)) {
                xml.append(" xmlns='").append(escape(namespace)).append('\'');
            }
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                xml.append(' ').append(attribute.getKey()).append("='").append(escape(attribute.getValue())).append('\'');
            }
            if (children.isEmpty() && text.isEmpty()) {
                return xml.append("/>").toString();
            }
            xml.append('>').append(escape(text));
            for (Element child : children) {
                xml.append(child.toXml(namespace));
            }
            return xml.append("</").append(name).append('>').toString();
        }

        static String escape(String value) {
            return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("'", "&apos;").replace("\"", "&quot;");
        }
    }
}
