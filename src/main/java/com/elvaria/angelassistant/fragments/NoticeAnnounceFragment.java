/*
 * Reuses the news list screen unchanged but requests category 6 instead of 5.
 */
package com.elvaria.angelassistant.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NoticeAnnounceFragment extends NewsDynamicFragment {

	public static NewsDynamicFragment newInstance() {
		return newInstance_2();
	}

	public static NoticeAnnounceFragment newInstance_2() {
		return new NoticeAnnounceFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate and before onResume sends the first request, so every request
		// from this fragment uses 6.
		type = 6;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
