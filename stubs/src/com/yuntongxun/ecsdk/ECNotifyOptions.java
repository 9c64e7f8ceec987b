// Stand-in for the Yuntongxun IM SDK's ECNotifyOptions (notification settings); the app sets none.
package com.yuntongxun.ecsdk;

public class ECNotifyOptions {
}
