/*
 * Fills a list row with one trainee's rotation details. onIinitialledView inflates the layout and
 * caches seven views in fields, and onInstalledDate writes the name, direction, graduation year,
 * formatted start and end dates and a status label into them. onWipedData blanks the five detail
 * texts. The expand flag is held between calls and picks the arrow icon, so setExpand has to be
 * called before onInstalledDate for the icon to reflect it.
 */
package com.elvaria.angelassistant.plugins.rotate.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.rotate.bean.TeacherRotateEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentInfoHolder implements ViewReusability<TeacherRotateEntity> {

	/**
	 * Stored only so it can be read back through getContext and setContext; the binding methods
	 * never use it.
	 */
	private Context context = null;
	/**
	 * Read in onInstalledDate to choose the arrow drawable: true gives rotate_title_down, and
	 * false (the default) gives rotate_title_push.
	 */
	private boolean isExpand = false;

	private TextView rotateStuInfoName = null;
	private TextView rotateStuInfoDepName = null;
	private TextView rotateStuInfoGraduateYear = null;
	private TextView rotateStuInfoStartTime = null;
	private TextView rotateStuInfoEndTime = null;
	private TextView rotateStatusText = null;
	private ImageView rotateStatusIcon = null;

	@Override
	public View onIinitialledView(LayoutInflater inflater, TeacherRotateEntity entity, int position) {

		// Inflated with a null parent, so the root's layout params come from whatever list later
		// adds it. Every view field below is set here, and the other callbacks depend on that.
		View convertView = inflater.inflate(R.layout.layout_listitem_rotate_student_info, null);
		this.rotateStuInfoName = (TextView) convertView.findViewById(R.id.rotateStuInfoName);
		this.rotateStuInfoDepName = (TextView) convertView.findViewById(R.id.rotateStuInfoDepName);
		this.rotateStuInfoGraduateYear = (TextView) convertView.findViewById(R.id.rotateStuInfoGraduateYear);
		this.rotateStuInfoStartTime = (TextView) convertView.findViewById(R.id.rotateStuInfoStartTime);
		this.rotateStuInfoEndTime = (TextView) convertView.findViewById(R.id.rotateStuInfoEndTime);
		this.rotateStatusText = (TextView) convertView.findViewById(R.id.rotateStatusText);
		this.rotateStatusIcon = (ImageView) convertView.findViewById(R.id.rotateStatusIcon);

		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onInstalledDate(TeacherRotateEntity entity, int position) {

		this.rotateStuInfoName.setText(entity.getUserName());
		this.rotateStuInfoDepName.setText("培训方向: " + entity.getTarget());
		this.rotateStuInfoGraduateYear.setText("毕业年份: " + entity.getYears());

		// Both times are taken as epoch milliseconds. They are formatted with the device's default
		// time zone, so a value of 0 shows as 1970-01-01 only where that zone is UTC.
		long startTime = entity.getStartTime();
		long endTime = entity.getEndTime();
		Date date = new Date(startTime);
		Date date1 = new Date(endTime);
		// A new formatter is built on each bind, so nothing is shared between rows or threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		rotateStuInfoStartTime.setText("开始时间: " + sdf.format(date));
		rotateStuInfoEndTime.setText("结束时间: " + sdf.format(date1));

		// The raw code is written first, so a status outside the five handled values stays visible
		// as its digits. For example, status 5 shows "5".
		rotateStatusText.setText(entity.getStatus() + "");

		if (entity.getStatus() == 0) {
			rotateStatusText.setText("未开始");
		} else if (entity.getStatus() == 99) {
			rotateStatusText.setText("轮转中");
		} else if (entity.getStatus() == 999) {
			rotateStatusText.setText("已轮转");
		} else if (entity.getStatus() == 9999) {
			rotateStatusText.setText("已结束");
		} else if (entity.getStatus() == 10000) {
			rotateStatusText.setText("已终止");
		}

		// The icon is set on every bind, so a reused row never keeps the arrow from an earlier
		// item.
		if (isExpand == true) {
			rotateStatusIcon.setImageResource(R.drawable.rotate_title_down);
		} else {
			rotateStatusIcon.setImageResource(R.drawable.rotate_title_push);
		}
	}

	@Override
	public void onWipedData(int position) {

		// The status text and icon are left as they are here. The next onInstalledDate overwrites
		// both unconditionally.
		this.rotateStuInfoName.setText("");
		this.rotateStuInfoDepName.setText("");
		this.rotateStuInfoGraduateYear.setText("");
		this.rotateStuInfoEndTime.setText("");
		this.rotateStuInfoStartTime.setText("");

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

}
