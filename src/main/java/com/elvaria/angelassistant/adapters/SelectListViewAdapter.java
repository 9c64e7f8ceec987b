/*
 * Lists plain strings as one-line rows for a selection dialog. Row positions match the list given
 * to the constructor, so a clicked position indexes that same list.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;

import java.util.List;

/**
 * 选择对话框(医院、科室)的文字列表
 */
public class SelectListViewAdapter extends BaseHolderAdapter<String> {

	public SelectListViewAdapter(Context context, List<String> names) {
		super(context);
		setDataSet(names);
	}

	@Override
	protected ViewReusability<String> getViewHolder() {
		return new ViewReusability<String>() {
			TextView name;

			@Override
			public View onIinitialledView(LayoutInflater inflater, String text, int position) {
				View convertView = inflater.inflate(R.layout.dialog_list_item, null);
				name = (TextView) convertView.findViewById(R.id.dialog_list_name);
				return convertView;
			}

			@Override
			public void onInstalledDate(String text, int position) {
				// Text is set on every bind, so a recycled row shows its new name.
				name.setText(text);
			}

			@Override
			public void onWipedData(int position) {
			}
		};
	}
}
