/*
 * Reconnect check started by an alarm. On each start it reinitialises the chat SDK only when a
 * user is logged in, the network is up, the account was not kicked off and the connection state is
 * CONNECT_FAILED. It then stops itself at once.
 */
package com.elvaria.angelassistant.plugins.ecchat.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.utils.LogUtil;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * 轮询服务: 由 PollingUtils 定时启动, 已登录用户与聊天服务器断开且有网络时重新连接
 */
public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Constants.userentity != null && AppContext.isConnectNet() && !SDKCoreHelper.isKickOff()
				&& SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_FAILED) {
			LogUtil.i("chatting", "PollingService: reconnect");
			SDKCoreHelper.onInitialSdk(AppContext.appContext);
		}
		stopSelf(startId);
		// A killed service is not restarted by the system; the next alarm starts it again.
		return START_NOT_STICKY;
	}
}
