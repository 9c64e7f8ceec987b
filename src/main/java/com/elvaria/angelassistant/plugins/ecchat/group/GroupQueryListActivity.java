/*
 * Searches public groups as the user types, lists those that are not discussions, and then
 * attaches photo URLs fetched from a separate HTTP service. Each text change with content calls
 * onTitlebarAssistantOpt, which runs an SDK group search. Its callback converts the results to
 * LiteGroup, keeps the non-discussion groups in lsECGroups and refreshes the adapter, and then
 * onSelectGroups posts their ids to the server. The server's answer is merged back by matching
 * group id, followed by another refresh. lsECGroups is the single list shared by the adapter, the
 * search callback, the photo merge and clearSearch. Tapping a row opens the chat if the group is
 * joined, and the detail screen otherwise.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChatGroupAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.bean.TbCouldGroup;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.kits.EditTextFilter;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**依据群组名称或者群组ID搜索公开群*/
public class GroupQueryListActivity extends BaseActivity implements UiHandlable {

	public static final String EXTRA_SEARCH_TYPE = "search_type@yuntongxun.com";
	/**UI界面的抬头*/
	private TextView uiTitle = null;
	/**开始查询*/
	private Button startQuery = null;
	/**请输入群名称或群ID*/
	private EditText queryEdit = null;
	
	private ListView queryListView = null;
	/**当前群组集合*/
	private List<LiteGroup> lsECGroups = new ArrayList<LiteGroup>();
	private ChatGroupAdapter groupAdapter = null;
	private ImageButton clearSearch;
	
	/**查找类型*/
	private int queryType = -1;
	/**服务端返回的群组信息（含头像）*/
	private List<TbCouldGroup> lsTbCouldGroups = new ArrayList<TbCouldGroup>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_query_list);
		onInitializedUI();
	}
	
	@Override
	public void onInitializedUI() {
		
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		startQuery = (Button) findViewById(R.id.common_titlebar_assistant);
		// The search button is hidden because searching is triggered by the text watcher, which
		// calls onTitlebarAssistantOpt(null).
		startQuery.setVisibility(View.GONE);
		startQuery.setText("查找");
		
		queryEdit = (EditText) findViewById(R.id.searchView);
		
		queryListView = (ListView) findViewById(R.id.queryListView);
		
		clearSearch = (ImageButton) findViewById(R.id.clearView);
		
		clearSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清除
				clearSearch();
			}
		});
		
		// The empty view is shown while the adapter has no rows, including at start.
		queryListView.setEmptyView(findViewById(R.id.empty));
		queryListView.setOnItemClickListener(onItemClickListener);
		//过滤不正常的特殊符号
		InputFilter [] inputFilters = new InputFilter[]{
				new EditTextFilter()
		};
		queryEdit.setFilters(inputFilters);
		queryEdit.addTextChangedListener(textWatcher);
		
		queryEdit.setHint(R.string.str_hint_group_query_name);
		uiTitle.setText(R.string.str_text_group_query_name);
		
		// This first call creates the adapter bound to the still-empty list.
		onRefreshAdapter();
	}

	@Override
	public void onRefreshAdapter() {
		if( queryListView != null ){
			// The adapter is created and attached only once. Later calls just pass the list again
			// through setDataSet so the rows redraw.
			if( groupAdapter == null ){
				groupAdapter = new ChatGroupAdapter(this);
				groupAdapter.setDataSet(lsECGroups);
				queryListView.setAdapter(groupAdapter);
			}else {
				groupAdapter.setDataSet(lsECGroups);
			}
		}
	}
	
	/**
	 * Setting empty text fires the text watcher with blank content, which hides the clear button
	 * instead of searching. The list is then emptied.
	 */
	private void clearSearch(){
		if(queryEdit != null ){
			queryEdit.setText("");
		}
		
		if(groupAdapter != null){
			lsECGroups.clear();
			groupAdapter.setDataSet(lsECGroups);
		}
	}
	
	@Override
	public void onHandleResult() {
		
	}
	
	@Override
	public void onTitlebarAssistantOpt(View view) {
		final ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
		// Nothing happens unless isEmptyEditText(queryEdit) returns true and the SDK group manager
		// is available.
		if(isEmptyEditText(queryEdit) && groupManager != null ){
			// The progress dialog shown here is dismissed first thing in the search callback,
			// whatever the outcome.
			showDialog();
			String keywords = queryEdit.getText().toString().trim();
		
			// 以'g'开头按群组ID查找，否则按群组名称查找
			ECGroupMatch ecGroupMatch 
			= new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
			
			// For example, "g1001" is searched as a group id and "doctors" as a group name. Empty
			// keywords keep the GROUPID default.
			if(!TextUtils.isEmpty(keywords)){
				if(keywords.charAt(0) != 'g'){
					ecGroupMatch.setSearchType(ECGroupMatch.SearchType.GROUPNAME);
				}
			}
			ecGroupMatch.setkeywords(keywords);
			
			groupManager.searchPublicGroups(ecGroupMatch, 
					new ECGroupManager.OnSearchPublicGroupsListener() {
				public void onComplete(ECError error) {
				}
				
				@Override
				public void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups) {
					dismisDialog();
					// Only error code 200 counts as success. A successful search with no groups
					// leaves the previous results on screen.
					if(error.errorCode == 200){
						if(groups != null && groups.size() > 0){
							
							lsECGroups.clear();
							// Conversion and then filtering: for example, 5 results containing 2
							// discussion groups leave 3 rows.
							List<LiteGroup> lsGroups = new ArrayList<LiteGroup>();
							lsGroups.clear();
							for (ECGroup ecGroup : groups) {
								LiteGroup mLiteGroup = new LiteGroup(ecGroup);
								lsGroups.add(mLiteGroup);
							}
							
							for(LiteGroup bGroup : lsGroups){
								if(!bGroup.isDiscuss()){
									lsECGroups.add(bGroup);
								}
							}
							// The adapter is refreshed here with the new list. Photos are added
							// through onRefreshAdapter in the photo lookup's success path.
							onRefreshAdapter();
							// The photo lookup runs after the rows are already shown, using the
							// ids now in lsECGroups.
							onSelectGroups();
						}
					}else{
						showToast("查找群组失败,  请重试!");
					}
				}
			});
		}
	}
	
	/**
	 * Posts every listed group id as a list under the key "groupId" through the shared static
	 * client, and merges the returned photo URLs into the list when the request succeeds.
	 */
	private void onSelectGroups() {
		String path = "http://hospital-service.example/interfaces/hospital/group/queryGroup.action";
		Map<String, Object> entity = new HashMap<String, Object>();
		List<String> groupIds = new ArrayList<String>();
		for (int i = 0; i < lsECGroups.size(); i++) {
			groupIds.add(lsECGroups.get(i).getGroupid());
		}
		entity.put("groupId", groupIds);
		HttpEntity httpEntity = Utils.getHttpEntity(this, entity);
		syncHttpClient.post(this, path, httpEntity, null, new MsgpackHttpResponseHandler(
				this, path, false) {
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
			// The merge runs in finally, so the adapter refreshes even when parsing throws. In
			// that case lsTbCouldGroups still holds the previous response's records.
			private void success(JSONObject response) {

				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					if (lsECGroups != null&&lsTbCouldGroups != null) {
						// Every group is compared with every server record, so 3 groups and 4
						// records make 12 comparisons. If several records match one id, the last
						// one's photo URL wins.
						for (int i = 0; i < lsECGroups.size(); i++) {
							for (int j = 0; j < lsTbCouldGroups.size(); j++) {
								if (lsTbCouldGroups.get(j).getGroupId().equals(lsECGroups.get(i).getGroupid())) {
									lsECGroups.get(i).setPhotoUrl(lsTbCouldGroups.get(j).getPhotoUrl());
								}
							}
						}
						onRefreshAdapter();
					}
				}
			}

			private void failure() {
			}
			// "result" holds the JSON text of a TbCouldGroup list. The literal "false" leaves the
			// previous list in place, and a missing key throws, which success catches.
			private void parseData(JSONObject response) throws Exception {
				String result = response.getString("result");
				if (!result.equals("false")) {
					Type listType = new TypeToken<List<TbCouldGroup>>() {
					}.getType();
					Gson gson = new Gson();
					lsTbCouldGroups = gson
							.fromJson(result, listType);

				}
			}
		});
	}
	
	/**
	 * Every change that leaves non-blank text starts a new SDK search, so each keystroke sends its
	 * own request.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
		@Override
		public void afterTextChanged(Editable s) {
			// 如果搜索框含有内容，显示清除搜索内容按钮
			String content = s.toString().trim();
			if(!TextUtils.isEmpty(content)
				&& content.length() > 0){
				clearSearch.setVisibility(View.VISIBLE);
				//执行搜索查询
				onTitlebarAssistantOpt(null);
			}else{
				clearSearch.setVisibility(View.GONE);
			}	
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if( groupAdapter != null ){
				// Groups the user owns are marked joined and saved locally before the check below,
				// so the owner always goes straight to the chat.
				LiteGroup dGroup = (LiteGroup) groupAdapter.getItem(position);
				if(GroupManager.isGroupOwner(dGroup)){
					dGroup.setJoin(true);
					dGroup.setJoined(1);
					GroupManager.getGroupDao().update(dGroup);
				}
				// A group that is not joined opens the detail screen and leaves this list open. A
				// joined group opens the chat, then clears the search and finishes.
				if (!dGroup.isJoin()) {
					// 未加入
					showToast("您还没有加入该组, 先加入吧!");
					Intent intent = new Intent(GroupQueryListActivity.this, GroupQueryDetailActivity.class);
					intent.putExtra("LiteGroup", dGroup);
					startActivity(intent);
				}else{
					showToast("您已加入该组, 赶紧聊天吧!");
					Intent intent = new Intent(GroupQueryListActivity.this, ChattingActivity.class);
					intent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
					intent.putExtra("LiteGroup", dGroup);
					startActivity(intent);
					clearSearch();
					finish();
				}
			}
		}
	};
	
	/**
	 * A single static client is shared by every instance of this activity. Its failure hook
	 * returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
}
