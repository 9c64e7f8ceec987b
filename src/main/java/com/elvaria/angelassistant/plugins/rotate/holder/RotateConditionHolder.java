/*
 * Binds one string per list row. onIinitialledView inflates the row layout and caches its single
 * TextView, which onInstalledDate then fills and onWipedData clears. Because both later calls use
 * that cached view, onIinitialledView must run first on each instance.
 */
package com.elvaria.angelassistant.plugins.rotate.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;

public class RotateConditionHolder implements ViewReusability<String>{

	private TextView tvRotateConditionText = null;
		
	@Override
	public View onIinitialledView(LayoutInflater inflater, String entity, int position) {
		
		View convertView = inflater.inflate(R.layout.layout_listitem_rotate_conditions, null);
		tvRotateConditionText = (TextView) convertView.findViewById(R.id.tvRotateConditionText);
		
		return convertView;
	}

	@Override
	public void onInstalledDate(String entity, int position) {
		
		// A null or empty entry is shown as an empty string instead of being passed through to
		// setText.
		tvRotateConditionText.setText(TextUtils.isEmpty(entity) ? "" : entity);
		
	}

	@Override
	public void onWipedData(int position) {
		
		tvRotateConditionText.setText("");
		
	}

}
