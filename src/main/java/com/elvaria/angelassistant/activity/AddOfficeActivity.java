/*
 * Lets the user publish one of three kinds of post, chosen by the "currentItem" extra, with a
 * title, source, content and picked images. Images arrive through a callback set in onResume;
 * ImageChooseActivity fills Constants.AddImageList and calls it, and the callback appends those
 * images to mDataList for the grid. Tapping publish checks the fields and starts UploadTask.
 * UploadTask uploads each image in turn on a background thread and joins the returned paths with
 * ";". It then hands them to save, which posts the form. The submitting flag blocks a second
 * publish until the upload fails or the save request answers.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.ImagePublishAdapter;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 发布通知公告(currentItem 0)、医院公告(1)或医药播报(2): 标题、来源、内容和最多9张图片
 */
public class AddOfficeActivity extends BaseActivity {

	/**
	 * Indexed by currentItem, so currentItem must stay within 0..2.
	 */
	private static final String[] TITLES = { "发布通知公告", "发布医院公告", "发布医药播报" };
	private static final String UPLOAD_URL = "http://api.example/interfaces/fileUpload/save.action?dbParams={imgType:1}";

	/**
	 * Clamped to 0..2 in onCreate. It indexes TITLES, is sent to the server as type currentItem +
	 * 1, and selects which list refresh flag save sets.
	 */
	private int currentItem;
	private EditText titleEdit;
	private EditText sourceEdit;
	private EditText contentEdit;
	/**
	 * Picked images, appended by the onResume callback and uploaded by UploadTask in this order.
	 */
	private final List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImagePublishAdapter mAdapter;
	/**
	 * True from a valid publish tap until the upload fails or the save request answers, so
	 * repeated taps return early instead of starting another upload.
	 */
	private boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addoffice);
		// Clamps the extra into 0..2, so TITLES[currentItem] stays in bounds: 5 becomes 2 and -1
		// becomes 0.
		currentItem = Math.max(0, Math.min(getIntent().getIntExtra("currentItem", 0), 2));
		((TextView) findViewById(R.id.common_titlebar_title)).setText(TITLES[currentItem]);
		titleEdit = (EditText) findViewById(R.id.announcement_title);
		sourceEdit = (EditText) findViewById(R.id.announcement_source);
		contentEdit = (EditText) findViewById(R.id.announcement_content);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new ImagePublishAdapter(this, mDataList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加按钮
				if (position == mDataList.size()) {
					Intent intent = new Intent(AddOfficeActivity.this, ImageBucketChooseActivity.class);
					// Tells the chooser how many more images fit under the limit of nine: with 3
					// already picked it passes 6.
					intent.putExtra("can_add_image_size", 9 - mDataList.size());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选图界面完成时把所选图片放入Constants.AddImageList并回调这里
		ImageChooseActivity.setSelectImageFinish(new ImageChooseActivity.SelectImageFinish() {
			@Override
			public void onProcessResult() {
				mDataList.addAll(Constants.AddImageList);
				// The shared list is cleared after copying so that a later callback does not add
				// the same images again.
				Constants.AddImageList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 标题栏的发布按钮
	 */
	@Override
	public void onTitlebarAssistantOpt(View view) {
		if (submitting) {
			return;
		}
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			showToast("请输入标题");
			return;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			showToast("请输入内容");
			return;
		}
		// Set before the task starts so that taps during the upload return early; every failure
		// path resets it.
		submitting = true;
		// Passes a snapshot array of the picked images. With none picked, the upload loop does
		// nothing and save still runs.
		new UploadTask().execute(mDataList.toArray(new ImageItem[mDataList.size()]));
	}

	/**
	 * 逐张上传图片, 返回以";"连接的图片路径; 有一张失败则返回null
	 */
	private class UploadTask extends AsyncTask<ImageItem, Void, String> {

		/**
		 * Uploads in list order, so the joined paths line up with mDataList. Any exception stops
		 * the loop and returns null, and paths already uploaded are not used: two successes
		 * followed by one failure still give null and no save.
		 */
		@Override
		protected String doInBackground(ImageItem... items) {
			List<String> paths = new ArrayList<String>();
			try {
				for (ImageItem item : items) {
					paths.add(upload(item.sourcePath));
				}
			} catch (Exception e) {
				LogUtil.e("AddOfficeActivity", e.getMessage(), e);
				return null;
			}
			return TextUtils.join(";", paths);
		}

		/**
		 * Runs on the UI thread. Null means an upload failed, so the flag is reset here; on
		 * success it stays set until save's response arrives.
		 */
		@Override
		protected void onPostExecute(String iconUrl) {
			if (iconUrl == null) {
				submitting = false;
				showToast("图片上传失败");
			} else {
				save(iconUrl);
			}
		}
	}

	/**
	 * Sends one file as a single multipart/form-data part named file, using the text after the
	 * last '/' as the file name. It then reads the first response line as JSON and returns its
	 * result field with every double quote removed. Any I/O or JSON error propagates to
	 * UploadTask.
	 */
	private String upload(String filePath) throws Exception {
		String boundary = "******";
		HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(6000);
		connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
		// Opening boundary line; the closing boundary written after the file bytes ends with "--",
		// which marks the end of the multipart body.
		dos.writeBytes("--" + boundary + "\r\n");
		dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\"\r\n\r\n");
		FileInputStream fis = new FileInputStream(filePath);
		byte[] buffer = new byte[8192];
		int count;
		while ((count = fis.read(buffer)) != -1) {
			dos.write(buffer, 0, count);
		}
		fis.close();
		dos.writeBytes("\r\n--" + boundary + "--\r\n");
		dos.close();
		BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
		// Only the first line of the response is parsed, so the server's JSON must fit on one
		// line.
		String result = new JSONObject(br.readLine()).getString("result").replaceAll("\"", "");
		br.close();
		return result;
	}

	/**
	 * Posts the form with the current field values, the logged-in user's ids and name, and the
	 * joined image paths.
	 */
	private void save(String iconUrl) {
		String url = "http://api.example/interfaces/doclient/doclientOffice/save.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("hospitalId", Constants.userentity.hospitalId);
		// The server type is one-based: currentItem 0 is sent as 1, 1 as 2 and 2 as 3.
		paramMap.put("type", String.valueOf(currentItem + 1));
		paramMap.put("officeTitle", titleEdit.getText().toString().trim());
		paramMap.put("officeSource", sourceEdit.getText().toString().trim());
		paramMap.put("officeAuthor", Constants.userentity.name);
		paramMap.put("officeContent", contentEdit.getText().toString().trim());
		paramMap.put("officeIconUrl", iconUrl);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				// Cleared before the result is checked, so a rejected post can be sent again.
				submitting = false;
				if ("true".equals(response.optString("result"))) {
					// 对应的列表回到前台时重新加载
					if (currentItem == 0) {
						Constants.isrefresh = true;
					} else if (currentItem == 1) {
						Constants.noticefresh = true;
					} else {
						Constants.materialsfresh = true;
					}
					showToast("发布成功");
					finish();
				} else {
					showToast("发布失败");
				}
			}

			@Override
			public void onFailure(Throwable e) {
				submitting = false;
				showToast("网络异常！请检查您的网络！");
			}
		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
