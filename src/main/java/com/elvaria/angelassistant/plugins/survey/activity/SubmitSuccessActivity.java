/*
 * Lists the current user's surveys after a submit. On creation it binds the list view, then posts
 * one list request that uses the user's id as both userId and accId. The reply's "result" text is
 * parsed by Gson into survey beans, copied into lsSurveys and handed to a SurveyHomeAdapter that
 * is created on first use. Tapping a row passes that bean as a serializable extra to
 * SurveyDetailsActivity. The same lsSurveys instance is shared with the adapter and reused on
 * every refresh.
 */
package com.elvaria.angelassistant.plugins.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.OnAsyncComplateListener;
import com.elvaria.angelassistant.plugins.survey.adapter.SurveyHomeAdapter;
import com.elvaria.angelassistant.plugins.survey.bean.ElvariaSysSurvey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * SurveyDetailsActivity starts this screen and then finishes. The click listener and the adapter
 * both read lsSurveys, so a row position is also an index into that list.
 */
public class SubmitSuccessActivity extends BaseNetActivity implements OnAsyncComplateListener {

	/**
	 * title UI
	 */
	protected TextView tvUItitle = null;
	/**
	 * 问卷条目数据ListView
	 */
	protected ListView qPLoodListView = null;

	/**
	 * 默认无数据显示
	 */
	protected View defaultLayout = null;

	/**
	 * 数据适配器
	 */
	private SurveyHomeAdapter surveyAdapter = null;

	/**
	 * 数据集
	 */
	private List<ElvariaSysSurvey> lsSurveys = new ArrayList<ElvariaSysSurvey>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_submit_success);
		// Views must be bound before the request is sent, because the reply path writes to
		// qPLoodListView through onRequestCompleted.
		onInitialized();
		onSendSurveyRequest();
	}

	@Override
	protected void onInitialized() {

		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvUItitle.setText(getResources().getString(
				R.string.str_title_questionnaire));
		qPLoodListView = (ListView) findViewById(R.id.base_listview);
		qPLoodListView.setEmptyView(findViewById(R.id.empty));
		qPLoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lsSurveys directly. This holds because the adapter is given
				// this same list instance.
				ElvariaSysSurvey survey = lsSurveys.get(position);
				if (survey != null) {
					long endDate = survey.getEndTime();
					// endTime is compared against epoch milliseconds. An expired survey only gets
					// a toast and still opens; the details screen then uses the survey's state to
					// decide whether answering is allowed.
					if (endDate < System.currentTimeMillis()) {
						showToast("该问卷已过期!");
					}

					Intent intent = new Intent(SubmitSuccessActivity.this,
							SurveyDetailsActivity.class);
					// This key must match the one SurveyDetailsActivity reads with
					// getSerializableExtra.
					intent.putExtra("ElvariaSysSurvey", survey);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 发送问卷列表数据请求
	 */
	private void onSendSurveyRequest() {

		String requestUrl = "http://app.example/interfaces/survey/list.action";

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("accId", Constants.userentity.getId());
		// This uses request code 1. onNetworkSuccess here doesn't check the code, and this is the
		// only request the screen sends.
		post(1, requestUrl, getEnclosureParams(paramMap));
	}

	/**
	 * 网络请求成功回调接口
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		JSONObject joall = null;
		try {
			joall = new JSONObject(jsonData);
			// getString throws if "error" or "result" is missing. The catch below only prints the
			// trace, so a malformed reply leaves the list and adapter unchanged.
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");

			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);

			onProcessSurveyRequestResult(requestErrorInfo, requestResult);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求失败回调接口
	 */
	@Override
	public void onNetworkFail(int requestCode, String reason) {
		onFailUsuallyProcess(reason);
		// This is called even on failure so the adapter still gets attached, holding whatever
		// lsSurveys contains (an empty list on a first load).
		onRequestCompleted();
	}

	/**
	 * 问卷列表请求结果处理 requestErrorInfo 错误类型描述 requestResult 请求内容结果 json
	 * 
	 * @param requestErrorInfo
	 * @param requestResult
	 */
	private void onProcessSurveyRequestResult(String requestErrorInfo,
			String requestResult) {
		// "false" marks a failed request. Any other non-empty text is parsed as a JSON array of
		// surveys.
		if (requestResult.equals("false")) {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		} else if (!TextUtils.isEmpty(requestResult)) {
			Type listType = new TypeToken<List<ElvariaSysSurvey>>() {
			}.getType();
			Gson gson = new Gson();
			List<ElvariaSysSurvey> lsTempSurveys = gson.fromJson(requestResult,
					listType);
			// A null or empty parse result leaves the old list and adapter untouched and shows no
			// message.
			if (lsTempSurveys != null && lsTempSurveys.size() > 0) {
				lsSurveys.clear();
				lsSurveys.addAll(lsTempSurveys);
				onRequestCompleted();
			}
		} else {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		}
	}

	@Override
	public void onRequestSuccess() {

	}

	@Override
	public void onRequestFailure(Throwable reason, String result) {

	}

	@Override
	public void onRequestCompleted() {

		// The first call creates the adapter and attaches it. Later calls only pass the same list
		// again and rely on setDataSet to refresh the rows.
		if (surveyAdapter == null) {
			surveyAdapter = new SurveyHomeAdapter(this);
			surveyAdapter.setDataSet(lsSurveys);
			qPLoodListView.setAdapter(surveyAdapter);
		} else {
			surveyAdapter.setDataSet(lsSurveys);
		}

	}


}
