/*
 * Stand-in for the chat server's side of ochat's frames (ochatsdk's net.tcpmodel), which ride
 * imsdk's XMPP connection as pass-through ("trans") messages to the chat domain, the frame's JSON in
 * the msginfo extension's extendInfo. XmppServerStandIn hands each such frame here with the bare
 * jid of the session that sent it, and sends the frames this answers back to a jid the same way.
 *
 * It does what the chat server does for the frames the room sends: a bind (1) ties the user id to
 * the session and is acknowledged (2) with the user's IM id and a token; a message (5) gets the
 * next message id of its session, is acknowledged (6) under the request's reqid and handed (7), to
 * be shown (sf 1), to the sessions bound to its addressee, or kept until the addressee binds;
 * typing (61) is acknowledged (62) and told to the other side (63); leaving the room, the queue or
 * the session for a while (57, 65, 73) is acknowledged (58), a report (50) too (51). Receipts and
 * read marks (20, 40, 66) need no answer.
 *
 * The messages it hands on, and their ids, are kept per session (the pair of its users) in one store
 * for the whole chat server, which ApiServerStandIn reads to answer the room's message list
 * (im_msg_list).
 */
package com.lantalio.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

class OchatFrameStandIn {
    /** Sends a frame's JSON to a bare jid. */
    private final BiConsumer<String, String> sender;
    /** The bare jid each bound user id listens on. */
    private final Map<String, String> bound = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> kept = new ConcurrentHashMap<>();
    /** The last message id of each session (the pair of its users). */
    private static final Map<String, AtomicLong> messageIds = new ConcurrentHashMap<>();
    /** The messages handed on in each session, oldest first. */
    private static final Map<String, List<JSONObject>> relayed = new ConcurrentHashMap<>();

    OchatFrameStandIn(BiConsumer<String, String> sender) {
        this.sender = sender;
    }

    void receive(String jid, String json) {
        JSONObject frame = JSON.parseObject(json);
        int reqid = frame.getIntValue("reqid");
        switch (frame.getIntValue("t")) {
            case 1:
                bind(jid, reqid, frame.getString("uId"));
                break;
            case 5:
                message(jid, reqid, frame);
                break;
            case 61:
                send(jid, answer(62, reqid));
                JSONObject typing = answer(63, 0);
                typing.put("sid", frame.getString("uId"));
                typing.put("uid", frame.getString("uId"));
                handTo(frame.getString("sId"), typing);
                break;
            case 57:
            case 65:
            case 73:
                send(jid, answer(58, reqid));
                break;
            case 50:
                send(jid, answer(51, reqid));
                break;
            default:
                break;
        }
    }

    private void bind(String jid, int reqid, String userId) {
        JSONObject ack = answer(2, reqid);
        if (userId == null || userId.isEmpty()) {
            ack.put("ret", 1);
            ack.put("retMsg", "no user to bind");
            send(jid, ack);
            return;
        }
        bound.put(userId, jid);
        ack.put("uId", userId);
        ack.put("imuserid", userId);
        ack.put("imtoken", UUID.randomUUID().toString());
        send(jid, ack);
        List<JSONObject> waiting = kept.remove(userId);
        if (waiting != null) {
            for (JSONObject frame : waiting) {
                send(jid, frame);
            }
        }
    }

    private void message(String jid, int reqid, JSONObject frame) {
        String from = frame.getString("frm");
        String to = frame.getString("to");
        if (from == null || !jid.equals(bound.get(from)) || to == null) {
            JSONObject refused = answer(6, reqid);
            refused.put("ret", 1);
            refused.put("retMsg", from == null || !jid.equals(bound.get(from)) ? "not bound" : "no addressee");
            refused.put("dId", frame.getLongValue("dId"));
            refused.put("st", frame.getLongValue("st"));
            send(jid, refused);
            return;
        }
        String session = session(from, to);
        long messageId = messageIds.computeIfAbsent(session, k -> new AtomicLong()).incrementAndGet();
        long now = System.currentTimeMillis();
        JSONObject ack = answer(6, reqid);
        ack.put("to", to);
        ack.put("dId", frame.getLongValue("dId"));
        ack.put("mId", messageId);
        ack.put("st", frame.getLongValue("st"));
        ack.put("tm", now);
        if (frame.getIntValue("tp") == 4) {
            // the room reads an ack's content as the location it sent
            ack.put("ctnt", frame.getString("ctnt"));
        }
        send(jid, ack);

        JSONObject delivered = new JSONObject();
        for (String field : new String[] {"frm", "to", "dId", "st", "tp", "ctnt", "ext", "hideInfo", "ats"}) {
            if (frame.containsKey(field)) {
                delivered.put(field, frame.get(field));
            }
        }
        // the show flag is the server's: the app sends 0 and shows only messages with sf 1
        delivered.put("sf", 1);
        delivered.put("t", 7);
        delivered.put("reqid", reqid);
        delivered.put("sId", from);
        delivered.put("mode", 1);
        delivered.put("mId", messageId);
        delivered.put("tm", now);
        relayed.computeIfAbsent(session, k -> new CopyOnWriteArrayList<>()).add(delivered);
        handTo(to, delivered);
    }

    /** The messages handed on between two users so far, oldest first. */
    static List<JSONObject> relayed(String user, String other) {
        return relayed.getOrDefault(session(user, other), Collections.emptyList());
    }

    private static String session(String user, String other) {
        return user.compareTo(other) < 0 ? user + "\n" + other : other + "\n" + user;
    }

    /** Hands a frame to the user's session, or keeps it until the user binds. */
    private void handTo(String userId, JSONObject frame) {
        if (userId == null) {
            return;
        }
        String jid = bound.get(userId);
        if (jid != null) {
            send(jid, frame);
        } else {
            kept.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(frame);
        }
    }

    private static JSONObject answer(int type, int reqid) {
        JSONObject answer = new JSONObject();
        answer.put("t", type);
        answer.put("reqid", reqid);
        answer.put("ret", 0);
        return answer;
    }

    private void send(String jid, JSONObject frame) {
        sender.accept(jid, frame.toJSONString());
    }
}
