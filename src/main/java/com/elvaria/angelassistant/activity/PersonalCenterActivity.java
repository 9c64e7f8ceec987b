/*
 * Shows the signed-in user's name, hospital, department and photo from Constants.userentity, and
 * opens a screen when one of nine entries is tapped. Entries are wired through two parallel
 * arrays: a click on the view ENTRY_IDS[i] starts ENTRY_SCREENS[i]. The user fields are filled in
 * onResume rather than in onCreate.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ordermeal.activity.MyAdressActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.MyOrderListActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.OrderMealIndexActivity;

/**
 * 个人中心: 显示当前用户, 进入个人资料、设置、账号绑定、收藏、健康小屋、移动办公和订餐
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Must keep the same length and order as ENTRY_SCREENS, because onClick matches by index. A
	 * new entry goes into both arrays at the same position.
	 */
	private static final int[] ENTRY_IDS = { R.id.update_personaldata, R.id.setup_data_layout, R.id.bind_number,
			R.id.more_collection_layout, R.id.menu_healthcabin, R.id.menu_office, R.id.now_order, R.id.order_layout,
			R.id.adress_layout };

	private static final Class<?>[] ENTRY_SCREENS = { PersonalDataActivity.class, SetUpActivity.class,
			BindNumberActivity.class, CollectionActivity.class, HealthCabinActivity.class, OfficeHomeActivity.class,
			OrderMealIndexActivity.class, MyOrderListActivity.class, MyAdressActivity.class };

	private ImageView userPhoto;
	private TextView userName;
	private TextView userHospital;
	private TextView userDepartment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		((TextView) findViewById(R.id.common_titlebar_title)).setText("个人中心");
		userPhoto = (ImageView) findViewById(R.id.persondata_icon);
		userName = (TextView) findViewById(R.id.persondata_name);
		userHospital = (TextView) findViewById(R.id.persondata_hospital);
		userDepartment = (TextView) findViewById(R.id.persondata_department);
		// Every id in the array must exist in this layout; otherwise findViewById returns null and
		// setting the listener throws.
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 个人资料可能已修改, 每次回到此页重新显示
		UserEntity user = Constants.userentity;
		// Null fields are shown as empty text.
		userName.setText(user.name != null ? user.name : "");
		userHospital.setText(user.hospitalName != null ? user.hospitalName : "");
		userDepartment.setText(user.hospitalDepartmentName != null ? user.hospitalDepartmentName : "");
		// Resets to the default image first, so a user with no photo does not keep an image set
		// earlier.
		userPhoto.setImageResource(R.drawable.ic_default_effigy);
		if (!TextUtils.isEmpty(user.photo)) {
			AppContext.getImageLoader().displayImage("http://api.example/" + user.photo, userPhoto);
		}
	}

	@Override
	public void onClick(View v) {
		// Linear search over the ids. A click from a view that is not in the array does nothing.
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (v.getId() == ENTRY_IDS[i]) {
				startActivity(new Intent(this, ENTRY_SCREENS[i]));
				return;
			}
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
