/*
 * Process-wide singleton that hands out the NewsEntity DAO of the shared DatabaseHelper as the
 * collection table.
 */
package com.elvaria.angelassistant.plugins.ecchat.database;

import android.content.Context;

import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 收藏表的入口: 收藏的 NewsEntity 存在应用数据库 (DatabaseHelper) 的 NewsEntity 表中
 */
public class PersonDatabaseHelper {

	private static PersonDatabaseHelper instance = null;

	private final DatabaseHelper helper;

	private PersonDatabaseHelper(Context context) {
		helper = DatabaseHelper.getDatabaseHelper(context);
	}

	/**
	 * The context from the first call is the one kept; later calls with other contexts return the
	 * same instance.
	 */
	public static synchronized PersonDatabaseHelper getDatabaseHelper(Context context) {
		if (instance == null) {
			instance = new PersonDatabaseHelper(context);
		}
		return instance;
	}

	public Dao<NewsEntity, Integer> getCollectionDao() throws SQLException {
		return helper.getNewsEntityDao();
	}
}
