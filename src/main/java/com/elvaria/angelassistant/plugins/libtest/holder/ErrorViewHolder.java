/*
 * Binds each LTSubjectPackage to a list row showing its tree field name and error subject count.
 * onIinitialledView inflates the row and caches the two text views, onInstalledDate fills them and
 * onWipedData blanks them.
 */
package com.elvaria.angelassistant.plugins.libtest.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.utils.Utils;

/**
 * 错题强化
 * */
public class ErrorViewHolder implements ViewReusability<LTSubjectPackage> {

	/**
	 * Package-visible view references filled by onIinitialledView; the later callbacks rely on
	 * that call having run first.
	 */
	TextView item_tv_name =null;
	TextView test_number = null;
	@Override
	public View onIinitialledView(LayoutInflater inflater,LTSubjectPackage object, int posion) {
		final View convertView = inflater.inflate(R.layout.layout_listitem_question, null);
		item_tv_name = ((TextView) convertView.findViewById(R.id.question_title));
		test_number = ((TextView) convertView.findViewById(R.id.question_number));
		return convertView;
	}

	@Override
	public void onInstalledDate(LTSubjectPackage entry, int posion) {
		// A null entry leaves whatever text the row already shows, so a reused row keeps its old
		// values unless onWipedData ran before.
		if(entry != null){
			item_tv_name.setText(Utils.getString(entry.getTreeFieldName()));
			// The count is turned into text by concatenation before being handed to
			// Utils.getString, e.g. 3 becomes "3".
			test_number.setText(Utils.getString(""+entry.getErrorSubjectCount()));
		}
	}

	@Override
	public void onWipedData(int posion) {
		item_tv_name.setText("");
		test_number.setText("");
	}

}
