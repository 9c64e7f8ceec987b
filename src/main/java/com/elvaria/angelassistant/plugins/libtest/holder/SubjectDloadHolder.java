/*
 * Implements the ViewReusability callbacks for LTSubjectPackage rows. Only onIinitialledView does
 * anything: it inflates item_my_questions and returns null. The two data callbacks have empty
 * bodies.
 */
package com.elvaria.angelassistant.plugins.libtest.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;

public class SubjectDloadHolder implements ViewReusability<LTSubjectPackage> {

	private TextView questions_my_title =null;
	private TextView questions_my_size = null;
	private Button questions_my_download = null;
	
	@Override
	public View onIinitialledView(LayoutInflater inflater,LTSubjectPackage object, int posion) {
		// Inflated with no parent, so the result is a detached view.
		inflater.inflate(R.layout.item_my_questions, null);
		
		return null;
	}

	@Override
	public void onInstalledDate(LTSubjectPackage entry, int posion) {
		
	}

	@Override
	public void onWipedData(int posion) {
		
	}
}
