/*
 * Multiple-choice practice page. It inflates its layout, attaches an ExamDetailAdapter to the
 * option list, and sends a PRACTICE_DETAIL broadcast when the confirm-answer view is tapped. Like
 * the other practice pages, it registers a PRACTICE_EXPLAIN receiver on the host activity in
 * onCreate and unregisters it in onDestroy.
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
import com.elvaria.angelassistant.plugins.exam.adapter.ExamDetailAdapter;
import com.elvaria.angelassistant.plugins.libtest.activity.LTStartPractiseActivity;
import com.elvaria.angelassistant.selfViews.MyListView;

public class MulChoiceFragment extends Fragment {
	//题库标题，题目，当前题号，总题数，确认答案
	private TextView practiceTitle,practiceQuestion,practiceCQNum,practiceNums,sureAnswer;
	//解析面板
	private LinearLayout explainLayout;
	private MyListView practiceListView;
	private ExamDetailAdapter adapter;
	
	private LTStartPractiseActivity activity;
	
	public static MulChoiceFragment newInstance() {
		return new MulChoiceFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast once, so the host must be an LTStartPractiseActivity; the same instance is used to
		// register and unregister.
		activity=((LTStartPractiseActivity)getActivity());
		
		IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("PRACTICE_EXPLAIN");
        
        if(internalReceiver == null) {
        	// Built once per fragment instance; the field initializer leaves it null until this
        	// point.
        	internalReceiver = new InternalReceiver();
        }
		// Registration here is matched by the unregister call in onDestroy, so the receiver does
		// not outlive the fragment.
		activity.registerReceiver(internalReceiver, intentfilter);
	}
	@Override
	public void onDestroy() {
		// Must use the same receiver object that was registered.
		activity.unregisterReceiver(internalReceiver);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(
				R.layout.frag_practice_multiselect_detail, null);
		
		practiceTitle = (TextView) newsLayout.findViewById(R.id.frag_practice_ms_detail_title);
		practiceQuestion = (TextView) newsLayout.findViewById(R.id.frag_practice_ms_question_title);
		practiceCQNum = (TextView) newsLayout.findViewById(R.id.frag_practice_ms_question_num);
		practiceNums = (TextView) newsLayout.findViewById(R.id.frag_practice_ms_question_all_nums);
		sureAnswer = (TextView) newsLayout.findViewById(R.id.frag_practice_ms_detail_select_answer);
		practiceListView = (MyListView) newsLayout.findViewById(R.id.frag_practice_ms_content_listview);
		explainLayout = (LinearLayout) newsLayout.findViewById(R.id.frag_practice_ms_detail_explain_layout);
		// Built with the host activity as its context and attached each time the view is created;
		// no data is supplied here.
		adapter = new ExamDetailAdapter(activity);
		practiceListView.setAdapter(adapter);
		
		sureAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The confirm tap only broadcasts; listeners react to the action alone.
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
				intent.getExtras().getBoolean("checked");
				intent.getExtras().getInt("pager");
			}
		}
	}
}
