/*
 * Teacher evaluation page: it shows a fixed title and a text box prefilled from the
 * "teachMapEntity" argument, and mirrors each edit into the shared static
 * Constants.appraiseTeacher, where other code can read it.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;

import java.util.HashMap;
import java.util.Map;

public class AppraisedDetailDepFragment extends Fragment {
	
	/**
	 * Returns a fragment without arguments; without a bundle the box starts with the layout's
	 * content and the title is not set.
	 */
	public static AppraisedDetailDepFragment newInstance() {
		return new AppraisedDetailDepFragment();
	}
	
	
	private Activity activity;
	private TextView titleTextView; // 标题
	private EditText detailEdit; // 点评详情
	private TeachMapEntity teachMapEntity = null;
	private DepMapEntity depMapEntity = null;
	
	public static Map<Integer, String> teacherOveimpr =  new HashMap<Integer, String>();
	public static String oveimprsString = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_appraised_detail_write, null);
		// 标题布局
		titleTextView = (TextView) view.findViewById(R.id.appraised_write_fragment_title);
		// 详情布局
		detailEdit = (EditText) view.findViewById(R.id.appraised_write_fragment_oveimpr);
		Bundle args = getArguments();
		if (args != null) {
			args.getInt("type");
			teachMapEntity = (TeachMapEntity) args.getSerializable("teachMapEntity");
			// A null evaluation sets an empty box rather than leaving the layout's text.
			if (teachMapEntity.getEvaluation() != null) {
				detailEdit.setText(teachMapEntity.getEvaluation());
				
			} else {
				detailEdit.setText("");
			}
			
			titleTextView.setText("评价老师");
		}
		// The watcher is attached whether or not arguments exist, so Constants.appraiseTeacher
		// follows the box in both cases.
		detailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Stores the trimmed text on each change, so whitespace-only input becomes an
				// empty string and the last edit wins.
				Constants.appraiseTeacher = arg0.toString().trim();
			}
		});
		return view;
	}
	
	
	
}
