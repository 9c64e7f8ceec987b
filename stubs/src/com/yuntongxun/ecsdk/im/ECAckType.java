// Stand-in for the Yuntongxun IM SDK's ECAckType: the answer to a join request or an invitation.
package com.yuntongxun.ecsdk.im;

public enum ECAckType {
	AGREE, REJECT
}
