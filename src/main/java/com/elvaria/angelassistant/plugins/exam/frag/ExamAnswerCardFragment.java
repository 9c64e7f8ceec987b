/*
 * Shows an answer card, a grid of the questions held in Constants.lsExamQuestions; tapping a cell
 * moves the host activity's pager to that question. After a confirmation dialog it submits the
 * whole paper. onCreate registers a receiver for the "LAST_PAGER" action, which reloads the grid
 * from the same shared list, and onDestroy unregisters it. Submission builds a parameter map from
 * the shared exam state and from the paper passed in the arguments, then posts it with one static
 * client. If the result carries a mark, the stored answers are cleared, the score is shown in a
 * toast and the activity is finished.
 */
package com.elvaria.angelassistant.plugins.exam.frag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineDetailActivity;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamCardAdapter;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperList;
import com.elvaria.angelassistant.plugins.exam.bean.ExamSubmitMark;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 *  答题卡视图
 */
public class ExamAnswerCardFragment extends Fragment {
	
	private TextView examTitle;// 题目分类标题
	private GridView gvGridView;// 答题卡九宫格
	private RelativeLayout submitlLayout;// 提交按钮
	
	private ExamPaperList examPaperList = null;// 试卷信息
	private ExamCardAdapter adapter = null;
	private Context context;
	private ExamOnlineDetailActivity activity;
	
	protected InternalReceiver internalReceiver;  
	
	/**
	 * Static, so one client serves every instance of this fragment. Its onRequestFailed override
	 * returns null for any failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient(){@Override
		public String onRequestFailed(Throwable error, String content) {
			
			return null;
		}}; 
	
	public static ExamAnswerCardFragment newInstance() {
		
		return new ExamAnswerCardFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The host must be an ExamOnlineDetailActivity, or this cast throws. The grid click
		// handler reads its myViewPager field.
		activity = (ExamOnlineDetailActivity)getActivity();
		context = getActivity();
		
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("LAST_PAGER");
		internalReceiver = new InternalReceiver();
	    // The same context captured here is used to unregister in onDestroy, so registration and
	    // removal stay paired for the fragment's lifetime.
	    context.registerReceiver(internalReceiver, intentfilter);
	}
	
	@Override
	public void onDestroy() {
		context.unregisterReceiver(internalReceiver);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View newsLayout = inflater.inflate(R.layout.frag_exam_answer_card, null);
		
		examTitle = (TextView)newsLayout.findViewById(R.id.frag_exam_answer_title);
		gvGridView = (GridView)newsLayout.findViewById(R.id.frag_exam_answer_gridview);
		submitlLayout = (RelativeLayout)newsLayout.findViewById(R.id.frag_exam_answer_submit_layout);
		
		
		Bundle args = getArguments();
		if (args != null) {

			// Without arguments, examPaperList stays null. Submission reads it both for the
			// elapsed time and for the paper and hospital ids.
			examPaperList = (ExamPaperList) args.getSerializable("ExamPaperList");
			
		}
		
		gvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				if(activity.myViewPager != null){
					
					// A grid position is used directly as the pager page index, so card order must
					// match page order.
					activity.myViewPager.setCurrentItem(position);
				}
				
			}
		});
		
		adapter = new ExamCardAdapter(activity);
		// The adapter reads the shared static question list. InternalReceiver hands it the same
		// list again when a broadcast arrives.
		adapter.setDataSet(Constants.lsExamQuestions);
		
		gvGridView.setAdapter(adapter);
		
		submitlLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				onShowSubmitAlertDlg();
			}
		});
		
		return newsLayout;
	}
	
	/**
	 * 确认提交试卷的对话框
	 */
	private void onShowSubmitAlertDlg() {
		
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_score, null);
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		// The custom layout is set on the dialog's window after show(), so it replaces the
		// AlertDialog's default content.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		Button submit = (Button) layout.findViewById(R.id.dialog_submit);
		
		TextView dialog_title=(TextView) layout.findViewById(R.id.dialog_title);
		TextView dialog_content=(TextView) layout.findViewById(R.id.dialog_content);
		
		dialog_title.setText("您是否确认要提交此试卷？");
		dialog_content.setText("提交后将不能进行修改");
		cancel.setText("取消");
		submit.setText("提交");
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The dialog is dismissed before the request is started.
				dialog.dismiss();
				onCommitScore();

			}
		});
		
	}

	/**
	 * Returns the whole seconds between the paper's begin time and now. Both times are formatted
	 * to second precision and parsed back, so milliseconds are dropped. For example, a begin of
	 * 10:00:00.900 and a current time of 10:05:30.200 become 10:00:00 and 10:05:30, giving 330. If
	 * parsing throws, the result is 0.
	 */
	private Long onSetCurrentRefreshTime(){
		long current = System.currentTimeMillis();
		
		// The cast relies on the platform's default date instance being a SimpleDateFormat, so
		// that a pattern can be applied to it.
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat.getDateInstance();
		 sdFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		 
		 long between = 0;
			try {
				
				Date begin = sdFormat.parse(sdFormat.format(examPaperList.getPaperBegintime()));
				Date end = sdFormat.parse(sdFormat.format(current));
		         
				between = (end.getTime()-begin.getTime())/1000;//除以1000是为了转换成秒
				
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
		return between;
	}
	
	
	/**
	 *  提交成绩
	 */
	public void onCommitScore(){
		
		
		String url = "http://server.example/interfaces/hospital/exam/paper/submitExam.action";
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		paramMap.put("markId", Constants.examPaperDetail.getMarkId());
		paramMap.put("userId", Constants.userentity.id);// 登录人id
		// The elapsed seconds since the paper began are sent as the answering time.
		paramMap.put("times", onSetCurrentRefreshTime());
		
		paramMap.put("paperId", examPaperList.getPaperId());
		paramMap.put("hospitalId", examPaperList.getHospitalId());
		paramMap.put("meth", 0);
		
		paramMap.put("paperRegular", Constants.examPaperDetail.getPaperRegular());
		paramMap.put("paperIsrerow", Constants.examPaperDetail.getPaperIsrerow());
		
		String tmIdString="";
		// Each question adds three keys suffixed with its XxId: its base type, its mark and its
		// answer. The answer is read from Constants.examAnswers at i+1, so answers are keyed from
		// 1 by position. For example, a first question with id 57 sends bType57, fs57 and kDA57 =
		// examAnswers.get(1). tmIdList then becomes "57;" plus one entry per further question,
		// always ending with a semicolon. Two questions with the same id would overwrite each
		// other's keys.
		for(int i=0;i<Constants.lsExamQuestions.size();i++){
			paramMap.put("bType"+Constants.lsExamQuestions.get(i).getXxId(), Constants.lsExamQuestions.get(i).getTmBasetx());
			paramMap.put("fs"+Constants.lsExamQuestions.get(i).getXxId(), Constants.lsExamQuestions.get(i).getTmMark());
			paramMap.put("kDA"+Constants.lsExamQuestions.get(i).getXxId(), Constants.examAnswers.get(i+1));
			tmIdString+=Constants.lsExamQuestions.get(i).getXxId()+";";
			}
		paramMap.put("tmIdList", tmIdString);
		
		HttpEntity httpEntity = Utils.getHttpEntity(getActivity(), paramMap);
			
		syncHttpClient.post(getActivity(), url, httpEntity, null, new MsgpackHttpResponseHandler(getActivity(),url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i("answer", "success===" + response.toString());
			}

			@Override
			public void onFailure(Throwable e1) {
				
				Log.i("answer", "onFailure===" + e1.getMessage());
				failure();
				
			}

			private void success(JSONObject response) {
				try {
					// Any exception during parsing, including a missing "result" field, ends in
					// the same failure toast.
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("answer", e.getMessage(), e);
					failure();
				}
			}

			private void failure() {
				
				Toast.makeText(ExamAnswerCardFragment.this.getActivity(), "提交失败，请重试!", Toast.LENGTH_SHORT).show();
				
			}

			private void parseData(JSONObject response) throws Exception {
				
				String resultString = response.getString("result");
				Log.i("answer", "result: " + resultString); 
				
				Gson gson = new Gson();
				ExamSubmitMark mark = gson.fromJson(resultString, ExamSubmitMark.class);
				
				
				// Success is decided by the raw result text containing "markMark", not by the
				// parsed object. The score itself comes from the parsed object.
				if(resultString.contains("markMark")){
					
					// Answers are cleared before the activity is finished, so a later exam does
					// not start with this paper's answers.
					Constants.examAnswers.clear(); 
					Toast.makeText(ExamAnswerCardFragment.this.getActivity(), "提交成功,您的分数为"+mark.getMarkMark(), Toast.LENGTH_SHORT).show();
					onPostResult();
					
				}else{
					
					Toast.makeText(ExamAnswerCardFragment.this.getActivity(), "提交失败，请重试!", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
	}
	
	public void onPostResult(){
		
		activity.finish();
		
	}

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || intent.getAction() == null)
				return;
				// Any broadcast with an action reloads the grid. The filter registered in onCreate
				// limits deliveries to "LAST_PAGER".
				adapter.setDataSet(Constants.lsExamQuestions);
		}
	}

}
