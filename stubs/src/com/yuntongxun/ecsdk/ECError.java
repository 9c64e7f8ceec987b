// Stand-in for the Yuntongxun IM SDK's ECError: the result code (200 = success) and message of an SDK call.
package com.yuntongxun.ecsdk;

public class ECError {
	public int errorCode;
	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
