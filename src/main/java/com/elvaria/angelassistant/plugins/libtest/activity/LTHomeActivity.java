/*
 * Question-bank home screen: a ViewPager with an all-banks page and a my-banks page, kept in step
 * with two radio buttons, plus taps that open the wrong-answer screen or a list of collected
 * packages. The pager's page-selected callback checks the matching radio button, and the radio
 * group's change callback moves the pager, so either control drives the other. The collection list
 * reads the current user's packages from LTSubjectPackageDao and keeps those with at least one
 * collected subject. It then starts practice on the package the user picks.
 */
package com.elvaria.angelassistant.plugins.libtest.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectPackageDao;
import com.elvaria.angelassistant.plugins.libtest.frags.AllSubjectFragments;
import com.elvaria.angelassistant.plugins.libtest.frags.MySubjectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 题库首页：全部题库、我的题库两页，以及我的错题、我的收藏入口
 */
public class LTHomeActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager = null;
	private RadioButton radioAll = null;
	private RadioButton radioMy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_questions);

		((TextView) findViewById(R.id.common_titlebar_title)).setText("题库练习");
		radioAll = (RadioButton) findViewById(R.id.r1);
		radioMy = (RadioButton) findViewById(R.id.r2);
		radioAll.setText(R.string.all_question);
		radioMy.setText(R.string.my_question);
		findViewById(R.id.more_error_layout).setOnClickListener(this);
		findViewById(R.id.more_collection_layout).setOnClickListener(this);

		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment(AllSubjectFragments.newInstance());
		pagerAdapter.addFragment(MySubjectFragment.newInstance());
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The limit equals the page count, 2, so the page that is not showing stays alive instead
		// of being destroyed.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		// The two listeners feed each other: a page change checks a radio button, whose change
		// moves the pager to the page that is already current, so the loop stops there.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				(position == 0 ? radioAll : radioMy).setChecked(true);
			}
		});
		((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than r1 maps to page 1.
				viewPager.setCurrentItem(checkedId == R.id.r1 ? 0 : 1);
			}
		});
		// Checked last, after both listeners exist, so the group listener fires and page 0 is
		// shown.
		radioAll.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more_error_layout) {
			startActivity(new Intent(this, LTErrorActivity.class));
		} else if (v.getId() == R.id.more_collection_layout) {
			showCollectedPackages();
		}
	}

	/**
	 * 列出有收藏题目的题库包，选中后练习其中的收藏题
	 */
	private void showCollectedPackages() {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		// Filters on the current user's id; Constants.userentity must already be set, or this
		// throws NullPointerException.
		fieldValues.put("userId", Constants.userentity.getId());
		List<LTSubjectPackage> lsPackages = new LTSubjectPackageDao(this).query(fieldValues);
		final List<LTSubjectPackage> lsCollected = new ArrayList<LTSubjectPackage>();
		// A null result from the DAO is treated like an empty list.
		if (lsPackages != null) {
			for (LTSubjectPackage pag : lsPackages) {
				// Packages with a collected count of 0 are left out.
				if (pag.getCollectSubjectCount() > 0) lsCollected.add(pag);
			}
		}
		if (lsCollected.size() <= 0) {
			ToastUtil.showMessage("您还没有收藏的题目!");
			return;
		}
		String[] names = new String[lsCollected.size()];
		for (int i = 0; i < names.length; i++) {
			// Each entry shows the package name and its collected count; a package with 3
			// collected subjects becomes "name (3)".
			names[i] = lsCollected.get(i).getTreeFieldName() + " (" + lsCollected.get(i).getCollectSubjectCount() + ")";
		}
		new AlertDialog.Builder(this).setTitle("我的收藏").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LTHomeActivity.this, LTStartPractiseActivity.class);
				// Sends tag 2 and the chosen package to the practice screen; which is the tapped
				// row, and it indexes lsCollected, which is final so the callback can use it.
				intent.putExtra("SubjectLibTag", 2);
				intent.putExtra("TPackage", lsCollected.get(which));
				startActivity(intent);
			}
		}).show();
	}
}
