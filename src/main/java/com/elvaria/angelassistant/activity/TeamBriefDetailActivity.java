/*
 * Shows one team member's card: onCreate sets the title, reads a serialized TeamBrieEntity from
 * the launching Intent under the key "TeamBrieEntity", then initView binds the layout's text views
 * to the entity's fields. imgPath then starts an asynchronous photo load into the avatar view. The
 * entity must be in the Intent before initView runs, since every field read dereferences it.
 */
package com.elvaria.angelassistant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.TeamBrieEntity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 成员名片界面
 */
public class TeamBriefDetailActivity extends BaseActivity {
	private TextView common_titlebar_title; // 标题栏文字
	/**
	 * Set once in onCreate from the Intent extra and read by both initView and imgPath; null until
	 * then.
	 */
	TeamBrieEntity team = null;
	
	private ImageView team_image; // 头像

	private TextView team_name = null; // 名字
	private TextView team_hospital = null; // 医院
	private TextView team_department = null; // 部门
	private TextView team_title = null; // 头衔
	private TextView team_field = null; // 领域
	private TextView team_introduction = null; // 介绍
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teambriefdetail);

		common_titlebar_title = (TextView)findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("成员名片");
		
		// Must run before initView, which reads team's fields directly; without this extra, team
		// stays null and the first setText throws a NullPointerException.
		team = (TeamBrieEntity)getIntent().getSerializableExtra("TeamBrieEntity");
		initView();
	}

	private void initView(){
		team_image = (ImageView)findViewById(R.id.team_image);
		
		team_name = (TextView)findViewById(R.id.team_name);
		team_hospital = (TextView)findViewById(R.id.team_hospital);
		team_department = (TextView)findViewById(R.id.team_department);
		team_title = (TextView)findViewById(R.id.team_title);
		team_field = (TextView)findViewById(R.id.team_field);
		team_introduction = (TextView)findViewById(R.id.team_introduction);
		
		team_name.setText(team.name);
		team_hospital.setText(team.hospitalName);
		team_department.setText(team.hospitalDepartmentName);
		team_title.setText(team.titleid);
		team_field.setText(team.majorskill);
		team_introduction.setText(team.description);
		
		imgPath();
	}
	
	/**
	 * Builds the photo URL by putting the server base in front of team.photo and passes it to the
	 * shared image loader; a null photo skips loading, and the view keeps the image the layout
	 * gives it.
	 */
	private void imgPath() {
		String imgPath = team.photo;
		if (imgPath != null) {
			String imageUrl = "http://app.example/" + imgPath;
			AppContext.getImageLoader().displayImage(imageUrl, team_image,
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
							// On completion the loaded bitmap is set on team_image and the view is
							// redrawn; the other three callbacks are empty.
							team_image.setImageBitmap(loadedImage);
							team_image.invalidate();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}

					});
		}
	}
	@Override
	public void onTitlebarBackKey(View v) {
		finish();
	}
}
