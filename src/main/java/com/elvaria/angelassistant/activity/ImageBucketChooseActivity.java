/*
 * Lists the device's images grouped by album so the user can choose one album. loadBuckets fills
 * two parallel lists, bucketNames and buckets, in the same order. The row adapter and the click
 * handler both index these lists by row position. Tapping an album opens ImageChooseActivity with
 * that album's images, its name and the remaining pick count. This screen then finishes, so it is
 * not left in the back stack.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.multiphotopicker.ImageDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择: 按相册列出手机中的图片, 选中相册后进入ImageChooseActivity选图
 */
public class ImageBucketChooseActivity extends BaseActivity {

	/**
	 * Parallel to buckets: entry i is the name of album i.
	 */
	private final List<String> bucketNames = new ArrayList<String>();
	private final List<ArrayList<ImageItem>> buckets = new ArrayList<ArrayList<ImageItem>>();
	/**
	 * How many more images the caller allows. It defaults to 9 when the extra is missing and is
	 * passed on to the chooser unchanged.
	 */
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebucketchoose);
		((TextView) findViewById(R.id.common_titlebar_title)).setText("相册");
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);
		// Reads the media store synchronously on the main thread before the list is shown.
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// The row position indexes both lists, which loadBuckets keeps in the same order.
				intent.putExtra("image_list", buckets.get(position));
				intent.putExtra("buck_name", bucketNames.get(position));
				intent.putExtra("can_add_image_size", availableSize);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 从媒体库读出全部图片(新的在前)及其缩略图, 按相册分组
	 */
	private void loadBuckets() {
		// Maps image id to thumbnail file path. It is read first so that each image can be matched
		// to its thumbnail; an image with no thumbnail row gets a null thumbnailPath.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		// A LinkedHashMap keeps albums in first-seen order. Because images are read newest first,
		// the album holding the most recently modified image is listed first.
		Map<String, ArrayList<ImageItem>> grouped = new LinkedHashMap<String, ArrayList<ImageItem>>();
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.sourcePath = cursor.getString(1);
				item.thumbnailPath = thumbnails.get(item.imageId);
				String bucket = cursor.getString(2);
				// A group is created only when an album is first seen and receives that image at
				// once, so every group holds at least one image, which the adapter's images.get(0)
				// relies on.
				if (!grouped.containsKey(bucket)) {
					grouped.put(bucket, new ArrayList<ImageItem>());
				}
				grouped.get(bucket).add(item);
			}
			cursor.close();
		}
		// Copies the groups into the two parallel lists in the map's order.
		for (Map.Entry<String, ArrayList<ImageItem>> entry : grouped.entrySet()) {
			bucketNames.add(entry.getKey());
			buckets.add(entry.getValue());
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	private class BucketAdapter extends BaseHolderAdapter<ArrayList<ImageItem>> {

		BucketAdapter() {
			super(ImageBucketChooseActivity.this);
			// Uses the activity's buckets list as its data, so the rows follow that list's order
			// and size.
			setDataSet(buckets);
		}

		@Override
		protected ViewReusability<ArrayList<ImageItem>> getViewHolder() {
			return new ViewReusability<ArrayList<ImageItem>>() {
				ImageView cover;
				TextView name;
				TextView count;

				@Override
				public View onIinitialledView(LayoutInflater inflater, ArrayList<ImageItem> images, int position) {
					View convertView = inflater.inflate(R.layout.item_bucket_list, null);
					cover = (ImageView) convertView.findViewById(R.id.cover);
					name = (TextView) convertView.findViewById(R.id.name);
					count = (TextView) convertView.findViewById(R.id.count);
					return convertView;
				}

				@Override
				public void onInstalledDate(ArrayList<ImageItem> images, int position) {
					// Images within an album are newest first, so the first one serves as the
					// cover. displayBmp receives both its thumbnail path and its source path.
					ImageItem first = images.get(0);
					ImageDisplayer.getInstance(ImageBucketChooseActivity.this).displayBmp(cover, first.thumbnailPath, first.sourcePath);
					name.setText(bucketNames.get(position));
					count.setText(images.size() + "张");
				}

				@Override
				public void onWipedData(int position) {
				}
			};
		}
	}
}
