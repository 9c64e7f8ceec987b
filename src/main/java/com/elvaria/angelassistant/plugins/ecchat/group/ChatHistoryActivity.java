/*
 * Shows the chat history screen: it inflates its layout, sets the title bar text, and has no
 * further behavior.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.os.Bundle;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;

public class ChatHistoryActivity extends BaseActivity{
	
    private TextView uiTtitle = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
        uiTtitle = (TextView) findViewById(R.id.common_titlebar_title);
        uiTtitle.setText("聊天记录");
	}
}
