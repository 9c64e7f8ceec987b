/*
 * Edits one field of the user entity held in Constants, chosen by an integer item index passed in
 * the intent. initView reads the index, and onExtractionTitle picks the title, input type and
 * starting text for that index. When save is pressed with non-blank text, onExtractionUserEntity
 * writes the text back into the same shared entity. The index and the text are then returned to
 * the caller with result code 1001, and the screen closes. The back key closes the screen without
 * setting a result here.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;

public class UpdatePersonalDataActivity extends BaseActivity
{
	/**
	 * Index of the profile item being edited; -1 until the intent is read.
	 */
	private int userDatumItemId = -1;
	/**
	 * Holds the trimmed text taken at save time.
	 */
	private String userDatumItemKey = null;
	private EditText update_personaldata;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepersonal);
		initView();
	}

	private void initView()
	{
		update_personaldata = (EditText) findViewById(R.id.update_personaldata);
		TextView common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		Button common_titlebar_assistant = (Button) findViewById(R.id.common_titlebar_assistant);
		common_titlebar_assistant.setVisibility(View.VISIBLE);
		common_titlebar_assistant.setText("保存");
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing extra yields 0, so the screen then edits the name item; the check below
			// skips only negative indexes passed in explicitly.
			userDatumItemId = intent.getIntExtra("userDatumItemId", 0);
			if (userDatumItemId > -1)
			{
				common_titlebar_title
						.setText(onExtractionTitle(userDatumItemId));
			}
		}
	}

	/**
	 * Has side effects besides returning the title: it sets the edit box's input type and prefills
	 * it from the entity. An index outside 0 to 10 keeps the generic title and leaves the box as
	 * laid out.
	 */
	private String onExtractionTitle(int userDatumItemId)
	{
		String titleString = "修改个人资料";
		switch (userDatumItemId)
		{
			case 0:
				titleString = "修改用户姓名";
				update_personaldata.setInputType(InputType.TYPE_CLASS_TEXT);
				update_personaldata.setText(Constants.userentity.name);
				break;
			case 1:
				titleString = "修改手机号";
				update_personaldata.setInputType(InputType.TYPE_CLASS_TEXT);
				update_personaldata.setText(Constants.userentity.mobile);
				break;
			case 2:
				titleString = "修改身份证号";
				update_personaldata.setInputType(InputType.TYPE_CLASS_TEXT);
				update_personaldata
						.setText(Constants.userentity.identifynum);
				break;
			// Items 3 and 4 are not prefilled, and onExtractionUserEntity has no case for them, so
			// a value saved for them is only passed back in the result intent.
			case 3:
				titleString = "修改省份";
				update_personaldata.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 4:
				titleString = "修改城市";
				update_personaldata.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			// Items 5 to 10 use the email-address input variation and are prefilled from the
			// entity.
			case 5:
				titleString = "修改医院名称";
				update_personaldata
						.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				update_personaldata
						.setText(Constants.userentity.hospitalName);
				break;
			case 6:
				titleString = "修改科室名称";
				update_personaldata
						.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				update_personaldata
						.setText(Constants.userentity.hospitalDepartmentName);
				break;
			case 7:
				titleString = "修改职称";
				update_personaldata
						.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				update_personaldata
						.setText(Constants.userentity.titleid);
				break;
			case 8:
				titleString = "修改职业资格证号";
				update_personaldata
						.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				update_personaldata
						.setText(Constants.userentity.licensenum);
				break;
			case 9:
				titleString = "修改擅长治疗";
				update_personaldata
						.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				update_personaldata
						.setText(Constants.userentity.majorskill);
				break;
			case 10:
				titleString = "修改详细介绍";
				update_personaldata
						.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				update_personaldata
						.setText(Constants.userentity.description);
				break;
			default:
				break;
		}
		return titleString;
	}

	@Override
	public void onTitlebarAssistantOpt(View v)
	{
		// The text is trimmed first, so input made only of spaces counts as empty: nothing
		// happens, the screen stays open and no result is set.
		userDatumItemKey = update_personaldata.getText().toString().trim();
		if (!TextUtils.isEmpty(userDatumItemKey) && userDatumItemKey != "")
		{
			onExtractionUserEntity(userDatumItemId, userDatumItemKey);
			Intent intent = new Intent();
			intent.putExtra("userDatumItemId", userDatumItemId);
			intent.putExtra("userDatumItemKey", userDatumItemKey);
			// By the time the caller sees code 1001 with both extras, the entity has already been
			// updated.
			setResult(1001, intent);
			finish();
		}
	}

	/**
	 * Uses the same index mapping as onExtractionTitle; indexes 3, 4 and anything outside 0 to 10
	 * leave the entity unchanged.
	 */
	private void onExtractionUserEntity(int userDatumItemId,
			String userDatumItemKey)
	{
		switch (userDatumItemId)
		{
			case 0:
				Constants.userentity.name = userDatumItemKey;
				break;
			case 1:
				Constants.userentity.mobile = userDatumItemKey;
				break;
			case 2:
				Constants.userentity.identifynum = userDatumItemKey;
				break;
			case 5:
				Constants.userentity.hospitalName = userDatumItemKey;
				break;
			case 6:
				Constants.userentity.hospitalDepartmentName = userDatumItemKey;
				break;
			case 7:
				Constants.userentity.titleid = userDatumItemKey;
				break;
			case 8:
				Constants.userentity.licensenum = userDatumItemKey;
				break;
			case 9:
				Constants.userentity.majorskill = userDatumItemKey;
				break;
			case 10:
				Constants.userentity.description = userDatumItemKey;
				break;
			default:
				break;
		}
	}

	@Override
	public void onTitlebarBackKey(View v)
	{
		finish();
	}
}
