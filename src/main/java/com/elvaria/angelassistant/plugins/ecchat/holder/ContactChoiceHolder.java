/*
 * Binds one contact row in a department-grouped contact picker used to add people to a group. Each
 * bind uses the adapter's current group to decide whether the contact is already a member. Members
 * get a 已选 hint instead of a checkbox, and others get a checkbox whose drawable reflects the
 * contact's checked flag. Clicking that checkbox flips the flag, keeps the owning department's
 * checked flag and count in step, and asks the adapter to refresh. setAdapter and setDepEntity
 * must be called before clicks for those last two steps to take effect.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChoiceContactsAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;
import com.elvaria.angelassistant.selfViews.CircleImageView;

public class ContactChoiceHolder implements
		ViewReusability<LiteContacts> {
	private AvatarImageLoader myImageLoader = null;
	private ChoiceContactsAdapter adapter = null;
	private CheckBox contactChoiceView = null;
	private CircleImageView contactIconView;
	private TextView contactNameView = null;
	private TextView contactChoiceHintView = null;
	/**
	 * Department this row belongs to; its check count changes on every click, and when it is null
	 * only the contact itself changes.
	 */
	private LiteDepartment depEntity = null;

	public ContactChoiceHolder() {
		if (myImageLoader == null)
			myImageLoader = new AvatarImageLoader(
					AppContext.appContext);
	}

	@Override
	public View onIinitialledView(LayoutInflater inflater,
					LiteContacts entity, int position) {
		View convertView = inflater.inflate(
				R.layout.layout_choice_contacts_child_item, null);
		contactChoiceView = (CheckBox) convertView
				.findViewById(R.id.contactChoiceView);
		contactIconView = (CircleImageView) convertView
				.findViewById(R.id.buddy_listview_child_avatar);
		contactNameView = (TextView) convertView
				.findViewById(R.id.contactNameView);
		contactChoiceHintView = (TextView) convertView
				.findViewById(R.id.contactChoiceHintView);
		contactIconView.setBorderWidth(2);
		contactIconView.setBorderColor(AppContext.appContext.getResources().getColor(
				R.color.white));
		return convertView;
	}

	@Override
	public void onInstalledDate(LiteContacts entity, int position) {
		if (entity != null) {
			String contactId = entity.getContactid();
			String contactName = entity.getName();
			contactNameView.setText(TextUtils.isEmpty(contactName) ? ""
					: contactName);
			// Without an adapter or current group there is nothing to compare against, so every
			// contact stays selectable.
			if (adapter != null && adapter.getCurrentGroup() != null) {
				String groupId = adapter.getCurrentGroup().getGroupid();
				// An empty group or contact id skips the membership lookup and leaves the contact
				// selectable.
				if (TextUtils.isEmpty(groupId)
						|| TextUtils.isEmpty(contactId)) {
					contactChoiceView.setVisibility(View.VISIBLE);
					contactChoiceHintView.setVisibility(View.GONE);
				} else {
					LiteGroupMember member = GroupMemberManager
							.getMemberById(contactId, groupId);
					if (member == null) {
						contactChoiceView.setVisibility(View.VISIBLE);
						contactChoiceHintView.setVisibility(View.GONE);
					} else {
						// 已是群成员,不可再选
						contactChoiceView.setVisibility(View.GONE);
						contactChoiceHintView.setVisibility(View.VISIBLE);
						contactChoiceHintView.setText("已选");
						// Forcing the flag off keeps an existing member out of the selection even
						// if it was ticked earlier; the early return skips the checkbox drawable,
						// the click listener and the avatar load.
						entity.setChecked(false);
						return;
					}
				}
			} else {
				contactChoiceView.setVisibility(View.VISIBLE);
				contactChoiceHintView.setVisibility(View.GONE);
			}

			// The tick is shown by swapping the button drawable based on the entity flag rather
			// than by the checkbox's own checked state.
			if (entity.isChecked()) {
				contactChoiceView
						.setButtonDrawable(R.drawable.ic_combox_select);
			} else {
				contactChoiceView
						.setButtonDrawable(R.drawable.ic_combox_noselect);
			}
			// A new listener per bind ties the click to the entity currently shown in this reused
			// row.
			contactChoiceView.setOnClickListener(new ContactChioceListener(
					entity));
			final String path = entity.getPhoto();
			final String sex = entity.getSex();
			if (TextUtils.isEmpty(path)) {
				onSetPhotoFromDefault(contactIconView, sex);
			} else
				myImageLoader.onLoadImage(
						"http://server.example/" + path,
						contactIconView, sex,
						new AvatarImageLoader.OnImageLoaderListener() {

							@Override
							public void onLoadFailure(ImageView imageView) {
								onSetPhotoFromDefault(imageView, sex);
							}

							@Override
							public void onLoadComplete(ImageView imageView,
									Bitmap result) {
								imageView.setImageBitmap(result);
							}
						});
		}
	}

	private void onSetPhotoFromDefault(ImageView imageView, String sex) {
		Integer id = R.drawable.ic_default_effigy_boy;
		if (!TextUtils.isEmpty(sex) && sex.equals("女")) {
			id = R.drawable.ic_default_effigy_girl;
		}
		imageView.setImageResource(id);
	}

	@Override
	public void onWipedData(int position) {
		// Clears the name and the checkbox's own checked state; the entity's flag is left as it
		// is.
		contactNameView.setText("");
		contactChoiceView.setChecked(false);
	}

	public void setAdapter(ChoiceContactsAdapter adapter) {
		this.adapter = adapter;
	}

	public void setDepEntity(LiteDepartment depEntity) {
		this.depEntity = depEntity;
	}

	/**
	 * Checking a contact marks the department checked and adds one to its count. Unchecking
	 * subtracts one, and the department stays checked while its count is above zero. For example, a
	 * department at 3 after select-all drops to 2 when one contact is unticked.
	 */
	class ContactChioceListener implements View.OnClickListener {
		private LiteContacts entity = null;
		public ContactChioceListener(LiteContacts entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View button) {
			boolean isChecked;
			if (entity.isChecked()) {
				isChecked = false;
				entity.setChecked(isChecked);
			} else {
				isChecked = true;
				entity.setChecked(isChecked);
			}

			// Starting from a count of 0, one tick gives 1 with the department checked; unticking
			// it returns the count to 0 and clears the department.
			if (isChecked) {
				if (depEntity != null) {
					depEntity.setChecked(isChecked);
					depEntity.setCheckCount(depEntity
							.getCheckCount() + 1);
				}
			} else {
				if (depEntity != null) {
					depEntity.setCheckCount(depEntity
							.getCheckCount() - 1);
					depEntity.setChecked(depEntity.getCheckCount() > 0);
				}
			}
			// Runs only after the contact and the department have both been updated.
			if (adapter != null)
				adapter.setDataSet();
		}
	}
}
