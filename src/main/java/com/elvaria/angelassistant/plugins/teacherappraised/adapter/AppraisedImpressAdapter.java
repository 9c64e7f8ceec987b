/*
 * Binds answer options as rows lettered A to D, each labelled by the rating word for its score
 * value. Tapping a row makes it the only checked entity in the list. The click adds the new
 * choice's score to Constants.appraisedScore and subtracts the score of any option checked before
 * it. It also stores the choice's value and label in the Constants impression fields chosen by the
 * entity's type. The click then repaints the rows, redraws the list and broadcasts the
 * "UpdateVoteUI" action. The entities in the list are changed in place, so their checked flags
 * remain visible to whoever supplied the list.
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

import java.util.ArrayList;
import java.util.List;

public class AppraisedImpressAdapter extends BaseAdapter {
	Context context;
	List<AppraisedDetailEntity> list;
	private static OnPagerSkipListener listener = null;
	/**
	 * Holds each holder that passes through getView, so a click can repaint the rows at once
	 * without waiting for the list to redraw.
	 */
	private List<ViewHolder> lsViewHolders = new ArrayList<ViewHolder>();
	/**
	 * Row letters indexed by position, so a position must stay below four.
	 */
	private String [] selectItem={"A","B","C","D"};
	public AppraisedImpressAdapter(Context context,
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
			viewHolder.fraction.setText(selectItem[position]);
			// Maps the values 10, 8, 6 and 4 to the four rating labels; any other value sets no
			// text.
			if (list.get(position).getAppraisedContent()==10) {
				viewHolder.option.setText("优秀");
			}
			else if (list.get(position).getAppraisedContent()==8) {
				viewHolder.option.setText("良好");
				
			}else if (list.get(position).getAppraisedContent()==6) {
				viewHolder.option.setText("中等");
			}else if (list.get(position).getAppraisedContent()==4) {
				viewHolder.option.setText("较差");
			}
			
			// The highlight comes from the entity's checked flag, so recycled rows show the right
			// state after notifyDataSetChanged.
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
			// Walks the whole list so that only the tapped entity ends up checked. Example: B (8)
			// is checked and C (6) is tapped. At i=1, B is unchecked and 8 is subtracted; at i=2,
			// C is checked and 6 is added, for a net change of -2.
			for (int i=0;i<list.size();i++) {
				AppraisedDetailEntity entity2=list.get(i);
				boolean isChecked = entity2.isChecked();
				if (i==position) {
					if (!isChecked) {
						entity2.setChecked(true);

						// Runs only when the tapped row was unchecked, so tapping the row that is
						// already checked adds nothing.
						Constants.appraisedScore += entity2.getAppraisedContent();
						String optionStr=null;
						if (entity2.getAppraisedContent()==10) {
							optionStr="优秀";
						}
						else if (entity2.getAppraisedContent()==8) {
							optionStr="良好";
							
						}else if (entity2.getAppraisedContent()==6) {
							optionStr="中等";
						}else if (entity2.getAppraisedContent()==4) {
							optionStr="较差";
						}
						// Type "ks" writes the score to keOveimpr and the label to depImpress;
						// "dj" writes to djOveimpr and teacherImpress. getType must not return
						// null.
						if (entity2.getType().equals("ks")) {
							Constants.keOveimpr=entity2.getAppraisedContent();
							Constants.depImpress=optionStr;
						}else if (entity2.getType().equals("dj")) {
							Constants.djOveimpr=entity2.getAppraisedContent();
							Constants.teacherImpress=optionStr;							
						}						
					}
				}else {
						if (isChecked) {
							entity2.setChecked(false);
							Constants.appraisedScore -= entity2.getAppraisedContent();
						}
				}
				
			
			}
			// Repaints the holders directly for immediate feedback; the next notifyDataSetChanged
			// then rebinds every row from the entities' checked flags.
			for (ViewHolder temp : lsViewHolders) {
				if (holder == temp) {
					temp.onSetCheckedStatus();
				} else {
					temp.onSetUncheckedStatus();
				}
			}
			notifyDataSetChanged();
			onSendUpdateBrodacast();
		}
	    	
    }
	
	/**
	 * 发送广播更新分数
	 * */
	protected void onSendUpdateBrodacast() {
		// The broadcast carries only the action and no extras, so a receiver has to read the
		// updated totals from Constants.
		Intent intent = new Intent();
		// 设置Action
		intent.setAction("UpdateVoteUI");
		context.sendBroadcast(intent);
	}
}
