/*
 * Static helpers for the survey screens: they build letter-prefixed option labels, turn a chosen
 * position into its letter, edit comma-joined answer strings, map question type names to codes,
 * read a SurveyResult's count or rate slot by index, and size a ListView to its rows. Letters come
 * from (char) (65 + i), so index 0 is 'A' in both getOptionsArray and getAnswer, which keeps
 * labels and answers aligned.
 */
package com.elvaria.angelassistant.plugins.survey.bean;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SurveyKits {
	// 将String转ans 单选和多选题目时解析使用
	public static String[] getOptionsArray(String str) {
		String[] q;
		if (str == null) {
			q = null;
		} else {
			String[] arr = str.split(";");
			for (int i = 0; i < arr.length; i++) {
				arr[i] = ((char) (65 + i))+ " . "  + arr[i];
			}
			q = arr;
		}
		return q;
	}

	// 处理触发获得答案
	public static String getAnswer(String[] arr, int position) {
		String s = null;
		for (int i = 0; i < arr.length; i++) {
			if (position == i) {
				s = (char) (65 + i) + "";
			}
		}
		return s;
	}
	// 获得答案赋值给返回字段
	public static String getAnswer(String[] arr, int position,String string) {
		String s = null;
		for (int i = 0; i < arr.length; i++) {
			if (position == i) {
				if(!TextUtils.isEmpty(string)){
					s= (char) (65 + i)+","+ string;	
				}else{
					s= (char) (65 + i)+",";	
				}
			}
		}
		return s;
	}
	// 移除答案字符串元素
	public static String removeAnswer(String keyword, String s) {
		if(!TextUtils.isEmpty(s)){
				if(s.contains(keyword)){
					String c = String.valueOf(keyword);
					int l = s.lastIndexOf(c);
					if(l < s.length()){
						return s.replace(keyword+",", "");						
					}
				}
		}
		return null;
	}
	// 题目类型名称转换为类型编号
	public static int getSurveyType(String s) {
		int tm_type = -1;
		if (s.equals("单选题")) {
			tm_type = 0;
		} else if (s.equals("多选题")) {
			tm_type = 1;
		} else if (s.equals("填空题")) {
			tm_type = 2;
		} else if (s.equals("问答题")) {
			tm_type = 3;
		} 
		return tm_type;
	}

	// 处理答案数量总和
	public static Long getSurveyCount(SurveyResult resultList,int indext) {
		Long c = null;
		switch (indext) {
		case 0:
			c =resultList.getTM_COUNT0();
			break;
		case 1:
			c =resultList.getTM_COUNT1();
			break;
		case 2:
			c =resultList.getTM_COUNT2();
			break;
		case 3:
			c =resultList.getTM_COUNT3();
			break;
		case 4:
			c =resultList.getTM_COUNT4();
			break;
		case 5:
			c =resultList.getTM_COUNT5();
			break;
		case 6:
			c =resultList.getTM_COUNT6();
			break;
		case 7:
			c =resultList.getTM_COUNT7();
			break;
		case 8:
			c =resultList.getTM_COUNT8();
			break;
		case 9:
			c =resultList.getTM_COUNT9();
			break;
		}
		return c;
	}
	// 处理答案比例
	public static double getSurveyRate(SurveyResult resultList,int indext) {
		double c = 0.00;
		switch (indext) {
		case 0:
			c =resultList.getRate0();
			break;
		case 1:
			c =resultList.getRate1();
			break;
		case 2:
			c =resultList.getRate2();
			break;
		case 3:
			c =resultList.getRate3();
			break;
		case 4:
			c =resultList.getRate4();
			break;
		case 5:
			c =resultList.getRate5();
			break;
		case 6:
			c =resultList.getRate6();
			break;
		case 7:
			c =resultList.getRate7();
			break;
		case 8:
			c =resultList.getRate8();
			break;
		case 9:
			c =resultList.getRate9();
			break;
		}
		return c;
	}

	//设置list高度位置计算
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的适配器
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter nothing is measured and the layout params are left untouched.
		if (listAdapter != null) {
			int totalHeight = 0;
			// listAdapter.getCount()返回数据项的数目
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// Passing null as convertView makes the adapter build a fresh row view for each
				// measurement.
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			// The ListView must already have layout params, because the height is written into
			// that object before it is set back.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

}
