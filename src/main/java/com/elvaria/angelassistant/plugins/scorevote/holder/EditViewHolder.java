/*
 * Binds a free-text question page. It shows the question text and attaches a TextWatcher that
 * stores each non-empty, trimmed edit in Constants.answerMap under the entity's question id. A
 * previously stored answer is shown as the editor's hint, not as its text, and the default hint is
 * used when there is none.
 */
package com.elvaria.angelassistant.plugins.scorevote.holder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradnAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.ScoreDetailEntity;
import com.elvaria.angelassistant.utils.EditTextUtils;

public class EditViewHolder implements ViewReusability<ScoreDetailEntity> {
	TextView scoreTopic = null;
	TextView scoreCommit = null;
	EditTextUtils editText = null;

	@Override
	public View onIinitialledView(LayoutInflater inflater,
			ScoreDetailEntity entity, int position) {
		View view = inflater.inflate(
				R.layout.activity_score_pager2, null);
		scoreTopic = (TextView) view.findViewById(R.id.score_topic);
		scoreCommit = (TextView) view
				.findViewById(R.id.score_detail_type1_commit);
		editText = (EditTextUtils) view
				.findViewById(R.id.score_edittext_content);
		return view;
	}

	@Override
	public void onInstalledDate(ScoreDetailEntity entity,
			int position) {
		if (entity != null) {
			scoreTopic.setText(entity.getOption() != null ? entity.getOption()
					: "");
			// addTextChangedListener adds a watcher rather than replacing one, so each bind on the
			// same view leaves one more watcher attached.
			editText.addTextChangedListener(new EditContentChangeListener(entity));
			GradnAnswer 
			temp = Constants.answerMap.get(entity.getGtId());
			// Falls back to the default hint both when no answer is stored and when the stored
			// answer is empty.
			if (temp == null) {
				editText.setHint("请输入您的意见或建议");
			} else {
				String answer = temp.getGaAnser();
				editText.setHint(TextUtils.isEmpty(answer) ? "请输入您的意见或建议" : answer);
			}
			
		}
	}

	@Override
	public void onWipedData(int position) {
		// Clears only the topic; the editor's text and hint are left unchanged.
		scoreTopic.setText("");
	}
	
	/**
	 * Captures the entity it was created for, so every edit is saved under that entity's gtId.
	 */
	class EditContentChangeListener implements TextWatcher {
		private ScoreDetailEntity entity = null;
		public EditContentChangeListener(ScoreDetailEntity entity) {
			this.entity = entity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable result) {
			String answerText = result.toString().trim();
				// Text that is empty or only whitespace after trimming leaves the map unchanged,
				// so clearing the field keeps the last stored answer.
				if (!TextUtils.isEmpty(answerText)) {
					GradnAnswer gradnAnswer = new GradnAnswer();
					gradnAnswer.setGtId(entity.getGtId());
					gradnAnswer.setGtType(entity.getType());
					gradnAnswer.setHosGtid(entity.getHosGtid());
					gradnAnswer.setGaAnser(answerText);
					// Runs on every edit and replaces the stored answer each time; unlike a choice
					// answer, no mark is set.
					Constants.answerMap.put(entity.getGtId(), gradnAnswer);
					Log.i("answer", "key: " + entity.getGtId()
							+ " , value: " + Constants.answerMap.get(entity.getGtId()));
				}
		}
	}

}
