// Stand-in for the Yuntongxun IM SDK's ECDevice: starts the SDK, logs an account in and out of the
// in-process cloud (ECCloud), and holds the connect and receive listeners and the managers.
package com.yuntongxun.ecsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class ECDevice {
	public enum ECConnectState {CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED}

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	public interface OnECDeviceConnectListener {
		void onConnect();

		void onDisconnect(ECError error);

		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	public interface OnChatReceiveListener {
		void onReceivedMessage(ECMessage msg);

		void onReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);
	}

	private static boolean initialized;
	private static OnECDeviceConnectListener connectListener;
	private static OnChatReceiveListener receiveListener;
	private static final ECChatManager chatManager = new ECChatManager();
	private static final ECGroupManager groupManager = new ECGroupManager();

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initial(Context context, final InitListener listener) {
		final boolean ready = context != null;
		initialized = ready;
		ECCloud.post(() -> {
			if (ready) {
				listener.onInitialized();
			} else {
				listener.onError(new IllegalArgumentException("context is null"));
			}
		});
	}

	/** Shuts the SDK down: every account logged in on this device goes offline. */
	public static void unInitial() {
		initialized = false;
		ECCloud.offline(true);
	}

	public static void login(ECInitParams params) {
		final ECError error;
		if (!initialized) {
			error = new ECError(ECCloud.NOT_LOGGED_IN, "SDK未初始化");
		} else if (params == null || !params.validate()) {
			error = new ECError(ECCloud.BAD_REQUEST, "登录参数错误");
		} else {
			error = ECCloud.ok();
		}
		final OnECDeviceConnectListener listener = connectListener;
		if (listener != null) {
			ECCloud.post(() -> listener.onConnectState(error.errorCode == ECCloud.OK
					? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED, error));
		}
		if (error.errorCode == ECCloud.OK) {
			ECCloud.online(params.getUserid(), receiveListener, listener);
		}
	}

	public static void logout(final OnLogoutListener listener) {
		ECCloud.offline(false);
		if (listener != null) {
			ECCloud.post(listener::onLogout);
		}
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
		connectListener = listener;
	}

	/** The listener that the next login registers with the cloud for its account. */
	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		receiveListener = listener;
	}

	public static ECChatManager getECChatManager() {
		return initialized ? chatManager : null;
	}

	public static ECGroupManager getECGroupManager() {
		return initialized ? groupManager : null;
	}
}
