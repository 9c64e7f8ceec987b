/*
 * Shows the stored system notices for groups, read once from GroupNoticeDao when the screen is
 * created and displayed in the reverse of the order the query returns them. When the query returns
 * null, no adapter is set and the list stays empty.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.GroupNoticeAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.GroupNoticeDao;

import java.util.Collections;
import java.util.List;

/**
 * 系统通知
 */
public class GroupNoticeActivity extends BaseActivity {

    // 系统通知UI
    private TextView uiTitle = null;
    private ListView queryListView = null;
    // 系统通知数据集
    private List<DemoGroupNotice> lsGroupNotices = null;
    // 系统通知Adapter
    private GroupNoticeAdapter noticeAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
        queryListView = (ListView) findViewById(R.id.queryListView);
        
        uiTitle.setText("系统通知");
        
        GroupNoticeDao systemDao = new GroupNoticeDao(this);
        lsGroupNotices = systemDao.query();
        if(lsGroupNotices != null) {
        	// 显示倒叙
			Collections.reverse(lsGroupNotices);
			onRefreshAdapter();
        }
        
    }
    
    /**
     * Creates the adapter on the first call and afterwards only passes it the current list.
     */
    public void onRefreshAdapter() {
    	if(queryListView!=null) {
			if(noticeAdapter == null) {
				noticeAdapter = new GroupNoticeAdapter(this);
				noticeAdapter.setDataSet(lsGroupNotices);
				queryListView.setAdapter(noticeAdapter);
			} else {
				noticeAdapter.setDataSet(lsGroupNotices);
			}
        }
	}
}
