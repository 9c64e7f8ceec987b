/*
 * Shows the sweep layout, and its title-bar back action simply closes the activity.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.os.Bundle;
import android.view.View;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;

public class SweepActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_sweep);
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
