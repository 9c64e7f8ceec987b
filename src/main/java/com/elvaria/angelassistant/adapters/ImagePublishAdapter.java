/*
 * Supplies the cells of a picture-picking grid: one cell per chosen ImageItem plus a trailing add
 * button, up to nine pictures. getCount and isShowAddItem agree that the add cell sits at the
 * position equal to the list size. That cell disappears once nine pictures are chosen, since no
 * such position is then counted.
 */
package com.elvaria.angelassistant.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.multiphotopicker.ImageDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器 
 * 
 */
public class ImagePublishAdapter extends BaseAdapter {
	private Context  mContext;

	private final int IMAGE_MAX_WIDTH = 120;
	private final int IMAGE_MAX_HEIGHT = 120;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext        = context;
		this.mDataList = dataList;
	}

	/**
	 * For example, a null list gives 1 cell (just the add button), 3 pictures give 4 cells, and 9
	 * pictures give 9 cells with no add button.
	 */
	@Override
	public int getCount() {
		// 最多9张图片，未满时多出一个添加按钮
		return (mDataList == null) ? 1 : (mDataList.size() == 9 ? 9 : mDataList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// With 9 items, the position maps straight to an item. Below 9, the item at the same
		// position is returned, so the add button cell yields null.
		return (mDataList != null && mDataList.size() == 9) ? mDataList.get(position) : 
			(mDataList != null && position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
	}
	
	public void setdata(List<ImageItem> mDataList) {
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for every position and convertView is ignored, which is what
		// the ViewHolder lint suppression covers.
		View view = View.inflate(mContext, R.layout.activity_addoffice_item, null);
		ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);

		// 显示已选的图片
		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.btn_add_pic);
			imageIv.setBackgroundResource(R.color.bg_gray);
		} else {
			final ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
			File file = new File(item.sourcePath);
			int scale= 8;//图片宽高都为原来的1/8  
			 BitmapFactory.Options options = new BitmapFactory.Options();  
			 // An inSampleSize of 8 keeps every eighth pixel in each direction, so a 4000x3000
			 // source decodes to 500x375. decodeFile returns null for an unreadable file, which
			 // leaves the image view empty.
			 options.inSampleSize = scale;
			 Bitmap bitmap = BitmapFactory.decodeFile(item.sourcePath, options);
			 imageIv.setImageBitmap(bitmap);
		}
		return view;
	}
	
	/**
	 * 该位置是否显示添加按钮
	 */
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// With 3 pictures only position 3 is the add button; positions 0 to 2 show pictures.
		return position == size;
	}
}
