/*
 * Shows one office announcement in detail. onCreate reads the "officeId" extra and builds a list
 * whose header holds the title, author, source, time and an HTML WebView, then calls freshView.
 * freshView posts the id, and parseData fills the header from the Gson-decoded
 * AnnouncementInfoEntity. parseData then splits its semicolon-separated icon paths into the rows
 * of an OfficeInfoAdapter. Tapping a row opens that image through ShowWebImageActivity.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.OfficeInfoAdapter;
import com.elvaria.angelassistant.bean.AnnouncementInfoEntity;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class OfficeInfoActivity extends BaseActivity {

	private static final String TAG = "OfficeInfoActivity";

	private OfficeInfoAdapter adapter;

	private ListView listview = null;
	private TextView common_titlebar_title,officeinfo_title,officeinfo_author,officeinfo_source,officeinfo_time;
	private List<AnnouncementInfoEntity> lsAnnouncementInfoEntity = new ArrayList<AnnouncementInfoEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officeinof);
		loading = findViewById(R.id.loading);
		// The spinner stays visible until parseData runs or parsing fails.
		loading.setVisibility(View.VISIBLE);
		 common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		 common_titlebar_title.setText("详情");
		listview = (ListView) findViewById(R.id.listview);
		View newsListHeader = LayoutInflater.from(this).inflate(
				R.layout.activity_officeinfo_title, null);
		listview.addHeaderView(newsListHeader);
		officeinfo_title = (TextView)newsListHeader.findViewById(R.id.officeinfo_name);
		officeinfo_author = (TextView)newsListHeader.findViewById(R.id.officeinfo_author);
		officeinfo_source = (TextView)newsListHeader.findViewById(R.id.officeinfo_source);
		officeinfo_time = (TextView)newsListHeader.findViewById(R.id.officeinfo_time);
		webView = (WebView) newsListHeader.findViewById(R.id.webView);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 1 when the extra is absent.
			officeid = intent.getLongExtra("officeId", 1);
			freshView();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (list != null) {
						// List positions include the header view. With one header, tapping the
						// second image row gives position 2, which becomes index 1; tapping the
						// header gives -1 and is ignored.
						position -= listview.getHeaderViewsCount();
						if (position >= 0) {
							String imgString = list.get(position);
							// Empty or null paths are skipped, and the relative path is appended
							// to the image host.
							if (imgString != null && !imgString.equals("")) {
								String imgPath = "http://api.example/"
										+ imgString;
								Intent intent = new Intent(
										OfficeInfoActivity.this,
										ShowWebImageActivity.class);
								intent.putExtra("image", imgPath);
								startActivity(intent);
							}
						}
					}

				}
			});
		}
	}

	private long officeid;
	LinearLayout layout;
	PopupWindow popupWindow;
	private String author;
	private String source;
	private String time;
	private String title;
	private String centent;
	private ImageView shareBtn;
	private WebView webView;

	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private View loading = null;

	private void freshView() {
		String url = "http://api.example/interfaces/doclient/doclientOffice/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("officeId", officeid);
		// userId is always sent as null for this request.
		paramMap.put("userId", null);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(OfficeInfoActivity.this, url, he, null,
				new MsgpackHttpResponseHandler(OfficeInfoActivity.this, url,
						false) {
					@Override
					public void onSuccess(JSONObject response) {

						success(response);
						Log.i("OfficeInfoActivity", "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i("OfficeInfoActivity", "onFailure===" + error.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						// Any exception from parseData, such as a missing "result" key or a
						// non-numeric date, hides the spinner and shows a "load failed" toast. The
						// header may then be partly filled.
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("OfficeInfoActivity", e.getMessage(), e);
							loading.setVisibility(View.GONE);
							Toast.makeText(OfficeInfoActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					private void failure() {
					}

					String[] iconurls;

					private void parseData(final JSONObject response)
							throws Exception {
						String resultString = response.getString("result");
						Gson gson = new Gson();
						AnnouncementInfoEntity ne = gson.fromJson(resultString,
								AnnouncementInfoEntity.class);
						String dateString = ne.officeDate;
						// The spinner is hidden before the date is parsed, so a bad date still
						// leaves it hidden.
						loading.setVisibility(View.GONE);
						if (dateString != null) {
							// officeDate is read as epoch milliseconds; for example "0" would be
							// formatted as the epoch start in the device time zone.
							long time = Long.parseLong(dateString);
							Date date = new Date(time);
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							String str = format.format(date);
							officeinfo_time.setText("发布时间："+str);
						}
						officeinfo_title.setText(ne.officeTitle);
						officeinfo_author.setText("作者："+ne.officeAuthor);
						officeinfo_source.setText("来源："+ne.officeSource);
						String content = ne.officeContent;
						if (content != null) {
							// The content is rendered as an HTML string with an about:blank base,
							// so relative links in it have no server to resolve against.
							webView.loadDataWithBaseURL("about:blank", content,
									"text/html", "UTF-8", null);
						}
						
						lsAnnouncementInfoEntity.add(ne);
						list = new ArrayList<String>();
						if (lsAnnouncementInfoEntity != null
								&& !TextUtils
										.isEmpty(lsAnnouncementInfoEntity.get(0).officeIconUrl)) {
							// A value such as "a.jpg;b.jpg" yields two rows. An empty or null
							// value leaves the list empty, so only the header shows.
							iconurls = lsAnnouncementInfoEntity.get(0).officeIconUrl
									.split(";");
							for (int i = 0; i < iconurls.length; i++) {
								list.add(iconurls[i]);
							}
						}
						// A new adapter is created on each parse rather than updating the old one.
						adapter = new OfficeInfoAdapter(list,
								OfficeInfoActivity.this);
						listview.setAdapter(adapter);
					}
				});
	}

	/**
	 * Null until the first parse, which is why the click listener checks it.
	 */
	private List<String> list = null;

	public void onTitlebarBackKey(View btn) {
		finish();
	}

}
