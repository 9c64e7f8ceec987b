/*
 * Stores group membership rows, one for each pair of group ID and member account, in a local
 * ORMLite table. getDao returns null when there is no helper or no current user; the queries then
 * return null and the writes -1, and SQL errors are logged, not thrown. update finds the row by
 * the pair, then either creates it or reuses the stored _id to overwrite it. insertGroupMembers
 * adds only accounts that are not already present. The speak-ban flag is changed with a direct
 * column update instead of a read-modify-write.
 */
package com.elvaria.angelassistant.plugins.ecchat.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.BaseOrmliteDao;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 群成员表 (按群组 ID group_id 和成员账号 voipaccount 区分)
 */
public class LiteGroupMemberDao extends BaseOrmliteDao<LiteGroupMember> {

	public LiteGroupMemberDao(Context context) {
		super(context);
	}

	private Dao<LiteGroupMember, Integer> getDao() throws SQLException {
		if (getHelper() == null || !DBHandleHelper.isExistCtxUser(getContext())) {
			return null;
		}
		return helper.getGroupMemberDao();
	}

	public LiteGroupMember getMemberByAccount(String groupId, String account) {
		try {
			Dao<LiteGroupMember, Integer> dao = getDao();
			if (dao != null) {
				// Both conditions must match. The first matching row is returned, or null when
				// there is none.
				return dao.queryBuilder().where().eq("group_id", new SelectArg(groupId)).and()
						.eq("voipaccount", new SelectArg(account)).queryForFirst();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 任一群中该账号的成员记录
	 */
	public LiteGroupMember getMemberById(String account) {
		try {
			Dao<LiteGroupMember, Integer> dao = getDao();
			if (dao != null) {
				// Matches on the account alone, so when the account belongs to several groups,
				// whichever row the database returns first is used.
				return dao.queryBuilder().where().eq("voipaccount", new SelectArg(account))
						.queryForFirst();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	public List<LiteGroupMember> query(String groupId) {
		try {
			Dao<LiteGroupMember, Integer> dao = getDao();
			if (dao != null) {
				return dao.queryBuilder().where().eq("group_id", new SelectArg(groupId)).query();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 按群组和账号更新, 不存在则新增
	 */
	@Override
	public int update(LiteGroupMember member) {
		try {
			Dao<LiteGroupMember, Integer> dao = getDao();
			if (dao == null || member == null) {
				return -1;
			}
			// A member is identified by its group and account pair, not by _id. Setting the stored
			// _id on member makes dao.update overwrite that row, and a new member returns create's
			// row count.
			LiteGroupMember old = getMemberByAccount(member.getGroup_id(), member.getVoipaccount());
			if (old == null) {
				return dao.create(member);
			}
			member.set_id(old.get_id());
			return dao.update(member);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	/**
	 * 把账号加为群成员, 已有的不变
	 */
	public void insertGroupMembers(String groupId, String[] accounts) {
		if (accounts == null) {
			return;
		}
		for (String account : accounts) {
			// The existence check leaves stored members untouched. A new member gets only its
			// group and account set, and every other field stays as a fresh LiteGroupMember has
			// it.
			if (getMemberByAccount(groupId, account) == null) {
				LiteGroupMember member = new LiteGroupMember();
				member.setGroup_id(groupId);
				member.setVoipaccount(account);
				update(member);
			}
		}
	}

	public int updateMemberSpeakState(String groupId, String account, boolean isBan) {
		try {
			Dao<LiteGroupMember, Integer> dao = getDao();
			if (dao != null) {
				UpdateBuilder<LiteGroupMember, Integer> builder = dao.updateBuilder();
				// Only the isban column is written, and only on the row matching both group and
				// account. The return value is the number of changed rows, which is 0 when the
				// member is not stored.
				builder.updateColumnValue("isban", new SelectArg(isBan));
				builder.where().eq("group_id", new SelectArg(groupId)).and()
						.eq("voipaccount", new SelectArg(account));
				return builder.update();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	/**
	 * 删除该群的全部成员
	 */
	public int delete(String groupId) {
		return delete(groupId, null);
	}

	/**
	 * 删除该群的一个成员, account 为 null 时删除全部成员
	 */
	public int delete(String groupId, String account) {
		try {
			Dao<LiteGroupMember, Integer> dao = getDao();
			if (dao != null) {
				DeleteBuilder<LiteGroupMember, Integer> builder = dao.deleteBuilder();
				// The account condition is chained onto this same Where object, so when an account
				// is given the builder deletes on group AND account.
				Where<LiteGroupMember, Integer> where = builder.where().eq("group_id", new SelectArg(groupId));
				if (account != null) {
					where.and().eq("voipaccount", new SelectArg(account));
				}
				return builder.delete();
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}
}
