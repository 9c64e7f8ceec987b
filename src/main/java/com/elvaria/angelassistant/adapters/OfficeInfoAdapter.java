/*
 * Shows a post's images one per row, prefixing each stored path with the server base address
 * before the shared image loader loads it. The constructor takes the list before the context, the
 * reverse order of the other adapters here.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.listener.ViewReusability;

import java.util.List;

/**
 * 公告详情下方的配图列表, 每行一张图
 */
public class OfficeInfoAdapter extends BaseHolderAdapter<String> {

	public OfficeInfoAdapter(List<String> imagePaths, Context context) {
		super(context);
		setDataSet(imagePaths);
	}

	@Override
	protected ViewReusability<String> getViewHolder() {
		return new ViewReusability<String>() {
			ImageView image;

			@Override
			public View onIinitialledView(LayoutInflater inflater, String imagePath, int position) {
				View convertView = inflater.inflate(R.layout.activity_officeinfo_item, null);
				image = (ImageView) convertView.findViewById(R.id.officeinfo_item_img);
				return convertView;
			}

			@Override
			public void onInstalledDate(String imagePath, int position) {
				// Stored paths are relative, and the fixed prefix turns them into full URLs.
				AppContext.getImageLoader().displayImage("http://api.example/" + imagePath, image);
			}

			@Override
			public void onWipedData(int position) {
			}
		};
	}
}
