/*
 * Adds no members to RotaryDept; it is a separate serializable type with its own serial version
 * id.
 */
package com.elvaria.angelassistant.plugins.afteridentification.bean;

import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

/**
 * 轮转科室（rotaryInfoListById 返回），即 RotaryDept
 */
public class RoundEntitys extends RotaryDept {

	private static final long serialVersionUID = 1L;
}
