/*
 * Adapter for an expandable list in which each group is a survey question (SurveyResult) and its
 * children are that question's options. setDataSet keeps the questions and builds a parallel list
 * of option lists that shares the same index. Child rows take one of four layouts, picked from the
 * question's type through SurveyKits.getSurveyType. Each layout has its own holder, kept in the
 * view's tag. A new row is built by its holder, a recycled row is wiped first, and then both are
 * filled with the option. Group headers show the question number and text, with the type in red.
 */
package com.elvaria.angelassistant.plugins.survey.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.SuperExListAdapter;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyKits;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyOptions;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyResult;
import com.elvaria.angelassistant.plugins.survey.holder.EditChoiceHolder;
import com.elvaria.angelassistant.plugins.survey.holder.FillChoiceHolder;
import com.elvaria.angelassistant.plugins.survey.holder.MultipleChoiceHolder;
import com.elvaria.angelassistant.plugins.survey.holder.SingleChoiceHolder;

import java.util.ArrayList;
import java.util.List;

public class SurveyOptionsAdapter extends SuperExListAdapter{

	private List<SurveyResult> lsSurveyResults = null ;
	/**
	 * Indexed by groupPosition in step with lsSurveyResults: entry i holds the options of question
	 * i, which may be null.
	 */
	private List<List<SurveyOptions>> lsSurveyOptionLists = null ;
	
	public SurveyOptionsAdapter(Context context) {
		super(context);
		// Created here so it is never null before setDataSet.
		lsSurveyOptionLists = new ArrayList<List<SurveyOptions>>() ;
	}
	
	public void setDataSet(List<SurveyResult> lsSurveyResults) {
		this.lsSurveyResults = lsSurveyResults ;
		// The option lists are rebuilt only for a non-empty question list.
		if(this.lsSurveyResults != null && this.lsSurveyResults.size() > 0) {
			lsSurveyOptionLists.clear() ;
			for (SurveyResult result : lsSurveyResults) {
				if(result != null) {
					List<SurveyOptions> lsList = result.getLsOptions() ;
					// Every result adds its option list, even a null or empty one. Both lists are
					// read by the same groupPosition, so they stay aligned.
					lsSurveyOptionLists.add(lsList) ;
					if(lsList != null && lsList.size() > 0) {
						// Called once for each question that has options. Three such questions,
						// for example, give three calls.
						super.setDataSet() ;
					}
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		return lsSurveyResults != null ? lsSurveyResults.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null option list counts as zero children.
		return lsSurveyOptionLists != null && lsSurveyOptionLists.get(groupPosition) != null ? lsSurveyOptionLists.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lsSurveyResults != null ? lsSurveyResults.get(groupPosition) : null ;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(lsSurveyOptionLists != null && lsSurveyOptionLists.get(groupPosition) != null) {
			return lsSurveyOptionLists.get(groupPosition).get(childPosition) ;
		}
		return null ;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The type comes from the group, so all options of one question share a layout. An empty
		// type gives -1.
		SurveyResult surveyResult = lsSurveyResults.get(groupPosition) ;
		String surveyType = surveyResult.getTM_TYPE() ;
		return !TextUtils.isEmpty(surveyType) ? SurveyKits.getSurveyType(surveyType) : -1 ;
	}

	@Override
	public int getChildTypeCount() {
		// Matches the types 0 to 3 used in getChildView. Telling the list the type count lets it
		// recycle a row only into a row of the same type.
		return 4 ;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder ;
		Log.i("bug", "groupPosition: " + groupPosition) ;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_listitem_survey_group, null) ; 
			holder = new ViewHolder() ;
			holder.onFindViewByConvertView(convertView) ;
			convertView.setTag(holder) ;
		}else {
			holder = (ViewHolder) convertView.getTag() ; 
			// Cleared first, so a null result leaves the header blank instead of showing the
			// previous question.
			holder.tvContent.setText("") ;
		}
		if(groupPosition <= lsSurveyResults.size()) {
			SurveyResult result = lsSurveyResults.get(groupPosition) ;
			
			if(result != null) {
				// Example: group 0 with content "Age" and type T becomes "1 . Age (*T )". Only the
				// " (*T )" part is painted red.
				String strContent = (groupPosition + 1) + " . " + result.getTM_CONTENT() ;
				String targetString = " (*" + result.getTM_TYPE() + " )" ;
				String source = strContent + targetString ;
				SpannableStringBuilder builder = new SpannableStringBuilder(source) ;
				// 题型部分标红
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.col_red_hint)) ; 
				// The span starts where strContent ends, so it covers only the type suffix.
				builder.setSpan(redSpan, strContent.length(), source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE) ;
				holder.tvContent.setText(builder) ;
			}
		}
		return convertView ;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Read before any view work. Only child positions below getChildrenCount arrive here.
		SurveyOptions surveyOptions = lsSurveyOptionLists.get(groupPosition).get(childPosition) ;
		SingleChoiceHolder singleChoiceHolder = null ;
		MultipleChoiceHolder multipleChoiceHolder = null ;
		EditChoiceHolder editChoiceHolder = null ;
		FillChoiceHolder fillChoiceHolder = null ;
		// 0 单选, 1 多选, 2 填空, 3 问答
		int tmType = getChildType(groupPosition, childPosition) ;
		
		// New views are built per type. For any other type an empty view is used and every holder stays null.
		if(convertView == null) {
			// Each holder builds and returns its own row for this option. A type outside 0 to 3
			// gets an empty View and no holder.
			switch (tmType) {
			case 0:
				singleChoiceHolder = new SingleChoiceHolder(context) ;
				convertView = singleChoiceHolder.onIinitialledView(inflater, surveyOptions,childPosition,groupPosition) ;
				convertView.setTag(singleChoiceHolder) ;
				break;
			case 1:
				multipleChoiceHolder = new MultipleChoiceHolder(context) ;
				convertView = multipleChoiceHolder.onIinitialledView(inflater, surveyOptions,childPosition,groupPosition) ;
				convertView.setTag(multipleChoiceHolder) ;
				break;
			case 2:
				fillChoiceHolder = new FillChoiceHolder(context) ;
				convertView = fillChoiceHolder.onIinitialledView(inflater, surveyOptions,childPosition,groupPosition) ;
				convertView.setTag(fillChoiceHolder) ;
				break;
			case 3:
				editChoiceHolder = new EditChoiceHolder(context) ;
				convertView = editChoiceHolder.onIinitialledView(inflater, surveyOptions,childPosition,groupPosition) ;
				convertView.setTag(editChoiceHolder) ;
				break;
			default:
				convertView = new View(context) ;
				break;
			}
		}else {
			// Recycling is per type, so the tag holds the holder class matching tmType.
			// onWipedData resets it for the new positions before it is refilled.
			switch (tmType) {
			case 0:
				singleChoiceHolder =(SingleChoiceHolder) convertView.getTag() ;
				singleChoiceHolder.onWipedData(childPosition, groupPosition) ;
				break;
			case 1:
				multipleChoiceHolder = (MultipleChoiceHolder) convertView.getTag() ;
				multipleChoiceHolder.onWipedData(childPosition, groupPosition) ;
				break;
			case 2:
				fillChoiceHolder = (FillChoiceHolder) convertView.getTag() ;
				fillChoiceHolder.onWipedData(childPosition, groupPosition) ;
				break;
			case 3:
				editChoiceHolder = (EditChoiceHolder) convertView.getTag() ;
				editChoiceHolder.onWipedData(childPosition, groupPosition) ;
				break;
			default:
				break;
			}
		}
		// Single and multiple choice holders also receive the question itself. Fill and edit
		// holders receive only the option.
		SurveyResult result = lsSurveyResults.get(groupPosition) ;
		switch (tmType) {
		case 0:
			singleChoiceHolder.onInstallDate(surveyOptions,childPosition,groupPosition,result) ;
			// isLastChild is passed on so the holder can draw the last option's border
			// differently.
			singleChoiceHolder.onSetBorder(childPosition, isLastChild) ;
			break;
		case 1:
			multipleChoiceHolder.onInstallDate(surveyOptions,childPosition,groupPosition,result) ;
			multipleChoiceHolder.onSetBorder(childPosition, isLastChild) ;
			break;
		case 2:
			fillChoiceHolder.onInstalledDate(surveyOptions,childPosition,groupPosition) ;
			break;
		case 3:
			editChoiceHolder.onInstalledDate(surveyOptions,childPosition,groupPosition) ;
			break;
		default:
			break;
		}
		return convertView;
	}


	public class ViewHolder{
		/** @Field : tvContent 题干 */
		private TextView tvContent = null ;
		
		public void onFindViewByConvertView(View convertView) {
			tvContent = (TextView) convertView.findViewById(R.id.item_survey_title) ;
		}
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Dropped after the superclass cleanup. From here on getGroupCount reports 0.
		lsSurveyResults = null ;
		lsSurveyOptionLists = null ;
	}
	
}
