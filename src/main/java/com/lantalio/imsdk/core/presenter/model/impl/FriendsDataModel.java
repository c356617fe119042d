/*
 * Looks up, lists and rewrites contact rows in the DepartmentItem table of the database that
 * DBManager returns for the current user id. The two single-contact lookups first check in-memory
 * maps from InternDatas: "contacts_map" is keyed by user id and "nick_uid_map" by full name. On a
 * miss they run a one-row SQL query and, when the map exists, store the result back into it. The
 * other methods turn raw query rows into DepartmentItem objects or hand work to the table's
 * DAOHelper. getFullnameById and getUidByFullname build on the two lookups and return "" when
 * nothing is found.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import android.text.TextUtils;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.DepartmentItem;
import com.lantalio.imsdk.core.presenter.model.IFriendsDataModel;
import com.lantalio.imsdk.core.util.InternDatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsDataModel implements IFriendsDataModel {
	@Override
	public DepartmentItem searchFriendByUID(String friendId) {
		// A cache hit returns the stored object itself, so every caller that asks for the same id
		// gets that same instance.
		Object cached = InternDatas.getData("contacts_map");
		Map<String, DepartmentItem> map = null;
		if (cached != null) {
			map = (Map<String, DepartmentItem>) cached;
			DepartmentItem data = map.get(friendId);
			if (data != null) {
				return data;
			}
		}
		// This object is returned even when no row matches, with every field left at its default,
		// so the method never returns null.
		DepartmentItem item = new DepartmentItem();
		// Without a database for the current user the query is skipped and the empty item is
		// returned.
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// single quotes are doubled so the value stays inside the SQL literal
			Map<String, String> friendsMap = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(
					"SELECT id," + "userId," + "parentId," + "fullName,"
							+ "status," + "deptName," + "fuzzyCol" + " from "
							+ "DepartmentItem"
							+ " where "+" userId = '" + String.valueOf(friendId).replace("'", "''") + "';",
					new String[] { "id", "userId", "parentId", "fullName", "status", "deptName", "fuzzyCol" }, false);
			// Integer.valueOf throws NumberFormatException if id, parentId or status comes back
			// null or not numeric.
			if (friendsMap != null && friendsMap.size() > 0) {
				item.id = Integer.valueOf(friendsMap.get("id"));
				item.userId = friendsMap.get("userId");
				item.fullName = friendsMap.get("fullName");
				item.parentId = Integer.valueOf(friendsMap.get("parentId"));
				item.status = Integer.valueOf(friendsMap.get("status"));
				item.deptName = friendsMap.get("deptName");
				item.fuzzyCol = friendsMap.get("fuzzyCol");
			}
		}
		// The item is cached even when it stayed empty, so later calls for the same id get the
		// empty placeholder without querying again.
		if (null != map) {
			map.put(friendId, item);
		}
		return item;
	}

	@Override
	public DepartmentItem searchFriendByFullName(String fullName) {
		// The same pattern as searchFriendByUID, but the cache and the query are keyed by full
		// name, and rows with a null userId are left out.
		Object cached = InternDatas.getData("nick_uid_map");
		Map<String, DepartmentItem> map = null;
		if (cached != null) {
			map = (Map<String, DepartmentItem>) cached;
			DepartmentItem data = map.get(fullName);
			if (data != null) {
				return data;
			}
		}
		DepartmentItem item = new DepartmentItem();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// single quotes are doubled so the value stays inside the SQL literal
			Map<String, String> friendsMap = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(
					"SELECT id," + "userId," + "parentId," + "fullName,"
							+ "status," + "deptName," + "fuzzyCol" + " from "
							+ "DepartmentItem"
							+ " where userId is not null and "
							+"fullName = '" + String.valueOf(fullName).replace("'", "''") + "' ;",
					new String[] { "id", "userId", "parentId", "fullName", "status", "deptName", "fuzzyCol" }, false);
			if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
				// Fields are copied only when the query returned any columns; otherwise the item
				// stays empty.
				if (friendsMap.size() > 0) {
					item.id = Integer.valueOf(friendsMap.get("id"));
					item.userId = friendsMap.get("userId");
					item.fullName = friendsMap.get("fullName");
					item.parentId = Integer.valueOf(friendsMap.get("parentId"));
					item.status = Integer.valueOf(friendsMap.get("status"));
					item.deptName = friendsMap.get("deptName");
					item.fuzzyCol = friendsMap.get("fuzzyCol");
				}
			}
			// Unlike searchFriendByUID, the result is cached only inside the database branch, so
			// with no database nothing is stored.
			if (null != map) {
				map.put(fullName, item);
			}
		}
		return item;
	}

	@Override
	public List<DepartmentItem> selectAllFriends() {
		// The list stays empty when the current user has no database.
		List<DepartmentItem> friends = new ArrayList<DepartmentItem>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			List<Map<String, String>> items = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId())
					.executeQueryListSQL(
							"SELECT id," + "userId," + "fullName,"
									+ "parentId," + "status," + "deptName,"
									+ "fuzzyCol" + " from "
									+ "DepartmentItem"
									+ " where " + "userId is not null;",
							new String[] { "id", "userId", "fullName",
									"parentId", "status", "deptName", "fuzzyCol" }, false);
			// Each row is converted with the same column parsing as the single lookups, so a
			// non-numeric id, parentId or status throws here as well.
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> map = items.get(i);
				DepartmentItem item = new DepartmentItem();
				item.id = Integer.valueOf(map.get("id"));
				item.userId = map.get("userId");
				item.fullName = map.get("fullName");
				item.parentId = Integer.valueOf(map.get("parentId"));
				item.status = Integer.valueOf(map.get("status"));
				item.deptName = map.get("deptName");
				item.fuzzyCol = map.get("fuzzyCol");
				friends.add(item);
			}
		}
		return friends;
	}

	@Override
	public void updateAllFriends(List<DepartmentItem> userDept) {
		// The whole table is replaced: drop, then create, then insert. The insert relies on the
		// table being recreated first. An empty list leaves an empty table, and the InternDatas
		// caches are not touched.
		DAOHelper helper = DBManager
				.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(DepartmentItem.class);
		helper.dropTable();
		helper.createTable();
		helper.insertMutilDatas(userDept, false);
	}

	@Override
	public List<DepartmentItem> getOrganizationOfFriends() {
		// getAll goes through the DAOHelper with no userId filter, unlike selectAllFriends, which
		// skips rows whose userId is null.
		List<DepartmentItem> items = DBManager
				.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(DepartmentItem.class)
				.getAll();
		return items;
	}

	@Override
	public void updateSepcFriend(DepartmentItem item) {
		DBManager.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(DepartmentItem.class).insertEntity(item);
	}

	@Override
	public String getFullnameById(String userId) {
		// searchFriendByUID never returns null, so fullName can be read without a check.
		DepartmentItem contact = searchFriendByUID(userId);
		if (TextUtils.isEmpty(contact.fullName)) {
			return "";
		}
		return contact.fullName;
	}

	@Override
	public String getUidByFullname(String fullname) {
		// The test is on fullName, not userId: a matching row with an empty fullName still yields
		// "".
		DepartmentItem contact = searchFriendByFullName(fullname);
		if (TextUtils.isEmpty(contact.fullName)) {
			return "";
		}
		return contact.userId;
	}



	@Override
	public List<String> fuzzyLookup(String condition) {
		// Full-text MATCH on vt_user_info, with a wildcard on both sides of the term: the
		// condition li becomes MATCH '*li*'.
		List<Map<String, String>> userIds = DBManager
				.getInstance(CurrentPreference.getInstance().getUserId())
				.executeQueryListSQL(
						"SELECT userId From vt_user_info WHERE vt_user_info MATCH '*"+String.valueOf(condition).replace("'", "''")+"*'",
						new String[]{"userId"},false);
		List<String> userIdArray = new ArrayList<String>();
		// Rows whose userId is null or empty are dropped from the result.
		for(int i=0;i<userIds.size();++i){
			String id = userIds.get(i).get("userId");
			if(!TextUtils.isEmpty(id))
				userIdArray.add(id);
		}
		return userIdArray;
	}

	@Override
	public List<DepartmentItem> getDeptItemsByUserIds(List<String> userIds) {
		// Hands the id list and the userId column to DAOHelper.selectExists and returns its list
		// unchanged.
		List<DepartmentItem> items = DBManager
				.getInstance(CurrentPreference.getInstance().getUserId())
				.getDAOHelper(DepartmentItem.class)
				.selectExists("userId", userIds);
		return items;
	}

	@Override
	public List<DepartmentItem> getDeptItemsByTerm(String term, int limit) {
		List<DepartmentItem> friends = new ArrayList<DepartmentItem>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// single quotes are doubled so the term stays inside the SQL literal
			String escapedTerm = String.valueOf(term).replace("'", "''");
			// A term of ann matches rows whose fullname or fuzzyCol contains ann, sorted by
			// fullname in descending order.
			String sqlText = "SELECT id," + "userId," + "fullName,"
					+ "parentId," + "status," + "deptName,"
					+ "fuzzyCol" + " from "
					+ "DepartmentItem"
					+ " where " + "userId is not null and (fullname like '%"
					+ escapedTerm + "%' OR fuzzyCol like '%"+ escapedTerm + "%') order by fullname desc";
			// With a limit of 20, " limit 20" is appended. Zero or a negative number leaves the
			// result size unbounded.
			if(limit > 0){
				sqlText = sqlText + " limit " + limit;
			}
			sqlText = sqlText + ";";
			List<Map<String, String>> items = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId())
					.executeQueryListSQL(sqlText,
							new String[] { "id", "userId", "fullName",
									"parentId", "status", "deptName", "fuzzyCol" }, false);
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> map = items.get(i);
				DepartmentItem item = new DepartmentItem();
				item.id = Integer.valueOf(map.get("id"));
				item.userId = map.get("userId");
				item.fullName = map.get("fullName");
				item.parentId = Integer.valueOf(map.get("parentId"));
				item.status = Integer.valueOf(map.get("status"));
				item.deptName = map.get("deptName");
				item.fuzzyCol = map.get("fuzzyCol");
				friends.add(item);
			}
		}
		return friends;
	}

}
