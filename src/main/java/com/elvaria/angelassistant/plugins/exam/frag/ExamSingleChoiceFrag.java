/*
 * Shows one exam question in a fragment. It reads the question from the arguments, fills the
 * header text views and renders the question body. Bodies that reference uploaded images are
 * rewritten and shown as HTML in a WebView. Other bodies are shown as plain text. The answer
 * options go into a list through ExamDetailAdapter. If the question carries no prepared ExamSign
 * entries, they are built from its option strings and stored back on the question, so the adapter
 * always reads its data from the question itself.
 */
package com.elvaria.angelassistant.plugins.exam.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.OnInteractiveFragmentListener;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineDetailActivity;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamDetailAdapter;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;
import com.elvaria.angelassistant.plugins.exam.bean.ExamSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 有图片的单选题
 *
 */
public class ExamSingleChoiceFrag extends Fragment implements OnInteractiveFragmentListener<ExamQuestion>{
	private TextView examTitle;// 当前试卷名字
	private TextView examQuestion;// 试图当前的题干
	private TextView examTX;// 当前题型
	private TextView examCQNum;// 当前题号
	private TextView examNums;// 当前总题数
	private WebView webView;

	private List<ExamSign> list;
	private ExamOnlineDetailActivity activity;
	private ExamDetailAdapter adapter;
	private ExamQuestion question = null;
	public static Map<Integer, List<String>> examMap = new HashMap<Integer, List<String>>();
	private List<String> tmSelectList = null;
	private ListView examListView;

	public static ExamSingleChoiceFrag newInstance() {
		return new ExamSingleChoiceFrag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment assumes its host is ExamOnlineDetailActivity; any other host makes this
		// cast throw. getActivity is already attached when onCreate runs.
		activity = (ExamOnlineDetailActivity) this.getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("PRACTICE_DETAIL");
		if (internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View newsLayout = inflater.inflate(R.layout.frag_exam_detail, null);
		examTitle = (TextView) newsLayout
				.findViewById(R.id.frag_exam_detail_title);
		webView = (WebView) newsLayout.findViewById(R.id.webView);
		examQuestion = (TextView) newsLayout
				.findViewById(R.id.frag_exam_question_title);
		examCQNum = (TextView) newsLayout
				.findViewById(R.id.frag_exam_question_num);
		examNums = (TextView) newsLayout
				.findViewById(R.id.frag_exam_question_all_nums);

		examListView = (ListView) newsLayout
				.findViewById(R.id.frag_exam_content_listview);
		examTX = (TextView) newsLayout.findViewById(R.id.frag_exam_question_tx);

		Bundle args = this.getArguments();
		if (args != null) {
			// The question arrives as a Serializable under the key "ExamQuestion". Without
			// arguments or that key, the view is returned with its fields left as the layout
			// defines them.
			question = (ExamQuestion) args.getSerializable("ExamQuestion");
			if (question != null) {

				String paperTitle = question.getPaperName();
				examTitle.setText(ExamHelper.getText(paperTitle));
				examTX.setText(question.getTmBasetx());
				String quesContent = question.getTmContent();
				String text = "/upload/Image/";
				// Only bodies containing the upload image path switch to the WebView. Plain-text
				// bodies keep examQuestion visible and the WebView at its layout default.
				if (quesContent.contains(text)) {
					webView.setVisibility(View.VISIBLE);
					examQuestion.setVisibility(View.GONE);
					// Widths of three or more digits are rewritten: width="640" becomes width="300",
					// but width="80" is kept. With no width attribute at all, one is added after every
					// "img ". Height below follows the same rule with 200, for three digits only.
					if (quesContent.contains("width")) {
						quesContent = quesContent.replaceAll("width=\"(\\d{3,}\")",
								"width=\"300\"");
					} else {
						quesContent = quesContent.replaceAll("img ",
								"img width=\"300\"");
					}
					if (quesContent.contains("height")) {
						quesContent = quesContent.replaceAll("height=\"(\\d{3}\")",
								"height=\"200\"");
					} else {
						quesContent = quesContent.replaceAll("img ",
								"img height=\"200\"");
					}

					// A host prefix is inserted before every image path, so each one gets the
					// absolute address.
					quesContent = quesContent.replace(text,
							"http://service.example/" + text);
					// A null base URL works here because every image path was made absolute just
					// above.
					webView.loadDataWithBaseURL(null, quesContent, "text/html",
							"UTF-8", null);
				}
				// This runs in both branches. In the image branch, it puts the rewritten HTML into
				// examQuestion, which has already been hidden.
				examQuestion.setText(ExamHelper.getText(quesContent));
				examCQNum.setText(ExamHelper.getText(question
						.getQuestionOrder() + ""));
				// The total is prefixed with a slash so that, next to examCQNum, the header reads
				// for example "7" and "/20", giving "7/20".
				examNums.setText(ExamHelper.getText("/"
						+ question.getQuestionNumber()));

				list = question.getExamSigns();
				if (list == null || list.size() <= 0) {
					// Builds the option list on demand the first time a question without prepared
					// signs is shown; later views of the same question object reuse it.
					list = onLoadScoreDataSet(question);
				}

				if (list != null && list.size() >= 0) {
					adapter = new ExamDetailAdapter(activity);
					// This reads the signs from the question rather than from list. That works
					// because onLoadScoreDataSet stores its result back on the question.
					adapter.setDataSet(question.getExamSigns());
					adapter.setQuestion(question);
					examListView.setAdapter(adapter);
				}
			}
		}
		return newsLayout;
	}

	/**
	 * Makes one ExamSign per option string, tagging each with the question's order number. For
	 * example, four options on question 7 give four signs, each with tmId 7. It then saves the
	 * list onto the item. getTmSelectList must return a list, since its size is read on every
	 * pass.
	 */
	private List<ExamSign> onLoadScoreDataSet(ExamQuestion item) {
		List<ExamSign> list = new ArrayList<ExamSign>();
		for (int i = 0; i < item.getTmSelectList().size(); i++) {
			ExamSign sign = new ExamSign();
			sign.setContent(item.getTmSelectList().get(i));
			sign.setTmId(item.getQuestionOrder());
			list.add(sign);
		}
		item.setExamSigns(list);
		return list;
	}


	public void onResume() {
		super.onResume();
	}

	protected InternalReceiver internalReceiver;

	private class InternalReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean checked = intent.getExtras().getBoolean("checked");
				int pager = intent.getExtras().getInt("pager");
			}
		}
	}

	@Override
	public void onSendMessage(ExamQuestion entity) {
		
	}
}
