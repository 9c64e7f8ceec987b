/*
 * Shows a free-text evaluation box prefilled from the DepMapEntity in the arguments, and copies
 * every edit, trimmed, into the static Constants.appraiseDep for other code to read.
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

public class AppraisedDetailWriteFrag extends Fragment {

	public static Map<Integer, String> teacherOveimpr = new HashMap<Integer, String>();
	public static String oveimprsString = null;
	private Activity activity;
	private EditText detailEdit;
	private TextView titleTextView;
	private TeachMapEntity teachMapEntity = null;
	private DepMapEntity depMapEntity = null;
	
	/**
	 * 新建一个AppraisedDetailWriteFrag
	 */
	public static AppraisedDetailWriteFrag newInstance() {
		return new AppraisedDetailWriteFrag();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_appraised_detail_write, null);
		titleTextView = (TextView) view.findViewById(R.id.appraised_write_fragment_title);
		detailEdit = (EditText) view.findViewById(R.id.appraised_write_fragment_oveimpr);
		Bundle args = getArguments();
		// When arguments exist, "depMapEntity" must be present, because getEvaluation() is called
		// on it without a null check; a null evaluation shows an empty box.
		if (args != null) {
			args.getInt("type");
			depMapEntity = (DepMapEntity) args.getSerializable("depMapEntity");
			if(depMapEntity.getEvaluation() != null){
				detailEdit.setText(depMapEntity.getEvaluation());
			}else{
				detailEdit.setText("");
			}
			titleTextView.setText("评价科室");
		}
		// The watcher is attached after the prefill text is set, so the prefill itself never
		// writes Constants.appraiseDep; only later edits do.
		detailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable result) {
				// Overwrites the shared value on each change with the trimmed text. For example,
				// typing "  good " stores "good", and clearing the box stores an empty string.
				Constants.appraiseDep = result.toString().trim();
			}
		});
		return view;
	}
}
