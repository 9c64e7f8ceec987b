/*
 * Endless image carousel. setdata copies the URL list and triggers a refresh, and getCount reports
 * a huge count so paging never reaches an end. instantiateItem builds one ImageView per page,
 * shows the default cover first, then loads the URL picked by wrapping the page index.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvaria.angelassistant.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图: 页码不断增加, 第position页显示第position % n张图; 没有图时显示默认封面
 */
public class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {

	private final Context context;
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * 0 means no placeholder image is set.
	 */
	private int defaultCoverId = 0;

	public ViewPagerAdapter(Context context) {
		this.context = context;
	}

	public void setDefaultCoverId(int defaultCoverId) {
		this.defaultCoverId = defaultCoverId;
	}

	public void setdata(List<String> imageUrls) {
		this.imageUrls = imageUrls != null ? new ArrayList<String>(imageUrls) : new ArrayList<String>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageUrls.isEmpty() ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// pages built from the old list are replaced.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (defaultCoverId != 0) {
			imageView.setImageResource(defaultCoverId);
		}
		if (!imageUrls.isEmpty()) {
			// With 3 URLs, page 7 shows 7 % 3 = URL 1; the loader draws over the placeholder once
			// the image arrives.
			AppContext.getImageLoader().displayImage(imageUrls.get(position % imageUrls.size()), imageView);
		}
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
