// Stand-in for the Umeng push SDK's registration callback (com.umeng.message.IUmengRegisterCallback):
// PushAgent.enable hands it the device's registration id.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
