/*
 * Binds a list of BigCasesAll records to list rows that show a name, creation date, two numbers
 * joined by a slash, a department, a type label, a review state and a visit date. setDataSet
 * stores the list, and getCount and getItem read it. getView inflates a row through the inner
 * ViewHolder the first time and keeps that holder in the view's tag. A recycled row has its holder
 * taken from the tag and cleared, and onInstalledDate then fills the fields in both cases.
 */
package com.elvaria.angelassistant.plugins.largecases.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.plugins.largecases.bean.BigCasesAll;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 根据大病例的状态来显示相关内容
 */
public class LargeCasesAdapter extends SuperAdapter {

	/**
	 * Holds the caller's list itself, not a copy. It stays null until setDataSet is called, and
	 * getCount and getItem treat that as an empty list, giving a count of 0 and a null item.
	 */
	private List<BigCasesAll> bigCasesAlls=null;
	public LargeCasesAdapter(Context context) {
		super(context);
	}

	/**
	 * The list is assigned before super.setDataSet() is called. If the superclass refreshes from
	 * that call, getCount and getItem already see the new rows.
	 */
	public void setDataSet(List<BigCasesAll> bigCasesAlls) {
		this.bigCasesAlls=bigCasesAlls;
		super.setDataSet();
	}
	@Override
	public int getCount() {
		return bigCasesAlls!=null?bigCasesAlls.size():0;
	}
	@Override
	public Object getItem(int position) {
		return bigCasesAlls!=null?bigCasesAlls.get(position):null;
	}
	public View getView(int position, View contentView, ViewGroup parent) {
		View returnView = null;
		BigCasesAll entity=bigCasesAlls.get(position);
		if (entity == null) return returnView;
		ViewHolder holder = null;
		// A null contentView means a fresh row. It is inflated and its holder is stored in the
		// view's tag, so later recycling can reach the TextViews without calling findViewById
		// again.
		if (contentView == null) {
			holder = new ViewHolder();
			returnView = holder.onIinitialledView(inflater,entity, position);
			returnView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
			returnView = contentView;
			// A recycled row is cleared before it is bound. Any field the bind does not set then
			// shows blank instead of the previous row's value, for example the state text when the
			// state code is not one of the listed ones.
			holder.onWipedData(position);
		}
		holder.onInstalledDate(entity, position);
		return returnView;
	}
	
	/**
	 * The lint suppression covers the SimpleDateFormat built without a locale in onInstalledDate.
	 * Its yyyy-MM-dd pattern has only numeric fields.
	 */
	@SuppressLint("SimpleDateFormat")
	class ViewHolder implements ViewReusability<BigCasesAll> {
		
		private TextView establish_date = null;// 创建时间
		private TextView cases_name = null;// 大病历名字
		private TextView cases_del_name = null;// 大病历的状态
		private TextView inpatient_bed_no= null;// 住院号/床号
		private TextView cases_inpatient_area = null;// 住院科室
		private TextView large_cases_name = null;// 大病历
		private TextView cases_doctor_date = null;// 大病历就诊日期

		@Override
		public View onIinitialledView(LayoutInflater inflater,BigCasesAll entity, int position) {
			View convertView = inflater.inflate(R.layout.item_large_cases,null);
			
			establish_date=(TextView) convertView.findViewById(R.id.establish_date);
			cases_name=(TextView) convertView.findViewById(R.id.cases_name);
			cases_del_name=(TextView) convertView.findViewById(R.id.cases_del_name);
			inpatient_bed_no=(TextView) convertView.findViewById(R.id.aaa);
			cases_inpatient_area=(TextView) convertView.findViewById(R.id.cases_inpatient_area);
			large_cases_name=(TextView) convertView.findViewById(R.id.large_cases_name);
			cases_doctor_date=(TextView) convertView.findViewById(R.id.cases_doctor_date);
			return convertView;
		}

		@Override
		public void onInstalledDate(BigCasesAll entity, int position) {
			if (entity != null) {
				long date1=entity.getCcreateDate();// 创建时间
				long date2=entity.getCjlDate();
				long date3=entity.getCruyuanDate();// 入院时间
				long time=System.currentTimeMillis();// 当前的时间
				// Each millisecond timestamp is wrapped as a date and formatted as yyyy-MM-dd in
				// the device's default time zone. For example, 0 formats as 1970-01-01 when that
				// zone is UTC.
				java.sql.Date date1_=new java.sql.Date(date1);
				java.sql.Date date2_=new java.sql.Date(date2);
				java.sql.Date date3_=new java.sql.Date(date3);
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
				String b1=format.format(date1_);
				String b2=format.format(date2_);
				String b3=format.format(date3_);
				cases_name.setText(entity.getCname()!=null?entity.getCname():"");
				establish_date.setText("创建时间:"+b1);
				inpatient_bed_no.setText(entity.getCzyNo()+"/"+entity.getCbedNo());
				cases_inpatient_area.setText(entity.getCdep()!=null?entity.getCdep():"");
				// Only a type of exactly "dbl" gets the 大病例 label. Any other type leaves the label
				// blank.
				if (entity.getCtype().equals("dbl")) {
					large_cases_name.setText("大病例");
				}else {
					large_cases_name.setText("");
				}
				// State codes map as 0→未提交, 5→已驳回, 10→未审核 and 15→已通过. Any other code sets nothing,
				// so the view keeps its existing text, which on a recycled row is the blank left
				// by onWipedData.
				if (entity.getCstate()==0) {
					cases_del_name.setText("未提交");
				}
				else if (entity.getCstate()==5) {
					cases_del_name.setText("已驳回");
				}
				else if (entity.getCstate()==10) {
					cases_del_name.setText("未审核");
				}
				else if (entity.getCstate()==15) {
					cases_del_name.setText("已通过");
				}
				// The visit-date text uses the third timestamp (getCruyuanDate), not the creation
				// date shown above it.
				cases_doctor_date.setText("就诊时间:"+b3);
			}
		}

		@Override
		public void onWipedData(int position) {
			establish_date.setText("");
			cases_name.setText("");
			cases_del_name.setText("");
			inpatient_bed_no.setText("");
			cases_inpatient_area.setText("");
			large_cases_name.setText("");
			cases_doctor_date.setText("");
		}
	}

}
