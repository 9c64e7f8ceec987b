/*
 * Binds a list of disease entries to sick_record_item rows. Each row shows the name, type and
 * basic case count, a derived unfilled count, and the approved, pending, unreported and rejected
 * counts. Rows are recycled through a ViewHolder that caches the eight text views.
 */
package com.elvaria.angelassistant.plugins.sickrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseDetailEntity;

import java.util.List;

/**
 * 病种数据项
 * 
 */
public class SickRecordAdapter extends BaseAdapter {
    Context context;
    List<DiseaseDetailEntity> list;
    public SickRecordAdapter(Context context,List<DiseaseDetailEntity> list){
    	this.context=context;
    	this.list=list;
    }
    /**
     * A null or empty list is ignored, so the rows from the previous data stay on screen rather
     * than being cleared.
     */
    public void setData(List<DiseaseDetailEntity> list){
		if(list!=null&&list.size()>0){
			this.list=list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are not reached until data is set.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
		// Views are looked up once when a row is inflated, and reused through the tag after that.
		if(convertView==null){
		   viewHolder = new ViewHolder();
		   convertView=LayoutInflater.from(context).inflate(R.layout.sick_record_item, null);
		   viewHolder.sickName=(TextView) convertView.findViewById(R.id.sick_record_sickName);
		   viewHolder.sickKind=(TextView) convertView.findViewById(R.id.sick_record_kind);
		   viewHolder.exampleNum=(TextView) convertView.findViewById(R.id.sick_record_exampleNum);
		   viewHolder.unWrite=(TextView) convertView.findViewById(R.id.sick_record_unwrite);
		   viewHolder.approved=(TextView) convertView.findViewById(R.id.sick_record_approved);
		   viewHolder.approving=(TextView) convertView.findViewById(R.id.sick_record_approving);
		   viewHolder.unReported=(TextView) convertView.findViewById(R.id.sick_record_unreported);
		   viewHolder.rejected=(TextView) convertView.findViewById(R.id.sick_record_rejected);
		   convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.sickName.setText(list.get(position).getDeName());
		viewHolder.sickKind.setText(list.get(position).getDeType());
		viewHolder.exampleNum.setText("基本例数："+list.get(position).getDeCountBasic());
		
		//未填写数不小于0
		int cha=list.get(position).getDeCountBasic()-list.get(position).getDeAll();
		viewHolder.unWrite.setText("未填写："+(cha>=0?list.get(position).getDeCountBasic()-list.get(position).getDeAll():0));
		viewHolder.approved.setText("已审核："+list.get(position).getYsp());
		viewHolder.approving.setText("审核中："+list.get(position).getWsp());
		viewHolder.unReported.setText("未上报："+list.get(position).getWsb());
		viewHolder.rejected.setText("被驳回："+list.get(position).getBbh());
		return convertView;
	}
   
	/**
	 * Holds the eight text views of one row so that binding does not search the layout again.
	 */
	class ViewHolder{  
   		TextView sickName;
   	    TextView sickKind;
   		TextView exampleNum;
   		TextView unWrite;
   		TextView approved;
   		TextView approving;
   		TextView unReported;
   		TextView rejected;
   	}
}
