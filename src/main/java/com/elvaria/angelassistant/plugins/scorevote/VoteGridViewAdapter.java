/*
 * Binds a grid of candidates, each with a name and an optional image fetched by the app's image
 * loader, and lets the user tick them up to a vote limit. Tapping a cell's layout flips the
 * VoteGvEntity's checked flag. It also updates two pieces of state shared through Constants: the
 * running count voteNum and voteAnswerMap, keyed by the candidate's voId. getView redraws each
 * cell's mark from its entity, so checked state survives view recycling.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteGvEntity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteGridViewAdapter extends BaseAdapter {

	class ViewHolder {
		RelativeLayout rLayout;
		ImageView voteImg;
		ImageView voteImg1;
		TextView voteContent;
		TextView gv_name;

		/**
		 * The tick mark is drawn as the background of voteImg1. Unchecking passes resource id 0,
		 * which removes that background.
		 */
		private void onSetCheckedStatus() {
			voteImg1.setBackgroundResource(R.drawable.vote_03_033);
		}

		private void onSetUncheckedStatus() {
			voteImg1.setBackgroundResource(0);
		}
	}

	/**
	 * Static, so its entries persist across adapter instances. chiceState is the only method here
	 * that writes to it.
	 */
	public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	private int clickTemp = 0;
	private boolean isChice[];
	private boolean isSelect = true;
	private List<ViewHolder> lsViewHolders = new ArrayList<ViewHolder>();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	int i = 0;
	Context context;
	List<VoteGvEntity> list;

	public VoteGridViewAdapter(Context context, List<VoteGvEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Toggles the flag at post and records the counter i in map. Selecting stores i and then
	 * increments it; deselecting stores i and then decrements it. With i at 0, selecting position
	 * 2 stores 2→0 and i becomes 1; deselecting it then stores 2→1 and i returns to 0.
	 */
	public void chiceState(int post) {
		isChice[post] = !isChice[post];
		if (isChice[post]) {
			map.put(post, i++);
		} else {
			map.put(post, i--);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Bitmap bitmap = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh cell inflates its views and keeps the holder in its tag. A recycled cell takes
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vote_detail_gridview_item, null);
			holder.rLayout = (RelativeLayout) convertView.findViewById(R.id.g_rl);
			holder.voteImg = (ImageView) convertView
					.findViewById(R.id.vote_gv_item_img);
			holder.voteImg1 = (ImageView) convertView
					.findViewById(R.id.vote_gv_item_img1);
			holder.gv_name = (TextView) convertView.findViewById(R.id.vote_gv_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gv_name.setText(list.get(position).getGv_name());
		// The mark is set or cleared on every bind, because a recycled cell may still show the
		// previous candidate's state.
		if (list.get(position).isChecked()) {
			holder.onSetCheckedStatus();
		} else {
			holder.onSetUncheckedStatus();
		}
		lsViewHolders.add(holder);

		// A new listener on each bind ties the click to the position shown now, not the one the
		// recycled cell held before.
		holder.rLayout.setOnClickListener(new RadioClickListener(holder, position));

		/* 图片 */
		final ViewHolder holder1 = holder;
		// With an image path, the URL is the fixed host prefix plus that path, and the bitmap goes
		// onto this bind's holder when loading completes. Without a path, the image is cleared and
		// a default drawable is shown as the background.
		if (list.get(position).getGv_image() != null) {
			String imageUrl = "http://vote.example/"
					+ list.get(position).getGv_image();
			AppContext.getImageLoader().loadImage(imageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							bitmap = loadedImage;
							holder1.voteImg.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			holder.voteImg.setImageDrawable(null);
			holder.voteImg.setBackgroundResource(R.drawable.ic_default_effigy_boy);
		}
		return convertView;
	}

	class RadioClickListener implements View.OnClickListener {

		private ViewHolder holder = null;
		private int position;

		public RadioClickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			VoteGvEntity entity = list.get(position);
			if (entity.isChecked()) {
				// Unchecking lowers the count and takes the candidate's answer out of voteAnswerMap.
				Constants.voteNum--;
				Constants.voteAnswerMap.remove(entity.getVoId());
				entity.setChecked(false);
				holder.onSetUncheckedStatus();
			} else {
				// The limit compares the shared count with the tapped entity's maxNum. With maxNum
				// 3 and voteNum 3, the tap is refused and nothing changes. With voteNum 2, the
				// entity is checked, the count rises to 3 and an answer keyed by voId is recorded.
				if (Constants.voteNum >= entity.getMaxNum()) {
					Toast.makeText(context, "您的票权已选完", Toast.LENGTH_SHORT)
							.show();
				} else {
					Constants.voteNum++;
					entity.setChecked(true);
					holder.onSetCheckedStatus();
					VoteAnswer answer = new VoteAnswer();
					answer.setVtId(entity.getVoId());
					answer.setHosVtId(entity.getHosVtId());
					answer.setVtType(entity.getType());
					Constants.voteAnswerMap.put(entity.getVoId(), answer);
				}
			}
			// Once the count is back to 0, the whole voteAnswerMap is emptied, including any
			// entries not keyed by this grid's candidates.
			if (Constants.voteNum == 0) {
				Constants.voteAnswerMap.clear();
			}
			// Redraws the grid so that every cell's mark follows its entity.
			notifyDataSetChanged();
		}
	}

}
