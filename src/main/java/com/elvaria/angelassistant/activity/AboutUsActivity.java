/*
 * Shows the about screen: it sets the title bar text and fills one label with the app name, " V"
 * and the installed package's version name. The title bar's back button closes the screen.
 */
package com.elvaria.angelassistant.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 关于我们: 应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		((TextView) findViewById(R.id.common_titlebar_title)).setText("关于我们");
		// If the package lookup throws, versionName keeps this initial value, so the label shows
		// the app name followed by " V" alone.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 取不到版本号时不显示
		}
		((TextView) findViewById(R.id.appversioncode)).setText(getString(R.string.app_name) + " V" + versionName);
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
