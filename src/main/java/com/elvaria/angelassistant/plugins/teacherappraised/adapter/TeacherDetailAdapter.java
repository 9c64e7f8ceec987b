/*
 * Binds scored answer options as rows lettered A to D, each showing its score followed by "分".
 * Tapping a row checks it and unchecks the other entities in the list. Each entity's type, "带教老师"
 * or "科室", decides whether its score also moves Constants.teacherScore or Constants.depScore
 * alongside appraisedScore. The same type decides whether the chosen answer is stored as a
 * Tevtchdetailsb in teacherAnswerMap or depAnswerMap, keyed by revCountId. A click ignores
 * entities of any other type, and every click ends by repainting the rows and broadcasting
 * "UpdateVoteUI".
 */
package com.elvaria.angelassistant.plugins.teacherappraised.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsb;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailAdapter extends BaseAdapter {
	Context context;
	List<AppraisedDetailEntity> list;
	private static OnPagerSkipListener listener = null;
	/**
	 * Holds each holder that passes through getView, so a click can repaint the rows directly.
	 */
	private List<ViewHolder> lsViewHolders = new ArrayList<ViewHolder>();
	/**
	 * Row letters indexed by position, so a position must stay below four.
	 */
	private String [] selectItem={"A","B","C","D"};
	public TeacherDetailAdapter(Context context,
			List<AppraisedDetailEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public static void setOnPagerSkipListener(OnPagerSkipListener iListener) {
		listener = iListener;
	}

	public static interface OnPagerSkipListener {
		abstract void onSkipPage();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.score_detail_item, null);
				viewHolder.fraction=(TextView)view.findViewById(R.id.score_fraction_item);
				viewHolder.option=(TextView)view.findViewById(R.id.score_option_item);
				viewHolder.score_layout=(RelativeLayout)view.findViewById(R.id.score_layout_item);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// A new listener is made on each bind and carries this row's current position, so a
			// recycled view reports the right row.
			viewHolder.score_layout.setOnClickListener(new RadioClickListener(viewHolder,position));
			lsViewHolders.add(viewHolder);
			// Shows the raw score, so a value of 8 reads "8分".
			viewHolder.option.setText(list.get(position).getAppraisedContent()+"分");
			viewHolder.fraction.setText(selectItem[position]);
			viewHolder.onInstalledDate(list.get(position));
			
		return view;
	}
	
	class ViewHolder {
		private TextView fraction=null;
		private TextView option=null;
		
		public RelativeLayout score_layout=null;
		// 安装视图数据
		public void onInstalledDate(AppraisedDetailEntity entiy) {
			boolean isChecked = entiy.isChecked();
			if (isChecked) {
				score_layout.setBackgroundResource(R.drawable.score_img);
				fraction.setTextColor(context.getResources().getColor(R.color.white));
				option.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				score_layout.setBackgroundResource(R.drawable.score_img01);
				fraction.setTextColor(context.getResources().getColor(R.color.black));
				option.setTextColor(context.getResources().getColor(R.color.black));
			}

		}
		// 设置选中状态
		private void onSetCheckedStatus() {
			score_layout.setBackgroundResource(R.drawable.score_img);
			fraction.setTextColor(context.getResources().getColor(R.color.white));
			option.setTextColor(context.getResources().getColor(R.color.white));
		}
		// 设置未选中状态
		private void onSetUncheckedStatus() {
			score_layout.setBackgroundResource(R.drawable.score_img01);
			fraction.setTextColor(context.getResources().getColor(R.color.black));
			option.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	class RadioClickListener implements View.OnClickListener{
    	private ViewHolder holder=null;

		private int position;
    	public RadioClickListener(ViewHolder holder,int position){
    		this.holder=holder;
    		this.position=position;
    	}
		@Override
		public void onClick(View v) {
			// Walks the whole list: the tapped entity is checked if it was not, and every other
			// checked entity is unchecked, with its score taken off. Example: a teacher option
			// worth 8 is checked and one worth 6 is tapped; both appraisedScore and teacherScore
			// change by -8 and then +6.
			for (int i=0;i<list.size();i++) {
				AppraisedDetailEntity entity2=list.get(i);
				boolean isChecked = entity2.isChecked();
				//保存带教老师的数据
				if (entity2.getType().equals("带教老师")) {
					if (i==position) {
						if (!isChecked) {
							Tevtchdetailsb teachData=new Tevtchdetailsb();
							// Copies the tapped entity's id, question text and score into the
							// answer; the hospital id is always set to 51.
							teachData.setRevCountId(entity2.getRevCountId());
							teachData.setRevCount(entity2.getAppraisedQuestion());
							teachData.setScore(entity2.getAppraisedContent());
							teachData.setHospitalId(51L);
							// put replaces any answer already stored under the same revCountId.
							Constants.teacherAnswerMap.put(entity2.getRevCountId(), teachData);
							entity2.setChecked(true);
							// Both totals change by the same amount on every check and uncheck.
							Constants.appraisedScore += entity2.getAppraisedContent();
							Constants.teacherScore += entity2.getAppraisedContent();
						}
					}else {
							// Unchecking subtracts the score from both totals but leaves the
							// stored answer in the map.
							if (isChecked) {
								entity2.setChecked(false);
								Constants.appraisedScore -= entity2.getAppraisedContent();
								Constants.teacherScore -= entity2.getAppraisedContent();
							}
					}
					
				}else if (entity2.getType().equals("科室")) {
					//保存科室的数据
					if (i==position) {
						if (!isChecked) {
							Tevtchdetailsb teachData=new Tevtchdetailsb();
							teachData.setRevCountId(entity2.getRevCountId());
							teachData.setRevCount(entity2.getAppraisedQuestion());
							teachData.setScore(entity2.getAppraisedContent());
							teachData.setHospitalId(51L);
							Constants.depAnswerMap.put(entity2.getRevCountId(), teachData);
							entity2.setChecked(true);

							Constants.appraisedScore += entity2.getAppraisedContent();
							Constants.depScore += entity2.getAppraisedContent();
						}
					}else {
							if (isChecked) {
								entity2.setChecked(false);
								Constants.appraisedScore -= entity2.getAppraisedContent();
								Constants.depScore -= entity2.getAppraisedContent();
							}
					}
					
				}
				
			
			}
			// Repaints the holders at once; the following notifyDataSetChanged then rebinds each
			// row from the entities' checked flags.
			for (ViewHolder temp : lsViewHolders) {
				if (holder == temp) {
					temp.onSetCheckedStatus();
				} else {
					temp.onSetUncheckedStatus();
				}
			}
			TeacherDetailAdapter.this.notifyDataSetChanged();
			onSendUpdateBrodacast();
		}
	    	
    }
	

	/**
	 * 发送广播更新分数
	 * */
	protected void onSendUpdateBrodacast() {
		// The broadcast carries only the action, so a receiver has to read the new totals from
		// Constants.
		Intent intent = new Intent();
		// 设置Action
		intent.setAction("UpdateVoteUI");
		context.sendBroadcast(intent);
	}

}
