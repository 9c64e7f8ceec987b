/*
 * Application subclass whose onCreate publishes itself as the static appContext and sets up the
 * global image loader with memory and disk caching. Static helpers then share one HTTP client, an
 * unread-message count, a network check and a contact download. Helpers that touch appContext or
 * the image loader depend on onCreate having run first.
 */
package com.elvaria.angelassistant.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvaria.angelassistant.http.AsyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.kits.UpdateContacts;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnUpdateContactsListener;
import com.elvaria.angelassistant.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.IUmengRegisterCallback;

/**
 * 应用入口, 持有全局的上下文、网络客户端和图片加载器
 */
public class AppContext extends Application {

	private static final String TAG = AppContext.class.getSimpleName();

	public static Context appContext = null;

	/**
	 * 友盟推送注册结果的回调
	 */
	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			LogUtil.i(TAG, "device token: " + registrationId);
		}
	};

	private static AsyncHttpClient httpClient = null;

	// 未读消息数
	private static int messageCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// ImageLoader must be initialised before any displayImage call, such as the carousel's, so
		// this runs at startup.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	/**
	 * Synchronized lazy creation gives every caller the same client, and with it the same
	 * connection pool and thread pool.
	 */
	public static synchronized AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
		}
		return httpClient;
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static void saveMessageCount(int count) {
		messageCount = count;
	}

	public static int getMessageCount() {
		return messageCount;
	}

	public static boolean isConnectNet() {
		// appContext is null until onCreate runs, so calling this earlier throws
		// NullPointerException.
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network (null) counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 从服务器下载联系人存入数据库, 结果交给 listener(可为 null)
	 */
	public static void getContactsFromNet(OnUpdateContactsListener listener) {
		new UpdateContacts(appContext, listener).onStartUpdateContacts();
	}
}
