/*
 * Sets up a news list screen that supports pull-to-refresh and pull-to-load. onCreate shows the
 * loading view, hides the retry view and wires the list's empty view. Paging state is held in
 * fields: offset 0, page size 20, type 5 and a refresh flag, together with the entity list and
 * adapter. Tapping the retry view only swaps it back for the loading indicator.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.view.View;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.NewsListAdapter;
import com.elvaria.angelassistant.bean.NewsEntity;
import com.dodola.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

public class NewsBroadcast extends BaseActivity {

	protected PullLoadListView plaListNews = null;
	protected View newsListHeader = null;

	protected List<NewsEntity> lsNewsEntities = new ArrayList<NewsEntity>();
	protected NewsListAdapter newsListAdapter = null;

	private View defaultView;
	private int startNum = 0;
	private int psize = 20;
	private boolean isrefresh = false;

	private View loading = null;

	protected int type = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_news);

		loading = findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		plaListNews = (PullLoadListView) findViewById(R.id.base_listview);
		View view = findViewById(R.id.heal_empty);
		// The heal_empty view appears whenever the list's adapter reports no rows.
		plaListNews.setEmptyView(view);
		plaListNews.setPullLoadEnable(true);
		plaListNews.setPullRefreshEnable(true);
		plaListNews.setPressed(true);

		defaultView = findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null checks guard the case where the click arrives after a view reference has
				// been cleared.
				if (defaultView != null) {
					defaultView.setVisibility(View.GONE);
				}
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
