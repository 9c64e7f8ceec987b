/*
 * Serializable class with no fields besides its serialVersionUID.
 */
package com.elvaria.angelassistant.plugins.rotate.bean;

import java.io.Serializable;

/**
 * 轮转信息（只作未使用字段的类型）
 */
public class RotateEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
