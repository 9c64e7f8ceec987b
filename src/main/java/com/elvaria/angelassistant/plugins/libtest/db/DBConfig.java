/*
 * Names the question table and column sets of a package's SQLite database, plus the statements
 * that add the wrong and collected marker columns. The two query arrays share the same first
 * fifteen columns, and the error array adds the two marker columns at the end. Code that reads by
 * column index therefore sees the same layout from either array.
 */
package com.elvaria.angelassistant.plugins.libtest.db;

/**
 * 题库包数据库（package.db）的表、字段及语句
 */
public class DBConfig {

	/** 题目表 */
	public static final String tnTmDetail = "TM_DETAIL";

	/** 错题、收藏标记字段（yes/no），题库包中没有时打开数据库后添加 */
	public static final String fieldErrorTgrget = "TM_ERROR_TARGET";
	public static final String fieldCollectTgrget = "TM_COLLECT_TARGET";

	/** 练习时读取的字段 */
	public static final String[] queryColumnTmDetail = { "TM_ID", "TM_BASETX", "TM_CONTENT", "TM_ANSWER",
			"TM_TYPE", "TM_TMID", "TM_SELECT0", "TM_SELECT1", "TM_SELECT2", "TM_SELECT3", "TM_SELECT4",
			"TM_SELECT5", "TM_SELECT6", "TM_SELECT7", "TM_SELECT8" };

	/** 错题、收藏练习时读取的字段 */
	public static final String[] queryColErrorTmDetail = { "TM_ID", "TM_BASETX", "TM_CONTENT", "TM_ANSWER",
			"TM_TYPE", "TM_TMID", "TM_SELECT0", "TM_SELECT1", "TM_SELECT2", "TM_SELECT3", "TM_SELECT4",
			"TM_SELECT5", "TM_SELECT6", "TM_SELECT7", "TM_SELECT8", fieldErrorTgrget, fieldCollectTgrget };

	/**
	 * These statements run in pairs. ALTER adds a TEXT column that is NULL on existing rows, and
	 * the matching UPDATE then sets every row to 'no'. In SQLite, ALTER fails if the column
	 * already exists.
	 */
	public static final String sqlAddErrorTagField = "ALTER TABLE " + tnTmDetail + " ADD COLUMN " + fieldErrorTgrget + " TEXT";
	public static final String sqlSetErrorDefValue = "UPDATE " + tnTmDetail + " SET " + fieldErrorTgrget + "='no'";
	public static final String sqlAddCollectTagField = "ALTER TABLE " + tnTmDetail + " ADD COLUMN " + fieldCollectTgrget + " TEXT";
	public static final String sqlSetCollectDefValue = "UPDATE " + tnTmDetail + " SET " + fieldCollectTgrget + "='no'";
}
