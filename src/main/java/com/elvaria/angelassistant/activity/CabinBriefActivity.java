/*
 * Shows the health cabin held in Constants.cabinBriefEntity, and lets its owner open the editor
 * and anyone dial its phone number. onCreate only binds the views. onResume copies the name,
 * address, phone and introduction from the shared entity, so the screen is refilled each time it
 * comes back to the foreground. Tapping the phone text opens a confirm dialog whose positive
 * button places the call.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.SyncHttpClient;

public class CabinBriefActivity extends BaseActivity {
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable failure, String responseString) {
			return null;
		}
	};
	private TextView common_titlebar_title;
	private Button title_btn;
	private TextView cabin_address;
	private LinearLayout cabin_address_layout;
	private TextView cabin_brief;
	private TextView cabin_photo;
	private TextView cabin_name;

	private static final String TAG = "CabinBriefActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cabinbrief);

		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("小屋介绍");

		// The title bar's assistant button is reused here as an edit button with its own drawable;
		// its clicks arrive in onTitlebarAssistantOpt.
		title_btn = (Button) findViewById(R.id.common_titlebar_assistant);
		title_btn.setVisibility(View.VISIBLE);
		title_btn.setBackgroundResource(R.drawable.editors_btn);
		cabin_address = (TextView) findViewById(R.id.cabin_address);
		cabin_brief = (TextView) findViewById(R.id.cabin_brief);
		cabin_photo = (TextView) findViewById(R.id.cabin_photo);
		cabin_name = (TextView) findViewById(R.id.cabin_name);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.cabinBriefEntity != null) {
			// A missing name leaves the field blank instead of showing the fixed suffix on its
			// own.
			if (Constants.cabinBriefEntity.heName == null) {
				cabin_name.setText("");
			} else {
				cabin_name.setText(Constants.cabinBriefEntity.heName
						+ "健康小屋");
			}
			cabin_address.setText(Constants.cabinBriefEntity.heAddress);
			cabin_photo.setText(Constants.cabinBriefEntity.hePhone);
			cabin_brief.setText(Constants.cabinBriefEntity.heIntroduce);

			// The listener is attached only when the entity exists, so with no cabin data the
			// phone text does nothing when tapped.
			cabin_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onShowCallAlertDlg();
				}
			});

		}

	}

	/**
	 * 标题栏助手按钮点击
	 * 
	 * @param v
	 */
	@Override
	public void onTitlebarAssistantOpt(View v) {
		if (Constants.cabinBriefEntity != null) {
			// Ownership check: the user id is unboxed with longValue() and compared with accId.
			// Only the owner reaches EditorsCabinActivity. With a null entity the method does
			// nothing at all.
			if (Constants.userentity.id.longValue() == Constants.cabinBriefEntity.accId) {
				Intent intent = new Intent(CabinBriefActivity.this,
						EditorsCabinActivity.class);
				startActivity(intent);
			} else {
				showToast("您不是屋主，无法修改小屋信息");
			}
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	private void onShowCallAlertDlg() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog, null);
		// The custom layout is put on the window after show(), because AlertDialog builds its own
		// content when first shown and would replace a layout set earlier.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView title = (android.widget.TextView) layout
				.findViewById(R.id.dialog_title);
		TextView content = (android.widget.TextView) layout
				.findViewById(R.id.dialog_content);
		title.setText("提示");
		content.setText("是否拨打电话");

		final Button login = (android.widget.Button) layout
				.findViewById(R.id.dialog_login);
		final Button cancel = (android.widget.Button) layout
				.findViewById(R.id.dialog_cancel);
		login.setText("确定");
		cancel.setText("取消");
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is the displayed phone text, trimmed, so it is whatever onResume last
				// put there. ACTION_CALL places the call directly instead of opening the dialer,
				// and the dialog is dismissed before the call screen starts.
				Intent intemt = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + cabin_photo.getText().toString().trim()));
				dialog.dismiss();
				CabinBriefActivity.this.startActivity(intemt);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
