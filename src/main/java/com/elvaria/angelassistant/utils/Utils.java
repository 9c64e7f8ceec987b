/*
 * Static helpers that keep no state between calls. They cover request building (delegated to
 * AsyncHttpHelper), boolean preferences, a first-run flag, resource id arrays, the version code, a
 * blocking image download, a signed query URL, and bitmap and stream helpers.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.http.AsyncHttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 请求报文: 唯一的表单字段 dbParams 为参数的 JSON 串
	 */
	public static HttpEntity getHttpEntity(Context context, Map<String, Object> dbParams) {
		return AsyncHttpHelper.getHttpEntity(context, dbParams);
	}

	/**
	 * Map 转为 JSON 串, 参数为 null 时返回 null
	 */
	public static String getParamJsonStringByMap(Map<String, Object> dbParams) {
		return AsyncHttpHelper.getParamJsonStringByMap(dbParams);
	}

	public static boolean getSP(Context context, String file, String key, boolean defValue) {
		// Reads a boolean from a private preferences file, giving defValue when the key is absent.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void inputSP(Context context, String file, String key, boolean value) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * 记录进入应用: 首次运行时 FirstEnter/isFirse 为 true, 以后为 false
	 */
	public static void theFirstEnter(Context context) {
		SharedPreferences sp = context.getSharedPreferences("FirstEnter", Context.MODE_PRIVATE);
		// The first call finds no key and stores true; every later call stores false. Anything
		// that reads the flag after this call therefore learns whether this is the first run.
		sp.edit().putBoolean("isFirse", !sp.contains("isFirse")).commit();
	}

	/**
	 * 数组资源中各项的资源 id
	 */
	public static int[] getResourceIdArray(int arrayResId) {
		// Uses the application context, so AppContext must be set up first.
		TypedArray array = AppContext.appContext.getResources().obtainTypedArray(arrayResId);
		int[] ids = new int[array.length()];
		for (int i = 0; i < ids.length; i++) {
			// An entry that is not a resource gives 0.
			ids[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return ids;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			LogUtil.e(e.getMessage());
			// Returns 0 when the package lookup fails.
			return 0;
		}
	}

	/**
	 * 下载图片(阻塞, 在工作线程调用); 失败时返回 null
	 */
	public static Bitmap getbitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data it cannot decode. The finally block closes the
				// stream and disconnects either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtil.e("Utils", "getbitmap: " + url, e);
			return null;
		}
	}

	/**
	 * null 返回 ""
	 */
	public static String getString(String value) {
		return value == null ? "" : value;
	}

	public static boolean isEmpty(String value) {
		return TextUtils.isEmpty(value);
	}

	/**
	 * 按参数顺序拼出查询串 k1=v1&k2=v2&..., 末尾加 key=MD5(查询串 + 密钥)
	 */
	public static String signatureURL(String base, Map<String, String> params, String key) throws Exception {
		StringBuilder query = new StringBuilder(base);
		// Entries are appended unencoded, each followed by '&', in the map's iteration order, so
		// the signature depends on that order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest((query + key).getBytes("UTF-8"));
		StringBuilder sign = new StringBuilder();
		for (byte b : digest) {
			// Masking gives a value from 0 to 255, so each byte becomes two lowercase hex digits,
			// 32 in all.
			sign.append(String.format("%02x", b & 0xff));
		}
		return query.append("key=").append(sign).toString();
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. The bitmap is recycled only
		// after compression.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// A failure to close is printed, never thrown.
				e.printStackTrace();
			}
		}
	}
}
