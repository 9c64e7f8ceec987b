/*
 * Shows a list of image URLs as grid cells, each loaded into one ImageView by the app's shared
 * image loader. BaseHolderAdapter manages rows and holders; this class only inflates the cell
 * layout and binds a URL.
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
 * 健康宣教条目中的图片网格
 */
public class GridViewAdapter extends BaseHolderAdapter<String> {

	public GridViewAdapter(Context context, List<String> photoUrls) {
		super(context);
		setDataSet(photoUrls);
	}

	@Override
	protected ViewReusability<String> getViewHolder() {
		return new ViewReusability<String>() {
			ImageView image;

			@Override
			public View onIinitialledView(LayoutInflater inflater, String photoUrl, int position) {
				View convertView = inflater.inflate(R.layout.layout_health_gridview_item, null);
				image = (ImageView) convertView.findViewById(R.id.layout_health_gridview_image);
				return convertView;
			}

			@Override
			public void onInstalledDate(String photoUrl, int position) {
				// The URL is used as given, with no base address prepended, unlike in
				// OfficeInfoAdapter.
				AppContext.getImageLoader().displayImage(photoUrl, image);
			}

			// Nothing to clear, because the next bind loads a new image into the same view.
			@Override
			public void onWipedData(int position) {
			}
		};
	}
}
