/*
 * ORMLite-mapped record of one user's question-bank package. It holds the server metadata, the
 * local download state and two comma-separated id lists for wrong and collected questions.
 * addErrorSign, removeErrorSign and updateCollectSign each parse a list with toList, edit it,
 * rebuild it with toSign and set the matching count to the list size. Count and list stay in step
 * as long as they are changed only through these methods.
 */
package com.elvaria.angelassistant.plugins.libtest.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 扩展题库包（tmPackage/list 返回，下载后存于本地）
 * 错题、收藏签名为以","分隔的题目id，与对应的数量保持一致
 */
@DatabaseTable(tableName = "tb_LTSubjectPackage")
public class LTSubjectPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row key generated by the database, separate from the server id.
	 * LTSubjectPackageDao.update copies an existing row's value into it before updating.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	/** 服务器上的题库包id */
	@DatabaseField(columnName = "id")
	private Long id;

	@DatabaseField(columnName = "userId")
	private Long userId;

	@DatabaseField(columnName = "fileName")
	private String fileName;

	@DatabaseField(columnName = "fileSize")
	private String fileSize;

	/** 下载地址（相对路径），为空时按id下载 */
	@DatabaseField(columnName = "filePath")
	private String filePath;

	/**
	 * True when the package is held on the device. LTDloadAdapter turns it into the row's status
	 * label.
	 */
	@DatabaseField(columnName = "dloadLocal")
	private boolean dloadLocal;

	/** 解压后的 package.db 路径 */
	@DatabaseField(columnName = "dbLocalPath")
	private String dbLocalPath;

	@DatabaseField(columnName = "storageTime")
	private long storageTime;

	@DatabaseField(columnName = "treeId")
	private Long treeId;

	@DatabaseField(columnName = "treeFieldName")
	private String treeFieldName;

	@DatabaseField(columnName = "errorSubjectCount")
	private int errorSubjectCount;

	/**
	 * Comma-separated question ids such as "12,40,7". Null or empty means no wrong questions.
	 */
	@DatabaseField(columnName = "errorSubjectSign")
	private String errorSubjectSign;

	@DatabaseField(columnName = "collectSubjectCount")
	private int collectSubjectCount;

	@DatabaseField(columnName = "collectSubjecSign")
	private String collectSubjecSign;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Long getId() {
		return id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isDloadLocal() {
		return dloadLocal;
	}

	public void setDloadLocal(boolean dloadLocal) {
		this.dloadLocal = dloadLocal;
	}

	public String getDbLocalPath() {
		return dbLocalPath;
	}

	public void setDbLocalPath(String dbLocalPath) {
		this.dbLocalPath = dbLocalPath;
	}

	public void setStorageTime(long storageTime) {
		this.storageTime = storageTime;
	}

	public void setTreeId(Long treeId) {
		this.treeId = treeId;
	}

	public String getTreeFieldName() {
		return treeFieldName;
	}

	public void setTreeFieldName(String treeFieldName) {
		this.treeFieldName = treeFieldName;
	}

	public int getErrorSubjectCount() {
		return errorSubjectCount;
	}

	public void setErrorSubjectCount(int errorSubjectCount) {
		this.errorSubjectCount = errorSubjectCount;
	}

	public void setErrorSubjectSign(String errorSubjectSign) {
		this.errorSubjectSign = errorSubjectSign;
	}

	public int getCollectSubjectCount() {
		return collectSubjectCount;
	}

	public void setCollectSubjectCount(int collectSubjectCount) {
		this.collectSubjectCount = collectSubjectCount;
	}

	public void setCollectSubjecSign(String collectSubjecSign) {
		this.collectSubjecSign = collectSubjecSign;
	}

	/**
	 * 添加错题
	 */
	public void addErrorSign(Long subjectId) {
		List<String> ids = toList(errorSubjectSign);
		// A null id, or one already in the list, leaves sign and count untouched, so repeated
		// wrong answers to one question are recorded once. Example: sign "12,40" plus id 7 becomes
		// "12,40,7" with count 3.
		if (subjectId != null && !ids.contains(subjectId.toString())) {
			ids.add(subjectId.toString());
			errorSubjectSign = toSign(ids);
			errorSubjectCount = ids.size();
		}
	}

	/**
	 * 移除错题
	 * @param isRemove 答对后是否移除错题
	 */
	public void removeErrorSign(Long subjectId, boolean isRemove) {
		List<String> ids = toList(errorSubjectSign);
		// Nothing changes unless isRemove is true, the id is non-null and List.remove actually
		// found it. Example: removing 40 from "12,40,7" gives "12,7" and count 2.
		if (isRemove && subjectId != null && ids.remove(subjectId.toString())) {
			errorSubjectSign = toSign(ids);
			errorSubjectCount = ids.size();
		}
	}

	/**
	 * 收藏或取消收藏
	 */
	public void updateCollectSign(Long subjectId, boolean isCollect) {
		List<String> ids = toList(collectSubjecSign);
		if (subjectId == null) {
			return;
		}
		String sId = subjectId.toString();
		// Adding an id that is already present leaves the list as it was, and removing an absent
		// id does nothing. In both cases, for any non-null id, the sign and count below are still
		// rewritten from the list.
		if (isCollect && !ids.contains(sId)) {
			ids.add(sId);
		} else if (!isCollect) {
			ids.remove(sId);
		}
		collectSubjecSign = toSign(ids);
		collectSubjectCount = ids.size();
	}

	/**
	 * Copies the split result into an ArrayList, because the fixed-size list from Arrays.asList
	 * would reject add and remove. String.split drops trailing empty strings, so "12,40," yields
	 * two ids.
	 */
	private static List<String> toList(String sign) {
		List<String> ids = new ArrayList<String>();
		if (sign != null && sign.length() > 0) {
			ids.addAll(Arrays.asList(sign.split(",")));
		}
		return ids;
	}

	/**
	 * Joins ids with commas and no trailing separator. An empty list gives an empty string, not
	 * null.
	 */
	private static String toSign(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) sb.append(",");
			sb.append(id);
		}
		return sb.toString();
	}
}
