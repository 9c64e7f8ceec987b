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
 * 健康宣教条目中的图片网格
 */
public class GridViewAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<String> photoUrls;

	public GridViewAdapter(Context context, List<String> photoUrls) {
		this.inflater = LayoutInflater.from(context);
		this.photoUrls = photoUrls;
	}

	@Override
	public int getCount() {
		return photoUrls == null ? 0 : photoUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return photoUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_health_gridview_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.layout_health_gridview_image);
		AppContext.getImageLoader().displayImage(photoUrls.get(position), image);
		return convertView;
	}
}
