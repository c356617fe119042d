/*
 * Reads and writes one user's message table through DbUtils and MessagePojo rows, as a
 * compatibility layer over the older QImMessage model. saveOrUpdateMessage decides between
 * inserting and updating a network Message by matching rows already stored, and updateSentMessage
 * later fills in the server id, hint and time. The read paths select ranges or pages of rows,
 * convert each with toOldBean, and set showTime by comparing each row's send time with the row
 * before it. toNewBean turns a QImMessage back into a Message. Each method fetches the database
 * afresh via getDBByUser, and failures are logged and become empty or default results.
 */
package com.lantalio.ochatsdk.database;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.ochatsdk.database.msg.MessagePojo;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.RichInfo;
import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.send.BaseSendMessage;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.TimeIndicator;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.exception.DbException;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库的兼容管理类
 */
@Deprecated
public final class QImDBManager {

    /**
     * Tag for the QLog calls in the counting method.
     */
    private static final String TAG = "QImDBManager";

    /**
     * Counts rows with read_mark 0 across every session of the current user, not one conversation.
     * A missing database or any Throwable gives 0. The long count is cast to int on return.
     */
    public static int getUnreadMessageCount() {
        DbUtils db = getDBByUser();
        if (db == null) {
            return 0;
        }
        long num = 0;
        try {
            num = db.count(Selector.from(MessagePojo.class).where("read_mark", "=", 0));
            QLog.d(TAG, "get ochat unread count : " + num);
        } catch (Throwable e) {
            QLog.e(e);
            return 0;
        }
        return (int) num;
    }


    /**
     * The message must be non-null, since its sender is read first. A message whose sender is the
     * current user is matched by session, device id and send time; any other message is matched by
     * its own sId and mId. A match leads to an update, and no match leads to an insert.
     */
    public static void saveOrUpdateMessage(String sessionID, Message message) {
        /** 更新消息状态（兼容数据库）*/
        if(TextUtils.isEmpty(message.frm)) {
            // no sender: nothing to save
        } else if (message.frm.equals(IMBusinessUtils.getImUid())) {
            // Sent messages have no server id until acknowledged, so device id plus send time is
            // what identifies the local row.
            if(isExistOfSentMessage(sessionID, message.dId, message.st)) {
                QLog.d("XManager", "saveOrUpdateMessage[update]  mid -> " + message.mId +
                        " sid -> " + message.sId + " ct -> " + message.ctnt);
                updateSentMessage(message);
            } else {
                QLog.d("XManager", "saveOrUpdateMessage[save]  mid -> " + message.mId +
                        " sid -> " + message.sId + " ct -> " + message.ctnt);
                // Outgoing rows are stored under the caller's sessionID, while received rows below
                // are stored under the message's own sId.
                saveMessage(sessionID, message);
            }
        } else {
            if(!isExistOfRecvMessage(message.sId, message.mId)) {
                QLog.d("XManager", "saveOrUpdateMessage[recv]  mid -> " + message.mId +
                        " sid -> " + message.sId + " ct -> " + message.ctnt);
                saveMessage(message.sId, message);
            } else {
                QLog.d("XManager", "saveOrUpdateMessage[recv update]  mid -> " + message.mId +
                        " sid -> " + message.sId + " ct -> " + message.ctnt);
                // An already-stored received message goes through the same update as a sent one,
                // which looks the row up by send time, device id and the message's to field.
                updateSentMessage(message);
            }
        }
    }

    /**
     * 存储 收到/发送的 消息(message表)
     *
     * @param message
     */
    public static void saveMessage(String sessionID, Message message) {
        // The database handle is passed on unchecked; saving itself happens in XManager.
        final DbUtils db = getDBByUser();
        XManager.saveMessage(db, sessionID, message);
    }


    /**
     * Returns the rows of one session whose message ids lie in the closed range [minMessageId,
     * maxMessageId]. Rows with show != 1 are kept here, unlike the paged fetches.
     */
    public static List<QImMessage> fetchMessage(String sessionID, long minMessageId, long maxMessageId) {
        DbUtils db = getDBByUser();
        // Count of ids in the inclusive range: min 10 and max 12 give 3. If max is below min, the
        // count is zero or negative and the call ends with an empty list.
        final int range = (int) (maxMessageId - minMessageId + 1);
        try {
            if(range <= 0) {
                throw new DbException("WTF! start must be < end! start: " + minMessageId + " end: " + maxMessageId);
            }
            // Every id in the range is listed for the IN clause, e.g. {10, 11, 12}. A wide range
            // therefore builds a large array and query.
            long[] ranges = new long[range];
            for(int i = 0; i < range; i ++) {
                ranges[i] = minMessageId + i;
            }

            // Ids in the range that have no row in this session are simply absent, so the result
            // can be shorter than the range.
            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class).where("message_id", "in", ranges).and("session_id", "=", sessionID).orderBy("message_id", false));
            if (CheckUtils.isEmpty(rt)) {
                // An empty result is routed through the catch block, so the caller receives an
                // empty list.
                throw new DbException("empty when mark all read!");
            }

            List<QImMessage> msgWindow = new ArrayList<QImMessage>();
            QImMessage tmp, last = null;
            for (MessagePojo pojo : rt) {
                tmp = toOldBean(pojo);
                // The first row is compared with time 0, and each later row with the row just
                // before it in query order.
                tmp.showTime = TimeIndicator.canShow(last == null ? 0 : last.send_time, tmp.send_time) ? 1 : 0;
                msgWindow.add(tmp);
                last = tmp;
            }
            return msgWindow;
        } catch (Exception e) {
            QLog.e(e);
            return Collections.emptyList();
        }
    }


    /**
     * Selects at most size visible rows with a positive message id, i.e. rows that have a server
     * id. It returns them in the reverse of the query order. A null database or an empty result
     * gives an empty list.
     */
    public static List<QImMessage> fetchRecentMessages(String sessionID, int size) {
        DbUtils db = getDBByUser();
        try {

            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class)
                    .where("message_id", ">", 0).and("visable", "=", 1).and("session_id", "=", sessionID)
                    .orderBy("message_id", true).limit(size));
            if (CheckUtils.isEmpty(rt)) {
                throw new DbException("empty when mark all read!");
            }

            List<QImMessage> msgWindow = new ArrayList<QImMessage>();
            QImMessage tmp, last = null;
            for (MessagePojo pojo : rt) {
                tmp = toOldBean(pojo);
                // showTime is worked out in query order before the reversal. Hidden rows still
                // become last, so the next row is compared with a hidden row's time.
                tmp.showTime = TimeIndicator.canShow(last == null ? 0 : last.send_time, tmp.send_time) ? 1 : 0;
                if(tmp.show == 1) {
                    // Rows are filtered after the limit, so fewer than size messages can come
                    // back.
                    msgWindow.add(tmp);
                }
                last = tmp;
            }
            // Reverses the order the query produced. This is done only here and not in the other
            // fetches.
            Collections.reverse(msgWindow);
            return msgWindow;
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }


    /**
     * Pages the same visible, server-acknowledged rows by position. For start 20 and end 40, it
     * skips 20 rows and takes up to 20. end must be greater than start for a positive limit.
     */
    public static List<QImMessage> fetchMessage(String sessionID, int start, int end) {
        DbUtils db = getDBByUser();
        try {
            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class)
                    .where("message_id", ">", 0).and("visable", "=", 1).and("session_id", "=", sessionID)
                    .orderBy("message_id", true).offset(start).limit(end - start));
            if (CheckUtils.isEmpty(rt)) {
                throw new DbException("empty when mark all read!");
            }

            List<QImMessage> msgWindow = new ArrayList<QImMessage>();
            QImMessage tmp, last = null;
            for (MessagePojo pojo : rt) {
                tmp = toOldBean(pojo);
                tmp.showTime = TimeIndicator.canShow(last == null ? 0 : last.send_time, tmp.send_time) ? 1 : 0;
                // Rows with show != 1 are dropped after paging, so a page can hold fewer messages
                // than end - start.
                if(tmp.show == 1) {
                    msgWindow.add(tmp);
                }
                last = tmp;
            }
            return msgWindow;
        } catch (Exception e) {
            QLog.e(e);
            return Collections.emptyList();
        }
    }

    /**
     * Finds the single row with this message id in the session whose _from column equals the
     * session id, and sets its read mark to 1. A missing row or any database failure is logged and
     * nothing changes.
     */
    public static void markOneMessageRead(String sessionID, long messageID) {
        DbUtils db = getDBByUser();
        try {
            MessagePojo rt = db.findFirst(Selector.from(MessagePojo.class)
                    .where("_from", "=", String.valueOf(sessionID))
                    .and("message_id", "=", String.valueOf(messageID))
                    .and("session_id", "=", String.valueOf(sessionID)));
            if (CheckUtils.isEmpty(rt)) {
                throw new DbException("empty when mark all read!");
            }
            rt.readMark = 1;
            db.update(rt);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Sets readMark to 1 on every row of the session whose _from equals the session id, then
     * writes them back in one updateAll. Rows from other senders keep their mark. No matching rows
     * means nothing is written.
     */
    public static void markAllMessageRead(String sessionID) {
        DbUtils db = getDBByUser();
        try {
            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class)
                    .where("_from", "=", String.valueOf(sessionID))
                    .and("session_id", "=", String.valueOf(sessionID)));
            if (CheckUtils.isEmpty(rt)) {
                throw new DbException("empty when mark all read!");
            }

            for (MessagePojo pojo : rt) {
                pojo.readMark = 1;
            }

            db.updateAll(rt);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Returns the session's rows whose message id is still 0. These are rows that
     * updateSentMessage has not yet given a server id. This method checks for a null database up
     * front.
     */
    public static List<QImMessage> fetchSendFailedMessage(String sessionId) {
        DbUtils db = getDBByUser();
        if (db == null) {
            return Collections.emptyList();
        }
        try {
            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class)
                    .where("message_id", "=", 0)
                    .and("session_id", "=", String.valueOf(sessionId)));


            if (CheckUtils.isEmpty(rt)) {
                return Collections.emptyList();
            }

            List<QImMessage> result = new ArrayList<QImMessage>(rt.size());
            for (MessagePojo pojo : rt) {
                // Conversion goes through the two-argument form directly. This is the same as the
                // single-argument helper.
                result.add(toOldBean(null, pojo));
            }
            return result;
        } catch (Exception e) {
            QLog.e(e);
            return Collections.emptyList();
        }
    }

    /**
     * True if the session holds at least one row with this device id and send time. A query
     * failure reports false, which leads saveOrUpdateMessage to insert.
     */
    public static boolean isExistOfSentMessage(String sessionId, long dId, long sendTime) {
        DbUtils db = getDBByUser();
        try {
            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class)
                    .where("did", "=", String.valueOf(dId))
                    .and("send_time", "=", String.valueOf(sendTime))
                    .and("session_id", "=", String.valueOf(sessionId)));
            return !CheckUtils.isEmpty(rt);
        } catch (Exception e) {
            QLog.e(e);
            return false;
        }
    }

    /**
     * True if the session already holds a row with this server message id. On a query failure it
     * returns false, so a repeated message could be saved again.
     */
    public static boolean isExistOfRecvMessage(String sessionId, long messageId) {
        DbUtils db = getDBByUser();
        try {
            List<MessagePojo> rt = db.findAll(Selector.from(MessagePojo.class)
                    .where("message_id", "=", String.valueOf(messageId))
                    .and("session_id", "=", String.valueOf(sessionId)));
            return !CheckUtils.isEmpty(rt);
        } catch (Exception e) {
            QLog.e(e);
            return false;
        }
    }

    /**
     * Applies a server response to the matching local row, found by send time, device id and the
     * message's to field as session id. Only t values 5, 6 and 7 are handled, and anything else is
     * ignored. A missing row is logged and skipped.
     */
    public static void updateSentMessage(BaseMessage message) {
        if (message == null) {
            return;
        }

        DbUtils db = getDBByUser();
        if(message.t == 5) {
            // For t 5 and 7 the object must be a Message, and for t 6 a MessageAck. The cast sits
            // outside the try, so a mismatch is not caught here.
            Message m = (Message)message;
            try {
                MessagePojo pojo = db.findFirst(Selector.from(MessagePojo.class).where("send_time", "=", String.valueOf(m.st))
                        .and("did", "=", String.valueOf(m.dId)).and("session_id", "=", String.valueOf(m.to)));
                if (pojo == null) {
                    throw new DbException("pojo is null!");
                }
                // Type 5 copies only id, hint and server time. The stored content is kept as it
                // was.
                pojo.mid = m.mId;
                pojo.hint = m.hint;
                pojo.serverTime = m.tm;
                db.update(pojo);
            } catch (Exception e) {
                QLog.e(e);
            }
        } else if(message.t == 6) {
            MessageAck m = (MessageAck)message;
            try {
                MessagePojo pojo = db.findFirst(Selector.from(MessagePojo.class).where("send_time", "=", String.valueOf(m.st))
                        .and("did", "=", String.valueOf(m.dId)).and("session_id", "=", String.valueOf(m.to)));
                if (pojo == null) {
                    throw new DbException("pojo is null!");
                }
                pojo.mid = m.mId;
                pojo.hint = m.hint;
                pojo.serverTime = m.tm;
                // Types 6 and 7 also replace the stored content, but only when the response
                // carries content. A null ctnt keeps the old text.
                if(m.ctnt != null) {
                    pojo.message = m.ctnt;
                }
                db.update(pojo);
            } catch (Exception e) {
                QLog.e(e);
            }
        } else if(message.t == 7) {
            Message m = (Message)message;
            try {
                MessagePojo pojo = db.findFirst(Selector.from(MessagePojo.class).where("send_time", "=", String.valueOf(m.st))
                        .and("did", "=", String.valueOf(m.dId)).and("session_id", "=", String.valueOf(m.to)));
                if (pojo == null) {
                    throw new DbException("pojo is null!");
                }
                pojo.mid = m.mId;
                pojo.hint = m.hint;
                pojo.serverTime = m.tm;
                if(m.ctnt != null) {
                    pojo.message = m.ctnt;
                }
                db.update(pojo);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }



    /**
     * Database of the user currently set in ImEnv, resolved on every call. Callers with no null
     * check end in their catch block when it is null.
     */
    private static DbUtils getDBByUser() {
        return XManager.INSTANCE.getMessageDatabaseByUser(ImEnv.getContext(), ImEnv.getInstance().getUserid());
    }

    private static QImMessage toOldBean(MessagePojo pojo) {
        return toOldBean(null, pojo);
    }

    /**
     * Copies the common columns into message, creating one if null. Depending on pojo.type, it
     * then parses the stored content as JSON into the matching typed field. A parse failure is
     * logged and leaves that field unset. Types with no branch, such as 1 or 3, only carry the raw
     * message text.
     */
    private static QImMessage toOldBean(QImMessage message, MessagePojo pojo) {
        if (message == null) {
            message = new QImMessage();
        }

        message.from = pojo.from;
        message.to = pojo.to;
        message.did = pojo.did;
        message.type = pojo.type;
        message.msgId = pojo.mid;
        message.send_time = pojo.sendTime;
        message.message = pojo.message;
        message.hint = pojo.hint;
        message.showTime = pojo.showTime;
        message.localUrl = pojo.localUrl;
        message.show = pojo.show;
        message.server_time = pojo.serverTime;
        message.photo = pojo.photo;
        if (2 == pojo.type) {//image
            try {
                message.imageInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImImageUploadResult.ImageInfo.class);
            } catch (Exception e) {
                QLog.e("imageInfo", e);
            }
        } else if (5 == pojo.type) {//share
            try {
                message.shareInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.ShareInfo.class);
            } catch (Exception e) {
                QLog.e("shareInfo", e);
            }
        } else if (4 == pojo.type) {
            try {
                message.locationInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.LocationInfo.class);
            } catch (Exception e) {
                QLog.e("locationInfo", e);
            }
        } else if (6 == pojo.type) {
            try {
                message.fileInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.FileInfo.class);
            } catch (Exception e) {
                QLog.e("fileinfo", e);
            }
        } else if (7 == pojo.type) {
            try {
                message.richInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, RichInfo.class);
            } catch (Exception e) {
                QLog.e("richinfo", e);
            }
        } else if (13 == pojo.type) {
            try {
                message.questionList = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.QuestionList.class);
            } catch (Exception e) {
                QLog.e("questionList", e);
            }
        } else if (15 == pojo.type || 16 == pojo.type) {
            try {
                message.actionInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.ActionInfo.class);
            } catch (Exception e) {
                QLog.e("systemMessage", e);
            }
        } else if (17 == pojo.type) {
            try {
                message.msgWithBtnInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.MsgWithBtnInfo.class);
            } catch (Exception e) {
                QLog.e("msgWithBtn", e);
            }
        } else if (20 == pojo.type) {
            try {
                message.scoreInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.ScoreInfo.class);
            } catch (Exception e) {
                QLog.e("msgWithBtn", e);
            }
        } else if (19 == pojo.type) {
            try {
                message.orderInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.OrderInfo.class);
            } catch (Exception e) {
                QLog.e("msgWithBtn", e);
            }
        } else if (21 == pojo.type){
            try {
                message.robotRichInfo = JsonProcessorBasedFastJson.deserializeStatic(pojo.message, QImMessage.RobotRichInfo.class);
            }catch (Exception e){
                QLog.e("msgWithBtn", e);
            }
        }
        return message;
    }

    /**
     * Builds an outgoing network Message (t = 7) from a QImMessage, and returns null for null
     * input. Types 15, 16, 17, 19, 20 and 21 have their typed field serialized with Gson into
     * ctnt. All other types, including image, location and file, send the raw message text
     * unchanged.
     */
    public static Message toNewBean(QImMessage message) {
        if (message == null) {
            return null;
        }
        Message result = new Message();
        result.frm = message.from;
        result.to = message.to;
        result.dId = message.did;
        result.tp = message.type;
        result.t = 7;

        switch (message.type) {
            case 15:
            case 16:
                try {
                    result.ctnt = JsonUtils.getGson().toJson(message.actionInfo);
                } catch (Exception e) {
                    QLog.e("actionInfo error", e);
                }
                break;
            case 17:
                try {
                    result.ctnt = JsonUtils.getGson().toJson(message.msgWithBtnInfo);
                } catch (Exception e) {
                    QLog.e("messageWithBtn error", e);
                }
                break;
            case 19:
                try {
                    result.ctnt = JsonUtils.getGson().toJson(message.orderInfo);
                } catch (Exception e) {
                    QLog.e("orderinfo error", e);
                }
                break;
            case 20:
                try {
                    result.ctnt = JsonUtils.getGson().toJson(message.scoreInfo);
                } catch (Exception e) {
                    QLog.e("scoreinfo error", e);
                }
                break;
            case 21:
                try {
                    result.ctnt = JsonUtils.getGson().toJson(message.robotRichInfo);
                } catch (Exception e) {
                    QLog.e("robotRichInfo error", e);
                }
                break;
            default:
                result.ctnt = message.message;
                break;
        }

        result.st = message.send_time;
        // Local send time is used for both st and tm. updateSentMessage matches rows on st, so it
        // must equal the stored send time.
        result.tm = message.send_time;
        result.ts = message.showTime;
        // The session id is taken from the recipient, the same field updateSentMessage uses to
        // find the row.
        result.sId = message.to;
        result.c = new BaseSendMessage.Platform();
        // Identifies this device in the platform block, read from the current ImEnv.
        result.c.uuid = ImEnv.getInstance().getUuid();
        result.setLocalUrl(message.localUrl);
        result.ats = message.ats;
        result.sf = 1;
        result.hideInfo = message.hideInfo;
        try {
            // ext is serialized with fastjson and decoded as UTF-8. If serializing fails, ext
            // stays unset and the rest of the message is still returned.
            result.ext = new String(new JsonProcessorBasedFastJson().serialize(message.ext), "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Logs the whole message, content included, as JSON at debug level.
        QLog.d("QimDBManager", JSON.toJSONString(result));

        return result;
    }
}
