/*
 * Shows a practice question's header and reveals its explanation panel in response to broadcasts.
 * It must be hosted by LTStartPractiseActivity: onCreate casts the host and registers an
 * InternalReceiver for "PRACTICE_EXPLAIN" with it, and onDestroy unregisters it. Tapping the
 * answer view sends a "PRACTICE_DETAIL" broadcast. The panel is shown only when an incoming
 * broadcast is marked checked and names the pager's current page.
 */
package com.elvaria.angelassistant.plugins.libtest.frags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.libtest.activity.LTStartPractiseActivity;

/**
 * 试卷详细观看Fragment
 */
public class PracticePackDetailFragment extends Fragment {
	private TextView practiceTitle;
	private TextView practiceCQNum;//当前作答的题目编号
	private TextView practiceNums;
	private LinearLayout explainLayout;
	private TextView sureAnswer;
	private LTStartPractiseActivity activity;
	
	private InternalReceiver internalReceiver;

	public static PracticePackDetailFragment newInstance(){
		return new PracticePackDetailFragment();
	}
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if another activity hosts this fragment; the same
		// reference is used to unregister in onDestroy.
		activity = (LTStartPractiseActivity)getActivity();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("PRACTICE_EXPLAIN");
		if(internalReceiver==null)internalReceiver = new InternalReceiver();
		activity.registerReceiver(internalReceiver, intentfilter);
	};

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(internalReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.frag_practice_pack_detail,null);
		practiceTitle = (TextView) newsLayout.findViewById(R.id.frag_practice_pack_detail_title);
		practiceCQNum = (TextView)newsLayout.findViewById(R.id.frag_practice_pack_question_num);
		practiceNums = (TextView)newsLayout.findViewById(R.id.frag_practice_pack_question_all_nums);
		sureAnswer =(TextView)newsLayout.findViewById(R.id.frag_practice_pack_detail_select_answer);
		explainLayout = (LinearLayout)newsLayout.findViewById(R.id.frag_practice_pack_detail_explain_layout);
		sureAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSendUpdateBrodacast();
			}
		});
		return newsLayout;
	}
	
	
	/**
	 * Sends an action-only broadcast with no extras; receivers of "PRACTICE_DETAIL" get nothing
	 * but the action.
	 */
	public void onSendUpdateBrodacast(){
		Intent intent = new Intent();
		intent.setAction("PRACTICE_DETAIL");
		activity.sendBroadcast(intent);
	}
	
	
	private class InternalReceiver  extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Missing extras default to false and 0, so an intent without "checked" always
				// hides the panel.
				boolean checked = intent.getExtras().getBoolean("checked");	
				int pager = intent.getExtras().getInt("pager");
				// For example, checked true with pager 2 while the pager shows item 2 reveals the
				// panel; pager 1 hides it.
				if(checked && pager==activity.subjectViewPager.getCurrentItem()){
					explainLayout.setVisibility(View.VISIBLE);
				}else{
					explainLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	
}
