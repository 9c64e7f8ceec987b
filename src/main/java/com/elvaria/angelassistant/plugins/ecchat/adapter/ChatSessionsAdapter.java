package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.utils.DateUtil;
import com.elvaria.angelassistant.plugins.ecchat.view.ExpressionTextView;
import com.elvaria.angelassistant.selfViews.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Recent conversation list, one row per LiteSession.
 */
public class ChatSessionsAdapter extends BaseAdapter {
	
	private List<LiteSession> lsLiteSessions = null;
	private Context context = null;
	
	public ChatSessionsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置回话数据
	 */
	public void setData(List<LiteSession> lsRecentConverList) {
		// A null list is accepted and shows an empty list, since getCount then returns 0.
		this.lsLiteSessions = lsRecentConverList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lsLiteSessions != null ? lsLiteSessions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lsLiteSessions != null ? lsLiteSessions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 加载回话数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly; positions come only from below getCount, which is 0 while the
		// list is null.
		LiteSession session = lsLiteSessions.get(position);						// 获取回话实体

		if (session == null) {
			return null;
		}
		
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_listitem_session, null);
			holder.avatarView = (CircleImageView)convertView.findViewById(R.id.contacts_iv_effigf);
			holder.ivSessionStatus = (ImageView)convertView.findViewById(R.id.session_iv_status);
			holder.messagelist_name = (TextView)convertView.findViewById(R.id.contacts_tv_petname);
			holder.messagelist_date = (TextView)convertView.findViewById(R.id.contacts_tv_date);
			holder.messagelist_news = (ExpressionTextView)convertView.findViewById(R.id.contacts_tv_introduce);
			holder.converCount = (TextView)convertView.findViewById(R.id.contacts_tv_converCount);
			holder.avatarView.setBorderWidth(2);
			holder.avatarView.setBorderColor(context.getResources().getColor(R.color.white));
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		SimpleDateFormat direct = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		direct.applyPattern("MM-dd HH:mm"); // 24小时制
		
		String path = session.getSessionUserPhoto();
		String sex = session.getSessionUserSex();
		int sessionType = session.getSessionType();

		ChatUiHelper.setSessionAvatar(holder.avatarView,sex,path,sessionType); 						// 设置线性联系人头像
		String receiverName = session.getSessionUserName(); 										// 获取联系人名称
		holder.messagelist_name.setText("" + receiverName == null ? "" : receiverName);
		
		Long sessionTime = session.getSessionTime();
		if (sessionTime != null) {
			holder.messagelist_date.setText(DateUtil.getDateString(sessionTime, DateUtil.STYLE_SHORT).trim());
		}
		
		holder.messagelist_news.setText(session.getContent());
		int conversationCount = session.getUnreadCount();
		// Made visible first because a recycled row may have been hidden by a zero count.
		// Examples: 150 shows "99+", 5 shows "5", 0 hides the badge.
		holder.converCount.setVisibility(View.VISIBLE);
		if(conversationCount > 99) {
			holder.converCount.setText("99+");
		}else if(conversationCount == 0) {
			holder.converCount.setVisibility(View.GONE);
		}else {
			holder.converCount.setText("" + conversationCount);
		}
		
		// The status icon is hidden on every session row.
		holder.ivSessionStatus.setVisibility(View.GONE);
		return convertView;
	}
	
	class ViewHolder {
		CircleImageView avatarView;
		TextView messagelist_name = null;
		ImageView new_ico;
		TextView messagelist_date = null;
		ExpressionTextView messagelist_news = null;
		Button messagelist_prompt;
		TextView converCount = null;
		ImageView ivSessionStatus = null;
	}
	
}
