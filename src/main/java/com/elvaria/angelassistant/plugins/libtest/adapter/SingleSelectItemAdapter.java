/*
 * Renders the answer options of one single-choice question as list rows and records the user's
 * pick. setDataSet supplies the options together with the question's LTSubjectSign, which holds
 * the done and error flags, the user's answer and the standard answer, and getView colours each
 * row from that sign. Tapping a row runs RadioClickListener, which accepts only the first answer,
 * stores it in the sign, saves it through LTSubjectSignDao, updates the error mark in the shared
 * Constants.currentPackage and in the question database, broadcasts an action, and redraws the
 * list. setDataSet must be called before any row is drawn or tapped, since both read subjectSign.
 */
package com.elvaria.angelassistant.plugins.libtest.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSelectItem;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;
import com.elvaria.angelassistant.plugins.libtest.db.SdcardDatabaseHelper;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectSignDao;
import com.elvaria.angelassistant.plugins.libtest.utils.PractiseHelper;

import java.util.List;

/**
 * 题库的选择适配器类
 */
public class SingleSelectItemAdapter extends BaseAdapter{
	private Context context=null;
	private List<LTSelectItem> lsSubjectChoiceItems=null;
	private LTSubjectSign subjectSign=null;
	private LayoutInflater inflater=null;
	/**
	 * Saves the answered sign on tap; it is created only when the constructor receives a non-null
	 * context.
	 */
	private LTSubjectSignDao subjectSignDao;

	/**
	 * A null context leaves inflater and subjectSignDao null, so rows cannot be inflated and taps
	 * cannot be saved.
	 */
	public SingleSelectItemAdapter(Context context) {
		this.context=context;
		if(null!=this.context){
			this.inflater=LayoutInflater.from(context);
			subjectSignDao=new LTSubjectSignDao(context);
		}
	}
	
	/**
	 * A null list is ignored entirely and the previous options and sign are kept; the sign itself
	 * is stored even when it is null.
	 */
	public void setDataSet(List<LTSelectItem> lsSubjectChoiceItems,LTSubjectSign subjectSign){
		if(null!=lsSubjectChoiceItems){
			this.lsSubjectChoiceItems=lsSubjectChoiceItems;
			this.subjectSign=subjectSign;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Zero until setDataSet supplies a list, so nothing is drawn before then.
		return null==lsSubjectChoiceItems?0:lsSubjectChoiceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null==lsSubjectChoiceItems?null:lsSubjectChoiceItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LTSelectItem itemContent=(LTSelectItem) getItem(position);
		// An option with empty text gets a blank placeholder view instead of a row; that view
		// carries no tag.
		if(TextUtils.isEmpty(itemContent.getItemContent())){
			return new View(parent.getContext());
		}
		ViewHolder viewHolder=null;
		// A recycled row is reused only if it carries a ViewHolder tag, so the blank placeholders
		// always force a fresh inflate.
		if(null==convertView || null==convertView.getTag()){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.frag_exam_item, null);
			viewHolder.examLogo=(TextView) convertView.findViewById(R.id.frag_exam_item_logo);
			viewHolder.examContent=(TextView) convertView.findViewById(R.id.frag_exam_item_content);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.frag_exam_item_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		final String itemTaget=itemContent.getItemTaget();
		viewHolder.examLogo.setText(itemTaget+"");
		viewHolder.examContent.setText(ExamHelper.getText(itemContent.getItemContent()));
		// A new listener is bound on every bind so that a recycled row answers with its current
		// option letter, not the one it showed before.
		viewHolder.layout.setOnClickListener(new RadioClickListener(itemTaget));
		//设置状态
		if(subjectSign.isDone()){			
			String userAnswer=subjectSign.getUserAnswer();
			final String standAnswer=subjectSign.getStandardAnswer();
			// For a wrong answer the user's pick is marked red, the standard answer green and
			// everything else neutral; for example user B and standard C mark B red and C green.
			// Marked rows have their letter cleared.
			if(subjectSign.isError()){
				// With no stored user answer nothing is highlighted, not even the standard answer.
				if(TextUtils.isEmpty(userAnswer)){
					viewHolder.onSetUncheckedStatus();
				}else if(itemContent.getItemTaget().equals(userAnswer)){
					viewHolder.onSetErrorStatus();
					viewHolder.examLogo.setText("");
				}else if(!TextUtils.isEmpty(standAnswer) && itemContent.getItemTaget().equals(standAnswer)){
					viewHolder.onSetOkStatus();
					viewHolder.examLogo.setText("");
				}else {
					viewHolder.onSetUncheckedStatus();
				}
			}else{
				// For a correct answer only the standard option is highlighted, since the user's
				// pick equals it.
				if(!TextUtils.isEmpty(standAnswer) && itemContent.getItemTaget().equals(standAnswer)){
					viewHolder.onSetOkStatus();
					viewHolder.examLogo.setText("");
					// When Constants.isRemoveError is set, drawing the correct row also clears the
					// question's error mark in the package and in the database, so this write
					// happens on every redraw of that row.
					if(Constants.isRemoveError){
						Long subjectId=subjectSign.getSubjectId();
						Constants.currentPackage.removeErrorSign(subjectId,Constants.isRemoveError);
						SdcardDatabaseHelper.updateErrorSign(subjectId, false);
					}
				}else {
					viewHolder.onSetUncheckedStatus();
				}
			}
		}else{
			viewHolder.onSetUncheckedStatus();
		}
		return convertView;
	}
	
	/**
	 * Handles a tap on one option; sign is the option letter it was bound with.
	 */
	class RadioClickListener implements View.OnClickListener{
		private String sign=null;
		public RadioClickListener(String sign) {
			this.sign=sign;
		}

		@Override
		public void onClick(View v) {
			// Once the question is done and a user answer is stored, further taps are ignored
			// whatever the error flag; a done question with an empty answer can still be answered.
			if(subjectSign.isDone()){
				String userAnswer=subjectSign.getUserAnswer();
				
				if(!subjectSign.isError() && !TextUtils.isEmpty(userAnswer)){
					return ;
				}else if(subjectSign.isError() && !TextUtils.isEmpty(userAnswer)){
					return ;						
				}
			}
			
			// An option without a letter does nothing.
			if(!TextUtils.isEmpty(sign)){
				subjectSign.setDone(true);
				Long subjectId=subjectSign.getSubjectId();
				// The shared package is created on first need so the error bookkeeping below has a
				// target.
				if(null==Constants.currentPackage){
					Constants.currentPackage=new LTSubjectPackage();
				}
				// A match with the standard answer clears the error flag and broadcasts the
				// skip-next action; a mismatch sets the flag and broadcasts the open-analyze
				// action.
				if(sign.equals(subjectSign.getStandardAnswer())){
					subjectSign.updateErrorSign(false);
					if(Constants.isRemoveError){												
						Constants.currentPackage.removeErrorSign(subjectId,Constants.isRemoveError);
						SdcardDatabaseHelper.updateErrorSign(subjectId, false);
					}			
					onSendUpdateBrodacast(PractiseHelper.actionPractiseSkipNext);
				}else{				
					subjectSign.updateErrorSign(true);
					// The error is added to the package and written to the database only when
					// Constants.libTarget is zero or at least two; the toast shows only when
					// exactly one database row was updated.
					if(Constants.libTarget>=0 && Constants.libTarget!=1){
						Constants.currentPackage.addErrorSign(subjectId);//将当前的题目添加为错题
						int tag=SdcardDatabaseHelper.updateErrorSign(subjectId, true);
						if(tag==1){
							ToastUtil.showMessage("该题目已添加到错题库! ");
						}												
					}
					onSendUpdateBrodacast(PractiseHelper.actionPractiseOpenAnalyze);
				}
				// The answer is stored after the broadcast is sent, then the list is redrawn so
				// getView shows the result colours.
				subjectSign.setUserAnswer(sign);
				subjectSignDao.update(subjectSign);
				notifyDataSetChanged();
			}
		}	
	}
	
	/**
	 * Caches one row's views; each method sets the letter background and both text colours for one
	 * display state.
	 */
	class ViewHolder{
		TextView examLogo;
		TextView examContent;
		RelativeLayout layout;
		
		private void onSetErrorStatus(){
			examLogo.setBackgroundResource(R.drawable.exam_more_select_false_50);
			examLogo.setTextColor(context.getResources().getColor(R.color.black));
			examContent.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		private void onSetOkStatus(){
			examLogo.setBackgroundResource(R.drawable.exam_more_select_right_47);
			examLogo.setTextColor(context.getResources().getColor(R.color.white));
			examContent.setTextColor(context.getResources().getColor(R.color.col_green_hint));
		}
		
		private void onSetCheckedStatus(){
			examLogo.setBackgroundResource(R.drawable.exam_more_select_47);
			examLogo.setTextColor(context.getResources().getColor(R.color.white));
			examContent.setTextColor(context.getResources().getColor(R.color.col_green_hint));
		}
		
		private void onSetUncheckedStatus(){
			examLogo.setBackgroundResource(R.drawable.exam_more_select_37);
			examLogo.setTextColor(context.getResources().getColor(R.color.exam_card_dialog_item));
			examContent.setTextColor(context.getResources().getColor(R.color.exam_card_dialog_item));
		}
	}
	
	public interface OnPagerSkipListener{
		public void onSkipPage();
	}
	
	/**
	 * Sends a broadcast with only an action set; it needs the non-null context from the
	 * constructor.
	 */
	public void onSendUpdateBrodacast(String action){
		Intent intent=new Intent();
		intent.setAction(action);		
		context.sendBroadcast(intent);
	}
}
