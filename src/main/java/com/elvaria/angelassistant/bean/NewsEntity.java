/*
 * News item mapped by ORMLite to table tb_NewsEntity, with each annotated field stored in the
 * column of the same name.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 新闻（也是本地收藏表）
 */
@DatabaseTable(tableName = "tb_NewsEntity")
public class NewsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row key generated by the database on insert, separate from the news id newsId.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(columnName = "newsId")
	public Long newsId;

	@DatabaseField(columnName = "newsTitle")
	public String newsTitle;

	/** 发布时间，毫秒数文本 */
	@DatabaseField(columnName = "newsDate")
	public String newsDate;

	@DatabaseField(columnName = "newsSource")
	public String newsSource;

	@DatabaseField(columnName = "newsContent")
	public String newsContent;

	@DatabaseField(columnName = "newsImgPath")
	public String newsImgPath;

	public Long getNewsId() {
		return newsId;
	}
}
