/*
 * Lists score (grade) entries, one row each, reusing row views through a holder stored in each
 * view's tag. setDataSet swaps in the list that getCount, getItem and getView read, and getCount
 * and getItem treat a null list as empty. For each row, getView either inflates a new holder or
 * takes the recycled one and clears its text, then binds the entry. The entry's status label, its
 * color and its date line depend on where the current clock falls against the entry's begin and
 * end times.
 */
package com.elvaria.angelassistant.plugins.scorevote.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.scorevote.bean.Grade;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ScoreAdapter extends SuperAdapter {
	/**
	 * Null until setDataSet is called; getView indexes it without a null check, so rows are only
	 * requested once getCount reports a non-empty list.
	 */
	private List<Grade> lsScoreEntities = null;

	public ScoreAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<Grade> lsScoreEntities) {
		this.lsScoreEntities = lsScoreEntities;
		super.setDataSet();
	}

	@Override
	public int getCount() {
		return lsScoreEntities != null ? lsScoreEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lsScoreEntities != null ? lsScoreEntities.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Grade entity = null;
		ViewHolder holder = null;
		entity = lsScoreEntities.get(position);
		if (entity == null)
			return null;

		if (convertView == null) {
			holder = new ViewHolder();
			// The row view is inflated and its child views are looked up once; the holder goes
			// into the tag so later recycling skips those lookups.
			convertView = holder.onIinitialledView(inflater, entity, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clearing first keeps a recycled row from showing the previous entry's text wherever
			// the binding below leaves a field unset.
			holder.onWipedData(position);
		}
		holder.onInstalledDate(entity, position);
		return convertView;
	}

	/**
	 * The lint suppression covers the pattern-only SimpleDateFormat constructor, which formats
	 * with the device's default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	class ViewHolder implements ViewReusability<Grade> {
		private ImageView ivScoreUserPhoto = null;
		private TextView tvScoreTitle = null;
		private TextView tvScoreStatus = null;
		private TextView tvScoreUserName = null;
		private TextView tvScoreDate = null;

		@Override
		public View onIinitialledView(LayoutInflater inflater, Grade entity,
				int position) {
			View convertView = inflater.inflate(
					R.layout.layout_listitem_sv_score, null);
			ivScoreUserPhoto = (ImageView) convertView
					.findViewById(R.id.score_user_photo);
			tvScoreTitle = (TextView) convertView.findViewById(R.id.score_title);
			tvScoreStatus = (TextView) convertView
					.findViewById(R.id.score_status);
			tvScoreUserName = (TextView) convertView
					.findViewById(R.id.score_username);
			tvScoreDate = (TextView) convertView.findViewById(R.id.score_date);
			return convertView;
		}

		@Override
		public void onInstalledDate(Grade entity, int position) {
			if (entity != null) {
				long gendTime = entity.getGendTime();
				long gbeginTime = entity.getGbeginTime();
				long glookTime = entity.getGlookTime();
				long now = System.currentTimeMillis();

				Date dateEnd = new Date(gendTime);
				Date dateBegin = new Date(gbeginTime);
				Date dateLook = new Date(glookTime);
				Date dateNow = new Date(now);
				// The pattern prints a two-digit month and day followed by a 24-hour time, in the
				// default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
				// The bounds are strict. With begin 1000 and end 2000, now 1500 is in progress,
				// 500 is not started and 2500 is ended. A now of exactly 1000 or 2000 matches no
				// branch, so status and date stay as cleared.
				if (now > gbeginTime && now < gendTime) {
					// Inside the window, a grade state of 0 shows the green status and any other
					// value shows the red one; the date line then shows the end time.
					if (entity.getGgradeState() == 0) {
						tvScoreStatus.setText("评分中");
						tvScoreStatus.setTextColor(context.getResources().getColor(R.color.col_green_hint));
					} else {
						tvScoreStatus.setText("已评分");
						tvScoreStatus.setTextColor(context.getResources().getColor(R.color.col_red_hint));
					}
					tvScoreDate.setText("结束时间:" + formatter.format(dateEnd));
				} else if (now < gbeginTime) {
					tvScoreStatus.setText("未开始");
					tvScoreDate.setText("开始时间:" + formatter.format(dateBegin));
					tvScoreStatus.setTextColor(context.getResources().getColor(R.color.col_red_hint));
				} else {
					if (now > gendTime) {
						tvScoreStatus.setText("已结束");
						tvScoreDate.setText("结束时间:" + formatter.format(dateEnd));
						tvScoreStatus.setTextColor(context.getResources().getColor(R.color.col_red_hint));
					}
				}
				// A null name or title becomes empty text rather than the word null.
				tvScoreUserName.setText("被评对象:" + (entity.getGobjName() != null ? entity.getGobjName() : ""));
				tvScoreTitle.setText(entity.getGtitle() != null ? entity.getGtitle() : "");
			}
		}

		@Override
		public void onWipedData(int position) {
			// Only the four texts are reset; the status color and the photo view keep whatever the
			// last bind left.
			tvScoreDate.setText("");
			tvScoreStatus.setText("");
			tvScoreUserName.setText("");
			tvScoreTitle.setText("");
		}
	}
}
