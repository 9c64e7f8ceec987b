/*
 * Lists question-bank packages for the wrong-answer view by supplying ErrorViewHolder as the row
 * holder for BaseHolderAdapter. Each getViewHolder call returns a fresh holder instance.
 */
package com.elvaria.angelassistant.plugins.libtest.adapter;

import android.content.Context;

import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.holder.ErrorViewHolder;

/**
 * 错题列表：每个题库包一行，显示错题数
 */
public class LTErrorAdapter extends BaseHolderAdapter<LTSubjectPackage> {

	public LTErrorAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewReusability<LTSubjectPackage> getViewHolder() {
		return new ErrorViewHolder();
	}
}
