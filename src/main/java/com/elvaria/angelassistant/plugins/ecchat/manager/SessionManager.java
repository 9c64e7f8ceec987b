/*
 * Static access to the session table, where each row belongs to a VoIP account and is identified
 * within it by session ID. Every query and the delete filter on the current userId, so they see
 * only the current account's rows; updateSession stamps the current account onto the session
 * before saving. getSessionDao returns null when there is no current user, so reads return null
 * and writes do nothing, and SQL errors are logged. updateSession follows the DAOs' upsert
 * pattern: with no _id it looks the session up, then either creates it or reuses the stored _id.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.text.TextUtils;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * 会话服务类: 当前登录账号 (userId) 的会话, 每个会话 ID 一条
 */
public class SessionManager {

	private static Dao<LiteSession, Integer> getSessionDao() throws SQLException {
		if (!DBHandleHelper.isExistCtxUser(AppContext.appContext)) {
			return null;
		}
		return DatabaseHelper.getDatabaseHelper(AppContext.appContext).getSessionDao();
	}

	private static String getUserId() {
		return Constants.userentity.getVoipAccount();
	}

	public static LiteSession getSessionById(String sessionId) {
		try {
			Dao<LiteSession, Integer> dao = getSessionDao();
			if (dao != null && !TextUtils.isEmpty(sessionId)) {
				return dao.queryBuilder().where().eq("userId", new SelectArg(getUserId())).and()
						.eq("sessionId", new SelectArg(sessionId)).queryForFirst();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 当前账号的全部会话
	 */
	public static List<LiteSession> getAllSessions() {
		try {
			Dao<LiteSession, Integer> dao = getSessionDao();
			if (dao != null) {
				return dao.queryBuilder().where().eq("userId", new SelectArg(getUserId())).query();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 保存会话, 该账号已有同一会话 ID 的会话时覆盖
	 */
	public static void updateSession(LiteSession session) {
		try {
			Dao<LiteSession, Integer> dao = getSessionDao();
			if (dao == null || session == null) {
				return;
			}
			// Setting userId before the lookup and save ties the row to the current account,
			// whatever the caller set.
			session.setUserId(getUserId());
			if (session.get_id() == null) {
				LiteSession old = getSessionById(session.getSessionId());
				if (old == null) {
					dao.create(session);
					return;
				}
				session.set_id(old.get_id());
			}
			dao.update(session);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
	}

	public static void deleteSessionById(String sessionId) {
		try {
			Dao<LiteSession, Integer> dao = getSessionDao();
			if (dao != null) {
				DeleteBuilder<LiteSession, Integer> builder = dao.deleteBuilder();
				builder.where().eq("userId", new SelectArg(getUserId())).and()
						.eq("sessionId", new SelectArg(sessionId));
				builder.delete();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 当前账号所有会话的未读消息数之和
	 */
	public static int getUnreadCount() {
		// A missing table or an empty session list gives 0.
		int count = 0;
		List<LiteSession> sessions = getAllSessions();
		if (sessions != null) {
			for (LiteSession session : sessions) {
				count += session.getUnreadCount();
			}
		}
		return count;
	}
}
