/*
 * Shows one fill-in-the-blank question from the arguments and keeps its answer in a static map
 * keyed by question order, so the text survives the view being rebuilt. Image content is sent to a
 * WebView after the same size and path rewriting used by the other question views. The text view
 * renders the content through Html.fromHtml. The ed1 field is restored from the map or seeded into
 * it, and then watched through ExamHelper.
 */
package com.elvaria.angelassistant.plugins.exam.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;

import java.util.HashMap;
import java.util.Map;

public class ExamDetailPackFragment extends Fragment {
	
	private TextView examTitle;// 标题
	private TextView packNum;// 题的序号
	private TextView tmNums;// 题的总数量
	private TextView questionContent;// 题目的类容
	private WebView webView ;//html 解析
	
	/**
	 * Static, and separate from the essay fragment's map, so order numbers only clash within
	 * blank-filling answers.
	 */
	public static Map<Integer,  String> packAnswer = new HashMap<Integer,String>() ;
	private ExamQuestion question = null;
	private Activity activity;
	private EditText ed1;
	private EditText ed2;
	private String packAnswerString;
	
	public static ExamDetailPackFragment newInstance() {
		
		return new ExamDetailPackFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View newsLayout = inflater.inflate(R.layout.frag_exam_pack_detail, null);
		
		webView = (WebView)newsLayout.findViewById(R.id.webView);
		
		examTitle = (TextView)newsLayout.findViewById(R.id.frag_exam_pack_detail_title);
		packNum = ((TextView) newsLayout.findViewById(R.id.frag_exam_pack_question_num));
		tmNums = ((TextView) newsLayout.findViewById(R.id.frag_exam_pack_question_all_nums));
		questionContent = ((TextView) newsLayout.findViewById(R.id.frag_exam_pack_question_content));
		WebSettings webSettings = webView.getSettings();
		
		
		// The single-column layout algorithm fits the loaded HTML to the WebView's width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		ed1 = (EditText)newsLayout.findViewById(R.id.ed1) ;
		

		Bundle args = getArguments();
		if (args != null) {
	
			question = (ExamQuestion) args.getSerializable("ExamQuestion");
			
			String paperTitle = question.getPaperName(); // 科目+考卷分类
			examTitle.setText(ExamHelper.getText(paperTitle));
			
			String quesContent = (question.getTmContent());
			
			String img = "/upload/Image/";
			
			if(quesContent.contains(img) ){
				
				webView.setVisibility(View.VISIBLE);
				questionContent.setVisibility(View.GONE);
				
				if(quesContent.contains("width")){
					
					// Widths of three or more digits become 300. Only three-digit heights become
					// 200 further down, so height="80" stays.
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
	
			// Html.fromHtml turns tags into styled text. In the image case the hidden view still
			// receives the rewritten HTML.
			questionContent.setText(Html.fromHtml(ExamHelper.getText(quesContent)));
			
			packNum.setText(ExamHelper.getText(question.getQuestionOrder() + ""));
			tmNums.setText(ExamHelper.getText("/" + question.getQuestionNumber()));
			
			packAnswerString = this.packAnswer.get(question.getQuestionOrder()) ;
		    // A stored empty answer counts as absent. The field's current trimmed text is then
		    // stored, so the question always has an entry.
		    if(packAnswerString!= null&& !packAnswerString.equals("")){
		    	ed1.setText(packAnswerString);
		    }else{
		    	packAnswerString = ed1.getText().toString().trim();
		    	packAnswer.put(question.getQuestionOrder(),packAnswerString );
		    }
		    // Added after the restore, so the restoring setText does not go through the watcher.
		    ed1.addTextChangedListener(ExamHelper.answerWatcher(question, packAnswer));
			
			
		}
		
		return newsLayout;
	}
}
