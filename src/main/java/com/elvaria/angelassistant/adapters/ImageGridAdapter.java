/*
 * Binds ImageItem objects to grid cells, showing each image through ImageDisplayer from its
 * thumbnail and source paths, plus a selection mark when isSelected is set. The mark follows the
 * flag at bind time, so a cell changes only after the adapter is notified and the cell is bound
 * again.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.multiphotopicker.ImageDisplayer;

import java.util.List;

/**
 * 相册图片网格: 显示缩略图, 选中的图片显示选中标记
 */
public class ImageGridAdapter extends BaseHolderAdapter<ImageItem> {

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		super(context);
		setDataSet(dataList);
	}

	@Override
	protected ViewReusability<ImageItem> getViewHolder() {
		return new ViewReusability<ImageItem>() {
			ImageView image;
			ImageView selectedTag;

			@Override
			public View onIinitialledView(LayoutInflater inflater, ImageItem item, int position) {
				View convertView = inflater.inflate(R.layout.activity_imagechoose_item, null);
				image = (ImageView) convertView.findViewById(R.id.image);
				selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
				return convertView;
			}

			@Override
			public void onInstalledDate(ImageItem item, int position) {
				// Both paths are passed; an item with no thumbnail row in
				// ImageBucketChooseActivity arrives with a null thumbnailPath.
				ImageDisplayer.getInstance(context).displayBmp(image, item.thumbnailPath, item.sourcePath);
				// Set on every bind because a recycled cell still carries the previous item's
				// visibility.
				selectedTag.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onWipedData(int position) {
			}
		};
	}
}
