/*
 * Shows the exit appraisal for the rotation record whose id arrives as "podId". It binds the
 * layout's text views, posts that id to the summary service, and fills the views from the JSON
 * "result" after Gson parses it into AfterDetailsEntity. The parsed entity and its case-statistics
 * list live in static fields, and the title-bar edit button reads that entity. The button picks a
 * screen by the user type in Constants.depRotate: TeachingEvaluationActivity gets the scores and
 * comments, PersonalSummaryActivity gets the personal text, and both get the ids. When that screen
 * returns with request code 1002, the data is fetched again so the edits show.
 */
package com.elvaria.angelassistant.plugins.afteridentification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.afteridentification.bean.AfterDetails;
import com.elvaria.angelassistant.plugins.afteridentification.bean.AfterDetailsEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 鉴定详情页
 */
public class IdentificationDetailsActivity extends BaseActivity{

	private static final String TAG = "IdentificationDetailsActivity";

	private TextView common_titlebar_title;
	private Button common_titlebar_assistant;
	/**
	 * Static and replaced by each successful parse; it is null until the first response is parsed,
	 * and while it is null the edit button does nothing.
	 */
	public static AfterDetailsEntity afterDetailsEntity;

	private TextView comment_text;
	private TextView assessment_results;
	private TextView theory_results;
	private TextView skill_results;
	private TextView total_score;
	private TextView absenteeism_number;
	private TextView leave_number;
	private TextView personal_text;
	private TextView det_comment_text;

	private TextView case_title1;
	private TextView case_through;
	private TextView case_not_audit;
	private TextView case_not_reported;
	private TextView case_reject;
	private TextView case_total;
	private TextView case_type;

	private TextView case_title2;
	private TextView big_case_through;
	private TextView big_case_not_audit;
	private TextView big_case_not_reported;
	private TextView big_case_reject;
	private TextView big_case_total;
	private TextView big_case_type;

	private TextView case_title3;
	private TextView dis_through;
	private TextView dis_not_audit;
	private TextView dis_not_reported;
	private TextView dis_reject;
	private TextView dis_total;
	private TextView dis_type;

	private TextView case_title4;
	private TextView rounds_through;
	private TextView rounds_not_audit;
	private TextView rounds_not_reported;
	private TextView rounds_reject;
	private TextView rounds_total;
	private TextView rounds_type;

	/**
	 * Static list refilled from the entity's list on each parse; only its first four entries are
	 * shown, one per statistics block.
	 */
	public static List<AfterDetails> afterDetails = new ArrayList<AfterDetails>();
	/**
	 * podId comes from the launching intent, while alsoId and sumId are copied from the entity
	 * when the edit button is pressed and then forwarded to the next screen.
	 */
	long podId = 0;
	long alsoId = 0;
	long sumId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification_details);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("鉴定详情");
		common_titlebar_assistant = (Button) findViewById(R.id.common_titlebar_assistant);
		common_titlebar_assistant.setText("编辑");
		common_titlebar_assistant.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if(intent !=null){
			// The extra is cast to Long and unboxed into the field; this id keys both the fetch
			// and the ids forwarded on edit.
			podId = (Long) intent.getSerializableExtra("podId");
		}
		// init must run after setContentView, because it looks up views in the inflated layout and
		// then starts the fetch that writes into them.
		init();

	}

	private void init(){

		absenteeism_number = (TextView) findViewById(R.id.absenteeism_number);
		leave_number = (TextView) findViewById(R.id.leave_number);

		theory_results = (TextView) findViewById(R.id.theory_results);
		skill_results = (TextView) findViewById(R.id.skill_results);
		assessment_results = (TextView) findViewById(R.id.assessment_results);
		total_score = (TextView) findViewById(R.id.total_score);

		personal_text = (TextView) findViewById(R.id.personal_text);
		comment_text = (TextView) findViewById(R.id.comment_text);
		det_comment_text = (TextView) findViewById(R.id.det_comment_text);

		case_through = (TextView) findViewById(R.id.case_through);
		case_not_audit = (TextView) findViewById(R.id.case_not_audit);
		case_not_reported = (TextView) findViewById(R.id.case_not_reported);
		case_reject = (TextView) findViewById(R.id.case_reject);
		case_total = (TextView) findViewById(R.id.case_total);
		case_type = (TextView) findViewById(R.id.case_type);

		big_case_through = (TextView) findViewById(R.id.big_case_through);
		big_case_not_audit = (TextView) findViewById(R.id.big_case_not_audit);
		big_case_not_reported = (TextView) findViewById(R.id.big_case_not_reported);
		big_case_reject = (TextView) findViewById(R.id.big_case_reject);
		big_case_total = (TextView) findViewById(R.id.big_case_total);
		big_case_type = (TextView) findViewById(R.id.big_case_type);

		dis_through = (TextView) findViewById(R.id.dis_through);
		dis_not_audit = (TextView) findViewById(R.id.dis_not_audit);
		dis_not_reported = (TextView) findViewById(R.id.dis_not_reported);
		dis_reject = (TextView) findViewById(R.id.dis_reject);
		dis_total = (TextView) findViewById(R.id.dis_total);
		dis_type = (TextView) findViewById(R.id.dis_type);

		rounds_through = (TextView) findViewById(R.id.rounds_through);
		rounds_not_audit = (TextView) findViewById(R.id.rounds_not_audit);
		rounds_not_reported = (TextView) findViewById(R.id.rounds_not_reported);
		rounds_reject = (TextView) findViewById(R.id.rounds_reject);
		rounds_total = (TextView) findViewById(R.id.rounds_total);
		rounds_type = (TextView) findViewById(R.id.rounds_type);

		case_title1 = (TextView) findViewById(R.id.case_title1);
		case_title2 = (TextView) findViewById(R.id.case_title2);
		case_title3 = (TextView) findViewById(R.id.case_title3);
		case_title4 = (TextView) findViewById(R.id.case_title4);

		// The request starts only after every view field is bound, because the response callback
		// writes into all of them.
		onLoadScoreDataSet();
	}


	//鉴定详情列表
	private void onLoadScoreDataSet(){
		// The post is asynchronous; the anonymous handler below runs when the response arrives and
		// updates the views from it.
		String url = "http://hospital.example/interfaces/hospital/summary/getSummaryInfo.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("podId", podId);
		// Utils.getHttpEntity turns the parameter map into the request body; podId is its only
		// parameter.
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		AppContext.getHttpClient().post(this,

				url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						// Parsing runs before logging, and success catches any parse error, so the
						// log line still runs when parsing fails.
						success(response);
						Log.i(TAG,"success==="+response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i(TAG,"onFailure==="+error.getMessage());
						// failure() has an empty body, so after a failed request the views keep
						// whatever they showed before.
						failure();
					}

					private void success(JSONObject response) {
						try {
							// Any exception from parsing, such as a missing "result" key or
							// malformed JSON, is logged and swallowed, leaving the screen filled
							// only up to the step that failed.
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}

					}

					private void failure() {
					}

					private void parseData(JSONObject response) throws Exception {
						// The "result" field holds a JSON string that Gson maps onto
						// AfterDetailsEntity.
						String resultString = response.getString("result");
						Gson gson = new Gson();

						// Overwriting the static entity means onTitlebarAssistantOpt always works
						// from the latest response.
						afterDetailsEntity = gson.fromJson(resultString,AfterDetailsEntity.class);

						if(afterDetailsEntity != null){

							// Each label is joined to the raw getter value by string
							// concatenation.
							absenteeism_number.setText("旷工天数:"+afterDetailsEntity.getMinsrsDay());
							leave_number.setText("请假天数:"+afterDetailsEntity.getHoliDay());

							theory_results.setText("理论成绩:"+afterDetailsEntity.getTheroyScores());
							skill_results.setText("技能成绩:"+afterDetailsEntity.getOperationScores());
							assessment_results.setText("日常成绩:"+afterDetailsEntity.getAvgMark());
							total_score.setText("综合成绩:"+afterDetailsEntity.getScore());

							// A null text is shown as empty instead of the word "null" that
							// concatenation would produce; onTitlebarAssistantOpt later reads
							// these view texts back as the comments it forwards.
							if(afterDetailsEntity.getEvalContent() == null ){
								personal_text.setText("");
							}
							else {
								personal_text.setText(""+afterDetailsEntity.getEvalContent());
							}

							if(afterDetailsEntity.getTeacherContent() == null ){
								comment_text.setText("");
							}
							else {
								comment_text.setText("" + afterDetailsEntity.getTeacherContent());
							}

							if(afterDetailsEntity.getDepContent() == null){
								det_comment_text.setText("");
							}
							else {
								det_comment_text.setText(""+afterDetailsEntity.getDepContent());
							}

							// An empty or absent list leaves all four statistics blocks untouched,
							// including values from an earlier load.
							if(afterDetailsEntity.list != null && afterDetailsEntity.list.size() > 0){
								// Clearing first keeps the shared list equal to this response's
								// list, with nothing left over from an earlier load.
								afterDetails.clear();
								afterDetails.addAll(afterDetailsEntity.list);
								// Entries map to blocks by position: index 0 to case, 1 to
								// big_case, 2 to dis and 3 to rounds. For example, a list of three
								// fills the first three blocks and leaves rounds unchanged, and
								// any entries past the fourth are ignored.
								if(afterDetails.size() >= 1){
									// Ysp, Wsb, Wsp, Bbh and SumAll go to the through,
									// not-reported, not-audit, reject and total views in that
									// order.
									case_through.setText("" + afterDetails.get(0).getYsp());
									case_not_reported.setText("" + afterDetails.get(0).getWsb());
									case_not_audit.setText("" + afterDetails.get(0).getWsp());
									case_reject.setText("" + afterDetails.get(0).getBbh());
									case_total.setText("" + afterDetails.get(0).getSumAll());

									// The types "dbl" and "bz" each set a block title; any other
									// type leaves the title as it was.
									if(afterDetails.get(0).getType().equals("dbl")){
										case_title1.setText("大病例");
									}
									else if(afterDetails.get(0).getType().equals("bz")){
										case_title1.setText("病例信息统计");
									}
								}
								if(afterDetails.size() >= 2){
									big_case_through.setText(""+afterDetails.get(1).getYsp());
									big_case_not_reported.setText(""+afterDetails.get(1).getWsb());
									big_case_not_audit.setText(""+afterDetails.get(1).getWsp());
									big_case_reject.setText(""+afterDetails.get(1).getBbh());
									big_case_total.setText(""+afterDetails.get(1).getSumAll());

									if(afterDetails.get(1).getType().equals("dbl")){
										case_title2.setText("大病例");
									}
									else if(afterDetails.get(1).getType().equals("bz")){
										case_title2.setText("病例信息统计");
									}
								}
								if(afterDetails.size() >= 3){
									dis_through.setText("" + afterDetails.get(2).getYsp());
									dis_not_reported.setText("" + afterDetails.get(2).getWsb());
									dis_not_audit.setText("" + afterDetails.get(2).getWsp());
									dis_reject.setText("" + afterDetails.get(2).getBbh());
									dis_total.setText("" + afterDetails.get(2).getSumAll());

									if(afterDetails.get(2).getType().equals("dbl")){
										case_title3.setText("大病例");
									}
									else if(afterDetails.get(2).getType().equals("bz")){
										case_title3.setText("病例信息统计");
									}
								}
								if(afterDetails.size() >= 4){
									rounds_through.setText(""+afterDetails.get(3).getYsp());
									rounds_not_reported.setText(""+afterDetails.get(3).getWsb());
									rounds_not_audit.setText(""+afterDetails.get(3).getWsp());
									rounds_reject.setText(""+afterDetails.get(3).getBbh());
									rounds_total.setText(""+afterDetails.get(3).getSumAll());

									if(afterDetails.get(3).getType().equals("dbl")){
										case_title4.setText("大病例");
									}
									else if(afterDetails.get(3).getType().equals("bz")){
										case_title4.setText("病例信息统计");
									}
								}

							}

						}
					}
				});
	}

	/***
	 * 返回
	 */
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}


	//跳转到教学评价或者个人小结，
	@Override
	public void onTitlebarAssistantOpt(View view) {
		// intent stays null unless a target screen is chosen below, and in that case the method
		// returns without navigating.
		Intent intent = null;

		// There is nothing to edit until a response has been parsed.
		if (afterDetailsEntity == null) {
			return;
		}
		alsoId = afterDetailsEntity.getAlsoId();
		sumId = afterDetailsEntity.getSumId();
		// Navigation requires a current user with an id; the user type from Constants.depRotate
		// then picks the target.
		if (Constants.userentity != null && Constants.userentity.id != null) {
			//0，1，2，3：跳转 教学评价
			if (Constants.depRotate.getUserType() == 1 ||
					Constants. depRotate.getUserType() == 2 ||
					Constants. depRotate.getUserType() == 0 ||
					Constants. depRotate.getUserType() == 3) {
				intent = new Intent(this, TeachingEvaluationActivity.class);

				// The scores are re-read from the entity, while the two comments come from the
				// views, which show empty text when the entity's comment is null.
				final String str_absenteeism = "" + afterDetailsEntity.getMinsrsDay();
				final String str_leave = "" + afterDetailsEntity.getHoliDay();
				final String str_theory = "" + afterDetailsEntity.getTheroyScores();
				final String str_skill = "" + afterDetailsEntity.getOperationScores();
				final String str_assessment = "" + afterDetailsEntity.getAvgMark();
				final String str_comment = comment_text.getText().toString().trim();
				final String str_det_comment = det_comment_text.getText().toString().trim();
				if(str_absenteeism != null){
					intent.putExtra("absenteeism", str_absenteeism);
				}
				if(str_leave != null){
					intent.putExtra("leave", str_leave);
				}
				if(str_theory != null){
					intent.putExtra("theory", str_theory);
				}
				if(str_skill != null){
					intent.putExtra("skill", str_skill);
				}
				if(str_assessment != null){
					intent.putExtra("assessment", str_assessment);
				}
				if(str_comment != null){
					intent.putExtra("comment", str_comment);
				}
				if(str_det_comment != null){
					intent.putExtra("det_comment", str_det_comment);
				}
			} else if (Constants.depRotate.getUserType() == 4) {//4：跳转 个人小结
				// The personal summary screen gets only the text currently shown, so it can
				// prefill its editor; user types other than 0 to 4 choose no screen.
				intent = new Intent(this, PersonalSummaryActivity.class);

				final String str_personal = personal_text.getText().toString().trim();
				if(str_personal != null){
					intent.putExtra("personal", str_personal);
				}
			}
		}

		if(intent == null){
			return;
		}
		// The ids are added only when set: sumId and alsoId when they are 0 or above, podId only
		// when it is positive. For example, a sumId of -1 is not sent.
		if(sumId>-1){
			intent.putExtra("sumId", sumId);
		}
		if(alsoId>-1){
			intent.putExtra("alsoId", alsoId);
		}
		if(podId>0){
			intent.putExtra("podId", podId);
		}

		// onActivityResult checks for request code 1002 to decide whether to reload.
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so leaving the edit screen by any path, including back,
		// triggers a reload.
		if(requestCode == 1002){
			onLoadScoreDataSet();
		}
	}
}
