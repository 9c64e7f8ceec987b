/*
 * Serializable node of a question-bank category tree. Each node holds an id, a display name and a
 * list of child nodes of the same type, so the tree can nest to any depth. All fields are
 * read-only through getters.
 */
package com.elvaria.angelassistant.plugins.libtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题库分类树（tmPackage/listType 返回）
 */
public class LTSubectTree implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long treeId;
	private String treeFieldname;
	private List<LTSubectTree> subElvariaTreeList;	// 子分类

	public Long getTreeId() {
		return treeId;
	}

	public String getTreeFieldname() {
		return treeFieldname;
	}

	public List<LTSubectTree> getSubElvariaTreeList() {
		return subElvariaTreeList;
	}
}
