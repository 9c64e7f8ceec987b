// Stand-in for the Yuntongxun IM SDK's ECMessageBody: the common type of a message's content.
package com.yuntongxun.ecsdk.im;

public abstract class ECMessageBody {
}
