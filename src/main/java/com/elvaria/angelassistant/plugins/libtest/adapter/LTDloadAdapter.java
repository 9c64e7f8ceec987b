/*
 * Lists downloadable question-bank packages with one row per LTSubjectPackage, showing file name,
 * size text and a status label. setDataSet stores the list and then calls the inherited refresh. A
 * null list gives zero rows.
 */
package com.elvaria.angelassistant.plugins.libtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;

import java.util.List;

/**
 * 题库资源包：名称、大小及是否已下载
 */
public class LTDloadAdapter extends SuperAdapter {

	private List<LTSubjectPackage> lsPackages = null;

	public LTDloadAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<LTSubjectPackage> lsPackages) {
		this.lsPackages = lsPackages;
		setDataSet();
	}

	@Override
	public int getCount() {
		return lsPackages == null ? 0 : lsPackages.size();
	}

	@Override
	public Object getItem(int position) {
		return lsPackages.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_listitem_subject_dload, null);
		}
		// Rows are recycled through convertView, so every text field is set again on each call.
		TextView title = (TextView) convertView.findViewById(R.id.tvDSubjectTitle);
		TextView size = (TextView) convertView.findViewById(R.id.tvDSubjectSize);
		TextView status = (TextView) convertView.findViewById(R.id.tvDSubjectStatus);
		LTSubjectPackage tPackage = lsPackages.get(position);
		title.setText(tPackage.getFileName());
		size.setText(tPackage.getFileSize() == null ? "" : tPackage.getFileSize());
		// The label reads "downloaded" when dloadLocal is true and "tap to download" otherwise.
		status.setText(tPackage.isDloadLocal() ? "已下载" : "点击下载");
		return convertView;
	}
}
