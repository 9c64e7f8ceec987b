/*
 * Fills a list row with one department rotation. onIinitialledView inflates the layout and caches
 * five views, and onInstalledDate writes the date range, department name, cycle count and a state
 * label. It also colours the texts and picks a status icon according to the state code. The
 * Context given to the constructor is needed for the colour lookups, and onWipedData clears only
 * the texts. onIinitialledView has to run before the other two callbacks, because they use the
 * cached views.
 */
package com.elvaria.angelassistant.plugins.rotate.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentRotateHolder implements ViewReusability<RotaryDept> {

	private Context context = null;
	private TextView tvRotateTime = null;
	private TextView tvRotateDepName = null;
	private ImageView ivRotateStatus = null;
	private TextView tvRotateTS = null;
	private TextView tvRotateState = null;

	/**
	 * The context must be non-null before any entity with a handled state code is bound, because
	 * each state branch calls context.getResources().
	 */
	public StudentRotateHolder(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onIinitialledView(LayoutInflater inflater, RotaryDept entity, int position) {

		View convertView = inflater.inflate(R.layout.layout_listitem_rotate_student, null);
		tvRotateTime = (TextView) convertView.findViewById(R.id.tvRotateTime);
		tvRotateDepName = (TextView) convertView.findViewById(R.id.tvRotateDepName);
		ivRotateStatus = (ImageView) convertView.findViewById(R.id.ivRotateStatus);
		tvRotateTS = (TextView) convertView.findViewById(R.id.tvRotatets);
		tvRotateState = (TextView) convertView.findViewById(R.id.tvRotateState);

		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onInstalledDate(RotaryDept entity, int position) {

		// A null entity leaves the row exactly as it was, whether it was cleared or showed an
		// earlier item.
		if (entity != null) {

			long startTime = entity.getBeginTime();
			long endTime = entity.getEndTime();
			Date date = new Date(startTime);
			Date date1 = new Date(endTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String strRotateTime = "";
			// Start and end are joined with "至". Begin and end values that fall on the first and
			// last days of March 2020 in the device zone give "2020-03-01至2020-03-31".
			strRotateTime = sdf.format(date) + "至" + sdf.format(date1);
			String strDepName = entity.getDepName();

			tvRotateTime.setText(TextUtils.isEmpty(strRotateTime) ? "" : strRotateTime);
			tvRotateDepName.setText(TextUtils.isEmpty(strDepName) ? "" : strDepName);
			// The cycle count is shown with a suffix. For example, ts 4 shows "4周期".
			tvRotateTS.setText(entity.getTs() + "周期");

			// Only state 99 highlights the row, with border_red text and the rotate_status_9_1
			// icon. Every other handled code uses black and rotate_status_9. Codes 10000 and -1
			// show the same label. Any other code changes none of the state label, the colours or
			// the icon, so these keep whatever the previous bind or wipe left.
			if (entity.getPodState() == 0) {
				this.tvRotateState.setText("未开始");
				this.tvRotateTime.setTextColor(context.getResources().getColor(R.color.black));
				this.tvRotateDepName.setTextColor(context.getResources().getColor(R.color.black));
				ivRotateStatus.setImageResource(R.drawable.rotate_status_9);
			} else if (entity.getPodState() == 99) {
				this.tvRotateState.setText("轮转中");
				this.tvRotateTime.setTextColor(context.getResources().getColor(R.color.border_red));
				this.tvRotateDepName.setTextColor(context.getResources().getColor(R.color.border_red));
				ivRotateStatus.setImageResource(R.drawable.rotate_status_9_1);
			} else if (entity.getPodState() == 999) {
				this.tvRotateState.setText("已轮转");
				this.tvRotateTime.setTextColor(context.getResources().getColor(R.color.black));
				this.tvRotateDepName.setTextColor(context.getResources().getColor(R.color.black));
				ivRotateStatus.setImageResource(R.drawable.rotate_status_9);
			} else if (entity.getPodState() == 9999) {
				this.tvRotateState.setText("已结束");
				this.tvRotateTime.setTextColor(context.getResources().getColor(R.color.black));
				this.tvRotateDepName.setTextColor(context.getResources().getColor(R.color.black));
				ivRotateStatus.setImageResource(R.drawable.rotate_status_9);
			} else if (entity.getPodState() == 10000) {
				this.tvRotateState.setText("已暂停");
				this.tvRotateTime.setTextColor(context.getResources().getColor(R.color.black));
				this.tvRotateDepName.setTextColor(context.getResources().getColor(R.color.black));
				ivRotateStatus.setImageResource(R.drawable.rotate_status_9);
			} else if (entity.getPodState() == -1) {

				this.tvRotateState.setText("已暂停");
				this.tvRotateTime.setTextColor(context.getResources().getColor(R.color.black));
				this.tvRotateDepName.setTextColor(context.getResources().getColor(R.color.black));
				ivRotateStatus.setImageResource(R.drawable.rotate_status_9);
			}
		}

	}

	@Override
	public void onWipedData(int position) {

		// The colours and the status icon are not reset here, so they keep the last bound item's
		// values until the next bind with a handled state.
		tvRotateTime.setText("");
		tvRotateDepName.setText("");
		tvRotateTS.setText("");
		tvRotateState.setText("");
	}

}
