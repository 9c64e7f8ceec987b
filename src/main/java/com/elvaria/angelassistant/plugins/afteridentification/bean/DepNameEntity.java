/*
 * Serializable type with no fields of its own beyond its serial version id.
 */
package com.elvaria.angelassistant.plugins.afteridentification.bean;

import java.io.Serializable;

/**
 * 科室名称（只作未使用列表的元素类型）
 */
public class DepNameEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
