/*
 * Reuses the parent fragment's view and adds a TextWatcher to its edit box. The watcher copies the
 * trimmed text into a static field after every change.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.frag;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvaria.angelassistant.R;

/**
 * 评价老师的文字页（旧版考核页使用）：与 AppraisedDetailDepFragment 相同，
 * 另把输入的内容保存在 oveimprsString1
 */
public class AppraisedDetailWriteFragment extends AppraisedDetailDepFragment {

	/**
	 * Static, so it is shared by all instances and keeps the last text after the fragment is gone;
	 * it stays null until the first edit.
	 */
	public static String oveimprsString1 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The view built by the parent must contain this id, or the next call throws a
		// NullPointerException.
		EditText detailEdit = (EditText) view.findViewById(R.id.appraised_write_fragment_oveimpr);
		detailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				oveimprsString1 = s.toString().trim();
			}
		});
		return view;
	}
}
