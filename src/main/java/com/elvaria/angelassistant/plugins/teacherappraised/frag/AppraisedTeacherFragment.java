/*
 * Loads a teacher's evaluation paper from the server and presents it as a ViewPager of question
 * pages. onCreateView posts the podId and hospital id. On success, parseData converts the "result"
 * JSON with Gson and publishes lists and the score into static Constants fields.
 * onInitialViewPager then builds one AppraisedDetailSelectedFragment per teaching item, followed
 * by an impression page and a department page. A receiver registered in onCreate and removed in
 * onDestroy listens for "UpdateVoteUI", refreshes the total score and moves the pager forward one
 * page.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.AppraisedDetailTwoActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.TeacherDetailAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepRevtchListEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.MapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AppraisedTeacherFragment extends Fragment implements TeacherDetailAdapter.OnPagerSkipListener {

	private AppraisedDetailTwoActivity activity = null;
	private TextView scoreNum = null;
	private TextView depName = null;
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
	/**
	 * Starts as an empty object so the trailing pages get a non-null argument if no response
	 * replaces it; parseData may later set it to null from the response.
	 */
	private DepMapEntity entity = new DepMapEntity();
	private List<DepRevtchListEntity> lsTeacherRevtchListEntities = null;
	private MapEntity mapEntity = new MapEntity();
	private TeachMapEntity teachMapEntity = new TeachMapEntity();
	private ViewPager mViewPager = null;// 子项目的列表
	private View defaultView = null;
	private View loadingView = null;
	private AppraisedDetailSelectedFragment selectedFragment = null;
	private AppraisedDetailWriteFragment writeFragment = null;
	private AppraisedDetailDepFragment depFragment = null;
	private AppraisedDetailImpressFragment impressFragment = null;
	private PagerAdapter mPagerAdapter = null;
	private List<Fragment> fragments;

	/**
	 * 获取AppraisedTeacherFragment实例
	 */
	public static AppraisedTeacherFragment newInstance() {		
		return new AppraisedTeacherFragment();
	}
	
	// 定义广播接收器
	protected InternalReceiver internalReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AppraisedDetailTwoActivity or this cast throws ClassCastException.
		// The same activity registers the receiver here and unregisters it in onDestroy, so the
		// two calls pair up.
		activity = (AppraisedDetailTwoActivity) getActivity();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("UpdateVoteUI");
		internalReceiver = new InternalReceiver();
		activity.registerReceiver(internalReceiver, intentfilter);
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(internalReceiver);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_evaluate_detail, null);
		scoreNum = (TextView) view.findViewById(R.id.activity_appraised_detail_score_num);
		depName = (TextView) view.findViewById(R.id.activity_appraised_teacher_dep);
		mViewPager = (ViewPager) view
				.findViewById(R.id.viewPager);// 项目页面
		defaultView = view.findViewById(R.id.loaded);
		// The retry view starts hidden and the loading view visible; parseData changes them when a
		// response arrives.
		defaultView.setVisibility(View.GONE);
		loadingView = view.findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		defaultView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the retry view, which is shown for a response without a teaching map,
				// sends the same request again.
				onLoadScoreDataSet();
			}
		});
		Bundle args = getArguments();
		if (args != null) {
			// When arguments exist, "TeacherAppraisedEntity" must be present: its name is shown
			// here and its podId is sent in the request.
			teacherAppraisedEntity = (TeacherAppraisedEntity) args.getSerializable("TeacherAppraisedEntity");
			depName.setText(teacherAppraisedEntity.getTeacherName());
			scoreNum.setText("总分：" + Constants.teacherScore + "分");
			// 1、获取科室科室评价试卷信息
			onLoadScoreDataSet();
		}
		return view;
	}

	/**
	 * 初始化ViewPager
	 */
	private void onInitialViewPager(){
		FragmentManager manager = this.getChildFragmentManager();// 必须调用getChildFragmentManager()
		// 内部的managert自己管理fragments的栈，就不会出混乱
		mPagerAdapter = new PagerAdapter(manager);
		// With no teaching items the pager holds only the two trailing pages. With n items it
		// holds n + 2 pages, so 3 items give 5.
		if(lsTeacherRevtchListEntities!=null&&lsTeacherRevtchListEntities.size()>0){
			for(int i=0;i<lsTeacherRevtchListEntities.size();i++){
				selectedFragment = new AppraisedDetailSelectedFragment();
				Bundle args = new Bundle();
				args.putSerializable("DepRevtchListEntity", lsTeacherRevtchListEntities.get(i));
				args.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
				// "sb" for page i is read from Constants.depListB at the same index i. A page
				// whose index is past the end of depListB gets no "sb".
				if(Constants.depListB!=null&&Constants.depListB.size()>i)  {
					args.putSerializable("sb", Constants.depListB.get(i));
				}
				selectedFragment.setArguments(args);
				mPagerAdapter.addFragment(selectedFragment);
			}
		}
		/**对科室的总体印象抽象*/
		impressFragment = new AppraisedDetailImpressFragment();
		Bundle args2 = new Bundle();
		args2.putSerializable("depMapEntity", entity);
		args2.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
		args2.putString("type", "dj");
		impressFragment.setArguments(args2);
		mPagerAdapter.addFragment(impressFragment);
		/**对该科室个体的总体印象抽象*/
		depFragment = new AppraisedDetailDepFragment();
		Bundle args3 = new Bundle();
		args3.putInt("type", 0);
		args3.putSerializable("teachMapEntity", teachMapEntity);
		depFragment.setArguments(args3);
		mPagerAdapter.addFragment(depFragment);
		mViewPager.setPageMargin(getResources().getInteger(R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// The limit equals the page count, so the pager keeps every page instantiated and no
		// page's views are destroyed while swiping.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * 获取线上评价试卷
	 */
	private void onLoadScoreDataSet(){
		String url = "http://api.example/interfaces/hospital/appraise/appraiseInfo.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Both values are read when the request is made, so Constants.userentity must already be
		// set.
		paramMap.put("podId", teacherAppraisedEntity.getPodId());
		paramMap.put("hospitalId", Constants.userentity.hospitalId);
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		syncHttpClient.post(activity, url, he, null, new MsgpackHttpResponseHandler(activity, url,
				false) {
			
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i("", "onFailure===" + e.getMessage());
				failure();
			}
			
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				}finally{
					// Runs in finally so the pager is built even when parsing throws. On a first
					// load, a response without "result" logs the exception and still shows the two
					// trailing pages.
					onInitialViewPager();
				}
			}
			
			private void failure() {
				
			}
			
			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				// An empty result shows a toast and leaves the fields and the loading view as they
				// were; onInitialViewPager still runs afterwards.
				if(!resultString.equals("")){
					Gson gson = new Gson();
					mapEntity = gson.fromJson(resultString, MapEntity.class);
					entity = mapEntity.getDepMap();
					teachMapEntity = mapEntity.getTeachMap();
					lsTeacherRevtchListEntities = teachMapEntity==null?null:teachMapEntity.getTeachRevtchList();
					// teachersize is 0 when the teaching map or its list is missing.
					Constants.teachersize = lsTeacherRevtchListEntities==null?0:lsTeacherRevtchListEntities.size();
					if(entity!=null){
						Constants.teacherListB = entity.getTevtBList();
					}
					if(teachMapEntity==null){
						defaultView.setVisibility(View.VISIBLE);
					}else {
						Constants.appraisedScore = teachMapEntity.getOvesco();
						// depListB is set here, before the finally block runs onInitialViewPager,
						// because that method reads it to give each page its prior answer.
						Constants.depListB = teachMapEntity.getTevtBList();
					}
					loadingView.setVisibility(View.GONE);
				}else {
					Toast.makeText(activity, "处理数据发生错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 处理广播事件
	 */
	public void handleReceiver(Context context, Intent intent) {
		// 处理更新Vote界面事件
		if ("UpdateVoteUI".equals(intent.getAction())) {
			onSkipPage();
			// Advances only when a later page exists. With 5 pages, position 3 moves to 4, while
			// position 4 stays.
			int pageCount = mPagerAdapter.getCount();
			int position = mViewPager.getCurrentItem();
			// 滚动到下一页
			if (mViewPager != null
					&& (pageCount - 1) > position) {
				
				mViewPager.setAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.in_from_right));
				mViewPager
						.setCurrentItem((position + 1));
			}
		}
	}
	
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored.
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}
	}

	@Override
	public void onSkipPage() {
		// Refreshes the total 200 ms later on the calling thread's looper, so the text shows
		// Constants.teacherScore as it stands then, not at the time of the call.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (scoreNum != null) {
					scoreNum.setText("总分：" + Constants.teacherScore + "分");
				}
				
			}
		}, 200);
	}
	
	/**
	 * One client shared by every instance of this fragment; its onRequestFailed override returns
	 * null for any failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

}
