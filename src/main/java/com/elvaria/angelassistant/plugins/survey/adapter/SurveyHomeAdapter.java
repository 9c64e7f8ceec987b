/*
 * Adapter that draws one row per survey from a list it receives from outside. setDataSet stores
 * that list by reference and then calls the superclass hook. getView inflates a row only when
 * there is none to recycle, caches its text views in a ViewHolder stored as the row's tag, and
 * fills in the title, begin and end times, participant count, and a status whose color depends on
 * its text.
 */
package com.elvaria.angelassistant.plugins.survey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.plugins.survey.bean.ElvariaSysSurvey;

import java.util.List;

public class SurveyHomeAdapter extends SuperAdapter {

	/**
	 * Null until setDataSet is called. In that state getCount returns 0, so getView is never
	 * reached.
	 */
	private List<ElvariaSysSurvey> lsSurveys = null ;
	
	public SurveyHomeAdapter(Context context) {
		super(context);
	}
	
	public void setDataSet(List<ElvariaSysSurvey> lsSurveys) {
		this.lsSurveys = lsSurveys ;
		// The list is stored before the superclass hook runs, so anything the hook triggers
		// already sees the new data.
		super.setDataSet();
	}
	
	@Override
	public Object getItem(int position) {
		return lsSurveys != null ? lsSurveys.get(position) : null ;
	}

	@Override
	public int getCount() {
		return lsSurveys != null ? lsSurveys.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, because survey rows carry no id of their own here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		
		// A fresh row is inflated and its views are looked up once. Recycled rows reuse the holder
		// kept in their tag.
		if(convertView == null) {
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_listitem_survey,null) ;
			holder.onFindViewByConvertView(convertView) ;
			convertView.setTag(holder) ;
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		// Only positions below getCount reach this point, so lsSurveys is non-null here.
		ElvariaSysSurvey survey = lsSurveys.get(position) ;
		holder.onSetValue(survey) ;
		return convertView ;
	}

	public class ViewHolder{
		public int position ;
		
		public TextView tvSurveyTitle = null ;
		public TextView tvSurveyPublishDate = null ;
		public TextView tvSurveyPartakeCount = null ;
		public TextView tvSurveyEndDate = null ;
		public TextView tvSurveyStatus = null ;
		
		
		public void onFindViewByConvertView(View convertView) {
			tvSurveyTitle = (TextView) convertView.findViewById(R.id.item_survey_title) ;
			tvSurveyPublishDate = (TextView) convertView.findViewById(R.id.item_survey_publish_date) ;
			tvSurveyPartakeCount = (TextView) convertView.findViewById(R.id.item_survey_partake_count) ;
			tvSurveyEndDate = (TextView) convertView.findViewById(R.id.item_survey_end_date) ;
			tvSurveyStatus = (TextView) convertView.findViewById(R.id.item_survey_status) ;
		}
		
		public void onSetValue(ElvariaSysSurvey survey) {
			
			// Both times use this minute-precision pattern. onFormateDate, from outside this
			// class, turns the millisecond value into text.
			String dateMatch = "yyyy-MM-dd HH:mm" ;
			
			String surveyTitle = survey.getSurveyTitle() ;
			String surveyPublishDate = onFormateDate(dateMatch,survey.getBeginTime()) ;
			String surveyPartakeCount = survey.getTotalno() ;
			String surveyEndDate = onFormateDate(dateMatch,survey.getEndTime()) ;
			String surveyStatus = survey.getState() ;
			
			tvSurveyTitle.setText(TextUtils.isEmpty(surveyTitle) ? "" : surveyTitle) ;
			// Labels are only added to non-empty values, so a missing date or count leaves the
			// field blank rather than showing a bare label.
			tvSurveyPublishDate.setText(!TextUtils.isEmpty(surveyPublishDate) ? "发布: " + surveyPublishDate : "") ;
			tvSurveyPartakeCount.setText(!TextUtils.isEmpty(surveyPartakeCount) ? "参与人数: " + surveyPartakeCount + " 人" : "") ;
			tvSurveyEndDate.setText(!TextUtils.isEmpty(surveyEndDate) ? "截止: " + surveyEndDate : "") ;
			
			// 根据状态 设置值 
			if("已结束".equals(surveyStatus)) {
				tvSurveyStatus.setTextColor(context.getResources().getColor(R.color.col_red_hint)) ;
			}else if ("运行中".equals(surveyStatus)) {
				tvSurveyStatus.setTextColor(context.getResources().getColor(R.color.col_green_hint)) ;
			}else {
				tvSurveyStatus.setTextColor(context.getResources().getColor(R.color.col_content)) ;
			}
			tvSurveyStatus.setText(TextUtils.isEmpty(surveyStatus) ? "" : surveyStatus) ;
		}
	}

	@Override
	public void onDestory() {
		super.onDestory();
	}

}
