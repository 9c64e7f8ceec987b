/*
 * Each constant pairs a storage key with a default value, and the default's class is the type
 * ECPreferences accepts for that key. The one constant has an empty String default, so only String
 * values can be saved under it.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

/**
 * 聊天设置项: 保存用的键和缺省值, 缺省值的类型也是该项可保存的值的类型
 */
public enum ECPreferenceSettings {

	/** 自动登录的账号 */
	SETTINGS_REGIST_AUTO("com.elvaria.witcure.setting.regist.auto", "");

	private final String mId;
	private final Object mDefaultValue;

	ECPreferenceSettings(String id, Object defaultValue) {
		this.mId = id;
		this.mDefaultValue = defaultValue;
	}

	public String getId() {
		return mId;
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}
}
