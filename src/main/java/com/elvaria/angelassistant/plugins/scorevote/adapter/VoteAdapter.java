/*
 * Lists vote entries one row each, using the same holder-in-tag pattern as the score list.
 * setDataSet sets the list, and getView reuses a recycled row's holder, clearing it before
 * rebinding. Binding sets the title and a participant line from the entry. It also sets a status
 * label and date line, chosen by comparing now with the vote's begin and end times.
 */
package com.elvaria.angelassistant.plugins.scorevote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.scorevote.bean.Vote;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class VoteAdapter extends SuperAdapter {
	/**
	 * Null until setDataSet is called; getCount and getItem treat null as empty, but getView reads
	 * it directly.
	 */
	private List<Vote> lsVoteEntities = null;

	public VoteAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<Vote> lsVoteEntities) {
		this.lsVoteEntities = lsVoteEntities;
		super.setDataSet();
	}

	@Override
	public int getCount() {
		return lsVoteEntities != null ? lsVoteEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lsVoteEntities != null ? lsVoteEntities.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vote entity = null;
		ViewHolder holder = null;
		entity = lsVoteEntities.get(position);
		if (entity == null)
			return null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.onIinitialledView(inflater, entity, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clearing matters here because some time cases set no status or date at all.
			holder.onWipedData(position);
		}
		holder.onInstalledDate(entity, position);
		return convertView;
	}

	class ViewHolder implements ViewReusability<Vote> {
		private TextView tvVoteTitle = null;
		private TextView tvVoteStatus = null;
		private TextView tvVoteUserCount = null;
		private TextView tvVoteDate = null;

		@Override
		public View onIinitialledView(LayoutInflater inflater, Vote entity,
				int position) {
			View convertView = inflater.inflate(
					R.layout.layout_listitem_sv_vote, null);
			tvVoteTitle = (TextView) convertView.findViewById(R.id.vote_title);
			tvVoteStatus = (TextView) convertView
					.findViewById(R.id.vote_status);
			tvVoteUserCount = (TextView) convertView
					.findViewById(R.id.vote_user_count);
			tvVoteDate = (TextView) convertView.findViewById(R.id.vote_date);
			return convertView;
		}

		@Override
		public void onInstalledDate(Vote entity, int position) {
			if (entity != null) {
				long vendTime = entity.getVendTime();
				long vbeginTime = entity.getVbeginTime();
				long now = System.currentTimeMillis();

				Date dateEnd = new Date(vendTime);
				Date dateBegin = new Date(vbeginTime);
				Date dateNow = new Date(now);
				// The format is a two-digit month and day with a 24-hour time, in the default
				// locale and time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
				tvVoteTitle.setText(entity.getVtitle() + "");
				// With begin 1000 and end 2000, now 1500 takes this branch and now 500 takes the
				// next. A now of exactly 1000, or of 2000 or later, sets neither status nor date,
				// so both stay empty after onWipedData.
				if (now > vbeginTime && now < vendTime) {
					tvVoteDate.setText("结束时间:" + formatter.format(dateEnd));
					// A vote state of 0 shows the green status and any other state shows the red
					// one.
					if (entity.getVgradeState() == 0) {
						tvVoteStatus.setText("投票中");
						tvVoteStatus.setTextColor(context.getResources().getColor(R.color.col_green_hint));
					} else {
						tvVoteStatus.setText("已投票");
						tvVoteStatus.setTextColor(context.getResources().getColor(R.color.col_red_hint));
					}
				} else if (now < vbeginTime) {
					tvVoteStatus.setText("未开始");
					tvVoteDate.setText("开始时间:" + formatter.format(dateBegin));
					tvVoteStatus.setTextColor(context.getResources().getColor(R.color.col_red_hint));
				}
				// The count line is the entry's object name followed by a fixed suffix, and it is
				// set for every time case.
				tvVoteUserCount.setText(entity.getVobjName() + "人可参与");
			}
		}

		@Override
		public void onWipedData(int position) {
			// Only text is reset; the status color from the last bind stays until a branch sets it
			// again.
			tvVoteDate.setText("");
			tvVoteStatus.setText("");
			tvVoteUserCount.setText("");
			tvVoteTitle.setText("");
		}
	}
}
