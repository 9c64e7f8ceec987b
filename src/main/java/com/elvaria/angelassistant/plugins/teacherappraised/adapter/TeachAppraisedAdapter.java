/*
 * Binds appraisal records to rows that show the department, the teacher, the trainee, and the
 * entry and exit dates, with one action button on each row. The button's text, background and
 * click target depend on the user type in Constants.depRotate. For type 4, a record with status 0
 * opens AppraisedDetailTwoActivity; for any other type, a record with status 1 opens
 * ManagerDetailActivity. The tapped record is passed as the "TeacherAppraisedEntity" extra.
 * TeachAppraisedActivity creates this adapter and pushes new lists to it through setData.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.teacherappraised.AppraisedDetailTwoActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.ManagerDetailActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeachAppraisedAdapter extends BaseAdapter {
	Context context;
	private List<TeacherAppraisedEntity> list;

	public TeachAppraisedAdapter(Context context, List<TeacherAppraisedEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A null or empty list is ignored and the current rows stay; a non-empty list is assigned by
	 * reference and the rows are redrawn.
	 */
	public void setData(List<TeacherAppraisedEntity> lsTeachEntities) {
		if (null != lsTeachEntities && lsTeachEntities.size() > 0) {
			list = lsTeachEntities;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.teach_appraised_item, null);
			viewHolder.depName = (TextView) view.findViewById(R.id.teach_item_depname);
			viewHolder.targetPerson = (TextView) view.findViewById(R.id.teach_item_target_person);
			viewHolder.teacherName = (TextView) view.findViewById(R.id.teach_item_teachername);
			viewHolder.enterTime = (TextView) view.findViewById(R.id.teach_item_entertime);
			viewHolder.outTime = (TextView) view.findViewById(R.id.teach_item_outtime);
			viewHolder.status = (Button) view.findViewById(R.id.teach_item_appraised_evaluate);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.depName.setText(list.get(position).getDepName());
		viewHolder.targetPerson.setText("带教老师：" + list.get(position).getTeacherName());
		// A null user name shows only the label prefix.
		viewHolder.teacherName.setText(list.get(position).getUserName() != null ? "培训人员：" + list.get(position).getUserName() : "培训人员：");

		// The times are passed to Date(long) as epoch milliseconds, so a value of 0 formats as
		// 1970-01-01 (shifted by the device's time zone offset).
		long beginTime = list.get(position).getBeginTime();
		long endTime = list.get(position).getEndTime();
		Date enterTime = new Date(beginTime);
		Date outTime = new Date(endTime);
		// Formats both dates as year-month-day in the device's default time zone.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		viewHolder.outTime.setText("出科时间：" + formatter.format(outTime));
		viewHolder.enterTime.setText("入科时间：" + formatter.format(enterTime));

		// The highlighted background marks the rows whose button opens a screen: status 1 for
		// users of any type but 4, and status 0 for type 4.
		if (Constants.depRotate.getUserType() != 4) {
			viewHolder.status.setText("详情");
			if (list.get(position).getStatus() == 1) {
				viewHolder.status.setBackgroundResource(R.drawable.ic_dull_red_btnbg);
			} else {
				viewHolder.status.setBackgroundResource(R.drawable.bg_chat_emote_selector);
			}
		} else {
			viewHolder.status.setText("评价");
			if (list.get(position).getStatus() == 0) {
				viewHolder.status.setBackgroundResource(R.drawable.ic_dull_red_btnbg);
			} else {
				viewHolder.status.setBackgroundResource(R.drawable.bg_chat_emote_selector);
			}
		}

		// The type and status are checked again at click time, so a tap on a row in any other
		// state does nothing.
		viewHolder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Constants.depRotate.getUserType() != 4) {
					if (list.get(position).getStatus() == 1) {
						Intent intent = new Intent(context, ManagerDetailActivity.class);
						// The record goes into the Intent as an extra, so TeacherAppraisedEntity
						// must be Serializable or Parcelable for this putExtra call to compile.
						intent.putExtra("TeacherAppraisedEntity", list.get(position));
						context.startActivity(intent);
					}
				} else {
					if (list.get(position).getStatus() == 0) {
						Intent intent = new Intent(context, AppraisedDetailTwoActivity.class);
						intent.putExtra("TeacherAppraisedEntity", list.get(position));
						context.startActivity(intent);
					}
				}

			}
		});

		return view;
	}

	class ViewHolder {
		TextView depName;
		TextView targetPerson;
		TextView teacherName;
		TextView enterTime;
		TextView outTime;
		Button status;
	}
}
