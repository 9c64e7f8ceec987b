/*
 * Binds one row of a list for choosing a group member to @-mention, showing the member's sex and
 * display text beside a round avatar. onIinitialledView inflates the row and keeps its views in
 * fields, so onInstalledDate must follow it on the same holder. onInstalledDate first resets the
 * row, then fills it and loads the avatar from a fixed server prefix plus the member's stored
 * path, falling back to a sex-based default image.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;
import com.elvaria.angelassistant.selfViews.CircleImageView;

// 选择@群组成员列表项
public class AtGroupMemberHolder implements
		ViewReusability<LiteGroupMember> {

	/**
	 * Each holder builds its own avatar loader on the application context.
	 */
	private AvatarImageLoader myImageLoader = null;
	private int itemCount = 0;

	private CircleImageView memberIcon = null;
	private TextView memberName = null;

	private String memberIconPath = "", memberSex = "男";
	private String mVoipAccount = "";

	public AtGroupMemberHolder() {
		if (myImageLoader == null)
			myImageLoader = new AvatarImageLoader(AppContext.appContext);
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public View onIinitialledView(LayoutInflater inflater,
			LiteGroupMember entity, int position) {
		View convertView = inflater.inflate(
				R.layout.layout_listitem_at_group_member, null);
		memberName = (TextView) convertView.findViewById(R.id.atmemberName);
		memberIcon = (CircleImageView) convertView
				.findViewById(R.id.atmemberIcon);
		memberIcon.setBorderWidth(2);
		memberIcon.setBorderColor(AppContext.appContext.getResources().getColor(
				R.color.white));
		return convertView;
	}

	@Override
	public void onInstalledDate(LiteGroupMember entity, int position) {
		// A row is filled only when a local user exists and the member has a voip account.
		// Otherwise the row shows an empty name and the default avatar.
		memberName.setText("");
		onSetPhotoFromDefault(memberIcon, null);
		if (DBHandleHelper.isExistUser()) {
			if (entity != null
					&& !TextUtils.isEmpty(entity.getVoipaccount())) {
				String name;
				mVoipAccount = entity.getVoipaccount();
				name = entity.getDisplayName();
				String sex = entity.getMemberSex();
				// Display text is the member's display name, or the voip account when the name is
				// empty; for example, an empty name with account 1001 and no sex gives the label 男
				// - 1001.
				mVoipAccount = TextUtils.isEmpty(name) ? mVoipAccount : name;
				memberSex = TextUtils.isEmpty(sex) ? "男" : sex;

				memberName.setText(memberSex + " - " + mVoipAccount);

				memberIconPath = entity.getAvatarIconPath();
				if (TextUtils.isEmpty(memberIconPath)) {
					onSetPhotoFromDefault(memberIcon, memberSex);
				} else {
					myImageLoader.onLoadImage(
							"http://server.example/" + memberIconPath,
							memberIcon, memberSex,
							new AvatarImageLoader.OnImageLoaderListener() {

								@Override
								public void onLoadFailure(ImageView imageView) {
									// Reads the memberSex field when the callback runs, so it uses
									// the value set by the latest bind on this holder.
									onSetPhotoFromDefault(imageView, memberSex);
								}

								@Override
								public void onLoadComplete(ImageView imageView,
										Bitmap result) {
									imageView.setImageBitmap(result);
								}
							});
				}
			}
		}
	}

	@Override
	public void onWipedData(int position) {
		// Only the name is cleared; the avatar stays until the next bind resets it.
		memberName.setText("");
	}

	private void onSetPhotoFromDefault(ImageView imageView, String sex) {
		// Any sex other than 女, including null or empty, falls back to the boy image.
		Integer id = R.drawable.ic_default_effigy_boy;
		if (!TextUtils.isEmpty(sex) && sex.equals("女")) {
			id = R.drawable.ic_default_effigy_girl;
		}
		imageView.setImageResource(id);
	}
}
