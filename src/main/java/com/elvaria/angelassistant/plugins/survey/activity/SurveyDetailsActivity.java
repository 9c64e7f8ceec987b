/*
 * Loads one survey's question items, turns each item's option text into option rows, and shows
 * them in an expanded list with a submit footer. The survey bean comes from the intent. Its id
 * drives the item request (code 1), and the footer button posts surveyParams plus the user and
 * survey ids (code 2). onNetworkSuccess routes each reply by request code: item replies fill
 * lsSurveyResults and the adapter, and a "true" submit reply opens SubmitSuccessActivity. A
 * loading view and a retry view swap visibility around each request, and leaving with loaded items
 * asks for confirmation unless the survey's state marks it as ended.
 */
package com.elvaria.angelassistant.plugins.survey.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.OnAsyncComplateListener;
import com.elvaria.angelassistant.plugins.survey.adapter.SurveyOptionsAdapter;
import com.elvaria.angelassistant.plugins.survey.bean.ElvariaSysSurvey;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyDetail;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyKits;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyOptions;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows one survey's questions with their options and submits the shared static surveyParams. That
 * map is cleared when the screen is created and after a successful submit.
 */
public class SurveyDetailsActivity extends BaseNetActivity implements
		OnAsyncComplateListener {

	/**
	 * 静态变量，存储问卷提交参数
	 */
	public static HashMap<String, Object> surveyParams = new HashMap<String, Object>();

	/**
	 * 问卷细节信息
	 */
	protected ExpandableListView surveyExListView = null;

	/**
	 * 默认无数据显示
	 */
	protected View defaultLayout = null;

	/**
	 * title UI
	 */
	protected TextView tvUItitle = null;

	/**
	 * 加载视图
	 */
	private View loading = null;
	/**
	 * 默认视图
	 */
	private View defaultView = null;

	/**
	 * intent 前一个 activity传过来的问卷数据
	 */
	private ElvariaSysSurvey survey = null;

	/**
	 * expandableListview 适配器对象
	 */
	private SurveyOptionsAdapter surveyDetailAdapter = null;

	/**
	 * 问卷条目信息数据集
	 */
	private List<SurveyResult> lsSurveyResults = new ArrayList<SurveyResult>();

	/**
	 * 问卷ID
	 */
	private Long surveyId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 关闭网络请求对话框
		isShowLoading = false;
		surveyParams.clear();

		setContentView(R.layout.activity_survey_detail);
		onInitialized();
	}

	@Override
	protected void onInitialized() {

		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvUItitle
				.setText(getResources().getString(R.string.str_title_questionnaire_detail));

		surveyExListView = (ExpandableListView) findViewById(R.id.expandable_listview);
		// No expand arrows are shown; onRequestCompleted expands every group after each load
		// instead.
		surveyExListView.setGroupIndicator(null);
		surveyExListView.setEmptyView(findViewById(R.id.empty));

		// 加载视图
		loading = findViewById(R.id.loading);
		// 默认视图
		defaultView = findViewById(R.id.loaded);
		// Loading shows first. defaultView is the retry view that onLoadDefaultView reveals after
		// a failure; tapping it hides itself, shows loading again and resends the item request.
		loading.setVisibility(View.VISIBLE);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (defaultView != null)
					defaultView.setVisibility(View.GONE);
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
					// surveyId is still null if the intent carried no survey or the survey had no
					// id. In that case no request goes out and the loading view stays on screen.
					if (surveyId != null){
						onSendSurveyItemRequest(surveyId);
					}
				}
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// This key matches the extra SubmitSuccessActivity puts on row taps.
			survey = (ElvariaSysSurvey) intent.getSerializableExtra("ElvariaSysSurvey");
			if (survey != null) {
				surveyId = survey.getSurveyId();
				if (surveyId != null){
					onSendSurveyItemRequest(surveyId);
				}
			}
		}
	}

	/**
	 * 发送问卷条目数据请求
	 */
	private void onSendSurveyItemRequest(Long surveyId) {

		String requestUrl = "http://app.example/interfaces/survey/item.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("accId", Constants.userentity.getId());
		paramMap.put("surveyId", surveyId);

		// Code 1 marks the item load in onNetworkSuccess; the submit uses code 2.
		post(1, requestUrl, getEnclosureParams(paramMap));
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {

		JSONObject joall = null;
		try {
			joall = new JSONObject(jsonData);
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");

			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);

			// Any other request code is ignored. JSON errors, including a missing "error" or
			// "result" key, end in the catch and change no view.
			if (requestCode == 1) {
				onProcessSurveyRequestResult(requestErrorInfo, requestResult);
			} else if (requestCode == 2) {
				onProcessSurveySubmitRequestResult(requestErrorInfo,
						requestResult);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		onFailUsuallyProcess(reason);
		// Swaps loading for the retry view so the user can tap to resend.
		onLoadDefaultView();
	}

	/**
	 * 加载默认视图
	 */
	private void onLoadDefaultView() {
		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}

		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 问卷条目请求结果处理 requestErrorInfo 错误类型描述 requestResult 请求内容结果 json
	 * 
	 * @param requestErrorInfo
	 * @param requestResult
	 */
	private void onProcessSurveyRequestResult(String requestErrorInfo,
			String requestResult) {

		if (requestResult.equals("false")) {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
			onLoadDefaultView();
		} else if (!TextUtils.isEmpty(requestResult)) {
			Type detailType = new TypeToken<SurveyDetail>() {
			}.getType();
			Gson gson = new Gson();
			// Here the result text is one SurveyDetail object, not the array the list screen
			// parses. Its resultList holds one SurveyResult per question.
			SurveyDetail detail = gson.fromJson(requestResult, detailType);
			List<SurveyResult> lsTempSurveyResults = detail.getResultList();
			// With no items, neither the views nor the adapter change, so the loading view stays
			// visible.
			if (lsTempSurveyResults != null && lsTempSurveyResults.size() > 0) {
				lsSurveyResults.clear();
				lsSurveyResults.addAll(lsTempSurveyResults);

				// 将每一个调查问卷选项数据分离出来
				
				for (SurveyResult result : lsSurveyResults) {
					String select = result.getTM_SELECT();
					if (!TextUtils.isEmpty(select)) {
						// The option index i is also passed to SurveyKits for the count and the
						// rate, so names and per-option statistics line up by position. For
						// example, three option names give three rows with i = 0, 1 and 2. If the
						// split yields nothing, the question gets no rows.
						String[] options = SurveyKits.getOptionsArray(select);
						if (options != null && options.length > 0) {
							for (int i = 0; i < options.length; i++) {
								// 为每一个选项信息创建SurveyOptions实体添加到
								// List<SurveyOptions> lsOptions集合中
								SurveyOptions sOptions = new SurveyOptions();
								sOptions.setSum_tm_count(result.getSUM_TM_COUNT());
								sOptions.setSurveyId(result.getSURVEY_ID());
								sOptions.setTm_content(result.getTM_CONTENT());
								sOptions.setTm_count(SurveyKits.getSurveyCount(result, i));
								sOptions.setTm_id(result.getTM_ID());
								sOptions.setTm_rate(SurveyKits.getSurveyRate(result, i));
								sOptions.setTm_select_name(options[i]);
								sOptions.setTm_type(result.getTM_TYPE());
								// Rows are appended to the item's own option list, one
								// SurveyOptions per option name.
								result.getLsOptions().add(sOptions);	
							}
						}
					}else{
						// A question with empty option text still gets one row, with no name, a
						// null count and a rate of 0.
						SurveyOptions sOptions = new SurveyOptions();
						sOptions.setSum_tm_count(result.getSUM_TM_COUNT());
						sOptions.setSurveyId(result.getSURVEY_ID());
						sOptions.setTm_content(result.getTM_CONTENT());
						sOptions.setTm_count(null);
						sOptions.setTm_id(result.getTM_ID());
						sOptions.setTm_rate(0.0d);
						sOptions.setTm_select_name(null);
						sOptions.setTm_type(result.getTM_TYPE());
						result.getLsOptions().add(sOptions);
					}
				}

				// The adapter is attached or refreshed only after every item has its option rows.
				onRequestCompleted();
			}
		} else {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
			onLoadDefaultView();
		}
	}

	/**
	 * 问卷条目提交状态
	 */
	private void onProcessSurveySubmitRequestResult(String requestErrorInfo,
			String requestResult) {
		// "false" means the request failed and "true" means the answers were saved. Any other
		// non-empty text is shown as a submit failure, and an empty result shows nothing.
		if (requestResult.equals("false")) {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		} else if (!TextUtils.isEmpty(requestResult)) {
			// 提交成功
			if (requestResult.equals("true")) {
				// 调查问卷提交后处理
				onRequestSuccess();
			} else {
				// 调查问卷提交失败
				showToast("问卷提交失败, " + (requestErrorInfo == null ? "" : requestErrorInfo));
			}
		}
	}

	@Override
	public void onRequestSuccess() {
		showToast("调查问卷提交成功!");
		// 提交成功后，清空静态集合 surveyParams
		surveyParams.clear();

		Intent intent = new Intent(SurveyDetailsActivity.this,
				SubmitSuccessActivity.class);
		startActivity(intent);
		// finish removes this screen, so going back from the list screen doesn't return to a
		// survey that was already submitted.
		finish();
	}

	@Override
	public void onRequestFailure(Throwable reason, String result) {

	}

	@Override
	public void onRequestCompleted() {
		if (surveyExListView != null) {
			// The footer is added only on the first load, before setAdapter, which older ListView
			// versions require for footer views.
			if (surveyDetailAdapter == null) {
				// 给expandableListview 添加一个foot视图 问卷提交
				surveyExListView.addFooterView(addFooter());
				// 初始化expandable适配器,设置数据源初始化ListView
				surveyDetailAdapter = new SurveyOptionsAdapter(this);
				surveyDetailAdapter.setDataSet(lsSurveyResults);
				surveyExListView.setAdapter(surveyDetailAdapter);
			} else {
				// 设置数据源
				surveyDetailAdapter.setDataSet(lsSurveyResults);
			}
			// 实现适配dataset后展开expandableListView
			for (int i = 0; i < surveyDetailAdapter.getGroupCount(); i++) {
				// This runs after every load so that refreshed groups also start expanded.
				surveyExListView.expandGroup(i);
			}

			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Expandablelistview添加foot视图 问卷提交
	 * 
	 * @return footView
	 */
	private View addFooter() {
		// 加载视图
		View footView = getLayoutInflater().inflate(
				R.layout.layout_listitem_survey_submit, null);
		Button submit = (Button) footView.findViewById(R.id.survey_submit);
		// survey is non-null here, because the item request that leads to this footer is only sent
		// when the survey and its id were present. A state of "已结束" (ended) disables the button
		// and retitles the screen.
		final String target = survey.getState();
		// 判断问卷是否过期
		if (!TextUtils.isEmpty(target) && target.equals("已结束")) {
			submit.setText("问卷已过期");
			tvUItitle.setText("问卷已过期");
			submit.setEnabled(false);
			submit.setBackgroundResource(R.color.col_btn_unenabled);
		}
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ended check is repeated when the button is clicked, so a click that still
				// reaches the handler is refused with a toast.
				if(!TextUtils.isEmpty(target) && target.equals("已结束")){
					showToast("问卷已过期,不能作答!");
					return;
				}
				showToast("调查问卷正在提交中....");
				String requestUrl = "http://app.example/interfaces/survey/save.action";

				// The user and survey ids are written into the shared map on top of whatever
				// entries it already holds, and the whole map is posted.
				surveyParams.put("userId", Constants.userentity.getId());
				surveyParams.put("accId", Constants.userentity.getId());
				surveyParams.put("surveyId", survey.getSurveyId());

				// Code 2 routes the reply to onProcessSurveySubmitRequestResult.
				post(2, requestUrl, getEnclosureParams(surveyParams));
			}
		});

		return footView;
	}

	@Override
	public void onTitlebarBackKey(View view) {
		String target = survey.getState();
		// An ended survey can't be answered, so the screen closes without asking.
		if (!TextUtils.isEmpty(target) && target.equals("已结束")){
			finish();
			return;
		}
		// Once items are loaded, leaving asks for confirmation first. With nothing loaded, the
		// screen closes straight away.
		if (lsSurveyResults != null && lsSurveyResults.size() > 0) {
			// 调用AlertDialog
			onSubmitAlertDlg();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 只处理返回键，其他按键交给系统
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Keys other than back keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
		// This follows the same rules as onTitlebarBackKey. super is not called for the back key,
		// so only the branches below decide whether the screen closes.
		String target = survey.getState();
		if (!TextUtils.isEmpty(target) && target.equals("已结束")){
			finish();
			return false;
		}
		if (lsSurveyResults != null && lsSurveyResults.size() > 0) {
			// 调用AlertDialog
			onSubmitAlertDlg();
		} else {
			finish();
		}

		return false;
	}

	/**
	 * 返回操作提示
	 */
	private void onSubmitAlertDlg() {

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star).setTitle("退出提示")
				.setMessage("您的问卷还没有提交,确定要离开吗?")
				.setPositiveButton("离开", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positive button leaves the screen; the negative one only closes the
						// dialog and keeps the screen open.
						finish();
						dialog.dismiss();
					}
				}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();

	}
}
