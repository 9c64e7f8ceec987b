/*
 * Binds a list of SignEntity records to item_sign rows, one row per record, showing each record's
 * title and its sign time as hours and minutes. The adapter keeps the caller's list by reference,
 * so a caller that changes the list must call notifyDataSetChanged itself. A null list shows no
 * rows.
 */
package com.elvaria.angelassistant.plugins.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.attendance.bean.SignEntity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class SignAdapter extends BaseAdapter {

	private Context context;
	private List<SignEntity> lsSignEntities;

	
	public SignAdapter(Context context, List<SignEntity> lsSignEntities) {
		this.context = context;
		this.lsSignEntities = lsSignEntities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (lsSignEntities != null) ? lsSignEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (lsSignEntities != null) ? lsSignEntities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes when an earlier record is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row carries its ViewHolder in its tag, so the two TextView lookups run only
		// when a row is first inflated.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sign, null);
			viewHolder.item_sign = (TextView) convertView.findViewById(R.id.item_sign);
			viewHolder.item_sign_time = (TextView) convertView.findViewById(R.id.item_sign_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SignEntity signEntity = lsSignEntities.get(position);
		
		if(signEntity != null) {
			// signDate is read as epoch milliseconds and formatted in the device's default time
			// zone; zero or a negative value leaves the time blank.
			if(signEntity.getSignDate()>0) {
				Date date = new Date(signEntity.getSignDate());
				SimpleDateFormat format_date = new SimpleDateFormat("HH:mm");
				String str_time = format_date.format(date);
				viewHolder.item_sign_time.setText(""+str_time);
			} else {
				viewHolder.item_sign_time.setText("");
			}
			// Each field is set on both branches so a recycled row does not keep the text of the
			// record it showed before.
			if(signEntity.getSignTitle() != null) {
				viewHolder.item_sign.setText(""+signEntity.getSignTitle());
			} else {
				viewHolder.item_sign.setText("");
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView item_sign;
		TextView item_sign_time;

	}

	

}
