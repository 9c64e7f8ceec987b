/*
 * Reads and upserts LTSubjectPackage rows through the package DAO of the shared DatabaseHelper.
 * update first looks up a row with the same userId and server id through query. It then either
 * updates that row under its local key or creates a new one. A SQLException is logged and becomes
 * a null list or a zero result.
 */
package com.elvaria.angelassistant.plugins.libtest.db.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地扩展题库包的数据操作
 */
public class LTSubjectPackageDao {
	private Context context = null;

	public LTSubjectPackageDao(Context context) {
		this.context = context;
	}

	/**
	 * Matches every entry of fieldValues by equality. Returns null when the query throws.
	 */
	public List<LTSubjectPackage> query(Map<String, Object> fieldValues) {
		List<LTSubjectPackage> result = null;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(context);
		try {
			result = helper.getPackageDao().queryForFieldValues(fieldValues);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 按 userId + id 更新，没有记录时插入
	 */
	public int update(LTSubjectPackage entity) {
		int result = 0;
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(context);
		try {
			HashMap<String, Object> fields = new HashMap<String, Object>();
			fields.put("userId", entity.getUserId());
			fields.put("id", entity.getId());
			List<LTSubjectPackage> records = query(fields);
			// Copying the found _id makes the update target the existing row rather than the
			// entity's own key. If several rows match, the first one is used.
			if (records != null && records.size() > 0) {
				entity.set_id(records.get(0).get_id());
				result = helper.getPackageDao().update(entity);
			} else {
				result = helper.getPackageDao().create(entity);
			}
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}
}
