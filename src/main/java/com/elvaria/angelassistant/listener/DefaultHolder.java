/*
 * A base implementation of ViewReusability whose view hooks do nothing, plus helpers that
 * subclasses share. The helpers format dates and decimals and show short or long toasts. Toasts
 * use the context stored by the constructor, so a subclass must pass a usable context before
 * calling them.
 */
package com.elvaria.angelassistant.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class DefaultHolder<T> implements ViewReusability<T> {
	protected Context context = null;
	/**
	 *构造函数
	 */
	public DefaultHolder(Context context) {
		this.context = context;
	}
	/**
	 * 默认什么都不做
	 */
	@Override
	public View onIinitialledView(LayoutInflater inflater,T entity,int position){
		// Always returns null, so a subclass that needs an item view must override this method.
		return null;
	}
	
	@Override
	public void onInstalledDate(T entity, int position) {
		
	}

	@Override
	public void onWipedData(int position) {
		
	}

	public String onFormateDate(String match, Long date) {
		String dateString = null;
		// The pattern is applied as a standard pattern. A null date returns null.
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		sdf.applyPattern(match);
		if (date != null) {
			dateString = sdf.format(date);
		}
		return dateString;
	}
	
	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToastL(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	protected String getFormatStringFromDouble(Double value) {
		// Uses the pattern "#.0", so 3.14159 gives "3.1" and 0.5 gives ".5" because the integer
		// digit is optional.
		return getFormatStringFromDouble("#.0", value);
	}

	protected String getFormatStringFromDouble(String match, Double value) {
		DecimalFormat decimalFormat = new DecimalFormat(match);
		return decimalFormat.format(value);
	}
}
