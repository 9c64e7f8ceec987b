/*
 * Offers two ways to search for groups, by id or by name. Tapping either bar shows a hint toast
 * and opens GroupQueryListActivity with the chosen search type under the "QueryType" extra.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.view.ItemTextBar;

/**
 * 群组查找
 */
public class GroupQueryActivity extends BaseActivity implements ItemTextBar.OnTitleClickListener {

	/**
	 * Extra key for the query type; the value is INTENT_QUERY_ID (1) or INTENT_QUERY_NAME (2).
	 */
	public static final String INTENT_TAG = "QueryType" ;
	public static final int INTENT_QUERY_ID = 0x01 ;
	public static final int INTENT_QUERY_NAME = 0x02 ;
	
	// 搜索UI
	private TextView uiTitle = null;
	private ItemTextBar groupQueryId = null;
	private ItemTextBar groupQueryName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_query);
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		groupQueryId = (ItemTextBar) findViewById(R.id.groupQueryId);
		groupQueryName = (ItemTextBar) findViewById(R.id.groupQueryName);
		// 绑定功能监听事件
		groupQueryId.setOnTitleClickListener(this);
		groupQueryName.setOnTitleClickListener(this);
		// 解析页面标题
		String title = (String) getTitle();
		// When the activity title is empty, a fixed literal is shown instead.
		if (TextUtils.isEmpty(title)) {
			title = "2131427370";
		}
		uiTitle.setText(title);
	}

	@Override
	public void onTitleClick(View v) {
		Intent intent= new Intent(this, GroupQueryListActivity.class) ;
		// Views are matched by identity against the two bars; a click from any other view starts
		// nothing.
		if(v == groupQueryId) {
			showToast(R.string.str_text_group_query_id);
			intent.putExtra(INTENT_TAG, INTENT_QUERY_ID);
			startActivity(intent);
		} else if(v == groupQueryName) {
			showToast(R.string.str_text_group_query_name);
			intent.putExtra(INTENT_TAG, INTENT_QUERY_NAME);
			startActivity(intent);
		}
	}
}
