package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.multiphotopicker.ImageDisplayer;

import java.util.List;

/**
 * 相册图片网格: 显示缩略图, 选中的图片显示选中标记
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_imagechoose_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageView selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
		ImageItem item = mDataList.get(position);
		ImageDisplayer.getInstance(mContext).displayBmp(image, item.thumbnailPath, item.sourcePath);
		selectedTag.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
