/*
 * Binds one department header row in the same contact picker, showing its name, the number of
 * contacts it holds, an expand arrow and a checkbox. The checkbox mirrors the department's checked
 * flag on each bind. Clicking it flips that flag, pushes the same state down to every non-null
 * contact in the department, then asks the adapter to refresh. setListViewExpand and onWipedData
 * both change the arrow image, so they rely on onIinitialledView having run first.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChoiceContactsAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;

public class DepartChoiceHolder implements
		ViewReusability<LiteDepartment> {

	private ChoiceContactsAdapter adapter = null;

	private ImageView depSwitchView = null;
	private TextView depNameView = null;
	private TextView depContactNumberView = null;
	private CheckBox depChoiceView = null;

	@Override
	public View onIinitialledView(LayoutInflater inflater,
					LiteDepartment entity, int position) {
		View convertView = inflater.inflate(
				R.layout.layout_choice_contacts_group_item, null);
		depNameView = (TextView) convertView.findViewById(R.id.depNameView);
		depSwitchView = (ImageView) convertView
				.findViewById(R.id.depSwitchView);
		depContactNumberView = (TextView) convertView
				.findViewById(R.id.depContactNumberView);
		depChoiceView = (CheckBox) convertView.findViewById(R.id.depChoiceView);
		return convertView;
	}

	@Override
	public void onInstalledDate(LiteDepartment entity, int position) {
		final String depName = entity.getDepartmentName();
		String contactCount = "";
		// A null contact list shows an empty count rather than 0.
		if (entity.depContactList != null)
			contactCount = "" + entity.depContactList.size();

		depNameView.setText(TextUtils.isEmpty(depName) ? ""
				: depName);
		depContactNumberView.setText(contactCount);

		if (entity.isChecked()) {
			depChoiceView.setChecked(true);
		} else {
			depChoiceView.setChecked(false);
		}
		// A new listener per bind ties the click to the department now shown in this reused row.
		depChoiceView.setOnClickListener(new DepartChoiceListener(entity));
	}

	@Override
	public void onWipedData(int position) {
		// Wiping returns the arrow to collapsed and unticks the box; the entity's flag is
		// untouched.
		depSwitchView.setImageResource(R.drawable.ic_no_expanded);
		depChoiceView.setChecked(false);
	}

	public void setListViewExpand(boolean isExpanded) {
		if (isExpanded) {
			depSwitchView.setImageResource(R.drawable.ic_expanded);
		} else {
			depSwitchView.setImageResource(R.drawable.ic_no_expanded);
		}
	}

	public void setAdapter(ChoiceContactsAdapter adapter) {
		this.adapter = adapter;
	}

	class DepartChoiceListener implements View.OnClickListener {

		private LiteDepartment entity = null;

		public DepartChoiceListener(LiteDepartment entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View button) {
			// The checkbox field is set only once the row has been inflated.
			if (depChoiceView != null) {
				boolean isChecked;
				if (entity.isChecked()) {
					isChecked = false;
					setDepCheckStatus(entity, isChecked);
				} else {
					isChecked = true;
					setDepCheckStatus(entity, isChecked);
				}
				if (adapter != null)
					adapter.setDataSet();
			}
		}

		// 勾选部门时全选其联系人,取消时全部取消
		private void setDepCheckStatus(LiteDepartment entity,
				boolean isChecked) {
			if (entity != null) {
				entity.setChecked(isChecked);
				// With a null or empty contact list only the department flag changes, and its
				// count keeps its old value.
				if (entity.depContactList != null
						&& entity.depContactList.size() > 0) {
					if (isChecked) {
						// Checking selects every contact whenever not all are selected yet. With 4
						// contacts and 1 already ticked, all four become ticked and the count
						// becomes 4. Unchecking always clears all of them and resets the count
						// to 0.
						if (entity.getCheckCount() < entity.depContactList.size()) {
							setContactCheckStatus(entity, true);
							entity.setCheckCount(entity.depContactList
									.size());
						}
					} else {
						setContactCheckStatus(entity, false);
						entity.setCheckCount(0);
					}
				}
			}
		}

		private void setContactCheckStatus(LiteDepartment entity,
				boolean isChecked) {
			// Null entries are skipped, yet the caller sets the count to the full list size, nulls
			// included.
			for (LiteContacts contacts : entity.depContactList) {
				if (contacts != null) {
					contacts.setChecked(isChecked);
				}
			}
		}
	}
}
