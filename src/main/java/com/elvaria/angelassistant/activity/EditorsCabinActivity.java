/*
 * Shows the health cabin's name, address, phone and introduction from the shared
 * Constants.cabinBriefEntity. Taps open a separate editing screen for the address, introduction or
 * phone, each passed the cabin's heId. The texts are filled in onResume, so returning from an
 * editing screen shows whatever cabinBriefEntity then holds.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.SyncHttpClient;

public class EditorsCabinActivity extends BaseActivity{
	
	private static final String TAG = "EditorsCabinActivity";
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}

	};
	private TextView editors_photo;

	private TextView editors_address, editors_brief;
	
	private TextView editors_name,common_titlebar_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editorscabin);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("小屋编辑");
		
		editors_name = (TextView) findViewById(R.id.editors_name);
		editors_address = (TextView) findViewById(R.id.editors_address);
		editors_brief = (TextView) findViewById(R.id.editors_brief);
		editors_photo = (TextView) findViewById(R.id.editors_photo);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Constants.cabinBriefEntity must be set before this screen resumes, because its fields
		// are read without a null check. The name line appends 健康小屋 to heName.
		editors_name.setText(Constants.cabinBriefEntity.heName + "健康小屋");
		editors_address.setText(Constants.cabinBriefEntity.heAddress);
		editors_photo.setText(Constants.cabinBriefEntity.hePhone );
		editors_brief.setText(Constants.cabinBriefEntity.heIntroduce);
	}
	
	/**
	 * Dispatches on the clicked view's id; an id matching none of the three layouts does nothing.
	 */
	public void on_Click(View view){
		if(view.getId()== R.id.cabin_address_layout){
			Intent intent = new Intent(this,UpdateCabinAddressActivity.class);
			intent.putExtra("heId", Constants.cabinBriefEntity.heId);
			startActivity(intent);
		}
		else if(view.getId() == R.id.cabin_brief_layout){
			// Only this branch checks that the cabin entity exists and has a positive heId; with
			// heId 0 the tap does nothing.
			if(Constants.cabinBriefEntity != null && Constants.cabinBriefEntity.heId >0){
				Intent intent = new Intent(this,UpdateCabinIntroduceActivity.class);
				intent.putExtra("heId", Constants.cabinBriefEntity.heId);
				startActivity(intent);
				
			}
		}
		else if(view.getId() == R.id.cabin_photo_layout){
			Intent intent = new Intent(this,UpdateCabinMobileActivity.class);
			intent.putExtra("heId", Constants.cabinBriefEntity.heId);
			startActivity(intent);
		}
	}
	
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	
}
