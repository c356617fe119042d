/*
 * Handles vCard records and chat-room member lookups in the current user's database. Every method
 * first checks that DBManager gives a database for the current user id. When it does not, the
 * method returns false or an empty string, or does nothing.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.model.IProfileDataModel;

import java.util.List;
import java.util.Map;

public class ProfileDataModel implements IProfileDataModel{

	@Override
	public boolean getVCardById(UserVCard item) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// The only return value is the boolean from selectById on the passed item, so any
			// loaded data can reach the caller only through item itself.
			return DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(UserVCard.class)
					.selectById(item);
		} else {
			return false;
		}
	}

	@Override
	public void insertOrReplaceVCard(UserVCard item) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(UserVCard.class).insertEntity(item);
		}
	}

	@Override
	public void resetVersion() {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// This sets gravantarVersion to 0 on every vCard row at once, since there is no WHERE
			// clause.
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(
					"UPDATE UserVCard SET gravantarVersion = 0", false);
		}
	}

	@Override
	public String getJidByNick(String nick, String roomId) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// single quotes are doubled so the values stay inside the SQL literals
			Map<String,String> map = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL(
					"SELECT jid FROM ChatRoomMember WHERE nickName='" + String.valueOf(nick).replace("'", "''")
							+ "' AND roomId='" + String.valueOf(roomId).replace("'", "''") + "' LIMIT 1;",
					new String[]{"jid"},false);
			// LIMIT 1 returns the jid of the first matching member. An empty string means no match
			// or no database.
			if(map!=null&&map.containsKey("jid")){
				return map.get("jid");
			}else {
				return "";
			}
		} else {
			return "";
		}
	}

	@Override
	public boolean insertOrReplaceVCards(List<UserVCard> items) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// The bulk insert uses getMsgDAOHelper, not the getDAOHelper used by
			// insertOrReplaceVCard. A true result means only that the database was available.
			DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getMsgDAOHelper(UserVCard.class)
					.insertMutilDatas(items, true);
			return true;
		} else {
			return false;
		}
	}
}
