/*
 * Lists discussion groups from the local group store, reloading on every resume, on a tap of the
 * empty view, and when GroupManager reports a finished sync through onSyncGroup. onHandleResult
 * reads all groups into lsGroups and copies only those with isDiscuss set into lsGroupShow, which
 * is what the adapter shows. Tapping a group marks it joined if the user owns it and saves it,
 * then opens the chat screen for joined groups. Any other group gets a member sync started before
 * its info screen opens.
 */
package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChatGroupAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupInfoActivity;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.yuntongxun.ecsdk.ECError;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组界面
 */
public class ChatDiscussGroupFragment extends SuperFragment implements GroupManager.OnGroupSynchroListener, UiHandlable {

    public static final String TAG = "ChatGroupFragment";

    /**
     * Replaced on each newInstance call, which always creates a new fragment.
     */
    private static ChatDiscussGroupFragment newsFragment = null;

    // 等待视图
    private View loadingView = null;
    // 默认显示视图
    private View defaultView = null;

    // 讨论组列表
    private ListView groupListView = null;
    // 群组适配器
    private ChatGroupAdapter groupAdapter;

    // 讨论组集合
    private List<LiteGroup> lsGroups = new ArrayList<LiteGroup>();
    /**
     * Subset of lsGroups with isDiscuss set; this is the list the adapter receives.
     */
    private List<LiteGroup> lsGroupShow = new ArrayList<LiteGroup>();

    public static ChatDiscussGroupFragment newInstance() {
        newsFragment = new ChatDiscussGroupFragment();
        return newsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_chat_group, null);

        defaultView = contentView.findViewById(R.id.loaded);
        loadingView = contentView.findViewById(R.id.loading);
        defaultView.setBackgroundResource(R.color.bg);

        groupListView = (ListView) contentView.findViewById(R.id.base_listview);
        // AdapterView shows defaultView whenever the adapter has no items, which also covers the
        // case where no group is a discussion group.
        groupListView.setEmptyView(defaultView);
        groupListView.setOnItemClickListener(onItemClickListener);

        defaultView.setVisibility(View.GONE);
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDefaultView(false);
                loadLoadingView(true);

                // Starts a group sync, then at once redraws from what the local database holds
                // now; onSyncGroup redraws again once the sync is done.
                GroupManager.syncGroup(ChatDiscussGroupFragment.this);
                onHandleResult();
            }
        });
        return contentView;
    }

    @Override
    public void onHandleResult() {
        // With no stored groups, both lists are cleared and the adapter refreshed so that stale
        // rows vanish before the empty view is shown.
        List<LiteGroup> temps = GroupManager.getGroupDao().query();
        if (temps == null || temps.size() <= 0) {
            lsGroups.clear();
            lsGroupShow.clear();
            onRefreshAdapter();
            loadDefaultView(true);
            loadLoadingView(false);
        } else {
            lsGroups.clear();
            lsGroupShow.clear();

            lsGroups.addAll(temps);
            // For example, three stored groups of which one is a discussion group leave one row
            // shown.
            for (int i = 0; i < lsGroups.size(); i++) {
                if (lsGroups.get(i).isDiscuss()) {
                    lsGroupShow.add(lsGroups.get(i));
                }
            }
            loadLoadingView(false);
            onRefreshAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rereads the local store.
        onHandleResult();
    }

    /**
     * Both visibility helpers do nothing when their view is not yet inflated.
     */
    private void loadDefaultView(boolean isShow) {
        if (defaultView != null) {
            if (isShow) {
                defaultView.setVisibility(View.VISIBLE);
            } else {
                defaultView.setVisibility(View.GONE);
            }
        }
    }

    private void loadLoadingView(boolean isShow) {
        if (loadingView != null) {
            if (isShow) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetworkSuccess(int requestCode, String content) {

    }

    @Override
    public void onNetworkFail(int requestCode, String content) {

    }

    @Override
    public void onSyncGroup() {
        onHandleResult();
    }

    /**
     * The per-group info, deletion and error callbacks are empty, so among these callbacks only
     * onSyncGroup reloads the list.
     */
    @Override
    public void onSyncGroupInfo(String groupId) {

    }

    @Override
    public void onGroupDel(String groupId) {

    }

    @Override
    public void onError(ECError error) {

    }

    @Override
    public void onInitializedUI() {

    }

    @Override
    public void onRefreshAdapter() {
        // With no list view, the empty view is shown instead of an adapter being built.
        if (groupListView == null) {
            loadDefaultView(true);
            loadLoadingView(false);
        } else {
            // The adapter is created and attached the first time; after that only its data set is
            // replaced.
            if (groupAdapter == null) {
                groupAdapter = new ChatGroupAdapter(getActivity());
                groupAdapter.setDataSet(lsGroupShow);
                groupListView.setAdapter(groupAdapter);
            } else {
                groupAdapter.setDataSet(lsGroupShow);
            }
        }
    }

    /**
     * 群组列表项点击事件监听
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (groupAdapter == null || groupListView == null) {
                return;
            }

            // List positions count header views, so they are subtracted; with one header, position
            // 3 maps to adapter item 2.
            int headerCount = groupListView.getHeaderViewsCount();
            if (position < headerCount) {
                return;
            }

            // 获取讨论组对象
            LiteGroup dGroup = (LiteGroup) groupAdapter.getItem(position - headerCount);
            if (dGroup == null) {
                return;
            }

            // An owner is always treated as joined, and that state is saved before the branch
            // below reads it.
            if (GroupManager.isGroupOwner(dGroup)) {
                dGroup.setJoin(true);
                GroupManager.getGroupDao().update(dGroup);
            }
            if (dGroup.isJoin()) {
                Intent intent = new Intent(getActivity(), ChattingActivity.class);
                intent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
                intent.putExtra("LiteGroup", dGroup);
                startActivity(intent);
            } else {
                // 同步讨论组成员
                GroupMemberManager.synsGroupMember(dGroup.getGroupid());

                Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                intent.putExtra("LiteGroup", dGroup);
                startActivity(intent);
            }
        }
    };
}
