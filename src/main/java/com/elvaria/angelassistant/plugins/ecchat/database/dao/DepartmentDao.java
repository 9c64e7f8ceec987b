/*
 * Department table access on BaseOrmliteDao. query lists every department, and update inserts or
 * overwrites a row by departmentid. SQL errors are logged and turned into null or -1.
 */
package com.elvaria.angelassistant.plugins.ecchat.database.dao;

import android.content.Context;

import com.elvaria.angelassistant.database.BaseOrmliteDao;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * 科室表 (按科室 ID departmentid 区分)
 */
public class DepartmentDao extends BaseOrmliteDao<LiteDepartment> {

	public DepartmentDao(Context context) {
		super(context);
	}

	@Override
	public List<LiteDepartment> query() {
		// The base query only acts as a check here; its result is discarded unless it is null.
		if (super.query() == null) {
			return null;
		}
		try {
			return helper.getDepartmentDao().queryForAll();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 按科室 ID 更新, 不存在则新增
	 */
	@Override
	public int update(LiteDepartment department) {
		if (super.update(department) < 0) {
			return -1;
		}
		try {
			LiteDepartment old = helper.getDepartmentDao().queryBuilder().where()
					.eq("departmentid", new SelectArg(department.getDepartmentid())).queryForFirst();
			if (old == null) {
				return helper.getDepartmentDao().create(department);
			}
			// Copying the stored _id makes the update replace the row matched by departmentid.
			department.set_id(old.get_id());
			return helper.getDepartmentDao().update(department);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}
}
