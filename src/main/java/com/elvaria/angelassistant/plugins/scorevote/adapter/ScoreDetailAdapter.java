/*
 * Shows a score form as a list of mixed rows, where each entry's type picks one of three holders:
 * choice, edit or submit. getView creates the holder for a new view and stores it in the tag, or
 * it clears the recycled holder. It then binds the entry through the same type. Choice rows also
 * get a link back to this adapter, and they receive the whole entry list when bound.
 */
package com.elvaria.angelassistant.plugins.scorevote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvaria.angelassistant.plugins.scorevote.bean.ScoreDetailEntity;
import com.elvaria.angelassistant.plugins.scorevote.holder.ChoiceViewHolder;
import com.elvaria.angelassistant.plugins.scorevote.holder.EditViewHolder;
import com.elvaria.angelassistant.plugins.scorevote.holder.SubmitViewHolder;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {
	private List<ScoreDetailEntity> lsScoreDetailEntities = null;
	private Context context = null;
	private int clickTemp = -1;

	public ScoreDetailAdapter(List<ScoreDetailEntity> entities, Context context) {
		this.lsScoreDetailEntities = entities;
		this.context = context;
	}

	public void setSelection(int position) {
		this.clickTemp = position;
	}

	@Override
	public int getCount() {
		return lsScoreDetailEntities != null ? lsScoreDetailEntities.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return lsScoreDetailEntities != null ? lsScoreDetailEntities.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes straight from the entity, and a null entry counts as 0. It must fall in 0
		// to 2, since ListView only accepts types below getViewTypeCount and getView has holder
		// cases only for those values.
		ScoreDetailEntity entity = lsScoreDetailEntities.get(position);
		return entity != null ? entity.getType() : 0;
	}

	@Override
	public int getViewTypeCount() {
		// The three types match the three holder cases in getView, so ListView keeps a separate
		// recycle pool for each.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreDetailEntity entity = lsScoreDetailEntities.get(position);
		if (entity == null)
			return null;

		ChoiceViewHolder choiceViewHolder = null;
		EditViewHolder editViewHolder = null;
		SubmitViewHolder submitViewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		int type = getItemViewType(position);

		// ListView only hands back a convertView from the same type's pool, so the tag casts in
		// the else branch match the holder created here for that type.
		if (convertView == null) {
			switch (type) {
			case 0:
				choiceViewHolder = new ChoiceViewHolder(context);
				convertView = choiceViewHolder.onIinitialledView(inflater, entity, position);
				convertView.setTag(choiceViewHolder);
				// The adapter link is set only when the holder is made; it stays with the view
				// through recycling.
				choiceViewHolder.setAdapter(this);
				break;

			case 1:
				editViewHolder = new EditViewHolder();
				convertView = editViewHolder.onIinitialledView(inflater, entity, position);
				convertView.setTag(editViewHolder);
				break;

			case 2:
				submitViewHolder = new SubmitViewHolder(context);
				convertView = submitViewHolder.onIinitialledView(inflater, entity, position);
				convertView.setTag(submitViewHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				choiceViewHolder = (ChoiceViewHolder) convertView.getTag();
				choiceViewHolder.onWipedData(position);
				break;

			case 1:
				editViewHolder = (EditViewHolder) convertView.getTag();
				editViewHolder.onWipedData(position);
				break;

			case 2:
				submitViewHolder = (SubmitViewHolder) convertView.getTag();
				submitViewHolder.onWipedData(position);
				break;
			}
		}

		// Binding runs after either path, so new and recycled holders both end up showing this
		// position's entry.
		switch (type) {
		case 0:
			// Only the choice holder receives the full entry list along with its own entry.
			choiceViewHolder.onInstalledDate(entity, position, lsScoreDetailEntities);
			break;

		case 1:
			editViewHolder.onInstalledDate(entity, position);
			break;

		case 2:
			submitViewHolder.onInstalledDate(entity, position);
			break;
		}

		return convertView;
	}
}
