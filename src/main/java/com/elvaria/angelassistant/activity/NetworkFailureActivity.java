/*
 * Displays the network-failure layout and nothing else; it keeps no state and handles no input.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;

import com.elvaria.angelassistant.R;

/**
 * 
 * 未联网
 */
public class NetworkFailureActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_failure);

	}

}
