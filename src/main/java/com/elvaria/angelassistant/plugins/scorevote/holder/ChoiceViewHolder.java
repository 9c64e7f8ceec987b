/*
 * Binds one scored option row of a choice question: it inflates the row, shows the option's score
 * and text, and highlights the row when the shared Constants.answerMap holds this option as the
 * answer for its question id. The three-argument bind also installs a click handler that walks the
 * whole option list, toggles the tapped entry, clears every other checked entry, keeps
 * Constants.totalScore in step, records or removes the answer, then sends an "UpdateScore"
 * broadcast and refreshes the adapter. onIinitialledView must run before any bind or wipe, because
 * those calls use the view fields it fills in.
 */
package com.elvaria.angelassistant.plugins.scorevote.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.scorevote.adapter.ScoreDetailAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradnAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.ScoreDetailEntity;
import com.elvaria.angelassistant.utils.AlwaysMarqueeTextView;

import java.util.List;

public class ChoiceViewHolder implements ViewReusability<ScoreDetailEntity> {
	/**
	 * Held statically, so the last listener passed to setOnPagerSkipListener applies to every
	 * instance of this holder.
	 */
	private static OnPagerSkipListener listener = null;
	private Context context = null;
	/**
	 * Refreshed after each click; when it is null the click still updates the entities, score and
	 * answer map, but the list is not redrawn.
	 */
	public ScoreDetailAdapter adapter = null;

	public static void setOnPagerSkipListener(OnPagerSkipListener iListener) {
		listener = iListener;
	}

	public ChoiceViewHolder(Context context) {
		this.context = context;
	}

	public void setAdapter(ScoreDetailAdapter adapter) {
		this.adapter = adapter;
	}

	public interface OnPagerSkipListener {
		public void onSkipPage();
	}

	private TextView fraction = null;
	private AlwaysMarqueeTextView option = null;
	public RelativeLayout score_layout = null;

	@Override
	public View onIinitialledView(LayoutInflater inflater,
			ScoreDetailEntity entity, int position) {
		View view = inflater.inflate(R.layout.score_detail_item,
				null);
		fraction = (TextView) view.findViewById(R.id.score_fraction_item);
		option = (AlwaysMarqueeTextView) view
				.findViewById(R.id.score_option_item);
		score_layout = (RelativeLayout) view
				.findViewById(R.id.score_layout_item);
		return view;
	}

	@Override
	public void onInstalledDate(ScoreDetailEntity entity, int position) {
		if (entity != null) {
			fraction.setText(entity.getFraction() + "分");
			fraction.setText(entity.getFraction() + "分");
			option.setText(entity.getOption());
			// The highlight comes from answerMap rather than from entity.isChecked(); for example,
			// with answer "B" stored for question 5, only row "B" of question 5 is drawn checked.
			if (Constants.answerMap.containsKey(entity.getGtId())) {
				GradnAnswer temp = Constants.answerMap.get(entity.getGtId());
				// getOption() must not return null here, or equals throws.
				if (temp != null && entity.getOption().equals(temp.getGaAnser())) {
					onSetCheckedStatus();
				} else {
					onSetUncheckedStatus();
				}
			} else {
				onSetUncheckedStatus();
			}
		}
	}

	/**
	 * position must index lsEntities, since the click handler compares the loop index with it to
	 * find the tapped entry.
	 */
	public void onInstalledDate(final ScoreDetailEntity entity,
			final int position, final List<ScoreDetailEntity> lsEntities) {
		onInstalledDate(entity, position);
		score_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggle the tapped option and uncheck every other option of the list
				for (int i = 0; i < lsEntities.size(); i++) {
					ScoreDetailEntity scoreEntity = lsEntities.get(i);
					boolean status = scoreEntity.isChecked();
					if (i == position) {
						// If the tapped entry is flagged checked but no answer is stored for its
						// question, neither the flag nor the score changes.
						if (status) {
							GradnAnswer temp = Constants.answerMap.get(scoreEntity.getGtId());
							if (temp != null) {
								scoreEntity.setChecked(false);
								Constants.answerMap.remove(scoreEntity.getGtId());
								Constants.totalScore -= scoreEntity.getFraction();
							}
						} else {
							GradnAnswer gradnAnswer = new GradnAnswer();
							gradnAnswer.setGtId(scoreEntity.getGtId());
							gradnAnswer.setGaMark(scoreEntity.getFraction());
							gradnAnswer.setGtType(scoreEntity.getType());
							gradnAnswer.setHosGtid(scoreEntity.getHosGtid());
							gradnAnswer.setGaAnser(scoreEntity.getOption());
							scoreEntity.setChecked(true);
							// Worked example with scores A=2 and B=5, B checked: tapping A adds 2
							// here, and the else branch below subtracts 5, a net change of -3.
							Constants.totalScore += scoreEntity.getFraction();
							// put replaces any earlier answer under the same gtId, so each
							// question keeps at most one answer.
							Constants.answerMap.put(scoreEntity.getGtId(), gradnAnswer);
							Log.i("answer", "key: " + scoreEntity.getGtId()
									+ " , value: " + Constants.answerMap.get(scoreEntity.getGtId()));
						}
					} else {
						if (status) {
							// Only the checked flag and totalScore change for the other entries;
							// answerMap is not touched for them.
							scoreEntity.setChecked(false);
							Constants.totalScore -= scoreEntity.getFraction();
						}
					}
				}
				// The broadcast carries only the action, and it is sent before the adapter
				// redraws.
				onSendUpdateBrodacast();
				if (adapter != null) {
					// The redraw calls the binds again, which reapply the colours from answerMap.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onWipedData(int position) {
		// Only the score text and the background are reset; the option text and the text colours
		// stay as they were.
		fraction.setText("");
		fraction.setText("");
		score_layout.setBackgroundResource(R.drawable.score_img01);
	}

	public void onSetCheckedStatus() {
		// Uses context for colour lookups, so the constructor must receive a non-null context.
		score_layout.setBackgroundResource(R.drawable.score_img);
		fraction.setTextColor(context.getResources().getColor(R.color.white));
		option.setTextColor(context.getResources().getColor(R.color.white));
	}

	public void onSetUncheckedStatus() {
		score_layout.setBackgroundResource(R.drawable.score_img01);
		fraction.setTextColor(context.getResources().getColor(R.color.black));
		option.setTextColor(context.getResources().getColor(R.color.black));
	}

	protected void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		intent.setAction("UpdateScore");
		context.sendBroadcast(intent);
	}
}
