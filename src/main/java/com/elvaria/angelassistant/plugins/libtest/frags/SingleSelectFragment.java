/*
 * Renders one single-choice question from a shared SQLite cursor and loads its options off the
 * main thread. newInstance stores the LTSubjectSign and takes its cursor. onCreateView moves that
 * cursor to the sign's position, then fills the paper title, stem, number, total and answer text.
 * It records the standard answer on the sign and starts LoadSubjectTask with the row's TM_TYPE and
 * TM_TMID. The task reads a detail row and turns its non-empty TM_SELECT0 to TM_SELECT8 columns
 * into LTSelectItem entries. Its onPostExecute redraws the stem and hands the options, together
 * with the sign, to the adapter.
 */
package com.elvaria.angelassistant.plugins.libtest.frags;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.libtest.adapter.SingleSelectItemAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSelectItem;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;
import com.elvaria.angelassistant.plugins.libtest.db.DBConfig;
import com.elvaria.angelassistant.plugins.libtest.db.SdcardDatabaseHelper;
import com.elvaria.angelassistant.plugins.libtest.utils.PractiseHelper;
import com.elvaria.angelassistant.selfViews.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选题类型
 */
public class SingleSelectFragment extends CursorFragment{
	private MyListView practiceListView;
	/**
	 * Starts as the row's TM_CONTENT; for type 1 the task may prepend lead-in text before the stem
	 * is redrawn.
	 */
	private String tmContent = "";//题目内容
	private SingleSelectItemAdapter adapter;//单选题适配器

	public static SingleSelectFragment newInstance(LTSubjectSign params){
		SingleSelectFragment fragment = new SingleSelectFragment();
		fragment.setParams(params);
		// If the sign has no cursor this is null, and onCreateView leaves the question views
		// empty.
		fragment.currentCursor = fragment.getParams().getSubjectCursor();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.frag_practice_detail,null);
		paperTitle = (TextView) contentView.findViewById(R.id.frag_practice_detail_title);
		subjectContent = (TextView)contentView.findViewById(R.id.frag_practice_question_title);
		subjectNumber =(TextView)contentView.findViewById(R.id.frag_practice_question_num);
		subjectTotalCount =(TextView)contentView.findViewById(R.id.frag_practice_question_all_nums);
		subjectAnalyzeText = (TextView)contentView.findViewById(R.id.frag_practice_detail_explain_content);
		rightAnalyzePanel = (LinearLayout)contentView.findViewById(R.id.frag_practice_detail_explain_layout);
		practiceListView = (MyListView)contentView.findViewById(R.id.frag_practice_content_listview);
		scrollView =(ScrollView)contentView.findViewById(R.id.scrollView);
		rightAnalyzePanel.setVisibility(View.GONE);
		
		adapter = new SingleSelectItemAdapter(getActivity());
		practiceListView.setAdapter(adapter);
		
		//初始化当前的题目, 并加载选项内容
		if(currentCursor != null){
			//当前题目的总数量
			int totalCount = subjectSign.getSubjectTotalCount();
			//当前题目的Position
			int position = subjectSign.getSubjectPosition();
			//当前题目
			currentCursor.moveToPosition(position);
			
			//题目的名称
			paperTitle.setText(""+subjectSign.getPaperName());
			
			tmContent = currentCursor.getString(currentCursor.getColumnIndex("TM_CONTENT"));
			subjectContent.setText(TextUtils.isEmpty(tmContent) ? "" : Html.fromHtml(tmContent));
			
			// The position is 0-based, so position 4 with a total of 20 shows "5" and " /20".
			subjectNumber.setText((position+1)+"");
			subjectTotalCount.setText(" /"+totalCount);
			
			String subjectAnswer = currentCursor.getString(currentCursor.getColumnIndex("TM_ANSWER"));
			// Stored on the shared sign, which onPostExecute later passes to the adapter along
			// with the options.
			subjectSign.setStandardAnswer(subjectAnswer);
			
			subjectAnalyzeText.setText("正确选项: "+(TextUtils.isEmpty(subjectAnswer) ? "" : subjectAnswer));
			
			String tmType = currentCursor.getString(currentCursor.getColumnIndex("TM_TYPE"));
			// Type and TM_TMID are captured now, so the background task never reads from the
			// shared cursor's current row.
			String tmTMID = currentCursor.getString(currentCursor.getColumnIndex("TM_TMID"));
			LoadSubjectTask task = new LoadSubjectTask(getActivity(), currentCursor);
			task.setTmTMID(tmTMID);
			task.setTmType(tmType);
			task.execute("load");
		}
		return contentView;
	}
	
	
	public class LoadSubjectTask extends SuperAsyncTask<List<LTSelectItem>>{
		private String tmType;//题目类型
		private String tmTMID;
		/**
		 * Kept only for the null check at the start of doInBackground.
		 */
		private Cursor cursor = null;
		
		public LoadSubjectTask(Context context, Cursor cursor){
			super(context);
			this.cursor = cursor;
		}

		public void setTmType(String tmType) {
			this.tmType = tmType;
		}
		
		public void setTmTMID(String tmTMID) {
			this.tmTMID = tmTMID;
		}

		@Override
		protected List<LTSelectItem> doInBackground(String... params) {
			if(cursor == null){
				return null;
			}
			// Types mapped to 0 or 1 look up the row whose TM_ID equals TM_TMID; any other value
			// falls through to the sign's own id below.
			int type = SdcardDatabaseHelper.getTMType(tmType);
			Cursor tmItemCursor = null;
			switch (type) {
			// Case 0: both the options and the stem come from the TM_TMID row itself.
			case 0:
				if(!TextUtils.isEmpty(tmTMID)){
					tmItemCursor = SdcardDatabaseHelper.query(DBConfig.tnTmDetail
							, DBConfig.queryColumnTmDetail
							,"TM_ID=?"
							,new String[]{tmTMID});
					tmItemCursor.moveToFirst();
				}
				break;
			// Case 1: the TM_TMID row supplies only lead-in text; tmItemCursor stays null, so the
			// options still come from the sign's own id.
			case 1:
				if(!TextUtils.isEmpty(tmTMID)){
					Cursor aCursor = SdcardDatabaseHelper.query(DBConfig.tnTmDetail
											, DBConfig.queryColumnTmDetail
											,"TM_ID=?"
											,new String[]{tmTMID});
					if(aCursor!=null){
						aCursor.moveToFirst();
						String aContent = aCursor.getString(aCursor.getColumnIndex("TM_CONTENT"));
						if(!TextUtils.isEmpty(aContent)){
							// For example, a detail text "A" and a stem "B" become "<p>" plus four
							// &nbsp; plus "A</p>B". The new text appears only when onPostExecute
							// redraws the stem.
							tmContent = "<p>&nbsp;&nbsp;&nbsp;&nbsp;"+aContent+"</p>"+tmContent;
						}
						aCursor.close();
					}
				}
				break;
			default:
				break;
			}
			// Also reached for cases 0 and 1 when TM_TMID is empty.
			if(tmItemCursor == null){
				// This page's own row by its TM_ID: the pages share currentCursor, which the pager
				// moves on for the next page.
				tmItemCursor = SdcardDatabaseHelper.query(DBConfig.tnTmDetail
						, DBConfig.queryColumnTmDetail
						,"TM_ID=?"
						,new String[]{String.valueOf(subjectSign.getSubjectId())});
				tmItemCursor.moveToFirst();
			}
			//解析题目选项
			List<LTSelectItem> lsSubjectChoiceItems = new ArrayList<LTSelectItem>();
			// Empty columns are skipped, but each item keeps its column index and the label from
			// PractiseHelper.itemTarget for that index. For example, TM_SELECT0 "x", an empty
			// TM_SELECT1 and TM_SELECT2 "y" give two items with indices 0 and 2.
			for(int i=0; i<9; i++){
				String content = tmItemCursor.getString(tmItemCursor.getColumnIndex("TM_SELECT"+i));
				if(!TextUtils.isEmpty(content)){
					LTSelectItem sign = new LTSelectItem(content
							, PractiseHelper.itemTarget[i]
							, i);
					lsSubjectChoiceItems.add(sign);
				}
			}
			tmItemCursor.close();
			return lsSubjectChoiceItems;
		}

		@Override
		protected void onPostExecute(List<LTSelectItem> result) {
			super.onPostExecute(result);
			if(subjectContent!=null){
				subjectContent.setText(TextUtils.isEmpty(tmContent) ? "" : Html.fromHtml(tmContent));
			}
			// A null or empty list leaves the adapter's previous options unchanged; the stem is
			// still redrawn above.
			if(result!=null && result.size()>0){
				if(adapter != null){
					adapter.setDataSet(result, subjectSign);	
				}
			}
		}
		
	}
	
}
