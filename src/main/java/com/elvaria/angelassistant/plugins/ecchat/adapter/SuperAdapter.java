/*
 * Base adapter that keeps the context and a LayoutInflater and describes an empty list with zero
 * rows and null items and views, which subclasses override. It also adds short and long toasts
 * plus date and decimal formatting helpers. setDataSet only triggers a refresh.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 基层适配器
 */
public class SuperAdapter extends BaseAdapter {

    protected Context context = null;
    protected LayoutInflater inflater = null;
    
    public SuperAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public void setDataSet() {
        notifyDataSetChanged();
    }
   
    @Override
    public int getCount() {
        return 0;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    
    /**
     * match is applied as a standard pattern. A Long date is formatted as epoch milliseconds, and
     * a null date returns null.
     */
    public String onFormateDate(String match, Long date) {
        String dateString = null;
        // A new formatter is built on each call from the default-locale date instance, and
        // applyPattern then replaces its pattern with match.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern(match);
        if(date != null)
            dateString = sdf.format(date);
        return dateString;
    }
    
    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    protected void showToastL(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
    
    protected String getFormatStringFromDouble(Double value) {
        // "#.0" keeps one decimal place with an optional integer part. For example, 3.14 becomes
        // "3.1" and 0.5 becomes ".5".
        return getFormatStringFromDouble("#.0", value);
    }
    
    protected String getFormatStringFromDouble(String match, Double value) {
        DecimalFormat decimalFormat = new DecimalFormat(match);
        return decimalFormat.format(value);
    }
    
    public void onDestory() {
        // Only the context is cleared; the inflater field keeps its own reference.
        this.context = null;
    }
    
}
