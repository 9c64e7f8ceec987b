/*
 * Singleton that drives the chat SDK through initialization, login, connection-state tracking,
 * kick-off handling and logout. onInitialSdk stores the login mode and application context. It
 * then either starts SDK initialization, which answers through onInitialized or onError, or calls
 * onInitialized directly when the SDK is already up. onInitialized builds login parameters from
 * Constants.userentity, registers this helper for connection callbacks and logs in. onConnectState
 * records and broadcasts each state, and the static getters expose it. logout tears the SDK down,
 * and release resets the kick-off flag and destroys LocalChatManager.
 */
package com.elvaria.angelassistant.plugins.ecchat.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.kits.ECPreferenceSettings;
import com.elvaria.angelassistant.plugins.ecchat.kits.ECPreferences;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.utils.LogUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECNotifyOptions;

import java.io.InvalidClassException;

public class SDKCoreHelper implements ECDevice.InitListener
									 ,ECDevice.OnECDeviceConnectListener
									 ,ECDevice.OnLogoutListener {
	
	
	/**
	 * Created lazily by getSDKCoreHelper; every static entry point reaches the instance fields
	 * through it.
	 */
	private static SDKCoreHelper sdkCoreHelperInstance = null;
	
	private SDKCoreHelper() {
		initOptions();
	}
	
	/**
	 * Set by onInitialSdk and used for broadcasts from instance methods, so onInitialSdk must run
	 * before any of them.
	 */
	private Context appContext = null;
	
	/**
	 * Rebuilt in onInitialized when null or empty; onLogout clears and nulls it so the next login
	 * starts from fresh parameters.
	 */
	private ECInitParams ecInitializeParams = null;
	
	private ECNotifyOptions mOptions;
	
	/**
	 * CONNECTING while initialization starts, then each state reported to onConnectState, and
	 * CONNECT_FAILED again after onLogout.
	 */
	private ECDevice.ECConnectState connectState =  ECDevice.ECConnectState.CONNECT_FAILED;

	/**
	 * Overwritten on each onInitialSdk call and applied through setMode in onInitialized.
	 */
	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
	
	/**
	 * Set when the server reports a login from another device; cleared by onInitialSdk and
	 * release. While set, onConnectState skips the post-connect work.
	 */
	private boolean mKickOff = false;
	
	private void initOptions() {
		mOptions = new ECNotifyOptions();
	}
	
	public static boolean isKickOff() {
		return getSDKCoreHelper().mKickOff;
	}
	
	public static ECDevice.ECConnectState getConnectState() {
		return getSDKCoreHelper().connectState;
	}

	private static SDKCoreHelper getSDKCoreHelper() {
		if(sdkCoreHelperInstance == null) {
			sdkCoreHelperInstance = new SDKCoreHelper();
		}
		return sdkCoreHelperInstance;
	}
	
	public static void onInitialSdk(Context ctx) {
		onInitialSdk(ctx, ECInitParams.LoginMode.FORCE_LOGIN);
	}
	
	/**
	 * The application context comes from AppContext.appContext. The kick-off flag is cleared first
	 * so a new login after a kick-off is not blocked.
	 */
	public static void onInitialSdk(Context context, ECInitParams.LoginMode mode) {
		getSDKCoreHelper().mKickOff = false;
		Context applicationContext = AppContext.appContext.getApplicationContext();
		getSDKCoreHelper().mMode = mode;
		getSDKCoreHelper().appContext = applicationContext;
		if(!ECDevice.isInitialized()) {
			// The CONNECTING state is broadcast before initial so receivers can show progress;
			// appContext is already set at this point.
			getSDKCoreHelper().connectState = ECDevice.ECConnectState.CONNECTING;
			getSDKCoreHelper().onSendConnectBoradcast(null);
			ECDevice.initial(applicationContext, getSDKCoreHelper());
			LogUtil.e("chatting", "onInitialSdk: "+ ECDevice.isInitialized());
		}else {
			LogUtil.e("chatting", " SDK has inited , then regist..");
			// With the SDK already initialized, this goes straight to the login step for the
			// current user.
			getSDKCoreHelper().onInitialized();
		}
	}
	
	/**
	 * Logs in with the current user's account. Stored parameters are reused only if they still
	 * hold entries; reset then clears the previous user's values before they are filled again.
	 */
	@Override
	public void onInitialized() {
		LogUtil.d("chatting", "SDK is ready...");
		if(ecInitializeParams == null || ecInitializeParams.getInitParams() == null
				|| ecInitializeParams.getInitParams().isEmpty()) {
			ecInitializeParams = ECInitParams.createParams();
		}
		if (Constants.userentity != null) {
			ecInitializeParams.reset();	
			ecInitializeParams.setUserid(Constants.userentity.getVoipAccount());
			ecInitializeParams.setAppKey(Constants.APP_ID);
			ecInitializeParams.setToken(Constants.APP_TOKEN);
			ecInitializeParams.setMode(getSDKCoreHelper().mMode);
			// The password is set only when the user has a non-empty voip token.
			if (!TextUtils.isEmpty(Constants.userentity.getVoipToken())) {
				ecInitializeParams.setPwd(Constants.userentity.getVoipToken());
			}
			
			if(ecInitializeParams.validate()) {
				// Listeners are registered before login so that incoming chat and connection
				// callbacks already have a target.
				ECDevice.setOnChatReceiveListener(LocalChatManager.getInstance());
				ECDevice.setOnDeviceConnectListener(this);
				
				ECDevice.login(ecInitializeParams);
				LogUtil.i("chatting", "onInitialized: ");
			}else {
				// Invalid parameters skip login and send the UpdateConnect broadcast with error
				// -1.
				ToastUtil.showMessage(R.string.regist_params_error);
				Intent intent = new Intent("com.elvaria.witcuredoctor.UpdateConnect");
				intent.putExtra("error",-1);
				appContext.sendBroadcast(intent);
			}
		}else {
			ToastUtil.showMessage("用户登录信息有误, 请重试!");
			// With no user entity the SDK is uninitialized, so a later onInitialSdk starts
			// initialization again.
			ECDevice.unInitial();
		}
	}

	/**
	 * Uninitializes, then retries only when the network is up and a user exists. The retry always
	 * uses FORCE_LOGIN, whatever mode was stored before.
	 */
	@Override
	public void onError(Exception exception) {
		LogUtil.e("chatting", "onError: "+exception.getLocalizedMessage());
		ECDevice.unInitial();
		if(AppContext.isConnectNet()){
			if (Constants.userentity != null) {
				onInitialSdk(AppContext.appContext);
			}else {
				ToastUtil.showMessage("用户登录信息有误, 请重试!");
			}
		}
	}

	@Override
	public void onConnect() {
	}

	@Override
	public void onDisconnect(ECError error) {
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		
		
		if(state == ECDevice.ECConnectState.CONNECT_FAILED) {
			// 175004: the account was logged in on another device
			if(error.errorCode == 175004) {
				
				try {
					// Stores the auto-login setting before the kick-off broadcast, which carries
					// the server's message.
					ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
				} catch (InvalidClassException e) {
					LogUtil.e(e.getMessage());
				}
				mKickOff = true;
				Intent intent = new Intent("com.elvaria.witcure.ACTION_KICK_OFF");
				intent.putExtra("kickoffText", error.errorMsg);
				appContext.sendBroadcast(intent);
				LogUtil.e("chatting", "账号异地登陆");
				ToastUtil.showMessage("账号异地登陆");
			}
		}

		LogUtil.e("chatting", "error "+ error.errorCode);
		
		// The state is stored and broadcast for every callback, including a kick-off, before the
		// early return below.
		getSDKCoreHelper().connectState = state;
		onSendConnectBoradcast(null);
		
		if (mKickOff) {
			return;
		}
		
		// Only on success without a kick-off are the user info and contacts refreshed.
		if(state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			setUserInfo();
			AppContext.getContactsFromNet(null);
		}
		
	}
	
	/**
	 * The intent carries only an ErrorMsg extra, null at every call shown; receivers read the
	 * state through getConnectState.
	 */
	private void onSendConnectBoradcast(String errorResonForStr) {
		Intent cIntent = new Intent();
		cIntent.setAction("com.elvaria.witcuredoctor.UpdateConnect");
		cIntent.putExtra("ErrorMsg", errorResonForStr);
		{
			appContext.sendBroadcast(cIntent);
		}
		LogUtil.e("chatting", "send ConnectBoradcast: "+getSDKCoreHelper().connectState);
	}

	
	/**
	 * Order: SDK logout with this helper as callback, uninitialize, Logout broadcast, then
	 * release. onLogout sends the same Logout action again when the SDK calls back.
	 */
	public static void logout() {
		
		ECDevice.logout(getSDKCoreHelper());
		LogUtil.e("chatting", "logout");
		
		ECDevice.unInitial();
		Intent logoutIntent = new Intent();
		logoutIntent.setAction("com.elvaria.witcuredoctor.Logout");
		AppContext.appContext.sendBroadcast(logoutIntent);

		SDKCoreHelper.release();
	}
	
	public static ECChatManager getECChatManager() {
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		LogUtil.d("chatting", "ecChatManager :" + ecChatManager);
		return ecChatManager;
	}
	
	private static void setUserInfo() {
		ECChatManager ecChatManager = getECChatManager();
		if(ecChatManager != null) {
			
		}
	}
	
	/**
	 * Returns 2 only when the text is exactly "女". Null, empty or any other value gives 1, so "男"
	 * gives 1.
	 */
	private static int getUserSex(String userGender) {
		int sex = 1;
		
		if(!TextUtils.isEmpty(userGender) && userGender.equals("女")) {
			sex = 2;
		}
		
		return sex;
	}
	
	public static ECGroupManager getECGroupManager() {
		return ECDevice.getECGroupManager();
	}

	/**
	 * Nulling the parameters makes the next onInitialized create new ones. The broadcast is
	 * skipped if onInitialSdk never set appContext.
	 */
	@Override
	public void onLogout() {
		
		getSDKCoreHelper().connectState = ECDevice.ECConnectState.CONNECT_FAILED;
		if(ecInitializeParams != null && ecInitializeParams.getInitParams() !=  null) {
			ecInitializeParams.getInitParams().clear();
		}
		ecInitializeParams = null;
		if(appContext != null) {
			Intent intent = new Intent("com.elvaria.witcuredoctor.Logout");
			appContext.sendBroadcast(intent);
		}
		LogUtil.i("chatting", "onLogout");
	}
	
	public static void release() {
		getSDKCoreHelper().mKickOff = false;
		LocalChatManager.getInstance().onDestroy();
	}
}
