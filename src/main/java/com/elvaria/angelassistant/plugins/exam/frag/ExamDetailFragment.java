/*
 * Shows one multiple-choice question from the arguments: its paper title, its content (in a
 * WebView when it holds images), its order out of the total count, and its options in a list
 * backed by ExamDoubleSelectAdapter. If the question carries no ExamSign options, they are built
 * from its tmSelectList and stored back on the question before the adapter reads them.
 */
package com.elvaria.angelassistant.plugins.exam.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineDetailActivity;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamDoubleSelectAdapter;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;
import com.elvaria.angelassistant.plugins.exam.bean.ExamSign;

import java.util.ArrayList;
import java.util.List;

public class ExamDetailFragment extends Fragment {
	
	private TextView examTitle;// 标题
	private TextView examQuestion;// 题的内容
	private TextView examCQNum;// 当前显示的题目序号
	private TextView examNums;//题目的总数
	private TextView examTX;//标记题目类型
	private WebView webView ;//html 解析
	
	private ListView examListView;// 题目的选项
	private ExamDoubleSelectAdapter adapter;
	private ExamOnlineDetailActivity activity;
	
	private List<ExamSign> list;
	private ExamQuestion question = null;
	
	protected InternalReceiver internalReceiver;  
	
	public static ExamDetailFragment newInstance() {
		
		return new ExamDetailFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = (ExamOnlineDetailActivity)getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View newsLayout = inflater.inflate(R.layout.frag_exam_detail, null);
		
		examTitle = (TextView)newsLayout.findViewById(R.id.frag_exam_detail_title);
		webView = (WebView)newsLayout.findViewById(R.id.webView);
		
		examQuestion = ((TextView) newsLayout.findViewById(R.id.frag_exam_question_title));
		examCQNum = ((TextView) newsLayout.findViewById(R.id.frag_exam_question_num));
		examNums = ((TextView) newsLayout.findViewById(R.id.frag_exam_question_all_nums));
		examListView = (ListView) newsLayout.findViewById(R.id.frag_exam_content_listview);
		examTX = ((TextView)newsLayout.findViewById(R.id.frag_exam_question_tx));
		
		
		Bundle args = getArguments();
		if (args != null) {

			question = (ExamQuestion) args.getSerializable("ExamQuestion");
			
			// When the question is missing, the inflated layout is returned with nothing filled
			// in.
			if (question != null) {

					String paperTitle = question.getPaperName(); // 科目+考卷分类
					examTitle.setText(ExamHelper.getText(paperTitle));
					
					examTX.setText("多选题");
					
					String quesContent = (question.getTmContent());
					
					String img = "/upload/Image/";
					
					if(quesContent.contains(img) ){
						
						webView.setVisibility(View.VISIBLE);
						examQuestion.setVisibility(View.GONE);
						
						if(quesContent.contains("width")){
							
							// This width pattern needs three or more digits: width="1024" becomes
							// width="300", but width="80" is left unchanged.
							quesContent = quesContent.replaceAll("width=\"(\\d{3,}\")", "width=\"300\"");
							
						}else{
							
							quesContent = quesContent.replaceAll("img ", "img width=\"300\"");
						}
						
						if(quesContent.contains("height")){
							
							quesContent = quesContent.replaceAll("height=\"(\\d{3}\")", "height=\"200\"");
							
						}else{
							
							quesContent = quesContent.replaceAll("img ", "img height=\"200\"");
						}
						
						// 图片使用相对路径，补上服务器地址
						quesContent = quesContent.replace(img, "http://server.example/" + img);
						
						webView.loadDataWithBaseURL(null, quesContent,"text/html", "UTF-8", null);
					}
					
					examQuestion.setText(ExamHelper.getText(quesContent));
					
					examCQNum.setText(ExamHelper.getText(question.getQuestionOrder()+""));//当前显示的题目序号
					examNums.setText(ExamHelper.getText("/"+question.getQuestionNumber()));//所有的题目总数
					
					
					list = question.getExamSigns();// 考试题目的选项
					
					// A null or empty option list falls back to building options from the raw
					// option strings.
					if(list == null|| list.size()<=0){
						
						list = onLoadScoreDataSet(question);
						
					}
					
					// This passes for any non-null list, including an empty one.
					if (list != null && list.size() >= 0) {

						adapter = new ExamDoubleSelectAdapter(activity);
						// The adapter reads the options from the question itself. When the
						// fallback ran, onLoadScoreDataSet has just set them there.
						adapter.setDataSet(question.getExamSigns());
						adapter.setQuestion(question);
						examListView.setAdapter(adapter);
					}
			}
		}
		return newsLayout;
	}
	
	/**
	 * Builds one ExamSign per tmSelectList entry, in order, and tags each with the question's
	 * order number as its tmId. For example, four option strings for question 3 give four signs,
	 * each with tmId 3. The list is also set on the question, so the caller's later getExamSigns
	 * call sees it.
	 */
	private List<ExamSign> onLoadScoreDataSet(ExamQuestion q ) {
		
		List<ExamSign> list = new ArrayList<ExamSign>();
		for(int i=0;i<q.getTmSelectList().size();i++){
			
			ExamSign sign = new ExamSign();
			sign.setContent(q.getTmSelectList().get(i));
			
			sign.setTmId(q.getQuestionOrder());
			
			list.add(sign);
			
		}
		
		q.setExamSigns(list);
		
		return list;

	}

	
	/**
	 * onReceive requires an extras bundle on any non-null intent, since it reads "checked" and
	 * "pager" from getExtras().
	 */
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {

				boolean check = intent.getExtras().getBoolean("checked");
				int pager = intent.getExtras().getInt("pager");
				
			}
		}
	}

}
