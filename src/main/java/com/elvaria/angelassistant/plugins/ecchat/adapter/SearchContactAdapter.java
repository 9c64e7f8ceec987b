/*
 * Lists contact search results as rows showing a name and an avatar. BaseHolderAdapter gets one
 * SearchContactHolder per row from getViewHolder. Binding follows the child rows of
 * NewContactsAdapter: an empty photo path gets ChatUiHelper's default picture, and any other path
 * loads from the avatar host.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;

public class SearchContactAdapter extends BaseHolderAdapter<LiteContacts> {

	private AvatarImageLoader myImageLoader = null;

	public SearchContactAdapter(Context context) {
		super(context);
		// A single loader is created per adapter and shared by every holder it creates.
		this.myImageLoader = new AvatarImageLoader(context);
	}

	@Override
	protected ViewReusability<LiteContacts> getViewHolder() {
		return new SearchContactHolder();
	}

	
	class SearchContactHolder implements ViewReusability<LiteContacts> {

		private ImageView ivChildPhoto;
		private TextView tvChildName;
		
		@Override
		public View onIinitialledView(LayoutInflater inflater, LiteContacts entity, int position) {
			View convertView = inflater.inflate(R.layout.layout_chat_contacts_child_item, null);
			this.ivChildPhoto = (ImageView) convertView.findViewById(R.id.buddy_listview_child_avatar);
			this.tvChildName = (TextView) convertView.findViewById(R.id.buddy_listview_child_nick);
			return convertView;
		}

		@Override
		public void onInstalledDate(final LiteContacts entity, int position) {
			// A null entity leaves the row exactly as it was last bound.
			if (entity != null) {
				String contactName = entity.getName();
				tvChildName.setText(TextUtils.isEmpty(contactName) ? "" : contactName);
				String path = entity.getPhoto();
				final String sex = entity.getSex();
				if (TextUtils.isEmpty(path)) {
					ChatUiHelper.setDefaultPhoto(ivChildPhoto, sex);
				} else {
					myImageLoader.onLoadImage("http://avatar-host.example/" + path, ivChildPhoto, sex,
							new AvatarImageLoader.OnImageLoaderListener() {
								@Override
								public void onLoadFailure(ImageView imageView) {
									// The fallback targets this holder's ivChildPhoto field rather
									// than the imageView argument, so it lands on whatever row the
									// holder shows when the failure arrives.
									ChatUiHelper.setDefaultPhoto(ivChildPhoto, sex);
								}

								@Override
								public void onLoadComplete(ImageView imageView, Bitmap result) {
									imageView.setImageBitmap(result);
								}
							});
				}
			}
		}

		@Override
		public void onWipedData(int position) {
		}

	}
	
}
