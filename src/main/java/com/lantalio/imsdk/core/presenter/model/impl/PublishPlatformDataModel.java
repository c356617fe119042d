/*
 * Reads and writes PublishPlatform rows in the current user's database through the DAO helper from
 * DBManager, keyed by the platform id. Lookups and deletes build a blank PublishPlatform, set only
 * its id and pass it to the helper. searchPublishPlatform returns null for a null query or a
 * missing database, and the first ten platforms for an empty query. Otherwise it returns a
 * substring match over id, name and description, built from raw result rows.
 */
package com.lantalio.imsdk.core.presenter.model.impl;

import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.PublishPlatform;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishPlatformDataModel implements IPublishPlatformDataModel {
	@Override
	public PublishPlatform selectById(String xmppId) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			PublishPlatform item = new PublishPlatform();
			DAOHelper helper = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId())
					.getDAOHelper(PublishPlatform.class);
			// Only the id is set before selectById. The item is returned only when the helper
			// reports a match, and null is returned otherwise, including when there is no
			// database.
			item.setId(xmppId);
			boolean flag = helper.selectById(item);
			if (flag) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean deleteById(String xmppId) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DAOHelper helper = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId())
					.getDAOHelper(PublishPlatform.class);
			// Only the id is set on the entity passed to deleteEntity, and the helper's boolean is
			// returned unchanged.
			PublishPlatform item = new PublishPlatform();
			item.setId(xmppId);
			return helper.deleteEntity(item);
		} else {
			return false;
		}
	}

	@Override
	public boolean insertOrUpdatePublishPlatform(PublishPlatform item) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			return DBManager.getInstance(CurrentPreference.getInstance().getUserId())
					.getDAOHelper(PublishPlatform.class).insertEntity(item);
		} else {
			return false;
		}
	}

	@Override
	public boolean insertOrUpdatePublishPlatforms(List<PublishPlatform> items) {
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			DBManager.getInstance(CurrentPreference.getInstance().getUserId())
					.getDAOHelper(PublishPlatform.class).insertMutilDatas(items, true);
			// A true result reports only that the database was available, because the outcome of
			// insertMutilDatas is not checked.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<PublishPlatform> selectAllPublishPlatforms(int msgCount) {
		List<PublishPlatform> publishPlatforms = new ArrayList<PublishPlatform>();
		if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
			// This starts at 0 and asks for msgCount rows, with null for the ordering column and
			// the filter. An empty list, not null, is returned when there is no database.
			publishPlatforms = DBManager
					.getInstance(CurrentPreference.getInstance().getUserId())
					.getDAOHelper(PublishPlatform.class)
					.paginationSelect(0 , msgCount, null, false, null);
			return publishPlatforms;
		} else {
			return publishPlatforms;
		}
	}

	@Override
	public List<PublishPlatform> searchPublishPlatform(String terms) {
		// A null query gives null, while an empty string falls through to the first ten platforms.
		if(terms == null){
			return null;
		}
		if(terms.isEmpty() || terms.equals("")){
			return selectAllPublishPlatforms(10);
		}
		String [] propertys = new String []{
				"id","name","description","gravatarUrl"
		};
		DBManager manager = DBManager.getInstance(CurrentPreference.getInstance().getUserId());
		if(manager != null) {
			// single quotes are doubled so the terms stay inside the SQL literals
			String escapedTerms = terms.replace("'", "''");
			// Each term is matched as a substring of id, name or description. For example, the
			// terms news gives LIKE '%news%' on all three columns.
			List<Map<String, String>> maps = manager.executeQueryListSQL("SELECT id,name,description,gravatarUrl FROM PublishPlatform WHERE id LIKE '%"+escapedTerms+"%' OR name LIKE '%"+escapedTerms+"%' OR description LIKE '%"+escapedTerms+"%';",
					propertys,false);
			List<PublishPlatform> platforms = new ArrayList<PublishPlatform>();
			// Each result row is copied field by field into a new PublishPlatform. gravatarUrl is
			// read back even though it is not searched.
			for(Map<String, String>map : maps){
				PublishPlatform platform = new PublishPlatform();
				platform.setId(map.get("id"));
				platform.setName(map.get("name"));
				platform.setGravatarUrl(map.get("gravatarUrl"));
				platform.setDescription(map.get("description"));
				platforms.add(platform);
			}
			return platforms;
		}
		return null;
	}

}
