/*
 * Shows one vote as pages in a ViewPager, with the title taken from the VoteEntity passed in the
 * intent under "Vote". initData must run before the pager adapter is set, because the adapter
 * reads viewsList for its count and its pages. Type "0" gives one grid page. Type "1" gives three
 * pages: tapping a row on either of the first two moves on, and the last page holds a submit
 * control. Leaving by the title-bar back control or the back key goes through a confirm dialog.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.plugins.scorevote.adapter.VoteDetailAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteDetailEntity;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteEntity;
import com.elvaria.angelassistant.selfViews.MultiGridView;
import com.elvaria.angelassistant.selfViews.MyListView;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailActivity extends BaseNetActivity {

	private VoteEntity voteEntity;
	private TextView title;
	private LayoutInflater mInflater;
	private ViewPager myViewPager;
	private List<View> viewsList;
	private TextView voteTitle;
	private ListView voteListView;
	private MultiGridView voteGridView;
	private VoteDetailAdapter voteDetailAdapter;
	private VoteGridViewAdapter adapter;
	private MyListView voteListView1;
	private TextView voteContent;
	private TextView submit;
	private int type = 1;
	private List<VoteDetailEntity> list = new ArrayList<VoteDetailEntity>();
	private List<VoteDetailEntity> list1 = new ArrayList<VoteDetailEntity>();
	private boolean isSelect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_vote_detail);
		// Precondition: the starting intent must carry a VoteEntity under "Vote", because the
		// title and type reads below use it directly.
		voteEntity = (VoteEntity) getIntent().getSerializableExtra("Vote");

		title = (TextView) findViewById(R.id.common_titlebar_title);
		myViewPager = (ViewPager) findViewById(R.id.vote_detail_viewpager);
		mInflater = LayoutInflater.from(this);
		title.setText(voteEntity.getTitle());
		initData();
		// Each page is a view already built in viewsList. instantiateItem adds it to the container
		// and returns the view itself as the page key, so isViewFromObject can compare by identity
		// and destroyItem only has to remove that same view.
		myViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewsList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewsList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewsList.get(position));
				return viewsList.get(position);
			}

		});

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Builds viewsList from the vote's type string. A type other than "0" or "1" leaves the list
	 * empty, so the pager has no pages.
	 */
	private void initData() {
		viewsList = new ArrayList<View>();
		View view = null;
		if (voteEntity.getType().equals("0")) {
			view = mInflater.inflate(R.layout.activity_vote_detail_type2, null);
			voteGridView = (MultiGridView) view
					.findViewById(R.id.vote_detail_gridview);
			voteGridView.setAdapter(adapter);
			viewsList.add(view);
			voteGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							adapter.chiceState(position);
						}
					});
		} else if (voteEntity.getType().equals("1")) {
			// i of 0 and 1 each inflate a list page and i of 2 inflates the last page, so the
			// submit page is always the third. voteContent is reassigned on each pass and ends up
			// pointing at the last page's text view.
			for (int i = 0; i < 3; i++) {
				if (i == 2) {
					view = mInflater.inflate(R.layout.vote_detail_last_pager,
							null);
					voteContent = (TextView) view
							.findViewById(R.id.last_vote_detail_content);
					voteListView1 = (MyListView) view
							.findViewById(R.id.last_vote_detail_listview);
					submit = (TextView) view
							.findViewById(R.id.last_vote_detail_commit);
					// Submitting only recolors the label, shows a toast and closes the activity.
					submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							submit.setTextColor(getResources().getColor(
									R.color.white));
							showToast("提交成功");
							finish();
						}
					});
					// The last page's list gets three entries with ids 0 to 2, each text being a
					// fixed label followed by its index.
					for (int j = 0; j < 3; j++) {
						VoteDetailEntity entity = new VoteDetailEntity();
						entity.setVoteContent("类型2" + j);
						entity.setVoteId(j);
						list1.add(entity);
					}
					if (list1.size() > 0) {
						voteDetailAdapter = new VoteDetailAdapter(this, list1);
						voteListView1.setAdapter(voteDetailAdapter);
					}
				} else {
					view = mInflater.inflate(
							R.layout.activity_vote_detail_type1, null);
					voteListView = (ListView) view
							.findViewById(R.id.vote_detail_type1_listview);
					voteContent = (TextView) view
							.findViewById(R.id.vote_detail_type1_content);
					// Any row tap advances the pager by one, from page 0 to 1 or from 1 to the
					// submit page 2.
					voteListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									myViewPager
											.setCurrentItem(myViewPager
													.getCurrentItem() + 1);
								}
							});
					// Both list pages share the field list, and clearing it before refilling keeps
					// it at four entries, ids 0 to 3, instead of eight on the second pass. Each
					// pass creates a new adapter, so voteDetailAdapter ends up holding the one
					// built last.
					list.clear();
					if (voteListView != null) {
						for (int j = 0; j < 4; j++) {
							VoteDetailEntity entity = new VoteDetailEntity();
							entity.setVoteContent("类型1" + j);
							entity.setVoteId(j);
							list.add(entity);
						}
						if (list.size() > 0) {
							voteDetailAdapter = new VoteDetailAdapter(this,
									list);
							voteListView.setAdapter(voteDetailAdapter);
						}
					}
				}
				// Every pass adds exactly one view, so the pages keep the order in which they were
				// built.
				viewsList.add(view);
			}
		}
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {

	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {

	}

	@Override
	public void onTitlebarBackKey(View v) {
		onShowSubmitAlertDlg();
	}

	/**
	 * Only the first KEYCODE_BACK event opens the dialog, and auto-repeats from holding the key
	 * are ignored. It returns false and does not call super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			onShowSubmitAlertDlg();
		}
		return false;
	}

	/**
	 * The dialog_login button is labeled "否" and closes both the dialog and the activity. The
	 * dialog_cancel button is labeled "是" and only closes the dialog, leaving this screen open.
	 */
	private void onShowSubmitAlertDlg() {
		RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set after show(), because an AlertDialog installs its own content
		// when first shown and would replace content set earlier.
		dialog.getWindow().setContentView(reLayout);
		TextView dialog_content = (TextView) reLayout
				.findViewById(R.id.dialog_content);
		TextView dialog_title = (TextView) reLayout
				.findViewById(R.id.dialog_title);
		Button login = (Button) reLayout.findViewById(R.id.dialog_login);
		Button cancel = (Button) reLayout.findViewById(R.id.dialog_cancel);
		dialog_content.setText("是否要提交此分表");
		dialog_title.setText("提示");
		login.setText("否");
		cancel.setText("是");
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
