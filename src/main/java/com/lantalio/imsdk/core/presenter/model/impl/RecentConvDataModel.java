/*
 * Reads and writes the RecentConversation table of the database that DBManager keeps for the
 * current user id. Each method first looks up that DBManager instance and, if there is none, does
 * nothing and returns an empty list, false, 0 or a blank conversation. Reads use either raw SQL,
 * whose string columns are turned into RecentConversation objects, or the DAOHelper bound to
 * RecentConversation. Two of the read methods skip any ids listed in InternDatas.hideSessionIds.
 * Writes go through the same DAOHelper or through UPDATE statements run with
 * execSqlWithoutResults.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import android.text.TextUtils;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.util.InternDatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentConvDataModel implements IRecentConvDataModel{
	/**
	 * Sort clause shared by loadRecentConv4mLocal; it is handed to DAOHelper.getAllOrderBy along
	 * with its boolean flag.
	 */
	private static final String orderBy = "top desc,lastMsgTime";

	
	/**
	 * Returns only conversationType 0 rows, top first and then newest lastMsgTime first. Only the
	 * five selected columns are filled on each object, so other fields keep their defaults.
	 */
	public List<RecentConversation> loadSingleChating4mLocal() {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return new ArrayList<RecentConversation>();
	
	    String sql = "SELECT id,unread_msg_cont,conversationType,hasAtMsg,top FROM RecentConversation WHERE conversationType=0 ORDER BY top DESC,lastMsgTime DESC";
	    List<Map<String, String>> recentConvs = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(sql, new String[]{"id","unread_msg_cont","conversationType","hasAtMsg","top"}, false);
	    List<RecentConversation> result = new ArrayList<RecentConversation>();
	    if(null != recentConvs){
	    	for(Map<String, String> item : recentConvs){
	    		RecentConversation rc = new RecentConversation();
	    		rc.setId(item.get("id"));
	    		// Columns come back as strings, so each numeric one is parsed here; for example
	    		// "3" gives an unread count of 3.
	    		rc.setUnread_msg_cont(Integer.valueOf(item.get("unread_msg_cont")));
	    		rc.setConversationType(Integer.valueOf(item.get("conversationType")));
	    		rc.setHasAtMsg(item.get("hasAtMsg"));
	    		rc.setTop(Integer.valueOf(item.get("top")));
	    		result.add(rc);
	    	}
	    }
	    return result;
	}

	/**
	 * Returns full RecentConversation entities through the DAOHelper. If hideSessionIds is
	 * non-empty, it is pasted as is into "id not in(...)", so it must already be a valid SQL value
	 * list.
	 */
	public List<RecentConversation> loadRecentConv4mLocal() {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return new ArrayList<RecentConversation>();
		
		DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(RecentConversation.class);
		return TextUtils.isEmpty(InternDatas.hideSessionIds) ? helper.getAllOrderBy(orderBy, true) : helper.getAllOrderBy(orderBy, true, "id not in(" + InternDatas.hideSessionIds + ")");
	}
	
	/**
	 * Same mapping as loadSingleChating4mLocal, but any conversation type with a positive unread
	 * count qualifies. It uses the same top and lastMsgTime order.
	 */
	public List<RecentConversation> loadRecentUnReadConv4mLocal() {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return new ArrayList<RecentConversation>();
		
		String TABLE_RECENTCONV = "RecentConversation";
		StringBuilder builder = new StringBuilder("SELECT id,unread_msg_cont,conversationType,hasAtMsg,top FROM ");
		builder.append(TABLE_RECENTCONV).append(" WHERE unread_msg_cont>0").append(" ORDER BY top DESC,lastMsgTime DESC");
		
	    String sql = builder.toString();
	    List<Map<String, String>> recentConvs = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(sql, new String[]{"id","unread_msg_cont","conversationType","hasAtMsg","top"}, false);
	    List<RecentConversation> result = new ArrayList<RecentConversation>();
	    if(null != recentConvs){
	    	for(Map<String, String> item : recentConvs){
	    		RecentConversation rc = new RecentConversation();
	    		rc.setId(item.get("id"));
	    		rc.setUnread_msg_cont(Integer.valueOf(item.get("unread_msg_cont")));
	    		rc.setConversationType(Integer.valueOf(item.get("conversationType")));
	    		rc.setHasAtMsg(item.get("hasAtMsg"));
	    		rc.setTop(Integer.valueOf(item.get("top")));
	    		result.add(rc);
	    	}
	    }
	    return result;
	}
	
	/**
	 * Accepts conversationType 1 or 0, so the result is a superset of loadSingleChating4mLocal's
	 * rows.
	 */
	public List<RecentConversation> loadChating4mLocal() {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return new ArrayList<RecentConversation>();
	
		String TABLE_RECENTCONV = "RecentConversation";
		StringBuilder builder = new StringBuilder("SELECT id,unread_msg_cont,conversationType,hasAtMsg,top FROM ");
		builder.append(TABLE_RECENTCONV).append(" WHERE conversationType=").append(1).append(" OR conversationType=").append(0).append(" ORDER BY top DESC,lastMsgTime DESC");
		
	    String sql = builder.toString();
	    List<Map<String, String>> recentConvs = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(sql, new String[]{"id","unread_msg_cont","conversationType","hasAtMsg","top"}, false);
	    List<RecentConversation> result = new ArrayList<RecentConversation>();
	    if(null != recentConvs){
	    	for(Map<String, String> item : recentConvs){
	    		RecentConversation rc = new RecentConversation();
	    		rc.setId(item.get("id"));
	    		rc.setUnread_msg_cont(Integer.valueOf(item.get("unread_msg_cont")));
	    		rc.setConversationType(Integer.valueOf(item.get("conversationType")));
	    		rc.setHasAtMsg(item.get("hasAtMsg"));
	    		rc.setTop(Integer.valueOf(item.get("top")));
	    		result.add(rc);
	    	}
	    }
	    return result;
	}
	

	/**
	 * Synchronized on this model instance, so single inserts made through the same object run one
	 * at a time. A null conv is ignored.
	 */
	public synchronized void insertRecentConvToLocal(RecentConversation conv) {
		if (null == conv
				|| null == DBManager.getInstance(CurrentPreference.getInstance()
						.getUserId()))
			return;
		DBManager.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(RecentConversation.class).insertEntity(conv);
	}
	
	/**
	 * Bulk insert of the whole list in one DAOHelper call. The true flag is passed through to
	 * insertMutilDatas.
	 */
	public void insertRecentConvs(List<RecentConversation> convs) {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return;
		DBManager.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(RecentConversation.class).insertMutilDatas(convs, true);
	}

	/**
	 * Returns whatever DAOHelper.selectById reports for conv, or false when there is no database
	 * for the current user.
	 */
	public boolean selectRecentConvById(RecentConversation conv) {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return false;
		return DBManager.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(RecentConversation.class).selectById(conv);
	}

	public void deleteRecentConvById(RecentConversation conv) {
		if (null == DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			return;
		DBManager.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(RecentConversation.class).deleteEntity(conv);
	}

	/**
	 * Single quotes in id are doubled to keep the SQL literal intact, so a'b becomes 'a''b'. A
	 * null id is concatenated as the text null, matching only a row whose id is that string.
	 */
	public void resetUnreadMsg(String id) {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId()))
			DBManager.getInstance(CurrentPreference.getInstance().getUserId())
					.execSqlWithoutResults(
							"UPDATE RecentConversation SET unread_msg_cont=0 where id='"
									+ (id == null ? null : id.replace("'", "''")) + "';", false);
	}

	/**
	 * Counts pinned conversations (top above 0). A missing C key or a value that cannot be parsed
	 * is logged and yields 0.
	 */
	public int getCountOfTop() {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			String sql = "SELECT COUNT(ID) AS C FROM RecentConversation WHERE top > 0";
			Map<String,String> votes = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(sql, new String[]{"C"}, false);
			if(null != votes && votes.containsKey("C")){
				try{
					return Integer.parseInt(votes.get("C"));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	public long getLatestTime() {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			// Sorting by lastMsgTime descending with limit 1 picks the newest time. An empty table
			// yields no row, and the method falls through to 0.
			String sql = "SELECT lastMsgTime AS C FROM RecentConversation order by lastMsgTime desc limit 1 offset 0";
			Map<String,String> votes = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(sql, new String[]{"C"}, false);
			if(null != votes && votes.containsKey("C")){
				try{
					return Long.parseLong(votes.get("C"));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Fetches one row ordered on lastMsgTime and skips hidden session ids as loadRecentConv4mLocal
	 * does. It returns a new empty RecentConversation instead of null when nothing matches.
	 */
	public RecentConversation getLatestData() {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(RecentConversation.class);
			List<RecentConversation> data = TextUtils.isEmpty(InternDatas.hideSessionIds) ? helper
					.paginationSelect(0, 1, "lastMsgTime", true, null)
					: helper.paginationSelect(0, 1, "lastMsgTime", true,
							"id not in(" + InternDatas.hideSessionIds + ")");
			if(null != data && data.size() > 0){
				return data.get(0);
			}
		}
		return new RecentConversation();
	}

	@Override
	public void resetAllConv() {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			// Clears unread counts on every row, with no WHERE clause.
			String sql = "UPDATE RecentConversation SET unread_msg_cont = 0";
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sql, false);
		}
		
	}

	@Override
	public int getTotalOfUnread() {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			// SUM over no rows gives SQL NULL, which is why the null check below returns 0 instead
			// of parsing. Conversations whose ChatingExtention row has dnd = 1 are left out of the
			// total.
			String sql = "SELECT sum(unread_msg_cont) AS C FROM RecentConversation AS A WHERE A.id not in (SELECT id FROM ChatingExtention WHERE dnd = 1)";
			Map<String,String> votes = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(sql, new String[]{"C"}, false);
			if(null != votes && votes.containsKey("C")){
				try{
					if(null != votes.get("C")){
						return Integer.parseInt(votes.get("C"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	@Override
	public void updateUnreadCount(String id) {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			// Same statement as resetUnreadMsg, without the trailing semicolon.
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults("UPDATE RecentConversation SET unread_msg_cont = 0 where id='" + (id == null ? null : id.replace("'", "''")) + "'", false);
		}
	}

	@Override
	public void clearTable() {
		if (null != DBManager.getInstance(CurrentPreference.getInstance()
				.getUserId())){
			// Dropping and then recreating the table leaves it empty, with the schema the
			// DAOHelper builds for RecentConversation.
			DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(RecentConversation.class);
			helper.dropTable();
			helper.createTable();
		}
	}
	
}
