/*
 * Lets the user pick images from a list passed in the intent, shown in a grid, up to a limit. A
 * tap toggles the item's isSelected flag and its entry in the static selectedImgs map, which is
 * keyed by imageId and cleared on create and destroy. The finish button appends the chosen items
 * to Constants.AddImageList, calls the static SelectImageFinish callback if one is registered, and
 * closes the screen.
 */
package com.elvaria.angelassistant.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.ImageGridAdapter;
import com.elvaria.angelassistant.app.AppManager;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择activity
 * 
 */
public class ImageChooseActivity extends Activity {


	private TextView cancelTv;

	private GridView mGridView;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImageGridAdapter mAdapter; // 自定义的适配器
	private String mBucketName;
	private Button mFinishBtn;
	private TextView mBucketNameTv;

	/**
	 * Static, so it outlives any one instance; keys are imageId, so putting an id that is already
	 * present replaces its entry instead of raising the count.
	 */
	public static HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();

	/**
	 * Limit from the "can_add_image_size" extra, 9 when absent; new selections are refused once
	 * the map reaches it.
	 */
	private int availableSize;

	/**
	 * One listener shared by all instances; it stays registered after this activity closes until
	 * setSelectImageFinish replaces it.
	 */
	private static SelectImageFinish finish = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imagechoose);

		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);

		initView();
		initListener();
		selectedImgs.clear();
	}

	private void initView() {
		TextView common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText(mBucketName);
		
		mGridView = (GridView) findViewById(R.id.gridview);

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);

		// Label reads 完成(selected/limit), e.g. 完成(0/9) with nothing picked and the default limit.
		mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" + availableSize + ")");
		
		mAdapter.notifyDataSetChanged();
	}

	private void initListener() {

		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i("ImageChooseActivity", selectedImgs.values().toString());
				
				// addAll appends, so earlier entries in Constants.AddImageList are kept; the order
				// follows HashMap iteration, not tap order.
				Constants.AddImageList.addAll(selectedImgs.values());
				if (finish != null) {
					finish.onProcessResult();
				}
				finish();
				
				AppManager.getAppManager().finishActivity(ImageChooseActivity.this);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ImageItem item = mDataList.get(position);
				// 已经选中的
				if (item.isSelected) {
					item.isSelected = false;
					selectedImgs.remove(item.imageId);

				} else { // 没有选中的
					// Only selecting is limited and deselecting always works; with a limit of 9, a
					// tap on a tenth item shows the toast and changes nothing.
					if (selectedImgs.size() >= availableSize) { // 最多选择availableSize张图片
						Toast.makeText(ImageChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					item.isSelected = true;
					selectedImgs.put(item.imageId, item);
				}
				mFinishBtn.setText("完成" + "(" + selectedImgs.size() + "/" + availableSize + ")");
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	public void onTitlebarBackKey(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectedImgs.clear();
	}

	public static void setSelectImageFinish(SelectImageFinish selecFinish) {
		finish = selecFinish;
	}

	public interface SelectImageFinish {
		public void onProcessResult();
	}

}
