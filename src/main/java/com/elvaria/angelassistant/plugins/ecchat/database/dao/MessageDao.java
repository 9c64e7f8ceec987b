/*
 * Keeps chat messages in a local ORMLite table, where each message is found by its msgId, and
 * serves paged reads per session for the chat screen. getDao yields null when there is no helper
 * or no current user; methods then return null or -1, and SQL errors are logged. update is an
 * upsert: a message with no _id is matched by msgId, then either created or given the stored _id
 * before updating.
 */
package com.elvaria.angelassistant.plugins.ecchat.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.angelassistant.database.BaseOrmliteDao;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息表 (按消息 ID msgId 区分)
 */
public class MessageDao extends BaseOrmliteDao<LiteMessage> {

	/** 每次分页加载的消息条数 */
	public static final int PAGE_SIZE = 20;

	public MessageDao(Context context) {
		super(context);
	}

	private Dao<LiteMessage, Integer> getDao() throws SQLException {
		if (getHelper() == null || !DBHandleHelper.isExistCtxUser(getContext())) {
			return null;
		}
		return helper.getLiteECMessageDao();
	}

	/**
	 * 会话中比已加载的 offset 条更早的一页消息, 按时间先后排列
	 */
	public List<LiteMessage> queryPaging(int offset, String sessionId) {
		try {
			Dao<LiteMessage, Integer> dao = getDao();
			if (dao != null) {
				// Rows are read newest first, by msgTime and then _id for equal times, so offset
				// and limit select the next older page. Reversing the page puts it oldest first
				// for display. Offset 0 returns the 20 newest messages, and offset 20 returns the
				// 20 before those.
				List<LiteMessage> page = dao.queryBuilder().orderBy("msgTime", false).orderBy("_id", false)
						.offset((long) offset).limit((long) PAGE_SIZE)
						.where().eq("sessionId", new SelectArg(sessionId)).query();
				Collections.reverse(page);
				return page;
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	public LiteMessage query(String msgId) {
		try {
			Dao<LiteMessage, Integer> dao = getDao();
			// An empty msgId returns null without querying.
			if (dao != null && !TextUtils.isEmpty(msgId)) {
				return dao.queryBuilder().where().eq("msgId", new SelectArg(msgId)).queryForFirst();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	public int insert(LiteMessage msg) {
		try {
			Dao<LiteMessage, Integer> dao = getDao();
			if (dao != null && msg != null) {
				return dao.create(msg);
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	/**
	 * 按消息 ID 更新, 不存在则新增
	 */
	@Override
	public int update(LiteMessage msg) {
		try {
			Dao<LiteMessage, Integer> dao = getDao();
			if (dao == null || msg == null) {
				return -1;
			}
			// A message that already has an _id skips the lookup and goes straight to dao.update.
			if (msg.get_id() == null) {
				LiteMessage old = query(msg.getMsgId());
				if (old == null) {
					return dao.create(msg);
				}
				msg.set_id(old.get_id());
			}
			return dao.update(msg);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	public int delete(String msgId) {
		try {
			Dao<LiteMessage, Integer> dao = getDao();
			if (dao != null) {
				DeleteBuilder<LiteMessage, Integer> builder = dao.deleteBuilder();
				// Deletes every row with this msgId and returns the number removed.
				builder.where().eq("msgId", new SelectArg(msgId));
				return builder.delete();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}
}
