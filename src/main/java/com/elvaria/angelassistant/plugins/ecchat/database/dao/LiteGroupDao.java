/*
 * Stores chat groups in a local ORMLite table, where a group is found by its groupid column rather
 * than by the integer _id. Each accessor first calls getDao, which yields null when there is no
 * helper or no current user. A null DAO makes query, insert and delete return null or -1, and SQL
 * errors are logged and swallowed. update is an upsert: it looks the row up by group ID, then
 * either inserts it or copies the stored _id onto the new object before updating. The partial
 * updaters (photo, join flag, notice, SDK data) read the stored row, change some fields and pass
 * it back through update.
 */
package com.elvaria.angelassistant.plugins.ecchat.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.angelassistant.database.BaseOrmliteDao;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组表 (按群组 ID groupid 区分)
 */
public class LiteGroupDao extends BaseOrmliteDao<LiteGroup> {

	public LiteGroupDao(Context context) {
		super(context);
	}

	/**
	 * Null means there is no database helper or no logged-in user for the current context, and
	 * callers treat that as nothing stored.
	 */
	private Dao<LiteGroup, Integer> getDao() throws SQLException {
		if (getHelper() == null || !DBHandleHelper.isExistCtxUser(getContext())) {
			return null;
		}
		return helper.getGroupDao();
	}

	/**
	 * A null or empty ID returns null without touching the database. Otherwise the first row whose
	 * groupid matches is returned, so any later duplicates are ignored.
	 */
	public LiteGroup query(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		try {
			Dao<LiteGroup, Integer> dao = getDao();
			if (dao != null) {
				// Binding the ID through SelectArg keeps it a query parameter instead of text
				// spliced into the SQL.
				return dao.queryBuilder().where().eq("groupid", new SelectArg(groupId)).queryForFirst();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	public List<LiteGroup> query() {
		try {
			Dao<LiteGroup, Integer> dao = getDao();
			if (dao != null) {
				return dao.queryForAll();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 名称中含有 key 的群组
	 */
	public List<LiteGroup> queryByName(String key) {
		try {
			Dao<LiteGroup, Integer> dao = getDao();
			if (dao != null) {
				// The key is wrapped as %key% for a substring LIKE match, so key "abc" gives the
				// pattern %abc%. Java string concatenation turns a null key into the pattern
				// %null%.
				return dao.queryBuilder().where().like("name", new SelectArg("%" + key + "%")).query();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	public List<String> getAllGroupId() {
		return getGroupIds(false);
	}

	public List<String> getAllGroupIdByJoin() {
		return getGroupIds(true);
	}

	/**
	 * Builds the list from a full table read, and it is empty, never null, when the table is
	 * unavailable. With joinedOnly false every group's ID is added; with true, only groups whose
	 * join flag is set are added.
	 */
	private List<String> getGroupIds(boolean joinedOnly) {
		List<String> ids = new ArrayList<String>();
		List<LiteGroup> groups = query();
		if (groups != null) {
			for (LiteGroup group : groups) {
				if (!joinedOnly || group.isJoin()) {
					ids.add(group.getGroupid());
				}
			}
		}
		return ids;
	}

	/**
	 * 群消息提醒设置 (1 提醒, 2 免打扰), 群组不在本地时为 1
	 */
	public int getGroupNotice(String groupId) {
		LiteGroup group = query(groupId);
		return group == null ? 1 : group.getIsnotice();
	}

	@Override
	public int insert(LiteGroup group) {
		try {
			Dao<LiteGroup, Integer> dao = getDao();
			if (dao != null && group != null) {
				return dao.create(group);
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		// -1 means no DAO, a null group or a SQL failure; otherwise create's row count is
		// returned.
		return -1;
	}

	/**
	 * 按群组 ID 更新整条记录, 不存在则新增
	 */
	@Override
	public int update(LiteGroup group) {
		if (group == null) {
			return -1;
		}
		LiteGroup old = query(group.getGroupid());
		if (old == null) {
			return insert(group);
		}
		// Copying the stored _id onto the incoming object makes ORMLite update that row instead of
		// adding a second one with the same groupid.
		group.set_id(old.get_id());
		try {
			return getDao().update(group);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	/**
	 * 只更新群组头像
	 */
	public int updateData(LiteGroup group) {
		// Only the photo URL is taken from the argument, and every other field keeps its stored
		// value. A null or unknown group returns -1 and nothing is inserted.
		LiteGroup old = group == null ? null : query(group.getGroupid());
		if (old == null) {
			return -1;
		}
		old.setPhotoUrl(group.getPhotoUrl());
		return update(old);
	}

	/**
	 * Returns -1 if the group is not stored locally, so unlike update it never creates a row.
	 */
	public int updateJoinStatus(String groupId, boolean join) {
		LiteGroup group = query(groupId);
		if (group == null) {
			return -1;
		}
		group.setJoin(join);
		return update(group);
	}

	/**
	 * Uses the same read, set and update steps as updateJoinStatus. notice takes the values
	 * described on getGroupNotice.
	 */
	public int updateGroupNofity(int notice, String groupId) {
		LiteGroup group = query(groupId);
		if (group == null) {
			return -1;
		}
		group.setIsnotice(notice);
		return update(group);
	}

	/**
	 * 用 SDK 返回的群组更新本地记录, 保留本地的加入状态, 头像和提醒设置; SDK 群组缺的名称, 公告, 群主和权限取本地的
	 */
	public int updateGroup(ECGroup group) {
		if (group == null || TextUtils.isEmpty(group.getGroupId())) {
			return -1;
		}
		LiteGroup old = query(group.getGroupId());
		if (old == null) {
			return insert(new LiteGroup(group));
		}
		// Blank SDK fields are filled from the stored row before conversion, because the LiteGroup
		// built from the SDK object replaces the whole stored record in update.
		if (TextUtils.isEmpty(group.getName())) {
			group.setName(old.getName());
		}
		if (TextUtils.isEmpty(group.getDeclare())) {
			group.setDeclare(old.getDeclared());
		}
		if (TextUtils.isEmpty(group.getOwner())) {
			group.setOwner(old.getOwner());
		}
		if (group.getPermission() == null) {
			group.setPermission(old.getPermission());
		}
		// Without the three setter calls below, the full-row update would overwrite the stored
		// join flag, photo and notice with whatever the conversion produced.
		LiteGroup liteGroup = new LiteGroup(group);
		liteGroup.setJoin(old.isJoin());
		liteGroup.setPhotoUrl(old.getPhotoUrl());
		liteGroup.setIsnotice(old.getIsnotice());
		return update(liteGroup);
	}

	/**
	 * 保存一批 SDK 群组并设置加入状态 (1 已加入)
	 */
	public void insertGroupInfos(List<ECGroup> groups, int joined) {
		// groups must not be null. Each group is upserted first, and its join flag is written only
		// when that succeeds: true for joined == 1, false for any other value.
		for (ECGroup group : groups) {
			if (updateGroup(group) >= 0) {
				updateJoinStatus(group.getGroupId(), joined == 1);
			}
		}
	}

	@Override
	public int delete() {
		try {
			Dao<LiteGroup, Integer> dao = getDao();
			if (dao != null) {
				// A delete builder with no where clause removes every row. The return value is the
				// number of rows removed.
				return dao.deleteBuilder().delete();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	public int delete(String groupId) {
		try {
			Dao<LiteGroup, Integer> dao = getDao();
			if (dao != null) {
				DeleteBuilder<LiteGroup, Integer> builder = dao.deleteBuilder();
				// Removes every row with this groupid, duplicates included.
				builder.where().eq("groupid", new SelectArg(groupId));
				return builder.delete();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}
}
