/*
 * Writes chat settings into a private SharedPreferences file, always as strings via toString,
 * after checking the value's class against the setting's default. commit writes synchronously,
 * while apply writes in the background.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvaria.angelassistant.app.AppContext;

import java.io.InvalidClassException;

/**
 * 聊天设置的存储, 保存在应用的 SharedPreferences "ecchat_preferences" 里
 */
public class ECPreferences {

	private static final String PREFERENCES_NAME = "ecchat_preferences";

	/**
	 * 保存设置项, 值的类型须与该项缺省值的类型相同, 否则抛出 InvalidClassException
	 * @param settings 设置项
	 * @param value 值
	 * @param commit true 立即写入, false 异步写入
	 */
	public static void savePreference(ECPreferenceSettings settings, Object value, boolean commit)
			throws InvalidClassException {
		Object defaultValue = settings.getDefaultValue();
		// isInstance also accepts subclasses, and a null value or null default skips the check.
		// With the empty String default, saving an Integer throws before anything is written.
		if (value != null && defaultValue != null && !defaultValue.getClass().isInstance(value)) {
			throw new InvalidClassException(settings.getId(), "value is not a "
					+ defaultValue.getClass().getSimpleName());
		}
		SharedPreferences.Editor editor = AppContext.appContext
				.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// A null value removes the key instead of storing any text.
		if (value == null) {
			editor.remove(settings.getId());
		} else {
			editor.putString(settings.getId(), value.toString());
		}
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
