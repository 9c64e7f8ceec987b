// Stand-in for the Yuntongxun IM cloud, which can't be had here: one per process, held in memory.
// It keeps the accounts logged in on this device with their receive listeners, a mailbox for each
// account that has no listener yet (handed over when it logs in), and the groups with their
// members, join requests and invitations. Callbacks go to the main thread, as the SDK's do.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ECCloud {
	static final int OK = 200;
	static final int BAD_REQUEST = 400;
	static final int NOT_LOGGED_IN = 401;
	static final int FORBIDDEN = 403;
	static final int NOT_FOUND = 404;
	static final int ALREADY_JOINED = 590017;
	static final int KICKED_OFF = 175004;

	/** A group and who is in it, who asked to join (with the reason) and who was invited (by whom). */
	static final class Room {
		final ECGroup group;
		final Map<String, ECGroupMember> members = new LinkedHashMap<String, ECGroupMember>();
		final Map<String, String> proposals = new HashMap<String, String>();
		final Map<String, String> invitations = new HashMap<String, String>();

		Room(ECGroup group) {
			this.group = group;
		}

		void add(String account, int role) {
			ECGroupMember member = new ECGroupMember();
			member.setBelong(group.getGroupId());
			member.setVoipAccount(account);
			member.setRole(role);
			members.put(account, member);
		}

		ECGroup snapshot() {
			ECGroup copy = group.clone();
			copy.setCount(members.size());
			return copy;
		}
	}

	/** The account logged in last on this device, the one that SDK calls act for. */
	static String account;
	static final Map<String, ECDevice.OnChatReceiveListener> listeners = new HashMap<String, ECDevice.OnChatReceiveListener>();
	static final Map<String, ECDevice.OnECDeviceConnectListener> connections = new HashMap<String, ECDevice.OnECDeviceConnectListener>();
	static final Map<String, List<Object>> mailboxes = new HashMap<String, List<Object>>();
	static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	static int lastGroupId = 8000000;

	private ECCloud() {
	}

	static ECError ok() {
		return new ECError(OK, "");
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * Registers the listener for the account, which then gets what waited in its mailbox. Another
	 * device (another receive listener) that held the account is told that it was kicked off.
	 */
	static synchronized void online(String acc, ECDevice.OnChatReceiveListener listener, ECDevice.OnECDeviceConnectListener connect) {
		account = acc;
		ECDevice.OnECDeviceConnectListener old = connections.remove(acc);
		if (old != null && listener != listeners.get(acc) && listeners.containsKey(acc)) {
			post(() -> old.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(KICKED_OFF, "您的账号已在其他设备登录")));
		}
		if (connect != null) {
			connections.put(acc, connect);
		}
		if (listener == null) {
			listeners.remove(acc);
			return;
		}
		listeners.put(acc, listener);
		List<Object> waiting = mailboxes.remove(acc);
		if (waiting != null) {
			for (Object item : waiting) {
				deliver(acc, item);
			}
		}
	}

	static synchronized void offline(boolean everyone) {
		if (everyone) {
			listeners.clear();
			connections.clear();
		} else if (account != null) {
			listeners.remove(account);
			connections.remove(account);
		}
		account = null;
	}

	/** Hands a message or group notice to the account's listener, or keeps it in its mailbox. */
	static synchronized void deliver(String to, final Object item) {
		final ECDevice.OnChatReceiveListener listener = listeners.get(to);
		if (listener == null) {
			mailboxes.computeIfAbsent(to, k -> new ArrayList<Object>()).add(item);
			return;
		}
		post(() -> {
			if (item instanceof ECMessage) {
				listener.onReceivedMessage((ECMessage) item);
			} else {
				listener.onReceiveGroupNoticeMessage((ECGroupNoticeMessage) item);
			}
		});
	}
}
