/*
 * Shows one essay-type question passed in the arguments and keeps its typed answer in a static map
 * keyed by question order, so the answer survives the view being rebuilt. If the content holds an
 * image path, the HTML goes to a WebView with image sizes forced and image paths prefixed with the
 * server address. When the view is created, a stored non-empty answer is put back into the field;
 * otherwise the field's current trimmed text is stored. A watcher from ExamHelper, given the same
 * map, is then attached.
 */
package com.elvaria.angelassistant.plugins.exam.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;

import java.util.HashMap;
import java.util.Map;

public class ExamDetailEditFragment extends Fragment {
	
	private TextView examTitle;// 标题
	private TextView packNum;// 题的序号
	private TextView tmNums;// 题的总数量
	private EditText editAnswer;// 回答问题时的输入框
	private TextView questionContent;// 题目的类容
	private TextView examTX;// 标记题目类型
	private WebView webView ;//html 解析
	
	private ExamQuestion question = null;
	 String packAnswerString;
	private Activity activity;
	
	/**
	 * Static, so it is shared by every instance and outlives any single fragment. Keys are
	 * question order numbers, not question ids.
	 */
	public static Map<Integer,  String> editAnswerMap = new HashMap<Integer,String>() ;
	
	public static ExamDetailEditFragment newInstance() {
		
		return new ExamDetailEditFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View newsLayout = inflater.inflate(R.layout.frag_exam_edit_detail, null);
		
		webView = (WebView)newsLayout.findViewById(R.id.webView);
		
		examTitle = (TextView)newsLayout.findViewById(R.id.frag_exam_detail_title);
		packNum = ((TextView) newsLayout.findViewById(R.id.frag_exam_question_num));
		tmNums = ((TextView) newsLayout.findViewById(R.id.frag_exam_question_all_nums));
		questionContent = ((TextView) newsLayout.findViewById(R.id.frag_exam_question_title));
		editAnswer = ((EditText) newsLayout.findViewById(R.id.frag_exam_edit_answer));
		examTX = ((TextView)newsLayout.findViewById(R.id.frag_exam_question_tx));
		
		
		Bundle args = getArguments();
		if (args != null) {

			// The question is not null-checked, so arguments without "ExamQuestion" fail at
			// getPaperName.
			question = (ExamQuestion) args.getSerializable("ExamQuestion");
			
			String paperTitle = question.getPaperName(); // 科目+考卷分类
			examTitle.setText(ExamHelper.getText(paperTitle));
			
			examTX.setText("问答题");
			
			String quesContent = (question.getTmContent());
			
			String img = "/upload/Image/";
			
			if(quesContent.contains(img) ){
				
				webView.setVisibility(View.VISIBLE);
				questionContent.setVisibility(View.GONE);
				
				if(quesContent.contains("width")){
					
					// Matches widths of one to four digits: width="640" becomes width="300". The
					// else branch adds the width to every "img " occurrence.
					quesContent = quesContent.replaceAll("width=\"(\\d{1,4}\")", "width=\"300\"");
					
				}else{
					
					quesContent = quesContent.replaceAll("img ", "img width=\"300\"");
				}
				
				if(quesContent.contains("height")){
					
					// Only three-digit heights are replaced: height="480" becomes height="200",
					// but height="80" stays.
					quesContent = quesContent.replaceAll("height=\"(\\d{3}\")", "height=\"200\"");
					
				}else{
					
					quesContent = quesContent.replaceAll("img ", "img height=\"200\"");
				}
				
				// 图片使用相对路径，补上服务器地址
				quesContent = quesContent.replace(img, "http://server.example/" + img);
				
				
				
				// The base URL is null, so image sources must already be absolute, which is why
				// the relative path was prefixed just above.
				webView.loadDataWithBaseURL(null, quesContent,"text/html", "UTF-8", null);
			}
			
			// The text view is filled even when hidden, and in the image case it receives the
			// rewritten HTML.
			questionContent.setText(ExamHelper.getText(quesContent));//问题内容
			
			packNum.setText(ExamHelper.getText(question.getQuestionOrder() + ""));//问题序号
			tmNums.setText(ExamHelper.getText("/" + question.getQuestionNumber()));//问题总数
			
			packAnswerString = this.editAnswerMap.get(question.getQuestionOrder()) ;
		    // An empty stored answer counts as absent. In that case the field's current text
		    // (empty on a fresh inflate) is stored, so the key exists before any typing.
		    if(packAnswerString!= null&& !packAnswerString.equals("")){
		    	editAnswer.setText(packAnswerString);
		    }else{
		    	packAnswerString = editAnswer.getText().toString().trim();
		    	editAnswerMap.put(question.getQuestionOrder(),packAnswerString );
		    }
		    // Attached after setText, so restoring a saved answer does not trigger the watcher.
		    editAnswer.addTextChangedListener(ExamHelper.answerWatcher(question, editAnswerMap));
		}
		
		return newsLayout;
	}
}
