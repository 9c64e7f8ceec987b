/*
 * Binds each LTSubjectPackage to a reusable list row that shows the package's tree field name and
 * its collect subject count. onIinitialledView inflates the row and caches its two text views,
 * onInstalledDate fills them and onWipedData blanks them, so inflation must come first.
 */
package com.elvaria.angelassistant.plugins.libtest.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;

public class CollectViewHolder implements ViewReusability<LTSubjectPackage> {

	/**
	 * Set only in onIinitialledView and reused by the other two callbacks; they stay null until
	 * inflation has run.
	 */
	private TextView item_tv_name = null;
	private TextView test_number = null;
	@Override
	public View onIinitialledView(LayoutInflater inflater,LTSubjectPackage object, int posion) {
		final View convertView = inflater.inflate(R.layout.layout_listitem_question, null);
	    item_tv_name = ((TextView) convertView.findViewById(R.id.question_title));
	    test_number = ((TextView) convertView.findViewById(R.id.question_number));
		return convertView;
	}

	@Override
	public void onInstalledDate(LTSubjectPackage entry, int posion) {
		// String concatenation turns a null name into the text "null" rather than failing.
		item_tv_name.setText("" + entry.getTreeFieldName());
	    // Concatenation converts the numeric count to text, e.g. 5 becomes "5".
	    test_number.setText(""+entry.getCollectSubjectCount());
	}

	@Override
	public void onWipedData(int posion) {
		item_tv_name.setText("");
	    test_number.setText("");
	}


}
