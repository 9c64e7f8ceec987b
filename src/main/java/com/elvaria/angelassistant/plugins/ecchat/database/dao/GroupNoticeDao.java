/*
 * Group notice table access on BaseOrmliteDao with insert, list and update. Each step first passes
 * the base class method, and an SQLException is logged and turned into null or -1.
 */
package com.elvaria.angelassistant.plugins.ecchat.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.BaseOrmliteDao;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.utils.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 群组系统通知表
 */
public class GroupNoticeDao extends BaseOrmliteDao<DemoGroupNotice> {

	public GroupNoticeDao(Context context) {
		super(context);
	}

	@Override
	public int insert(DemoGroupNotice notice) {
		if (super.insert(notice) < 0) {
			return -1;
		}
		try {
			return helper.getGroupNoticeberDao().create(notice);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	/**
	 * 全部通知, 按收到的先后
	 */
	@Override
	public List<DemoGroupNotice> query() {
		if (super.query() == null) {
			return null;
		}
		try {
			// Ascending order by the generated _id lists notices in the order they were inserted.
			return helper.getGroupNoticeberDao().queryBuilder().orderBy("_id", true).query();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	public int update(DemoGroupNotice notice) {
		if (super.update(notice) < 0) {
			return -1;
		}
		try {
			// Updates by the notice's own _id, so the object must carry the _id of a stored row.
			return helper.getGroupNoticeberDao().update(notice);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}
}
