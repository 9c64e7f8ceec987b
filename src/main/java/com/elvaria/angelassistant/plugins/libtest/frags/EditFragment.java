/*
 * Practice-question page that sends a PRACTICE_DETAIL broadcast when the confirm-answer view is
 * tapped. It also listens for PRACTICE_EXPLAIN broadcasts to show or hide its explanation panel.
 * The receiver is registered on the host activity in onCreate and unregistered in onDestroy, so
 * the two calls stay paired over the fragment's life. The panel decision compares the broadcast's
 * page index with the current item of the activity's subjectViewPager.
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

public class EditFragment extends Fragment {
	//题库标题，题目，当前题号，总题数，确认答案
	private TextView practiceTitle,practiceQuestion,practiceCQNum,practiceNums,sureAnswer;
	//解析面板
	private LinearLayout explainLayout;
	
	private LTStartPractiseActivity activity;
	
	public static EditFragment newInstance() {
		return new EditFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so registration and unregistration use the same activity instance.
		activity=((LTStartPractiseActivity)getActivity());
		IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("PRACTICE_EXPLAIN");
        
        // Created once per fragment instance; the field initializer leaves it null until this
        // point.
        if(internalReceiver == null) {
        	internalReceiver = new InternalReceiver();
        }
		activity.registerReceiver(internalReceiver, intentfilter);
	}
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver stays registered on the
		// activity after the fragment is gone.
		activity.unregisterReceiver(internalReceiver);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.frag_practice_edit_detail, null);
		practiceTitle = (TextView) newsLayout.findViewById(R.id.frag_practice_edit_detail_title);
		practiceQuestion = (TextView) newsLayout.findViewById(R.id.frag_practice_edit_question_title);
		practiceCQNum = (TextView) newsLayout.findViewById(R.id.frag_practice_edit_question_num);
		practiceNums = (TextView) newsLayout.findViewById(R.id.frag_practice_edit_question_all_nums);
		sureAnswer = (TextView) newsLayout.findViewById(R.id.frag_practice_edit_detail_select_answer);
		explainLayout = (LinearLayout) newsLayout.findViewById(R.id.frag_practice_edit_detail_explain_layout);
		
		sureAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSendUpdateBrodacast();
			}
		});
		
		return newsLayout;
	}
	
	public void onSendUpdateBrodacast(){
		Intent intent = new Intent();
		// Carries only the action and no extras.
		intent.setAction("PRACTICE_DETAIL");
		activity.sendBroadcast(intent);
	}
	private InternalReceiver internalReceiver = null;
	private class InternalReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) { 
				// getExtras() is null when the sender attached no extras. Missing keys fall back
				// to false and 0.
				boolean checked = intent.getExtras().getBoolean("checked");
				int pager = intent.getExtras().getInt("pager");
				
				// Shown only when checked is true and pager equals the current page; for example,
				// checked true with pager 2 while page 2 is current shows the panel, and pager 1
				// hides it.
				if(checked && pager ==activity.subjectViewPager.getCurrentItem()){
					explainLayout.setVisibility(View.VISIBLE);
				}else{
					explainLayout.setVisibility(View.GONE);
				}			
			}
		}
	}
	
}
