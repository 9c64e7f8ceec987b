package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChatSessionsAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.ChattingPublisher;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.OnSubscribeListener;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.SessionSubscriber;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupNoticeActivity;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.kits.SessionTimeComparator;
import com.elvaria.angelassistant.plugins.ecchat.manager.SessionManager;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnMessageCountListener;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * 会话列表: 最近的会话按时间倒序, 显示未读数; 未读总数通知给注册的监听(如主页的角标)
 */
public class ChatSessionsFragment extends SuperFragment implements UiHandlable {

	/** 未读消息总数 */
	public static int allMsgCount = 0;
	private static List<OnMessageCountListener> lsMsgCountListeners = new ArrayList<OnMessageCountListener>();

	public List<LiteSession> lsSessions = new ArrayList<LiteSession>();

	private ListView sessionListView = null;
	private View loadingView = null;
	private View defaultView = null;
	private TextView connectStateView = null;
	private ChatSessionsAdapter sessionsAdapter = null;
	private LoadSessionsTask loadSessionsTask = null;

	/** 会话有变化时重新加载 */
	private SessionSubscriber subscriber = new SessionSubscriber(new OnSubscribeListener<LiteSession>() {
		@Override
		public void update(Observable observable, LiteSession session) {
			onStartAsyncTask();
		}
	});

	public static void addMsgCountListener(OnMessageCountListener listener) {
		if (listener != null && !lsMsgCountListeners.contains(listener)) {
			lsMsgCountListeners.add(listener);
		}
	}

	public static void removeMsgCountListener(OnMessageCountListener listener) {
		lsMsgCountListeners.remove(listener);
	}

	/**
	 * 保存未读总数并通知所有监听
	 */
	public static void onUpdateMsgCount(int msgCount) {
		allMsgCount = msgCount;
		LocalConstants.allMsgCount = msgCount;
		for (OnMessageCountListener listener : new ArrayList<OnMessageCountListener>(lsMsgCountListeners)) {
			listener.onUpdateMsgCount(msgCount);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(new String[] { LocalConstants.ACTION_UPDATE_SESSION, LocalConstants.ACTION_UPDATE_MSG_COUNT });
		ChattingPublisher.getInstance().addObserver(subscriber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_chat_msglist, null);
		sessionListView = (ListView) contentView.findViewById(R.id.base_listview);
		loadingView = contentView.findViewById(R.id.loading);
		defaultView = contentView.findViewById(R.id.loaded);
		connectStateView = (TextView) contentView.findViewById(R.id.cm_tv_indicate_text);
		sessionListView.setEmptyView(defaultView);
		sessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiteSession session = (LiteSession) parent.getItemAtPosition(position);
				if (session == null) {
					return;
				}
				Intent intent;
				if (session.getSessionType() == LiteSession.SessionOption.typeNotice) {
					intent = new Intent(getActivity(), GroupNoticeActivity.class);
				} else {
					intent = new Intent(getActivity(), ChattingActivity.class);
					intent.putExtra("TypeFlag", LiteSession.SessionOption.typeSession);
					intent.putExtra("LiteSession", session);
				}
				startActivity(intent);
			}
		});
		onInitializedUI();
		return contentView;
	}

	@Override
	public void onInitializedUI() {
		onUpdateConnectState();
	}

	@Override
	public void onResume() {
		super.onResume();
		onStartAsyncTask();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		onStartAsyncTask();
	}

	/**
	 * 显示与聊天服务器的连接状态, 连接成功时隐藏
	 */
	public void onUpdateConnectState() {
		if (connectStateView == null) {
			return;
		}
		ECDevice.ECConnectState state = SDKCoreHelper.getConnectState();
		if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			connectStateView.setVisibility(View.GONE);
			return;
		}
		if (!AppContext.isConnectNet()) {
			connectStateView.setText(R.string.connect_server_no_network);
		} else if (SDKCoreHelper.isKickOff()) {
			connectStateView.setText(R.string.connect_server_kickoff);
		} else if (state == ECDevice.ECConnectState.CONNECTING) {
			connectStateView.setText(R.string.connecting_server);
		} else {
			connectStateView.setText(R.string.connect_server_error);
		}
		connectStateView.setVisibility(View.VISIBLE);
	}

	/**
	 * 从数据库重新加载会话
	 */
	public void onStartAsyncTask() {
		if (loadSessionsTask != null && loadSessionsTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		loadSessionsTask = new LoadSessionsTask(getActivity());
		loadSessionsTask.execute();
	}

	@Override
	public void onHandleResult() {
		int msgCount = 0;
		for (LiteSession session : lsSessions) {
			msgCount += session.getUnreadCount();
		}
		onUpdateMsgCount(msgCount);
		onRefreshAdapter();
	}

	@Override
	public void onRefreshAdapter() {
		if (sessionListView == null) {
			return;
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (sessionsAdapter == null) {
			sessionsAdapter = new ChatSessionsAdapter(getActivity());
			sessionListView.setAdapter(sessionsAdapter);
		}
		sessionsAdapter.setData(lsSessions);
	}

	@Override
	public void onNetworkSuccess(int requestCode, String isSuccess) {
	}

	@Override
	public void onNetworkFail(int requestCode, String content) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChattingPublisher.getInstance().deleteObserver(subscriber);
	}

	private class LoadSessionsTask extends SuperAsyncTask<List<LiteSession>> {

		public LoadSessionsTask(Context context) {
			super(context);
		}

		@Override
		protected List<LiteSession> doInBackground(String... params) {
			List<LiteSession> sessions = SessionManager.getAllSessions();
			if (sessions == null) {
				sessions = new ArrayList<LiteSession>();
			}
			Collections.sort(sessions, new SessionTimeComparator());
			return sessions;
		}

		@Override
		protected void onPostExecute(List<LiteSession> result) {
			lsSessions.clear();
			lsSessions.addAll(result);
			onHandleResult();
		}
	}
}
