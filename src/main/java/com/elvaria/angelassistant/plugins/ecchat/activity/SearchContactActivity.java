/*
 * Searches locally stored groups and contacts by name as the user types and shows the matches in
 * two lists. Each non-empty text change runs onTitlebarAssistantOpt, which empties both current
 * result lists and redraws them before querying the group and contact DAOs. The results replace
 * the list fields and are pushed into adapters that are created once and then reused. Tapping a
 * result opens a chat, or the detail screen for a group not yet joined; opening a chat also clears
 * the search and closes this activity.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChatGroupAdapter;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SearchContactAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupQueryDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity {
    private TextView uiTitle = null;
    private TextView groupTagView = null;
    private TextView contactTagView = null;
    private Button startQuery = null;
    private EditText searchContactView;
    private ListView groupListView;
    private ListView contactListView;
    private ImageButton clearSearch;
    /**
     * Starts as an empty list but is replaced by each DAO query result; onFreshenGroupAdapter
     * hands the new reference to the adapter.
     */
    private List<LiteGroup> lsECGroups = new ArrayList<LiteGroup>();
    private ChatGroupAdapter groupAdapter = null;
    private SearchContactAdapter contactAdapter;
    private int queryType = -1;
    /**
     * Null until the first search, which is why clearSearch and onTitlebarAssistantOpt test it
     * before clearing.
     */
    private List<LiteContacts> lsContacts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        uiTitle = (TextView)findViewById(R.id.common_titlebar_title);
        uiTitle.setText("搜索联系人");
        contactTagView = (TextView)findViewById(R.id.contactTagView);
        groupTagView = (TextView)findViewById(R.id.groupTagView);
        startQuery = (Button)findViewById(R.id.common_titlebar_assistant);
        searchContactView = (EditText)findViewById(R.id.searchView);
        groupListView = (ListView)findViewById(R.id.groupListView);
        contactListView = (ListView)findViewById(R.id.contactListView);
        clearSearch = (ImageButton)findViewById(R.id.clearView);
        groupListView.setEmptyView(findViewById(R.id.groupEmptyView));
        contactListView.setEmptyView(findViewById(R.id.contactEmptyView));

        // The title-bar query button is hidden; searches run from the text watcher instead.
        startQuery.setVisibility(View.GONE);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
            }
        });

        startQuery.setText("查找");
        searchContactView.addTextChangedListener(textWatcher);
        groupListView.setOnItemClickListener(onItemClickListener);
        contactListView.setOnItemClickListener(contactClickListener);
    }

    public void onFreshenGroupAdapter(){
        if(groupListView != null) {
            // The adapter is created and attached once; later calls only swap in the current list,
            // since searchGroup replaces lsECGroups with a new object.
            if(groupAdapter == null) {
                groupAdapter = new ChatGroupAdapter(this);
                groupAdapter.setDataSet(lsECGroups);
                groupListView.setAdapter(groupAdapter);
            } else {
                groupAdapter.setDataSet(lsECGroups);
            }

            setListViewHeight(groupListView);
        }
    }

    public void onFreshenContactAdapter() {

        if(contactListView != null) {
            if(contactAdapter == null) {
                contactAdapter = new SearchContactAdapter(this);
                contactAdapter.setDataSet(lsContacts);
                contactListView.setAdapter(contactAdapter);
            } else {
                contactAdapter.setDataSet(lsContacts);
            }
            setListViewHeight(contactListView);
        }
    }

    /**
     * Emptying the text also triggers afterTextChanged, which on empty input only hides the clear
     * button, so the result lists are emptied here separately.
     */
    private void clearSearch()
    {
        if(searchContactView != null)
        {
            searchContactView.setText("");
        }

        if(lsContacts!=null)
        {
            lsContacts.clear();
            onFreshenContactAdapter();
        }

        if(lsECGroups!=null)
        {
            lsECGroups.clear();
            onFreshenGroupAdapter();
        }
    }

    @Override
    public void onTitlebarAssistantOpt(View v) {
        // Old results are emptied and redrawn first because searchContact and searchGroup refresh
        // only when their new result is non-empty; without this step a search with no matches
        // would keep showing the previous matches.
        if(lsContacts != null) {
            lsContacts.clear();
            onFreshenContactAdapter();
        }

        if(lsECGroups != null) {
            lsECGroups.clear();
            onFreshenGroupAdapter();
        }
        // Both searches use the same trimmed keyword, groups first and then contacts.
        String keywords = searchContactView.getText().toString().trim();
        searchGroup(keywords);
        searchContact(keywords);
    }

    public void searchContact(String key){
        // The DAO result replaces the field even when it is empty or null, while the adapter keeps
        // the old list already cleared above, so the screen shows no matches.
        lsContacts = ContactManager.getContactDao().queryByName(key);
        if(lsContacts != null && lsContacts.size() > 0) {
            onFreshenContactAdapter();
        }
    }

    public void searchGroup(String key){
        lsECGroups = GroupManager.getGroupDao().queryByName(key);
        if(lsECGroups != null && lsECGroups.size() > 0) {
            onFreshenGroupAdapter();
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString().trim();
            // Whitespace-only input counts as empty after the trim: it hides the clear button and
            // leaves any shown results in place.
            if(TextUtils.isEmpty(text) || (text.length() <= 0)){
                clearSearch.setVisibility(View.GONE);
            	return;
            }
            clearSearch.setVisibility(View.VISIBLE);
            // Every non-empty edit runs a full search, e.g. typing "ab" searches for "a" and then
            // for "ab".
            onTitlebarAssistantOpt(null);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(groupAdapter != null) {
                LiteGroup dGroup = (LiteGroup) groupAdapter.getItem(position);
                if (dGroup == null) {
                    showToast("群组信息不可用!");
                    return;
                }
                // 自己创建的群组直接标记为已加入
                if (GroupManager.isGroupOwner(dGroup)) {
                    dGroup.setJoin(true);
                    dGroup.setJoined(1);
                    GroupManager.getGroupDao().update(dGroup);
                }
                // A group not yet joined opens its detail screen and this activity stays open; a
                // joined group opens the chat, then the search is reset and this screen closes.
                if(!dGroup.isJoin()) {

                    showToast("您还没有加入该组, 先加入吧!");

                    Intent in = new Intent(SearchContactActivity.this, GroupQueryDetailActivity.class);
                    in.putExtra("LiteGroup", dGroup);
                    startActivity(in);
                } else {

                    Intent mIntent = new Intent(SearchContactActivity.this, ChattingActivity.class);
                    mIntent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
                    mIntent.putExtra("LiteGroup" , dGroup);
                    startActivity(mIntent);
                    clearSearch();
                    finish();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener contactClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(contactAdapter != null) {
                LiteContacts liteContacts = (LiteContacts) contactAdapter.getItem(position);
                if (liteContacts == null) {
                    showToast("联系人信息不可用!");
                    return;
                }
                // Any non-null contact opens a one-to-one chat with the contact passed as an
                // extra, then the search is reset and this screen closes.
                showToast("赶紧聊天吧!");
                Intent mIntent = new Intent(SearchContactActivity.this, ChattingActivity.class);
                mIntent.putExtra("TypeFlag", LiteSession.SessionOption.typeContact);
                mIntent.putExtra("LiteContacts" , liteContacts);
                startActivity(mIntent);
                clearSearch();
                finish();
            }
        }
    };
}
