// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): a push service that is not
// rebuilt. enable() gives the device a registration id once and hands it to the callback on the
// main thread; addAlias succeeds once registered. No message is ever pushed.
package com.umeng.message;

import java.util.UUID;

import org.json.JSONException;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.proguard.k;

public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;
	private String registrationId;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
			if (callback != null) {
				final String id = registrationId;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onRegistered(id);
					}
				});
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return registrationId != null;
	}

	public String getRegistrationId() {
		return registrationId == null ? "" : registrationId;
	}

	public boolean addAlias(String alias, String type) throws k.e, JSONException {
		return isRegistered();
	}
}
