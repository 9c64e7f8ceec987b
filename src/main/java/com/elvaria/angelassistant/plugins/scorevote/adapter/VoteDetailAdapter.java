/*
 * Shows vote options as tappable rows, binding each option's number and text, styling it by the
 * entity's checked flag and attaching a click listener for its position. A click leaves only the
 * tapped option checked. It also records a newly chosen option as an answer in the shared
 * Constants.voteAnswerMap, keyed by vote id. The click then restyles the known holders, refreshes
 * the list and sends an "UpdateVoteUI" broadcast.
 */
package com.elvaria.angelassistant.plugins.scorevote.adapter;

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
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailAdapter extends BaseAdapter {
	Context context;
	List<VoteDetailEntity> list;
	/**
	 * Every holder bound by getView is appended here so a click can restyle rows at once; a holder
	 * is added again each time it is bound.
	 */
	private List<ViewHolder> lsViewHolders = new ArrayList<ViewHolder>();

	public VoteDetailAdapter(Context context, List<VoteDetailEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, as it is read without a check.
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.score_detail_item, null);
			viewHolder.score_layout = (RelativeLayout) view.findViewById(R.id.score_layout_item);
			viewHolder.voteId = (TextView) view.findViewById(R.id.score_fraction_item);
			viewHolder.voteConten = (TextView) view.findViewById(R.id.score_option_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A fresh listener is attached on every bind, so a recycled row's click refers to the
		// position it now shows rather than an earlier one.
		viewHolder.score_layout.setOnClickListener(new RadioClickListener(viewHolder, position));
		lsViewHolders.add(viewHolder);
		// The label is the 1-based index, with a leading "0" below 10. Position 0 gives "01" and
		// position 9 gives "10".
		viewHolder.voteId.setText((position + 1 < 10 ? "0" : "") + (position + 1));
		viewHolder.onInstalledDate(list.get(position));
		return view;
	}

	class ViewHolder {
		RelativeLayout score_layout = null;
		TextView voteId, voteConten;

		public void onInstalledDate(VoteDetailEntity entiy) {
			// Styling comes only from the entity's checked flag, so after notifyDataSetChanged
			// each row matches the data.
			boolean mChecked = entiy.isChecked();
			voteConten.setText(entiy.getVoteContent());
			if (mChecked) {
				score_layout.setBackgroundResource(R.drawable.score_img);
				voteId.setTextColor(context.getResources().getColor(R.color.white));
				voteConten.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				score_layout.setBackgroundResource(R.drawable.score_img01);
				voteId.setTextColor(context.getResources().getColor(R.color.black));
				voteConten.setTextColor(context.getResources().getColor(R.color.black));
			}
		}

		private void onSetCheckedStatus() {
			score_layout.setBackgroundResource(R.drawable.score_img);
			voteId.setTextColor(context.getResources().getColor(R.color.white));
			voteConten.setTextColor(context.getResources().getColor(R.color.white));
		}

		private void onSetUncheckedStatus() {
			score_layout.setBackgroundResource(R.drawable.score_img01);
			voteId.setTextColor(context.getResources().getColor(R.color.black));
			voteConten.setTextColor(context.getResources().getColor(R.color.black));
		}
	}

	class RadioClickListener implements android.view.View.OnClickListener {
		private ViewHolder holder = null;
		private int position = 0;

		public RadioClickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < list.size(); i++) {
				VoteDetailEntity entiy = list.get(i);
				boolean isChecked = entiy.isChecked();
				// Clicking an option that is already checked writes no answer. Otherwise the
				// option is checked, and its answer is built from the entity's id, content, type
				// and getHosVtid value. That answer replaces any earlier one stored under the same
				// vote id.
				if (i == position) {
					if (!isChecked) {
						VoteAnswer answer = new VoteAnswer();
						answer.setVtId(entiy.getVoteId());
						answer.setVaAnser(entiy.getVoteContent());
						answer.setVtType(entiy.getType());
						answer.setHosVtId(entiy.getHosVtid());
						entiy.setChecked(true);
						Constants.voteAnswerMap.put(entiy.getVoteId(), answer);
					}
				} else {
					// Every other option is unchecked, which leaves the tapped one as the only
					// checked option.
					if (isChecked) {
						entiy.setChecked(false);
					}
				}
			}
			// The direct restyle shows the choice at once; notifyDataSetChanged then rebinds the
			// visible rows from the checked flags.
			onToggleToChoseOption();
			notifyDataSetChanged();
			onSendUpdateBrodacast();
		}

		private void onToggleToChoseOption() {
			for (ViewHolder holder : lsViewHolders) {
				// Holders are compared by reference, so only the holder captured for the tapped
				// row gets the checked look.
				if (this.holder == holder) {
					holder.onSetCheckedStatus();
				} else {
					holder.onSetUncheckedStatus();
				}
			}
		}
	}

	/**
	 * The broadcast carries only the action "UpdateVoteUI" and no extras, and it goes out through
	 * the adapter's context.
	 */
	protected void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		intent.setAction("UpdateVoteUI");
		context.sendBroadcast(intent);
	}
}
