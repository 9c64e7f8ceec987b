/*
 * Binds the last row of the score list: it inflates a layout with a submit button whose click
 * calls the static OnSubmitCompleteListener, if one has been set. It also holds one SyncHttpClient
 * per class, whose failure handler returns null.
 */
package com.elvaria.angelassistant.plugins.scorevote.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.scorevote.bean.ScoreDetailEntity;

public class SubmitViewHolder implements ViewReusability<ScoreDetailEntity> {
	/**
	 * Static, so all instances share it and the last setter call wins; while it is null, clicks do
	 * nothing.
	 */
	private static OnSubmitCompleteListener listener = null;

	public static void setOnSubmitCompleteListener(
			OnSubmitCompleteListener iListener) {
		listener = iListener;
	}

	public SubmitViewHolder(Context context) {
		this.context = context;
	}

	public interface OnSubmitCompleteListener {
		public void onSubmitComplete();
	}

	/**
	 * Created once when the class is loaded and shared by every instance; onRequestFailed is
	 * overridden to return null.
	 */
	static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private Context context = null;
	private TextView submit = null;

	@Override
	public View onIinitialledView(LayoutInflater inflater,
			ScoreDetailEntity scoreDetailEntity, int position) {
		View view = inflater.inflate(
				R.layout.layout_item_score_submit, null);
		submit = (TextView) view.findViewById(R.id.vote_detail_type2_commit);
		return view;
	}

	@Override
	public void onInstalledDate(ScoreDetailEntity scoreDetailEntity,
			int position) {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still receives the
				// click.
				if (listener != null) {
					listener.onSubmitComplete();
				}
			}
		});
	}

	@Override
	public void onWipedData(int position) {
	}
}
