/*
 * Runs one timed online exam. It requests a paper for the ExamPaperList passed in the intent,
 * turns its questions into one pager page each plus a final answer-card page, counts down the
 * paper time and submits the answers. State is shared through static stores: Constants holds the
 * paper detail, the question list and the answers, and the fill-in and short-answer fragments keep
 * their own static maps. A main-thread Handler turns each one-second Timer tick into a clock
 * update. Reaching 00:00, the back key or the title-bar back all lead to the submit dialog, and a
 * submission closes the activity.
 */
package com.elvaria.angelassistant.plugins.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamCardAdapter;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamDetailAdapter;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperDetail;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperList;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;
import com.elvaria.angelassistant.plugins.exam.bean.ExamSubmitMark;
import com.elvaria.angelassistant.plugins.exam.frag.ExamAnswerCardFragment;
import com.elvaria.angelassistant.plugins.exam.frag.ExamDetailEditFragment;
import com.elvaria.angelassistant.plugins.exam.frag.ExamDetailFragment;
import com.elvaria.angelassistant.plugins.exam.frag.ExamDetailPackFragment;
import com.elvaria.angelassistant.plugins.exam.frag.ExamSingleChoiceFrag;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 考试答题
 */
public class ExamOnlineDetailActivity extends BaseActivity implements ExamDetailAdapter.OnPagerSkipListener {

	private TextView uiTitle = null;
	private List<Fragment> lsFragments = null;
	private HealthPageFragAdapter adapter = null;
	public ViewPager myViewPager;
	private Button examCard;
	private ExamAnswerCardFragment answerCardFragment;
	/**
	 * Countdown state, changed only by handlerTime. These start values are replaced in
	 * getHttpData's finally block before the timer starts, and onDestroy sets both to -1.
	 */
	int minute = 10;
	int second = 10;
	boolean isPause = false;
    private ExamPaperList paperList = null;
	private TextView right;
	/**
	 * Static, so one client is shared by every instance of this activity; its request-failed hook
	 * is overridden to return null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_online_detail);
		registerReceiver(new String[] { "PRACTICE_DETAIL" });
		// The static answer stores and the question list outlive any one instance, so they are
		// emptied before a fragment is built. Otherwise onCommitScore could read answers left from
		// an earlier paper.
		Constants.examAnswers.clear();
		ExamDetailPackFragment.packAnswer.clear();
		ExamDetailEditFragment.editAnswerMap.clear();
		Constants.examPaperDetail = null;
		Constants.lsExamQuestions.clear();
		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			paperList = (ExamPaperList) intent.getSerializableExtra("ExamPaperList");
			// With no paper in the intent no request is made, so the pager stays empty and the
			// countdown never starts.
			if (paperList != null) {
				getHttpData();
			}
		}
	}

	private void initViews() {
		examCard = (Button) findViewById(R.id.exam_online_card);
		myViewPager = (ViewPager) findViewById(R.id.viewPager);
		right = (TextView) findViewById(R.id.right_top_icon);
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText(getResources().getString(R.string.str_text_rk_exam_online));
		examCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowExamAnswerCard();
			}
		});
	}

	private void onInitialViewPager() {
		// Builds the pages in question-list order. Each question first gets the total count, its
		// 1-based position and the paper name, because the fragments receive the question object
		// through their arguments. onCommitScore reads the answer for list index i at key i+1,
		// matching this position.
		lsFragments = new ArrayList<Fragment>();
		String parperName = Constants.examPaperDetail.getPaperName();
		int questionNumber = Constants.lsExamQuestions.size();
		for (int i = 0; i < questionNumber; i++) {
			ExamQuestion examQuestion = Constants.lsExamQuestions.get(i);
			if (examQuestion != null) {
				examQuestion.setQuestionNumber(questionNumber);// question个数
				examQuestion.setQuestionOrder(i+1); // question的位置
				examQuestion.setPaperName(parperName);// 问卷名称
				String tmType = examQuestion.getTmBasetx();// 题目所属类型
				if(!TextUtils.isEmpty(tmType)) {
					// ExamHelper maps the type text to a code from 0 to 3. Any other code, an
					// empty type or a null entry adds no page.
					switch(ExamHelper.getQuestionType(tmType)) {
					case 0: // 单选
						ExamSingleChoiceFrag singleChoiceFrag = ExamSingleChoiceFrag.newInstance();
						Bundle args0 = new Bundle();
						args0.putSerializable("ExamQuestion", examQuestion);
						singleChoiceFrag.setArguments(args0);
						lsFragments.add(singleChoiceFrag);
						break;
					
					case 1: // 多选
						ExamDetailFragment moreSelectFragment = new ExamDetailFragment();
						Bundle args1 = new Bundle();
						args1.putSerializable("ExamQuestion", examQuestion);
						moreSelectFragment.setArguments(args1);
						lsFragments.add(moreSelectFragment);
						break;
					
					case 2: // 填空
						ExamDetailPackFragment fillFragment = new ExamDetailPackFragment();
						Bundle args2 = new Bundle();
						args2.putSerializable("ExamQuestion", examQuestion);
						fillFragment.setArguments(args2);
						lsFragments.add(fillFragment);
						break;

					case 3: // 简答
						ExamDetailEditFragment editFragment = new ExamDetailEditFragment();
						Bundle args3 = new Bundle();
						args3.putSerializable("ExamQuestion", examQuestion);
						editFragment.setArguments(args3);
						lsFragments.add(editFragment);
						break;

					default:
						break;
					
					}
				}
			}
		}
		
		// 添加答题卡
		answerCardFragment = new ExamAnswerCardFragment();
		// The answer card is always the last page, and onSkipPage stops advancing when it reaches
		// this page.
		Bundle bdl = new Bundle();
		bdl.putSerializable("ExamPaperList", paperList);
		answerCardFragment.setArguments(bdl);
		lsFragments.add(answerCardFragment);
		
		// The adapter is installed on a 100 ms delayed post to the main looper, after the list is
		// complete. getCount reads lsFragments directly, so the list has to stay unchanged once
		// the pager holds it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter = new HealthPageFragAdapter(getSupportFragmentManager());
				myViewPager.setAdapter(adapter);
				myViewPager.setCurrentItem(0);
			}
		}, 100);
	}
	
	/**
	 * 显示答题卡
	 */
	private void onShowExamAnswerCard() {
		// Shows the answer card as a dialog. Its grid lists Constants.lsExamQuestions, and tapping
		// cell n moves the pager straight to page index n and closes the dialog.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.exam_online_dialog, null);
		
    	final Dialog menuDialog = new AlertDialog.Builder(this).create();
    	menuDialog.show();
    	
    	// The window is sized after show(). Its width and offsets use the screenWidth and
    	// screenHeight fields, which are not declared in this class and so come from a superclass.
    	WindowManager.LayoutParams windowParams = menuDialog.getWindow().getAttributes();
    	windowParams.width = screenWidth;
    	windowParams.x = 0;
    	windowParams.y = screenHeight;
		menuDialog.getWindow().setAttributes(windowParams);
		
		menuDialog.getWindow().setContentView(ll);
		
		ImageView back = (ImageView) ll.findViewById(R.id.exam_online_dialog_back);
		TextView title = (TextView) ll.findViewById(R.id.exam_online_dialog_title);
		GridView gv = (GridView) ll.findViewById(R.id.exam_online_dialog_gridview);
		
		// Falls back to an empty title when the list entry has no paper name.
		String paperName = paperList.getPaperName();
		if(TextUtils.isEmpty(paperName)) {
			paperName = "";
		}
		title.setText(paperName);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myViewPager.setCurrentItem(position);
				menuDialog.dismiss();
			}
		});
		ExamCardAdapter cardAdapter = new ExamCardAdapter(this);
		cardAdapter.setDataSet(Constants.lsExamQuestions);
		gv.setAdapter(cardAdapter);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});
	}
	
	
	class HealthPageFragAdapter extends FragmentPagerAdapter {

		public HealthPageFragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Before a paper has loaded, lsFragments is null and the pager reports zero pages.
			return lsFragments != null ? lsFragments.get(position) : null;
		}

		@Override
		public int getCount() {
			return lsFragments != null ? lsFragments.size() : 0;
		}
	}
	
    /**
     * Asks the server to start this paper for the current user. The reply callback fills
     * Constants.examPaperDetail and the question list, then builds the pager.
     */
    private void getHttpData() {
   		String url = "http://exam.example/interfaces/hospital/exam/paper/startExam.action"; 
   		Map<String, Object> paramMap = new HashMap<String, Object>();
   		paramMap.put("userId", Constants.userentity.id);
   		paramMap.put("paperId", paperList.getPaperId());
   		HttpEntity he  = Utils.getHttpEntity(this, paramMap);   		
   		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
   			public void onSuccess(JSONObject json) {
   				success(json);
   			}
   			public void onFailure(Throwable error) {
   				failure();
   			}
   			private void success(JSONObject json) {
   				parseData(json);
   			}
   			private void failure() {
   				ToastUtil.showMessage("没有获取到相关内容,请稍后重试!");
   			}
   			private void parseData(JSONObject jsonObject) {
   				String error = "没有获取到相关内容,请稍后重试!";
   				try {
   					// The paper arrives as a JSON string nested under result. The literal "false"
   					// means the start was refused: the reason is read from error and the activity
   					// closes.
   					String result = jsonObject.getString("result");
   					if(TextUtils.isEmpty(result)) {
   						ToastUtil.showMessage(error);
   						return;
   					}
   					if(result.equals("false")) {
   						String error1 = jsonObject.getString("error");
   						ToastUtil.showMessage(error1 + "，即将退出此次考试");
   						finish();
   						return;
   					}
   					Gson gson = new Gson();
   					Constants.examPaperDetail = gson.fromJson(result, ExamPaperDetail.class);
   					if(Constants.examPaperDetail == null) {
   						ToastUtil.showMessage(error);
   						return;
   					}
   					Map<String, List<ExamQuestion>> map = Constants.examPaperDetail.getTmMap();
   					if(map != null && map.size() > 0) {
   						// Only the first non-empty key of tmMap, in the map's iteration order, is
   						// used. Its list replaces the question list, the pager is built once, and
   						// the loop stops.
   						for(String key : map.keySet()) {
   							if(!TextUtils.isEmpty(key)) {
   								Constants.lsExamQuestions.clear();
   								Constants.lsExamQuestions.addAll(map.get(key));
   								onInitialViewPager();
   								break;
   							}
   						}
   						if(Constants.lsExamQuestions == null || Constants.lsExamQuestions.size() <= 0) {
   	   						ToastUtil.showMessage(error);
   							return;
   						}
   					}else {
   						ToastUtil.showMessage(error);
   						return;
   					}
   				}catch (Exception e) {
   					LogUtil.e(e.getMessage());
				}finally {
					// 设置考试时长并开始计时
					if(Constants.examPaperDetail != null && Constants.examPaperDetail.getPaperTime() != null) {
						// The finally block runs on every path, including the early returns and
						// caught exceptions, so the countdown starts whenever a reply has been
						// parsed. With no paper time, minute is 0, so the first tick shows 00:00
						// and opens the time-up dialog. Example: a paper time of 30 gives minute
						// 30 and second 0, and the immediate first tick displays 29:59.
						minute = Constants.examPaperDetail.getPaperTime();
					}else {
						minute = 0;
					}
					second = 0;
					// Starting goes through handlerStopTime with what 1, so startTime runs on the
					// main looper where that handler was created.
					Message msg = new Message();
					msg.what = 1;
					handlerStopTime.sendMessage(msg);
				}
   			}
   		});
   	} 
    
	@Override
	public void onTitlebarBackKey(View view) {
		// The title-bar back does not leave directly; it opens the confirmation dialog instead.
		onShowSubmitAlertDlg(1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed here and opens the submit confirmation, so the exam cannot be left
		// without that dialog. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onShowSubmitAlertDlg(1);
			ret = true;
		} else {
			ret =  super.onKeyDown(keyCode, event);
		}
        return ret;
	}
	
	@Override
	public void handleReceiver(Context context, Intent intent) {
		// A PRACTICE_DETAIL broadcast advances the pager in the same way as the adapter callback.
		if (intent.getAction().equals("PRACTICE_DETAIL")) {
			onSkipPage();
		}
	}
	
	@Override
	public void onSkipPage() {
		// After 200 ms, moves one page forward unless the current page is the last one, which is
		// the answer card. Example: with 5 pages, index 4 stays put and index 3 moves to 4. Each
		// move broadcasts LAST_PAGER.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int pageCount = adapter.getCount();
				int pageIdx = myViewPager.getCurrentItem();
				if (null == myViewPager || pageCount -1 <= pageIdx) {
					return;
				}
				myViewPager.setCurrentItem(pageIdx + 1);
				Intent intent = new Intent();
				intent.setAction("LAST_PAGER");
				sendBroadcast(intent);
			}
		}, 200);
	}
	
	public void onCommitScore() {
		// 试卷未加载成功时无可提交内容，直接退出
		if (Constants.examPaperDetail == null) {
			finish();
			return;
		}
		// Answers are posted as flat fields named per question with its xxId: bType holds the type
		// text, fs the score and kDA the answer. kDA is read from Constants.examAnswers at the
		// question's 1-based position.
		String url = "http://exam.example/interfaces/hospital/exam/paper/submitExam.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("markId", Constants.examPaperDetail.getMarkId());
		paramMap.put("userId", Constants.userentity.id);// 用户ID
		paramMap.put("times", 60);// 交卷用时
		paramMap.put("paperId", paperList.getPaperId());// 问卷ID
		paramMap.put("hospitalId", paperList.getHospitalId());// 医院ID
		paramMap.put("meth", 0);// 试卷类型
		paramMap.put("paperRegular", Constants.examPaperDetail.getPaperRegular());// 组卷方式
		paramMap.put("paperIsrerow", Constants.examPaperDetail.getPaperIsrerow());// 乱序
		String questions = "";
		for(int i = 0; i < Constants.lsExamQuestions.size(); i++) {
			paramMap.put("bType"+Constants.lsExamQuestions.get(i).getXxId(), Constants.lsExamQuestions.get(i).getTmBasetx());// 题目类别（例:单选,填空,多选,简答）
			paramMap.put("fs"+Constants.lsExamQuestions.get(i).getXxId(), Constants.lsExamQuestions.get(i).getTmMark());// 分数(试题分数)
			paramMap.put("kDA"+Constants.lsExamQuestions.get(i).getXxId(), Constants.examAnswers.get(i + 1));// 答案
			// Each id is followed by a semicolon, so ids 7 and 9 give "7;9;".
			questions += Constants.lsExamQuestions.get(i).getXxId()+";";
		}
		paramMap.put("tmIdList", questions);// 试题ID列表
		HttpEntity httpEntity = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, httpEntity ,null, new MsgpackHttpResponseHandler(this, url, false){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				success(jsonObject);
				Log.i("answer", "success===" + jsonObject.toString());
			}
			@Override
			public void onFailure(Throwable error) {
				Log.i("answer", "onFailure===" + error.getMessage());
				failure();
			}

			private void success(JSONObject jsonObject) {
				// The activity finishes after any successful HTTP reply, even when parsing throws.
				// A failed request only shows a toast and leaves the exam open for another try.
				try {
					parseData(jsonObject);
				}catch (Exception e) {
					LogUtil.e("answer", e.getMessage(), e);
				}finally {
					finish();
				}
			}

			private void failure() {
				Toast.makeText(ExamOnlineDetailActivity.this, "提交失败，请重试!", Toast.LENGTH_SHORT).show();
			};
			
			@SuppressWarnings("static-access")
			private void parseData(JSONObject jsonObject) throws Exception{
				String result = jsonObject.getString("result");
				Log.i("answer", "result: " + result);
				Gson gson = new Gson();
				ExamSubmitMark examSubmitMark = gson.fromJson(result, ExamSubmitMark.class);
				// Success is judged by the raw result text containing markMark, not by the parsed
				// object. The answer store is cleared only in that case.
				if(result.contains("markMark")) {
					Constants.examAnswers.clear();
					Toast.makeText(ExamOnlineDetailActivity.this, "提交成功,您的分数为" + examSubmitMark.getMarkMark(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(ExamOnlineDetailActivity.this, "提交失败，请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Counts the ticks that found 00:00. Only the first one opens the time-up dialog, so ticks
	 * already queued before the timer was cancelled do not open more dialogs.
	 */
	int isFirst;
	
	/**
	 * Holds the pending 5-second auto submit, so the submit button can drop it before committing.
	 */
	private final Handler autoSubmitHandler = new Handler();

	/**
	 * A time of 0 selects the time-up mode: the dialog cannot be cancelled and the paper is
	 * committed after 5 seconds. Any other value only asks for confirmation. Without a loaded
	 * paper the cancel button is hidden and submitting just closes the activity, because
	 * onCommitScore finishes at once when examPaperDetail is null.
	 */
	private void onShowSubmitAlertDlg(int time) {
    	RelativeLayout ll = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_score, null);
    	final Dialog menuDialog = new AlertDialog.Builder(this).create();
    	menuDialog.show();
    	menuDialog.getWindow().setContentView(ll);
    	Button cancel = (Button) ll.findViewById(R.id.dialog_cancel);
    	Button submit = (Button) ll.findViewById(R.id.dialog_submit);
    	TextView dialog_title = (TextView) ll.findViewById(R.id.dialog_title);
    	TextView dialog_content = (TextView) ll.findViewById(R.id.dialog_content);
    	String msg = "系统将在5秒内自动提交该试卷";
    	String submitStr = "我要提交";
    	if(Constants.examPaperDetail == null) {
    		cancel.setVisibility(View.GONE);
    		msg = "系统将在5秒内自动关闭!";
    		submitStr = "退出";
    	}
    	if(time == 0) {
        	dialog_title.setText("时间已到");
        	dialog_content.setText(msg);
        	cancel.setText("退出");
        	submit.setText(submitStr);
        	menuDialog.setCancelable(false);
        	
        	autoSubmitHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onCommitScore();
				}
			}, 5000);
        }else {
        	dialog_title.setText("您是否确认要提交此试卷？");
        	dialog_content.setText("提交后将不能进行修改");
        	cancel.setText("取消");
        	submit.setText("提交");
        }
    	// Cancel only dismisses the dialog. In time-up mode the auto submit already posted still
    	// runs.
    	cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				menuDialog.dismiss();
			}
		});
    	submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the pending callbacks first keeps the 5-second task from calling
				// onCommitScore a second time.
				autoSubmitHandler.removeCallbacksAndMessages(null);
				onCommitScore();
				menuDialog.dismiss();
			}
		});
	}

	/**
	 * On what 1, shows the time-up dialog and finishes the activity 3 seconds later, before the
	 * 5-second auto submit is due. What 0 does nothing.
	 */
	private Handler handlerSubmit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				onShowSubmitAlertDlg(0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 3000);
				break;
			}
		};
	};

	/**
	 * Handles one timer tick: moves the clock back one second and shows it as mm:ss with zero
	 * padding. The text turns red once minute is below 5. Example: 10:00 becomes 09:59, because
	 * second wraps to 59 and minute drops to 9.
	 */
	Handler handlerTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(minute < 5) {
				right.setTextColor(Color.RED);
			}else {
				right.setTextColor(Color.WHITE);
			}
			// In the last minute only the seconds run down. At 00:00 the timer is cancelled, so no
			// further ticks are scheduled.
			if (minute == 0) {
				if (second == 0) {
					isFirst++;
					if(isFirst == 1) {
						onShowSubmitAlertDlg(0);
					}
					right.setText("00:00");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}
				} else {
					second--;
					if (second >= 10) {
						right.setText("0" + minute +":" + second);
					} else {
						right.setText("0" + minute +":" + "0" + second);
					}
				}
			} else {
				if (second == 0) {
					// After wrapping, the second is 59, which already has two digits, so only the
					// minute is padded.
					second = 59;
					minute--;
					if (minute >= 10) {
						right.setText(minute + ":" + second);
					} else {
						right.setText("0" + minute + ":" + second);
					}
				} else {
					second--;
					if (second >= 10) {
						if (minute >= 10) {
							right.setText(minute + ":" + second);
						} else {
							right.setText("0" + minute + ":" + second);
						}
					} else {
						if (minute >= 10) {
							right.setText(minute + ":" + "0" + second);
						} else {
							right.setText("0" + minute + ":" + "0"
									+ second);
						}
					}
				}
			}
		};
	};

	/**
	 * A what of 0 stops the timer and 1 starts it, so both always run on the main looper.
	 */
	private Handler handlerStopTime = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopTime();
				break;
			case 1:
				startTime();
				break;
			}
			super.handleMessage(msg);
		};
	};

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * The task only posts what 0 to handlerTime, so every clock change happens on the main thread.
	 * It fires at once and then every 1000 ms. A TimerTask can be scheduled only once, so starting
	 * again needs stopTime first.
	 */
	private void startTime() {
		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					handlerTime.sendMessage(msg);
				}
			};
		}

		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, 0, 1000);
		}
	}

	/**
	 * Both references are nulled so that the next startTime builds a new Timer and task.
	 */
	private void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer first keeps new ticks from being sent to this activity's views once
		// it is being destroyed.
		stopTime();
		minute = -1;
		second = -1;
		super.onDestroy();
	}
	
}
