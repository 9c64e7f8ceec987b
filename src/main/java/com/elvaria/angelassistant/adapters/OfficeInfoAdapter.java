package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;

import java.util.List;

/**
 * 公告详情下方的配图列表, 每行一张图
 */
public class OfficeInfoAdapter extends BaseAdapter {

	private final List<String> imagePaths;
	private final LayoutInflater inflater;

	public OfficeInfoAdapter(List<String> imagePaths, Context context) {
		this.imagePaths = imagePaths;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_officeinfo_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.officeinfo_item_img);
		AppContext.getImageLoader().displayImage("http://api.example/" + imagePaths.get(position), image);
		return convertView;
	}
}
