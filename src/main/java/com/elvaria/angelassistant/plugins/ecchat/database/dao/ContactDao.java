/*
 * Contact table access built on BaseOrmliteDao. Each public method first passes a check, then runs
 * an ORMLite query on the helper's contact DAO, logging any SQLException and returning null or -1
 * instead. update works as an upsert keyed by contactid that reuses the existing row's _id.
 */
package com.elvaria.angelassistant.plugins.ecchat.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.angelassistant.database.BaseOrmliteDao;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.utils.LogUtil;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 联系人表 (按 VoIP 账号 contactid 区分)
 */
public class ContactDao extends BaseOrmliteDao<LiteContacts> {

	public ContactDao(Context context) {
		super(context);
	}

	/**
	 * Queries run only with a database helper and a logged-in user that has a VoIP account.
	 */
	private boolean isUsable() {
		return getHelper() != null && DBHandleHelper.isExistCtxUser(getContext());
	}

	/**
	 * 按 VoIP 账号查找, 没有时返回 null
	 */
	public LiteContacts query(String contactid) {
		if (!isUsable() || TextUtils.isEmpty(contactid)) {
			return null;
		}
		try {
			// SelectArg binds the value as a query parameter. If several rows share the id, the
			// first one returned is used.
			return helper.getContactDao().queryBuilder().where()
					.eq("contactid", new SelectArg(contactid)).queryForFirst();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 某科室的联系人
	 * @param depName 科室名称
	 * @param depId 科室 ID, 为 null 时只按名称查
	 */
	public List<LiteContacts> queryByDepName(String depName, String depId) {
		if (!isUsable()) {
			return null;
		}
		try {
			Where<LiteContacts, Integer> where = helper.getContactDao().queryBuilder().where()
					.eq("hospitalDepartmentName", new SelectArg(depName));
			// Example: a null depId matches every contact with the given department name, whatever
			// its department id.
			if (depId != null) {
				where.and().eq("hospitalDepartmentId", new SelectArg(depId));
			}
			return where.query();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 名称中含有 key 的联系人
	 */
	public List<LiteContacts> queryByName(String key) {
		if (!isUsable()) {
			return null;
		}
		try {
			// The key is wrapped as %key% for a substring LIKE match, so an empty key gives %% and
			// matches every non-null name.
			return helper.getContactDao().queryBuilder().where()
					.like("name", new SelectArg("%" + key + "%")).query();
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}

	@Override
	public int insert(LiteContacts contacts) {
		// A negative result from the base check stops before the table is touched.
		if (super.insert(contacts) < 0) {
			return -1;
		}
		try {
			return helper.getContactDao().create(contacts);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}

	/**
	 * 按 VoIP 账号更新, 不存在则新增
	 */
	@Override
	public int update(LiteContacts contacts) {
		if (super.update(contacts) < 0) {
			return -1;
		}
		// ORMLite updates by id, so the stored row's _id is copied onto the passed object; the row
		// is found by contactid.
		LiteContacts old = query(contacts.getContactid());
		if (old == null) {
			// With no row yet, the call falls through to insert and returns its result.
			return insert(contacts);
		}
		contacts.set_id(old.get_id());
		try {
			return helper.getContactDao().update(contacts);
		} catch (SQLException e) {
			LogUtil.e(e.getMessage());
		}
		return -1;
	}
}
