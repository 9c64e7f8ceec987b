/*
 * Shows the patient-management screen and turns its title bar back key into an entry to the
 * personal center. The key opens PersonalCenterActivity only when Constants.userentity holds a
 * user with an id. Otherwise it shows a dialog that offers to open LoginBindingActivity.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;

public class CommunicationActivity extends BaseActivity {
	
	private ImageView iamge_back;
	private TextView title_tv;
	private UserEntity userEntity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conmmunication);
		iamge_back = (ImageView) findViewById(R.id.common_titlebar_backkey);
		// The back key's image is replaced by the user-center icon, matching what
		// onTitlebarBackKey does here instead of closing the screen.
		iamge_back.setImageResource(R.drawable.ic_user_center);
		title_tv = (TextView) findViewById(R.id.common_titlebar_title);
		title_tv.setText("患者管理");
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// A missing user and a user without an id are handled alike: the login dialog is shown and
		// no screen is opened.
		if(Constants.userentity == null){
			onShowLoginAlertDlg();
			return;
		}
		if(Constants.userentity.id == null){
			onShowLoginAlertDlg();
			return;
		}
		Intent intent = new Intent(CommunicationActivity.this,PersonalCenterActivity.class);
		startActivity(intent);
		
	}
	
//	 弹出登陆对话框
		private void onShowLoginAlertDlg(){
			AlertDialog dialog = new AlertDialog.Builder(this). 
		    setIcon(android.R.drawable.btn_star). 
		    setTitle("登录"). 
		    setMessage("您还没有登录,请先登录!"). 
		    setPositiveButton("登录", new DialogInterface.OnClickListener() { 
		        @Override
				public void onClick(DialogInterface dialog, int which) {
		        	// Both dialog buttons dismiss the dialog; the login button first starts the
		        	// login screen.
		        	Intent intent = new Intent(CommunicationActivity.this,LoginBindingActivity.class);
					startActivity(intent);
					dialog.dismiss();
		        	
				} 
		    }). 
		    setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		        @Override
				public void onClick(DialogInterface dialog, int which) { 
		            dialog.dismiss(); 
		        } 
		    }).create();
		    dialog.show(); 
		}

}
