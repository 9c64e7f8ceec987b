/*
 * Shared base for the app's screens. On creation it opens one named preferences store, registers
 * the activity with AppManager, records the display size in static fields and starts the push
 * agent, and on resume and pause it reports the session to MobclickAgent. Subclasses read and
 * write typed values, a department list, a rotation department and the signed-in user as JSON in
 * that same store, and the department and user calls keep copies in static fields of Constants.
 * Broadcasts for the actions passed to registerReceiver reach the overridable handleReceiver and
 * are unregistered in onDestroy. On five top-level screens, a second back press within two seconds
 * logs out, clears caches and ends the process.
 */
package com.elvaria.angelassistant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.app.AppManager;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdinfo;
import com.elvaria.angelassistant.plugins.ecchat.activity.NewChatHomeActivity;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingService;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingUtils;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.utils.ImageLoader;
import com.elvaria.angelassistant.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @title 基类
 * 
 * @describe 包含如：SharedPreferences
 * 
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Both handles point at the same preferences name; every setter in this class commits through
	 * the single editdata editor.
	 */
	public SharedPreferences sharedata;
	public SharedPreferences.Editor editdata;
	private ProgressDialog progressDialog;
	/**
	 * Static, so each activity's onCreate overwrites them and they hold the display size read by
	 * the most recently created activity.
	 */
	public static int screenWidth, screenHeight;
	public DisplayMetrics dm;
	public static boolean isexit = false;
	/**
	 * Back-press window in milliseconds; touchTime starts at 0, so the first press always falls
	 * outside the window and only shows the hint.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	/**
	 * Created on the first registerReceiver call and reused after that; onStopBroadcast
	 * unregisters it.
	 */
	protected InternalReceiver internalReceiver;
	public PushAgent mPushAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedata = getSharedPreferences("com.elvaria.angelassistant", 0);
		editdata = getSharedPreferences("com.elvaria.angelassistant", 0).edit();

		AppManager.getAppManager().addActivity(this);
		dm = new DisplayMetrics();
		// Reads the default display's metrics so widthPixels and heightPixels can be copied into
		// the static fields below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		AnalyticsConfig.enableEncrypt(true);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// The registration callback is the one held in AppContext.
		mPushAgent.enable(AppContext.mRegisterCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.setSessionContinueMillis(3000);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取字符串
	 * 
	 * @param key
	 *            关键字
	 * @param defValue
	 *            默认返回值
	 * @return 保存的数据，如果没有返回默认值
	 */
	protected String getLocalString(String key, String defValue) {
		return sharedata.getString(key, defValue);
	}

	/**
	 * 获取整型
	 * 
	 * @param key
	 *            关键字
	 * @param defValue
	 *            默认返回值
	 * @return 保存的数据，如果没有返回默认值
	 */
	protected int getLocalInt(String key, int defValue) {
		return sharedata.getInt(key, defValue);
	}

	/**
	 * 获取布尔
	 * 
	 * @param key
	 *            关键字
	 * @param defValue
	 *            默认返回值
	 * @return 保存的数据，如果没有返回默认值
	 */
	protected boolean getLocalBoolean(String key, boolean defValue) {
		return sharedata.getBoolean(key, defValue);
	}

	/**
	 * 获取实数
	 * 
	 * @param key
	 *            关键字
	 * @param defValue
	 *            默认返回值
	 * @return 保存的数据，如果没有返回默认值
	 */
	protected float getLocalFloat(String key, float defValue) {
		return sharedata.getFloat(key, defValue);
	}

	/**
	 * 保存字符串型数据
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            对应的值
	 * @return 成功返回true 否则false
	 */
	protected boolean setLocalString(String key, String value) {
		editdata.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded, which becomes this
		// method's result.
		return editdata.commit();
	}
	
	/**
	 * 保存整型数据
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            对应的值
	 * @return 成功返回true 否则false
	 */
	protected boolean setLocalInt(String key, int value) {
		editdata.putInt(key, value);
		return editdata.commit();
	}

	/**
	 * 保存布尔数据
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            对应的值
	 * @return 成功返回true 否则false
	 */
	protected boolean setLocalBoolean(String key, boolean value) {
		editdata.putBoolean(key, value);
		return editdata.commit();
	}

	/**
	 * 保存实数数据
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            对应的值
	 * @return 成功返回true 否则false
	 */
	protected boolean setLocalFloat(String key, float value) {
		editdata.putFloat(key, value);
		return editdata.commit();
	}

	/**
	 * Toast提示
	 * 
	 * @param hint
	 */
	protected void showToast(final String hint) {
		Toast.makeText(this, hint, Toast.LENGTH_LONG).show();

	}

	protected void showToast(final int hintId) {
		Toast.makeText(this, hintId, Toast.LENGTH_LONG).show();

	}

	/**
	 * 判断编辑框信息是否为空
	 * 
	 * @param et
	 *            编辑框
	 * @return true 不为空 flase 为空
	 */
	protected boolean isEmptyEditText(EditText et) {
		// True only when the box exists and holds non-whitespace text, so null, "" and "   " all
		// give false.
		if (et != null && et.getText().toString().trim().length() > 0) {
			return true;
		}
		return false;

	}

	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			View currentFocus = getCurrentFocus();
			// Skips hiding when nothing has focus or the focused view is not attached to a window,
			// because no token can be passed then.
			if (null != currentFocus && null != currentFocus.getWindowToken()) {
				IBinder token = currentFocus.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(token, 0);
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers are unregistered before AppManager drops the activity.
		onStopBroadcast();
		AppManager.getAppManager().finishActivity(this);
	}
	
	protected void onStopBroadcast() {
		if (internalReceiver != null) {
			try {
				// Unregistering a receiver that is not currently registered throws
				// IllegalArgumentException, so the error is logged instead of crashing onDestroy.
				unregisterReceiver(internalReceiver);
			} catch (Exception e) {
				LogUtil.i("exp", e.getMessage());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses AppManager's current activity rather than this, and the exit logic below only runs
		// when that activity is one of the five listed classes.
		Class<? extends Activity> currentactivity = AppManager
				.getAppManager().currentActivity().getClass();
		if (currentactivity != null
				&& (currentactivity.equals(WorkCircleActivity.class)
						|| currentactivity.equals(NewsActivity.class)
						|| currentactivity.equals(RiseKnowledgeActivity.class)
						|| currentactivity.equals(NewChatHomeActivity.class) || currentactivity
							.equals(CommunicationActivity.class))) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					long currentTime = System.currentTimeMillis();
					// Example: a press at 10000 ms with touchTime 0 gives 10000 >= 2000, so the
					// hint shows and touchTime becomes 10000; a press at 11500 gives 1500 < 2000
					// and exits.
					if ((currentTime - touchTime) >= waitTime) {
						showToast("再按一次退出");
						touchTime = currentTime;
					} else {
						// 注销
						handleLogout();
						MobclickAgent.onKillProcess(this);
						ImageLoader.onRemoveSdcardCache();
						AppManager.getAppManager().finishAllActivity();
						finish();
						System.exit(0);
					}
					// Both branches consume the back key, so the default back behaviour (finishing
					// this screen) never runs here.
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void handleLogout() {
		// Logs out of the chat SDK and stops the polling service, identified by its class and
		// action string, using the application context.
		SDKCoreHelper.logout();
		PollingUtils.stopPollingService(AppContext.appContext,
				PollingService.class, "com.elvaria.angelassistant.plugins.ecchat.core.PollingService");
	}
	
	
	
	/**
	 * Builds one filter from all given actions and registers the shared internalReceiver with it;
	 * a null or empty array registers nothing.
	 */
	public void registerReceiver(String[] action) {
		if (action == null || action.length <= 0) {
			return;
		}
		IntentFilter intentfilter = new IntentFilter();
		for (String ac : action) {
			intentfilter.addAction(ac);
		}
		if (internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}
		registerReceiver(internalReceiver, intentfilter);
	}
	
	/**广播接收*/
	public void handleReceiver(Context context, Intent intent) {
		
	}
	
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents that carry an action are passed on to handleReceiver, which subclasses
			// override.
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}
	}
	
	/**
	 * A null list is stored as "", which getCurrentDepList treats as absent and replaces with
	 * Constants.depinfo.
	 */
	public boolean saveCurrentDepList(ArrayList<DepIdinfo> depinfo) {
		Gson gson = new Gson();
		String resultdep = "";
		if (depinfo != null) {
			resultdep = gson.toJson(depinfo);
		}
		if (editdata != null) {
			return editdata.putString("DepIdinfoList", resultdep).commit();
		}

		return false;
	}

	/**
	 * Returns null only when sharedata is null; an empty stored value, or JSON that parses to
	 * null, falls back to Constants.depinfo.
	 */
	public ArrayList<DepIdinfo> getCurrentDepList() {
		ArrayList<DepIdinfo> list = null;
		if (sharedata != null) {
			String jsondeplistString = sharedata.getString(
					"DepIdinfoList", null);
			if (!TextUtils.isEmpty(jsondeplistString)) {
				Type type = new TypeToken<ArrayList<DepIdinfo>>() {
					// 泛型类型
				}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(jsondeplistString, type);
				if (list == null){
					list = Constants.depinfo;
				}
			} else {
				list = Constants.depinfo;
			}
		}

		return list;
	}
	
	public boolean saveCurrentUserDep(DepList dep) {
		Gson gson = new Gson();
		String resultdep = "";
		if (dep != null) {
			resultdep = gson.toJson(dep);
		}
		if (editdata != null) {
			return editdata.putString("DepList", resultdep).commit();
		}

		return false;
	}

	/**
	 * Overwrites Constants.depRotate with the parsed value, or with a new empty DepList when
	 * nothing is stored; if sharedata is null the existing static value is returned unchanged.
	 */
	public DepList getCurrentUserDep() {
		if (sharedata != null) {
			String jsonDepinfoString = sharedata.getString("DepList",
					null);
			if (!TextUtils.isEmpty(jsonDepinfoString)) {
				Type type = new TypeToken<DepList>() {
					// 泛型类型
				}.getType();
				Gson gson = new Gson();
				Constants.depRotate = gson.fromJson(jsonDepinfoString, type);

			} else {
				Constants.depRotate = new DepList();
			}
		}
		return Constants.depRotate;

	}
	
	/**
	 * 
	 * @title save current user information
	 * 
	 * @describe 保存当前用户信息
	 * 
	 * @param user
	 * @return
	 */
	public boolean saveCurrentUser(UserEntity user) {
		// A null user returns false, and Constants.userentity is updated only after the commit
		// succeeds.
		if (user != null) {
			Gson gson = new Gson();
			String resultuser = gson.toJson(user);
			if (editdata != null
					&& editdata.putString("UserEntity", resultuser)
							.commit()) {
				Constants.userentity = user;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @title exit current user
	 * 
	 * @describe 退出当前用户
	 */
	public boolean quitCurrentUser() {

		// 1、清除医院的id
		SharedPreferences share = getSharedPreferences("fristrun", 0);
		// The hospital id lives in a separate "fristrun" store and is reset to -1 rather than
		// removed.
		SharedPreferences.Editor edit = share.edit();
		edit.putLong("HospitalId", -1L);
		edit.commit();

		// 2、清除用户信息
		if (Constants.userentity != null) {
			// Writing "" makes the following getCurrentUser call build a new empty UserEntity, so
			// Constants.userentity ends non-null; when no user was cached the method returns true
			// without touching storage.
			if (sharedata != null
					&& sharedata.edit().putString("UserEntity", "")
							.commit()) {
				Constants.userentity = getCurrentUser();
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * @title get current user information
	 * 
	 * @describe 获取当前用户信息
	 * 
	 * @return
	 */
	public UserEntity getCurrentUser() {
		// Reloads from storage only when a user is already cached in Constants; if
		// Constants.userentity is null it returns null without reading preferences.
		if (Constants.userentity != null && sharedata != null) {
			// 1、得到json格式的用户信息
			String jsonuserString = sharedata.getString("UserEntity", "");
			if (!jsonuserString.equals("")) {
				Gson gson = new Gson();
				Constants.userentity = gson.fromJson(jsonuserString,
						UserEntity.class);
			} else {
				Constants.userentity = new UserEntity();
			}
		}

		return Constants.userentity;
	}
	
	public void showDialog() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismisDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Sets the list's height to cover every row: for 3 rows measured at 100 px with a 2 px
	 * divider, the height is 300 + 2 × 2 = 304.
	 */
	public void setListViewHeight(ListView listView) {   
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {   
	        return;   
	    }   
	    int totalHeight = 0;   
	    int len = listAdapter.getCount();   
	    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目   
	        View listItem = listAdapter.getView(i, null, listView); // 计算子项View 的宽高   
	        // measure(0, 0) passes an UNSPECIFIED spec for both sides, so each row reports its
	        // natural height.
	        listItem.measure(0, 0);  // 计算子项View 的宽高   
	        totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度   
	    }   
	   
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);   
	      
	    listView.setLayoutParams(params);
	} 
	
	/*
	 * used for title bar back menu
	 */
	public void onTitlebarBackKey(View view) {
		// Wired from the title bar's back view; it only finishes this screen and does not go
		// through the double-press exit.
		finish();
	}
	
	public void onTitlebarAssistantOpt(View view){
		
	}

}
