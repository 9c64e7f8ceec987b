/*
 * Shows the user's chat groups, excluding discussion groups, from the local group DAO, adds photo
 * URLs fetched from a server, and sends taps to the chat screen or the group info screen.
 * onResume, the retry tap, broadcasts and GroupManager sync callbacks all lead to onHandleResult,
 * which refills lsGroups from the DAO and then either posts the group ids through the static
 * SyncHttpClient or refreshes at once when the DAO has no groups. The response handler parses
 * server records into lsTbCouldGroups, copies their photo URLs onto matching groups, and calls
 * onRefreshAdapter, which binds lsGroups to the adapter and hides the loading view.
 */
package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChatGroupAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.bean.TbCouldGroup;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupInfoActivity;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecsdk.ECError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 群组列表
 */
public class ChatGroupFragment extends SuperFragment implements UiHandlable, GroupManager.OnGroupSynchroListener {
    public static final String TAG= ChatGroupFragment.class.getSimpleName();
    private View loadingView = null;
    private View defaultView = null;
    private ListView groupListView;
    private ChatGroupAdapter groupAdapter;
    /**
     * This one list object is what the adapter receives through setDataSet; onHandleResult clears
     * and refills it in place rather than assigning a new list.
     */
    private List<LiteGroup> lsGroups = new ArrayList<>();
    /**
     * Replaced as a whole only by parseData; when the server returns "false" or parsing throws,
     * the previous records stay and are still merged.
     */
    private List<TbCouldGroup> lsTbCouldGroups = new ArrayList<>();
    /**
     * Static, so every instance of the fragment posts through the same client; onRequestFailed
     * returns null.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            return null;
        }

    };
    private static ChatGroupFragment newsFragment = null;

    /**
     * Each call builds a new fragment and overwrites the static newsFragment with it.
     */
    public static ChatGroupFragment newInstance() {
        newsFragment = new ChatGroupFragment();
        return newsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions are dispatched in handleReceiver.
        registerReceiver(new String[]{
                "com.elvaria.witcuredoctor.UpdateConnect"
                , "com.elvaria.witcure.ACTION_GROUP_DEL"});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_chat_group, null);
        this.defaultView = contentView.findViewById(R.id.loaded);
        this.loadingView = contentView.findViewById(R.id.loading);
        this.defaultView.setBackgroundResource(R.color.bg);
        this.groupListView = (ListView) contentView.findViewById(R.id.base_listview);
        // The list view switches defaultView's visibility itself once an adapter is set, showing
        // it whenever the adapter is empty.
        this.groupListView.setEmptyView(this.defaultView);
        this.groupListView.setOnItemClickListener(onItemClickListener);
        this.defaultView.setVisibility(View.GONE);
        // Tapping the empty view retries: it shows the loading view, starts a group sync, and
        // reloads from the DAO right away, so the list refreshes now and again when the sync calls
        // back.
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadDefaultView(false);
                loadLoadingView(true);
                GroupManager.syncGroup(ChatGroupFragment.this);
                onHandleResult();

            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached groups are loaded before the network sync starts; syncGroup later reports through
        // onSyncGroup, which reloads again.
        onHandleResult();
        GroupManager.syncGroup(this);
    }

    private void loadDefaultView(boolean isShow) {
        if (this.defaultView != null) {
            if (isShow) {
                this.defaultView.setVisibility(View.VISIBLE);
            } else {
                this.defaultView.setVisibility(View.GONE);
            }
        }
    }

    private void loadLoadingView(boolean isShow) {
        if (this.loadingView != null) {
            if (isShow) {
                this.loadingView.setVisibility(View.VISIBLE);
            } else {
                this.loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInitializedUI() {

    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks that arrive before the adapter exists are ignored.
            if (groupAdapter == null || groupListView == null) {
                return;
            }
            LiteGroup dGroup;
            // Positions count header views, so with one header, position 3 maps to adapter item 2;
            // taps on a header position do nothing.
            int headerCount = groupListView.getHeaderViewsCount();
            if (position >= headerCount) {
                dGroup = (LiteGroup) groupAdapter.getItem(position - headerCount);
                if (dGroup != null) {
                    // Owners are marked as joined and saved, so a group owner always goes straight
                    // to the chat screen.
                    if (GroupManager.isGroupOwner(dGroup)) {
                        dGroup.setJoin(true);
                        GroupManager.getGroupDao().update(dGroup);
                    }

                    // 加入的直接进入群主页面
                    if (dGroup.isJoin()) {
                        Intent intent = new Intent(getActivity(), ChattingActivity.class);
                        intent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
                        intent.putExtra("LiteGroup", dGroup);
                        startActivity(intent);
                    }
                    // 未加入跳转到群组详情界面
                    else {
                        // Member sync starts before the info screen opens, so the screen can show
                        // members once the sync finishes.
                        GroupMemberManager.synsGroupMember(dGroup.getGroupid());
                        Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                        intent.putExtra("LiteGroup", dGroup);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * 访问服务器查询群组信息
     */
    private void onSelectGroups() {
        // Group ids are sent in lsGroups order under the "groupId" key; if every DAO group was a
        // discussion group, an empty id list is still posted.
        String url = "http://hospital.example/interfaces/hospital/group/queryGroup.action";
        Map<String, Object> paramMap = new HashMap<>();
        List<String> groupIds = new ArrayList<>();
        for (int i = 0; i < this.lsGroups.size(); i++) {
            groupIds.add(this.lsGroups.get(i).getGroupid());
        }
        paramMap.put("groupId", groupIds);
        HttpEntity he = Utils.getHttpEntity(this.getActivity(), paramMap);
        syncHttpClient.post(this.getActivity(), url, he, null, new MsgpackHttpResponseHandler(getActivity(), url, false) {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("", "success===" + response.toString());
                success(response);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.i("", "onFailure===" + e.getMessage());
                failure();
            }

            private void failure() {
                onRefreshAdapter();
            }

            private void success(JSONObject response) {
                try {
                    parseData(response);
                } catch (Exception e) {
                    LogUtil.e("", e.getMessage(), e);
                } finally {
                    // Each local group takes the photo URL of every server record with the same
                    // id, so when ids repeat, the last matching record wins.
                    if (lsGroups == null || lsTbCouldGroups == null) {
                    } else {
                        for (int i = 0; i < lsGroups.size(); i++) {
                            for (int j = 0; j < lsTbCouldGroups.size(); j++) {
                                if (lsTbCouldGroups.get(j).getGroupId().equals(lsGroups.get(i).getGroupid())) {
                                    lsGroups.get(i).setPhotoUrl(lsTbCouldGroups.get(j).getPhotoUrl());
                                }
                            }
                        }
                        // Photo URLs are merged only after a successful response. A failed
                        // request refreshes the adapter without them.
                        onRefreshAdapter();
                    }
                }
            }

            /**
             * 解析服务器返回的数据
             *
             * @param response
             * @throws Exception
             */
            private void parseData(JSONObject response) throws Exception {
                // "result" holds JSON array text, and the literal "false" means no records; a
                // missing key throws here, and success() still merges and refreshes with the
                // earlier records.
                String resultString = response.getString("result");
                if (!resultString.equals("false")) {
                    Type listType = new TypeToken<List<TbCouldGroup>>() {
                    }.getType();
                    Gson gson = new Gson();
                    lsTbCouldGroups = gson.fromJson(resultString, listType);
                }
            }
        });
    }


    @Override
    public void onRefreshAdapter() {
        // Before onCreateView there is no list view to bind, so only the empty and loading views
        // are toggled and the data waits for a later refresh.
        if (this.groupListView == null) {
            loadDefaultView(true);
            loadLoadingView(false);
            return;
        }

        // The adapter is created on the first refresh and reused afterwards, always given the same
        // lsGroups list.
        if (this.groupAdapter == null) {
            this.groupAdapter = new ChatGroupAdapter(getActivity());
            this.groupAdapter.setDataSet(this.lsGroups);
            this.groupListView.setAdapter(this.groupAdapter);
        } else {
            this.groupAdapter.setDataSet(this.lsGroups);
        }
        loadLoadingView(false);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // A connection update triggers a full server sync, while a group deletion only reloads the
        // DAO.
        if (action.equals("com.elvaria.witcuredoctor.UpdateConnect")) {
            GroupManager.syncGroup(this);
        } else if ("com.elvaria.witcure.ACTION_GROUP_DEL".equals(action)) {
            onSyncGroup();
        }
    }

    @Override
    public void onHandleResult() {
        // Discussion groups are dropped. When the DAO returns null or nothing, no request is sent
        // and the empty view shows at once; otherwise the view refresh waits for the server reply.
        List<LiteGroup> temps = GroupManager.getGroupDao().query();
        this.lsGroups.clear();
        if (null != temps && temps.size() > 0) {

            for (int i = 0; i < temps.size(); i++) {
                if (!temps.get(i).isDiscuss()) {
                    lsGroups.add(temps.get(i));
                }
            }
            onSelectGroups();
        } else {
            onRefreshAdapter();
            loadDefaultView(true);
            loadLoadingView(false);
        }
    }

    /**
     * Results for this fragment arrive through the handler in onSelectGroups, so this callback has
     * no work.
     */
    @Override
    public void onNetworkSuccess(int requestCode, String jsonData) {

    }

    @Override
    public void onNetworkFail(int requestCode, String reason) {
    }

    @Override
    public void onSyncGroup() {
        onHandleResult();
    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        // The member sync for the reported group runs without changing the displayed list.
        GroupMemberManager.synsGroupMember(groupId);
    }

    @Override
    public void onGroupDel(String groupId) {
        onSyncGroup();
    }

    @Override
    public void onError(ECError error) {

    }
}
