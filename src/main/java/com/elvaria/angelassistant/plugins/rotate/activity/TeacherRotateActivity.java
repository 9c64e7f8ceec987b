/*
 * Shows a pull-to-refresh, paged list of trainees loaded from the server. onCreate reads the Flag
 * and depId extras, wires the list, the retry view and the adapter, then requests the first page.
 * Every request goes through onLoadStudents. On success its callback either replaces lsStudents
 * (offset 0) or appends a page to it. onRefreshAdapter then hides the loading view, ends the pull
 * state and pushes the whole list to the adapter. lsStudents is the one list shared by the
 * refresh, load-more and retry paths.
 */
package com.elvaria.angelassistant.plugins.rotate.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dodola.waterfall.PullLoadListView;
import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.rotate.bean.TeacherRotateEntity;
import com.elvaria.angelassistant.plugins.rotate.holder.StudentInfoHolder;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮转中的学员：带教老师自己的学员（Flag 1），或某个科室的学员（Flag 2，depId）
 */
public class TeacherRotateActivity extends BaseActivity {
	/**
	 * Sent as psize. Load-more uses the current list size as the next offset, so with 10 rows per
	 * page the third request starts at 20.
	 */
	private static final int PAGE_SIZE = 10;

	private PullLoadListView lvStudents = null;
	private View loadingView = null;
	private View defaultView = null;
	private BaseHolderAdapter<TeacherRotateEntity> adapter = null;
	private List<TeacherRotateEntity> lsStudents = new ArrayList<TeacherRotateEntity>();
	/**
	 * Any value other than 2 queries by the logged-in user's id instead of depId.
	 */
	private int flag = 1;
	private long depId = 0;

	/**
	 * Static, so one client is shared by every instance of this activity.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rotate_teacher);
		flag = getIntent().getIntExtra("Flag", 1);
		depId = getIntent().getLongExtra("depId", 0);

		((TextView) findViewById(R.id.common_titlebar_title)).setText(R.string.title_activity_teacher_rotate);
		loadingView = findViewById(R.id.loading);
		defaultView = findViewById(R.id.loaded);
		// Starts hidden; it appears only when a request fails while the list is still empty, and
		// tapping it retries from offset 0.
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				onLoadStudents(0);
			}
		});
		adapter = new BaseHolderAdapter<TeacherRotateEntity>(this) {
			@Override
			protected ViewReusability<TeacherRotateEntity> getViewHolder() {
				return new StudentInfoHolder();
			}
		};
		lvStudents = (PullLoadListView) findViewById(R.id.base_listview);
		lvStudents.setPullRefreshEnable(true);
		lvStudents.setPullLoadEnable(true);
		lvStudents.setAdapter(adapter);
		lvStudents.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				onLoadStudents(0);
			}

			@Override
			public void onLoadMore() {
				onLoadStudents(lsStudents.size());
			}
		});
		onLoadStudents(0);
	}

	/**
	 * 请求学员列表，从 startNum 开始取一页；startNum 为 0 时替换当前列表
	 */
	private void onLoadStudents(final int startNum) {
		String url = "http://zyzg.example/interfaces/hospital/rotaryDept/rotaryInfoAllList.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (flag == 2) {
			paramMap.put("depId", depId);
		} else {
			paramMap.put("userId", Constants.userentity.id);
		}
		paramMap.put("startNum", startNum);
		paramMap.put("psize", PAGE_SIZE);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String result = response.getString("result");
					List<TeacherRotateEntity> page = null;
					// An empty result or the literal string false means no rows, so page stays
					// null and nothing is appended.
					if (!TextUtils.isEmpty(result) && !result.equals("false")) {
						page = new Gson().fromJson(result, new TypeToken<List<TeacherRotateEntity>>() {
						}.getType());
					}
					// Offset 0 clears the list before adding, so refresh and retry replace it,
					// while an empty first page leaves it empty.
					if (startNum == 0) {
						lsStudents.clear();
					}
					if (page != null) {
						lsStudents.addAll(page);
					}
				} catch (Exception e) {
					// A parse failure is only logged; the list keeps its previous rows and the
					// adapter is still refreshed below.
					LogUtil.e(e.getMessage());
				}
				onRefreshAdapter();
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure the list is left as it is.
				super.onFailure(error);
				onRefreshAdapter();
				if (lsStudents.size() <= 0) {
					defaultView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Runs after every response, success or failure, so the loading view and the pull-to-refresh
	 * state both end.
	 */
	private void onRefreshAdapter() {
		loadingView.setVisibility(View.GONE);
		lvStudents.onRefreshComplete();
		// Set again on each refresh; heal_empty is the view shown when the list has no rows.
		lvStudents.setEmptyView(findViewById(R.id.heal_empty));
		adapter.setDataSet(lsStudents);
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
