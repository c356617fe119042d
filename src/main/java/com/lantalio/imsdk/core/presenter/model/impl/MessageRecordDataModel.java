/*
 * Reads and writes chat message rows in the IM_Message table of the current user's database,
 * returning IMMessage objects, per-conversation summaries and counts. Every method looks up
 * DBManager for the user id held by CurrentPreference. When that lookup returns null, the method
 * does nothing and returns null, false, zero or an empty collection. Most methods get a DAOHelper
 * for IMMessage, point it at IM_Message and hand off to paginationSelect, insertEntity,
 * deleteEntity or a count call; the rest build SQL text and run it through DBManager. Strings
 * placed inside quoted SQL literals go through escapeQuote, while numbers and caller-supplied
 * condition fragments are appended unchanged. The isread column holds 1 for unread and 0 for read,
 * and the update methods and unread counts depend on that.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import android.text.TextUtils;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.IMMessageWrapper;
import com.lantalio.imsdk.core.module.TupleModel;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.util.LogUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-chat and multi-chat variants all work on the one table, so conversations are told apart
 * only by conversationID and, in some queries, the type column.
 */
public class MessageRecordDataModel implements IMessageRecordDataModel {
	/**
	 * The only table used: every query, insert, delete and update below targets it, including the
	 * multi-chat ones.
	 */
	public static final String SINGLE_MESSAGE_TABLE = "IM_Message";

	/**
	 * Builds a name from a user id: the prefix con_multi_ or con_single_, then the id's characters
	 * up to the first '@'. Spaces are dropped and '.', '-' and ',' each become '_'. For example,
	 * "ann.lee-2@host" with isFromMultiChat false gives "con_single_ann_lee_2". Any other
	 * character is copied as is, and a null userId throws NullPointerException at toCharArray.
	 */
	private String convertUserId2TableName(String userId, boolean isFromMultiChat)
	{
		char[] data = userId.toCharArray();
		StringBuilder sb = new StringBuilder("con_");
		if (isFromMultiChat) {
			sb.append("multi_");
		} else {
			sb.append("single_");
		}
		for (int i = 0; i < data.length; ++i) {
			if (data[i] == '@') {
				break;
			} else if (data[i] == ' ') {
				continue;
			} else if (data[i] == '.' || data[i] == '-' || data[i] == ',') {
				sb.append("_");
			} else {
				sb.append(data[i]);
			}
		}
		return sb.toString();
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeQuote(String value) {
		// Doubling each quote keeps it inside the SQL string literal, so it's becomes it''s. A
		// null input returns null, which string concatenation then writes as the text null between
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	// 查询消息
	@Override
	public List<IMMessage> searchMsg(String conversationId,long time,boolean dataDirection,int pageSize,String keywords) 
	{
		// Starts as an empty list so callers get an empty result, not null, when the user has no
		// database.
		List<IMMessage> uDatas=new ArrayList<IMMessage>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            // The helper is pointed at IM_Message before each operation, as in every other
            // helper-based method here.
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			String condition = null;
			// dataDirection true matches messages older than time and false matches newer ones;
			// for time 1000 and true the condition keeps rows with time < 1000. The same flag is
			// passed to paginationSelect as its ordering argument, so the sort order follows the
			// chosen direction.
			if(dataDirection){
				condition = "conversationID ='" + escapeQuote(conversationId) + "'" + "AND time <" + time + " AND body is not null";
			}else{
				condition = "conversationID ='" + escapeQuote(conversationId) + "'" + "AND time >" + time + " AND body is not null";
			}
			// keywords is appended verbatim after AND, so it must already be a complete SQL
			// boolean expression rather than a bare search word; null adds nothing.
			if(keywords != null){
				condition += " AND " + keywords;
			}
			// Always starts at offset 0 and returns at most pageSize rows.
			uDatas = helper.paginationSelect(0, pageSize, "time", dataDirection, condition);
		}
		return uDatas;
	}
	
	/**
	 * Returns up to pageSize messages in the conversation whose body contains keyword, using LIKE
	 * '%keyword%' with quotes escaped. A % or _ inside keyword still acts as a LIKE wildcard.
	 */
	@Override
	public List<IMMessage> searchMsg(String conversationId,String keyword,int pageSize) 
	{
		List<IMMessage> uDatas=new ArrayList<IMMessage>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			uDatas = helper.paginationSelect(0, pageSize, "time", true, "conversationID ='" + escapeQuote(conversationId) + "' AND body like '%" + escapeQuote(keyword) + "%' ");
		}
		return uDatas;
	}

	/**
	 * Returns insertEntity's result, or false when the user has no database; the entity is stored
	 * as given.
	 */
	@Override
	public boolean insertSingleMessage(IMMessage entity, String conversationID) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			return helper.insertEntity(entity);
		}
		return false;
	}

	/**
	 * Returns true whenever the database exists; the outcome of the batch insert does not change
	 * the result.
	 */
	@Override
	public boolean insertSingleMessage(List<IMMessage> imMessages, String conversationID) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			helper.insertMutilDatas(imMessages, true);
			return true;
		}
		return false;
	}

	/**
	 * Removes one row through deleteEntity; nothing is reported back, even when there is no
	 * database.
	 */
	@Override
	public void delSingleMessage(IMMessage entity, String conversationID) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			helper.deleteEntity(entity);
		}
	}

	@Override
	public boolean insertMultipleMsg(IMMessage entity, String conversationID) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			return helper.insertEntity(entity);
		}
		return false;
	}

	@Override
	public boolean insertMultipleMsg(List<IMMessage> imMessages, String conversationID) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			helper.insertMutilDatas(imMessages, true);
			return true;
		}
		return false;
	}

	@Override
	public void delMultipleMsg(IMMessage entity, String conversationID) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			helper.deleteEntity(entity);
		}
	}

	/**
	 * With resetCount true the conversation is ignored and the newest successful type 0 message in
	 * any conversation is returned. Otherwise it returns the newest successful message of
	 * chatUserName with a non-null body. Returns null when no row matches.
	 */
	@Override
	public IMMessage getLatestSingleMsg(String chatUserName, boolean resetCount)
	{
		IMMessage msg = null;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			List<IMMessage> uDatas = helper.paginationSelect(0, 1, "time", true, resetCount ? " type=0 AND isSuccess=1" : "conversationID = '" + escapeQuote(chatUserName) + "' AND isSuccess=1 AND body is not null");
			if (uDatas.size() > 0) {
				msg = uDatas.get(0);
			}
		}
		return msg;
	}

	/**
	 * Works like getLatestSingleMsg, but the resetCount branch picks type 1 rows, and neither
	 * branch requires isSuccess=1.
	 */
	@Override
	public IMMessage getLatestMultipleMsg(String chatUserName, boolean resetCount)
	{
		IMMessage msg = null;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			List<IMMessage> uDatas = helper.paginationSelect(0, 1, "time", true, resetCount ? " type=1 AND body is not null" : "conversationID = '" + escapeQuote(chatUserName) + "' AND body is not null");
			if (uDatas.size() > 0) {
				msg = uDatas.get(0);
			}
		}
		return msg;
	}

	/**
	 * Newest message in the conversation with a non-null body, whatever its type or success state;
	 * null if none.
	 */
	@Override
	public IMMessage getLatestMsg(String chatUserName) {
		IMMessage msg = null;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			List<IMMessage> uDatas = helper.paginationSelect(0, 1, "time", true, "conversationID = '" + escapeQuote(chatUserName) + "' AND body is not null");
			if (uDatas.size() > 0) {
				msg = uDatas.get(0);
			}
		}
		return msg;
	}

	/**
	 * Returns pageSize rows starting at offset in time order; offset 20 with pageSize 20 gives
	 * rows 21 to 40, the second page.
	 */
	@Override
	public List<IMMessage> getSingleMsg(String chatUserName,int offset,int pageSize) {
		List<IMMessage> uDatas = new ArrayList<IMMessage>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			uDatas = helper.paginationSelect(offset, pageSize, "time", true, "conversationID = '" + escapeQuote(chatUserName) + "' AND body is not null");
		}
		return uDatas;
	}

	/**
	 * Looks up by the id column, not messageId. A null or empty id returns null without touching
	 * the database.
	 */
	@Override
	public IMMessage getMessageById(String id){
		if(TextUtils.isEmpty(id)){
			return null;
		}
        IMMessage msg = null;
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
            // A page of one row is enough because only the first match is returned.
            List<IMMessage> uDatas = helper.paginationSelect(0, 1, "time", true, " id='" + escapeQuote(id)+"'");
            if (uDatas.size() > 0) {
                msg = uDatas.get(0);
            }
        }
        return msg;
	}

	/**
	 * Runs the same query as getSingleMsg: type is not filtered, so rows are chosen by
	 * conversationID alone.
	 */
	@Override
	public List<IMMessage> getMultipleMsg(String chatUserName, int offset,int pageSize) 
	{
		List<IMMessage> uDatas = new ArrayList<IMMessage>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			uDatas = helper.paginationSelect(offset, pageSize, "time", true, "conversationID = '" + escapeQuote(chatUserName) + "' AND body is not null");
		}
		return uDatas;
	}

	/**
	 * Marks the conversation's messages read by setting isread to 0.
	 */
	@Override
	public void updateChatroomMsg(String chatUserName,String condition) 
	{
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(SINGLE_MESSAGE_TABLE);
			sb.append(" set isread = 0 ");
			sb.append(" where ");
			// A non-empty condition is ANDed on as raw SQL; for example, "time <= 5000" limits the
			// update to older rows.
			if(TextUtils.isEmpty(condition)){
				sb.append(" conversationID = '" + escapeQuote(chatUserName) + "'");
			}else{
				sb.append(" conversationID = '" + escapeQuote(chatUserName) + "' AND "+condition);
			}
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), true);
		}
	}
	
	/**
	 * Runs the same update as updateChatroomMsg.
	 */
	@Override
	public void updateSingleMsg(String chatUserName,String condition) 
	{
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(SINGLE_MESSAGE_TABLE);
			sb.append(" set isread = 0 ");
			sb.append(" where ");
			if(TextUtils.isEmpty(condition)){
				sb.append("conversationID ='" + escapeQuote(chatUserName) + "'");
			}else{
				sb.append("conversationID = '" + escapeQuote(chatUserName) + "' AND "+condition);
			}
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), true);
		}
	}
	
	/**
	 * condition is the whole WHERE clause, so it must be a non-empty SQL predicate; "type = 0"
	 * marks every type 0 row in every conversation as read.
	 */
	@Override
	public void updateSingleMsg(String condition) 
	{
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(SINGLE_MESSAGE_TABLE);
			sb.append(" set isread = 0 ");
			sb.append(" where ").append(condition);
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), true);
		}
	}
	
	/**
	 * The count comes from getCountOfTableData for the conversation id and stays 0 when there is
	 * no database.
	 */
	@Override
	public int getMultipleMsgCount(String conversationID) 
	{
		int count = 0;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
			helper.setTableName(SINGLE_MESSAGE_TABLE);
			count = helper.getCountOfTableData(conversationID);
		}
		return count;
	}

	/**
	 * Uses the same count call as getMultipleMsgCount.
	 */
	@Override
	public int getSingleMsgCount(String conversationID) 
	{
		int count = 0;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			count = helper.getCountOfTableData(conversationID);
		}
		return count;
	}

	/**
	 * Deletes the conversation's messages through deleteConversationMessage; clearSingleMsg,
	 * destroyMultiChat and destroySingleChat make the same call.
	 */
	@Override
	public void clearMultiMsg(String conversationID) 
	{
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
            helper.deleteConversationMessage(conversationID);
        }
	}

	@Override
	public void clearSingleMsg(String conversationID) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
            helper.deleteConversationMessage(conversationID);
        }
	}

	/**
	 * Removes the conversation's rows the same way as clearMultiMsg; only rows in IM_Message are
	 * affected here.
	 */
	@Override
	public void destroyMultiChat(String conversationID) 
	{
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
            helper.deleteConversationMessage(conversationID);
        }
	}

	@Override
	public void destroySingleChat(String conversationID) {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
            helper.deleteConversationMessage(conversationID);
        }
	}

	/**
	 * Matches a body substring with a fixed page of 50 rows from offset 0. Unlike the
	 * three-argument overload, it returns null instead of an empty list when there is no database.
	 */
	@Override
	public List<IMMessage> searchMsg(String conversationId,String keywords)
	{
		List<IMMessage> uDatas = null;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			uDatas = helper.paginationSelect(0, 50, "time", true, "conversationID ='" + escapeQuote(conversationId) + "'" + " AND body like '%" + escapeQuote(keywords) + "%' ");
		}
		return uDatas;
	}

	/**
	 * 搜索某一联系人在指定时间之前或之后的消息
	 */
	@Override
	public List<IMMessage> searchMsg(String conversationId,long time,boolean dataDirection,int pageSize) 
	{
		// Null rather than an empty list when no database exists, so callers must check.
		List<IMMessage> uDatas = null;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			String condition = null;
			// Uses the same time condition as the five-argument overload, without the keywords
			// clause.
			if(dataDirection){
				condition = "conversationID ='" + escapeQuote(conversationId) + "'" + "AND time <" + time + " AND body is not null";
			}else{
				condition = "conversationID ='" + escapeQuote(conversationId) + "'" + "AND time >" + time + " AND body is not null";
			}
			uDatas = helper.paginationSelect(0, pageSize, "time", dataDirection, condition);
		}
		return uDatas;
	}

	/**
	 * Returns the conversation's messages whose id appears as a replyMsgId in CommentMessage for
	 * the same conversation, newest first. Each raw string row is mapped into an IMMessage by
	 * hand.
	 */
	@Override
	public List<IMMessage> getAllMsgWithComment(String conversationId) {
		List<IMMessage> uDatas = new ArrayList<IMMessage>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            List<Map<String, String>> result = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(
                    "SELECT M.id,M.type,M.fromID,M.fullname,M.toID,M.conversationID,M.body,M.time,M.isRead,M.isSuccess,M.direction,M.msgType,M.maType,M.ext"
                            + " FROM " + SINGLE_MESSAGE_TABLE + " AS M WHERE M.conversationID ='" + escapeQuote(conversationId) + "'" + " AND M.id in (SELECT DISTINCT replyMsgId FROM CommentMessage WHERE conversationId ='" + escapeQuote(conversationId) + "') AND body is not null" +
                            " order by time desc;",
                    new String[] { "id", "type", "fromID", "fullname", "toID", "conversationID", "body", "time", "isRead", "isSuccess", "direction", "msgType", "maType", "ext" }, true);
			if (result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					Map<String, String> curData = result.get(i);
					IMMessage model = new IMMessage();
					model.setId(curData.get("id"));
					model.setConversationID(curData.get("conversationID"));
					model.setFromID(curData.get("fromID"));
					// direction, isRead, isSuccess, type and time must be present, because
					// parseInt and parseLong throw on null and that ends the method. Only a
					// missing msgType has a default, 1.
					model.setDirection(Integer.parseInt(curData.get("direction")));
					model.setMsgType(curData.get("msgType") == null ? 1 : Integer.valueOf(curData.get("msgType")));
					model.setToID(curData.get("toID"));
					model.setBody(curData.get("body"));
					model.setExt(curData.get("ext"));
					model.setIsRead(Integer.parseInt(curData.get("isRead")));
					model.setIsSuccess(Integer.parseInt(curData.get("isSuccess")));
					// The stored time is read as milliseconds since the epoch, the unit
					// Timestamp(long) expects.
					model.setTime(new Timestamp(Long.parseLong(curData.get("time"))));
					model.setType(Integer.parseInt(curData.get("type")));
					model.setMaType(curData.get("maType"));
					uDatas.add(model);
				}
			}
		}
		return uDatas;
	}
	
	/**
	 * Counts rows in the conversation with isread=1 and a non-null body.
	 */
	@Override
	public int getUnreadMsgCount(String conversationID)
	{
		int count = 0;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            Map<String, String> dataMap = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(
                    "SELECT COUNT(ID) AS C FROM "
                            + SINGLE_MESSAGE_TABLE
                            + " WHERE conversationID='" + escapeQuote(conversationID) + "' AND isread=1 AND body is not null", new String[] { "C" }, true);
			// A missing C key leaves count at 0; a value that will not parse is logged with the
			// table name as tag, and count also stays 0.
			if (dataMap != null && dataMap.containsKey("C")) {
				try {
					count = Integer.parseInt(dataMap.get("C"));
				} catch (Exception e) {
					LogUtil.e(SINGLE_MESSAGE_TABLE,e);
				}
			}
		}
		return count;
	}

	/**
	 * Marks every unread message in every conversation as read.
	 */
	@Override
	public void resetReadStatusOfAllMsg()
	{
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(SINGLE_MESSAGE_TABLE);
			sb.append(" set isread = 0 ");
			sb.append(" where ").append("isread = 1");
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), true);
		}
	}

	/**
	 * Returns unread type 0 messages with direction 0 for one conversation, capped at 999 rows. No
	 * ordering column is given, so row order is left to the helper. Returns null when there is no
	 * database.
	 */
	@Override
	public List<IMMessage> getUnreadSingleMsg(String chatUserName) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			return helper.paginationSelect(0, 999,  null, false, "conversationId = '"+escapeQuote(chatUserName)+"' and isRead =1 AND type = 0 AND direction = 0 AND body is not null");
		}
		return null;
	}
	
	/**
	 * Returns unread type 0 messages across all conversations, up to 999, with no direction or
	 * body filter.
	 */
	@Override
	public List<IMMessage> getUnreadSingelMsg() {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			return helper.paginationSelect(0, 999,  null, false, "isread = 1 and type = 0");
		}
		return null;
	}

	/**
	 * Performs the same insert as insertSingleMessage, without a conversation argument.
	 */
	@Override
	public boolean insertMessage(IMMessage model) 
	{
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			return helper.insertEntity(model);
		}
		return false;
	}

	/**
	 * Builds one TupleModel per conversation that has successful type 1 messages. key is
	 * conversationID, value is the time column as text, and groups are sorted by that time,
	 * descending.
	 */
	@Override
	public List<TupleModel> getMsgEveryGroup() {
		List<TupleModel> uDatas = new ArrayList<TupleModel>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            List<Map<String, String>> result = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(
                    "SELECT conversationID,time FROM " + SINGLE_MESSAGE_TABLE + "  WHERE type=1 AND isSuccess=1 GROUP BY conversationID ORDER BY time DESC",
                    new String[] { "conversationID","time" }, true);
			if (result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					Map<String, String> curData = result.get(i);
					TupleModel model = new TupleModel();
					model.key = curData.get("conversationID");
					model.value = curData.get("time");
					uDatas.add(model);
				}
			}
		}
		return uDatas;
	}

	/**
	 * Marks read every message in every conversation with time at or before date. The bound is
	 * inclusive, so date 5000 also covers a row at exactly 5000.
	 */
	@Override
	public void updateBeforeDate(long date) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(SINGLE_MESSAGE_TABLE);
			sb.append(" set isread = 0 ");
			sb.append(" where ");
			sb.append(" time <= "+date);
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), true);
		}
	}
	
	/**
	 * Rewrites isSuccess from 2 to 0 on every row in the table; rows holding 0 or 1 are untouched.
	 */
	@Override
	public void updateProcess2Failed(){
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("update ").append(SINGLE_MESSAGE_TABLE);
			sb.append(" set isSuccess=").append(0);
			sb.append(" where ");
			sb.append("isSuccess=2;");
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), true);
		}
	}
	
	/**
	 * 构造会话列表数据, key-会话id,value-最新消息与未读消息数
	 * @param isMulti
	 */
	@Override
	public Map<String, IMMessageWrapper> getConversationAdapterData(boolean isMulti){
		// Keyed by conversationID; GROUP BY yields one row per conversation, so each key is put
		// once.
		Map<String, IMMessageWrapper> uDatas = new HashMap<String, IMMessageWrapper>();
		DBManager dbManager = DBManager.getInstance(CurrentPreference.getInstance().getUserId());
		if (dbManager != null) {
			StringBuilder sb = new StringBuilder();
			// sum(isRead) counts unread messages per conversation because unread rows hold 1 and
			// read rows 0; a conversation whose rows hold 1, 1 and 0 gets unreadcount 2.
			sb.append("select id,type,fromID,toID,conversationID,body,isRead,isSuccess,direction,msgType,maType,ext,time,sum(isRead) as unreadcount");
			sb.append(" from "+SINGLE_MESSAGE_TABLE);
			// Multi-chat mode keeps type 1 rows; otherwise rows of type 0 or 16384 go into the
			// same result.
			if(isMulti) {
				sb.append(" where type=1");
			}else {
				sb.append(" where (type=16384 or type=0 ) ");
			}
			sb.append(" AND body is not null");
			sb.append(" group by conversationId");
			//having max(time)=time保证取出的message是最新消息
			sb.append(" having max(time)=time");
            List<Map<String, String>> result = dbManager.executeQueryListSQL(
                    sb.toString(),
                    new String[] { "id", "type","fromID","toID","conversationID","body","time","isRead","isSuccess","direction","msgType","maType","ext", "unreadcount"}, true);
			if (result != null) {
				for (Map<String, String> curData : result) {
					IMMessageWrapper w = new IMMessageWrapper();
					IMMessage model = new IMMessage();
					model.setId(curData.get("id"));
					model.setConversationID(curData.get("conversationID"));
					model.setFromID(curData.get("fromID"));
					// The same parsing rule as getAllMsgWithComment applies: a null in these
					// numeric columns throws, and only msgType defaults to 1.
					model.setDirection(Integer.parseInt(curData.get("direction")));
					model.setMsgType(curData.get("msgType") == null ? 1 : Integer.parseInt(curData.get("msgType")));
					model.setToID(curData.get("toID"));
					model.setBody(curData.get("body"));
					model.setExt(curData.get("ext"));
					model.setIsRead(Integer.parseInt(curData.get("isRead")));
					model.setIsSuccess(Integer.parseInt(curData.get("isSuccess")));
					model.setTime(new Timestamp(Long.parseLong(curData.get("time"))));
					model.setType(Integer.parseInt(curData.get("type")));
					model.setMaType(curData.get("maType"));
					w.message = model;
					// An empty or missing sum falls back to 0 instead of reaching parseInt.
					w.unreadcount = TextUtils.isEmpty(curData.get("unreadcount"))?0: Integer.parseInt(curData.get("unreadcount"));
					uDatas.put(model.getConversationID(), w);
				}
			}
		}
		return uDatas;
	}

	/**
	 * Newest message with a non-null body in any conversation, or null.
	 */
	@Override
	public IMMessage getLastMessage() {
		IMMessage msg = null;
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(IMMessage.class);
            helper.setTableName(SINGLE_MESSAGE_TABLE);
			List<IMMessage> uDatas = helper.paginationSelect(0, 1, "time", true," body is not null");
			if (uDatas.size() > 0) {
				msg = uDatas.get(0);
			}
		}
		return msg;
	}

	/**
	 * Overwrites body, msgType and direction on the row whose messageId column equals msg's
	 * message id. The SQL is built before the database check, so a null msg throws even when no
	 * database exists.
	 */
	@Override
	public void updateRevokeMessage(IMMessage msg) {
				StringBuilder sb = new StringBuilder();
				sb.append("update ").append(SINGLE_MESSAGE_TABLE);
				sb.append(" set ");
				sb.append("body='").append(escapeQuote(msg.getBody())).append("'");
				sb.append(" , msgType='").append(msg.getMsgType()).append("'");
				sb.append(" , direction='").append(msg.getDirection()).append("'");
				sb.append(" where ");
				// Matching is on messageId, not the id column used by getMessageById; if no row
				// has that value, nothing changes.
				sb.append("messageId='").append(escapeQuote(msg.getMessageID())).append("'").append(";");
				DBManager dbManager = DBManager.getInstance(CurrentPreference.getInstance().getUserId());
				if (dbManager != null) {
					dbManager.execSqlWithoutResults(sb.toString(), true);
				}
			}
}
