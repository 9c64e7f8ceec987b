/*
 * Shows one record received through the intent and lets some users approve or reject it. The
 * fields are filled once in onInitializedUI from the DiseaseInfoDetailEntity extra, and the
 * "sickname" extra fills the room field. The agree and reject buttons post the chosen status for
 * this record to the server. A successful reply closes the screen, and a failed request shows a
 * toast and keeps the screen open.
 */
package com.elvaria.angelassistant.plugins.sickrecord;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseInfoDetailEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.ScrossEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SickKindDetailActivity extends BaseActivity{
	private TextView uiTitle = null;
	private TextView time, sickName, sickRoom, recordNO, sicker, eastDiagnosed, westDiagnosed, teacherName;
	private DiseaseInfoDetailEntity entity = null;
	private LinearLayout scrossLinearLayout = null;
	private Button reject = null;
	private Button agree = null;
	private ScrossEntity scrossEntity = null;
	private String sickname = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sick_kind_detail);
		Intent intent = this.getIntent();
		sickname = intent.getExtras().getString("sickname");
		entity = (DiseaseInfoDetailEntity)intent.getSerializableExtra("DiseaseInfoDetailEntity");
		onInitializedUI();
	}
	
	private void onInitializedUI(){
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText(getResources().getString(R.string.title_activity_sick_kind_detail));
		time = (TextView) findViewById(R.id.activity_sick_kind_detail_time);
		sickName = (TextView) findViewById(R.id.activity_sick_kind_detail_sickname);
		sickRoom = (TextView) findViewById(R.id.activity_sick_kind_detail_sickroom);
		recordNO = (TextView) findViewById(R.id.activity_sick_kind_detail_recordno);
		sicker = (TextView) findViewById(R.id.activity_sick_kind_detail_sicker);
		eastDiagnosed = (TextView) findViewById(R.id.activity_sick_kind_detail_east);
		westDiagnosed = (TextView) findViewById(R.id.activity_sick_kind_detail_west);
		teacherName = (TextView) findViewById(R.id.activity_sick_kind_detail_teachername);
		scrossLinearLayout = (LinearLayout)findViewById(R.id.sick_detail_linear_layout);
		reject = (Button)findViewById(R.id.activity_sick_kind_detail_reject);
		agree = (Button)findViewById(R.id.activity_sick_kind_detail_agree);
		sickRoom.setText(sickname);
		// User type 4 never sees the approve and reject panel. Other users see it only when the
		// record's status is 2; statuses -1, 0 and 1, and any value not listed, keep it hidden or
		// leave its layout default.
		if(Constants.depRotate.getUserType()!=4){
			if(entity.getStatus()==-1){
				scrossLinearLayout.setVisibility(View.GONE);
			}else if(entity.getStatus()==0){
				scrossLinearLayout.setVisibility(View.GONE);
			}else if(entity.getStatus()==1){
				scrossLinearLayout.setVisibility(View.GONE);
			}else if(entity.getStatus()==2){
				scrossLinearLayout.setVisibility(View.VISIBLE);
			}
		}else{
			scrossLinearLayout.setVisibility(View.GONE);
		}
		// The date is read as epoch milliseconds and formatted as year-month-day in the device's
		// default time zone.
		long date = entity.getDate();
		Date date1=new Date(date);       
		SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd");
		time.setText(format.format(date1));
		sickName.setText(entity.getDeName());
		recordNO.setText(entity.getNO());
		sicker.setText(entity.getName());
		eastDiagnosed.setText(entity.getZyZD());
		westDiagnosed.setText(entity.getXyZD());
		teacherName.setText(entity.getTeacher());
		reject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reject sends status -1, and agree below sends status 1.
				onLoadScoreDataSet(-1);
			}
		});
		
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onLoadScoreDataSet(1);
			}
		});
	}
	
	/**
	 * Sends a one-element recIdList holding this record's id and the chosen status, together with
	 * the current user's id. The request goes through the app-wide client from AppContext.
	 */
	private void onLoadScoreDataSet(int status) {
		String url = "http://zyzg.example/interfaces/hospital/disease/spDisease.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		scrossEntity = new ScrossEntity();
		scrossEntity.setRecId(entity.getRecId());
		scrossEntity.setStatus(status);
		List<ScrossEntity> list = new ArrayList<ScrossEntity>();
		list.add(scrossEntity);
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("recIdList", list);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		AppContext.getHttpClient().post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						// A failed request only shows a toast; the activity stays open and the
						// buttons can be pressed again.
						SickKindDetailActivity.this.showToast("已操作成功，不能重复操作");
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
						}finally{
							SickKindDetailActivity.this.finish();
						}
					}

					private void failure(){
						
					}
					private void parseData(JSONObject response) throws Exception {
						// The result value is read but not used. A reply without a "result" key
						// makes getString throw, so the success toast is skipped and the exception
						// is logged by the caller.
						response.getString("result");
						SickKindDetailActivity.this.showToast("操作成功");
					}
				});
	}
	
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
