/*
 * Shows one department's appraisal as swipeable pages under a header with the total score and
 * department name. With a "TeacherAppraisedEntity" argument, it posts the item's podId and the
 * user's hospitalId, parses the JSON "result" with Gson into MapEntity, and copies parts of it
 * into static Constants fields read elsewhere. The pager is built only after that response: one
 * AppraisedDetailSelectedFragment per department review entry, then an impression page and a write
 * page. A receiver registered in onCreate handles "UpdateVoteUI" by refreshing the score and
 * advancing a page, and "PAGER1" by returning to page 0.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.AppraisedDetailTwoActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.TeacherDetailAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepRevtchListEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.MapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 评价界面下半部分部门的二级界面
 * 
 */
public class AppraisedDepFragment extends Fragment implements
		TeacherDetailAdapter.OnPagerSkipListener {
	/**
	 * Returns a fragment without arguments; callers must still set a bundle holding
	 * "TeacherAppraisedEntity", because onCreateView loads data and builds pages only when
	 * arguments exist.
	 */
	public static AppraisedDepFragment newInstance() {
		return new AppraisedDepFragment();
	}

	private AppraisedDetailTwoActivity activity = null;
	private TextView scoreNum = null;
	private TextView depName = null;
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
	private DepMapEntity entity = null;
	/**
	 * Department review entries; each becomes one selection page, in list order, at the front of
	 * the pager.
	 */
	private List<DepRevtchListEntity> lsDepRevtchListEntities = null;
	private MapEntity mapEntity = null;
	private TeachMapEntity teachMapEntity = null;
	private ViewPager mViewPager = null;
	private AppraisedDetailWriteFrag frag = null;
	private AppraisedDetailSelectedFragment selectedFragment = null;
	private AppraisedDetailWriteFragment writeFragment = null;
	private AppraisedDetailDepFragment depFragment = null;
	private AppraisedDetailImpressFragment impressFragment = null;
	private List<Fragment> fragments;
	private PagerAdapter mPagerAdapter = null;

	/**
	 * Casts the host to AppraisedDetailTwoActivity, so any other host activity fails here, and
	 * registers on it the receiver for the two actions handled in handleReceiver; onDestroy
	 * unregisters from the same stored reference.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 所有权Activity
		this.activity = (AppraisedDetailTwoActivity) getActivity();

		// 初始化 注册广播接收者
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("UpdateVoteUI");
		intentfilter.addAction("PAGER1");
		internalReceiver = new InternalReceiver();
		activity.registerReceiver(internalReceiver, intentfilter);
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(internalReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_evaluate_detail, null);
		// 上面的总分数
		scoreNum = (TextView) view
				.findViewById(R.id.activity_appraised_detail_score_num);
		// 上面的部门名称
		depName = (TextView) view
				.findViewById(R.id.activity_appraised_teacher_dep);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

		Bundle args = getArguments();
		// With no arguments no request is sent, so the pager never gets an adapter and only the
		// empty layout shows.
		if (args != null) {
			// 初始化 总分数
			scoreNum.setText("总分：" + Constants.depScore + "分");

			// 获取接收到的参数
			this.teacherAppraisedEntity = (TeacherAppraisedEntity) args
					.getSerializable("TeacherAppraisedEntity");

			// 设置部门和 总分数
			depName.setText(teacherAppraisedEntity.getDepName());

			onLoadScoreDataSet();
		}
		return view;
	}

	/**
	 * Static, so one client is shared by every instance of this fragment; its onRequestFailed
	 * override returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		};
	};

	/**
	 * Pages are added in a fixed order: N selection pages at indexes 0 to N-1, the impression page
	 * at N, the write page at N+1; with 3 review entries that gives 5 pages. The pages use
	 * getChildFragmentManager because they live inside this fragment.
	 */
	private void onInitialViewPager() {
		FragmentManager manager = getChildFragmentManager();
		mPagerAdapter = new PagerAdapter(manager);

		// 部门列表的选项界面
		if (lsDepRevtchListEntities != null
				&& lsDepRevtchListEntities.size() > 0) {
			// Example: with 3 entries and a depListB of size 2, pages 0 and 1 get "sb" and page 2
			// does not.
			for (int i = 0; i < lsDepRevtchListEntities.size(); i++) {
				selectedFragment = new AppraisedDetailSelectedFragment();
				Bundle args = new Bundle();
				args.putSerializable("DepRevtchListEntity",
						lsDepRevtchListEntities.get(i));
				args.putSerializable("TeacherAppraisedEntity",
						teacherAppraisedEntity);
				if (Constants.depListB != null
						&& Constants.depListB.size() > i) {
					// Pairs entries by index. Entries beyond the end of Constants.depListB get
					// no "sb".
					args.putSerializable("sb", Constants.depListB.get(i));
				}
				selectedFragment.setArguments(args);
				mPagerAdapter.addFragment(selectedFragment);
			}
		}

		// 部门的印象界面
		impressFragment = new AppraisedDetailImpressFragment();
		// The impression page gets the department entity and the string type "ks" but no
		// "teachMapEntity", so AppraisedDetailImpressFragment skips its status branch and shows
		// its cached or default unchecked list.
		Bundle args = new Bundle();
		args.putSerializable("depMapEntity", entity);
		args.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
		args.putString("type", "ks");
		impressFragment.setArguments(args);
		mPagerAdapter.addFragment(impressFragment);

		// 部门的评价界面
		frag = new AppraisedDetailWriteFrag();
		args = new Bundle();
		args.putSerializable("depMapEntity", entity);
		args.putInt("type", 1);
		frag.setArguments(args);
		mPagerAdapter.addFragment(frag);

		// 设置page间隔
		mViewPager.setPageMargin(getResources().getInteger(
				R.integer.viewpager_margin_width));
		// 设置分隔样式
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// 设置缓存半径
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		// 配置adapter
		mViewPager.setAdapter(mPagerAdapter);

		// 设置默认为第一页
		mViewPager.setCurrentItem(0);

	}

	/**
	 * 加载评价数据，完成后初始化ViewPager
	 */
	private void onLoadScoreDataSet() {
		String url = "http://hospital-api.example/interfaces/hospital/appraise/appraiseInfo.action";
		// The body carries the item's podId and the logged-in user's hospitalId, encoded into an
		// HttpEntity by Utils.getHttpEntity.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("podId", teacherAppraisedEntity.getPodId());
		paramMap.put("hospitalId", Constants.userentity.hospitalId);
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);

		syncHttpClient.post(activity, url, he, null,
				new MsgpackHttpResponseHandler(activity, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						failure();
					}

					// The finally block builds the pager even when parsing throws: the impression
					// and write pages still appear, and selection pages appear only if
					// lsDepRevtchListEntities was set before the exception.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
						} finally {
							onInitialViewPager();
						}
					}

					private void failure() {

					}

					// The "result" value is a JSON string that Gson maps to MapEntity, which is
					// then split into the department map and the teacher map.
					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Gson gson = new Gson();
						mapEntity = gson.fromJson(resultString, MapEntity.class);
						entity = mapEntity.getDepMap();
						teachMapEntity = mapEntity.getTeachMap();
						lsDepRevtchListEntities = entity.getDepRevtchList();
						// Shared count equal to the number of selection pages onInitialViewPager
						// will create.
						Constants.depsize = lsDepRevtchListEntities.size();
						// Shared lists are overwritten only when the new list is non-empty, so an
						// empty or missing list keeps whatever value an earlier load left in
						// Constants.
						if (entity != null && entity.getTevtBList() != null
								&& entity.getTevtBList().size() > 0) {
							Constants.teacherListB = entity.getTevtBList();
						}
						if (teachMapEntity != null
								&& teachMapEntity.getTevtBList() != null
								&& teachMapEntity.getTevtBList().size() > 0) {
							Constants.appraisedScore = teachMapEntity.getOvesco();
							Constants.depListB = teachMapEntity.getTevtBList();
						}
					}
				});
	}

	protected InternalReceiver internalReceiver;

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				// 处理
				handleReceiver(context, intent);
			}
		}
	}

	/**
	 * "UpdateVoteUI" schedules a score refresh and moves one page forward; "PAGER1" jumps back to
	 * page 0.
	 */
	public void handleReceiver(Context context, Intent intent) {
		if ("UpdateVoteUI".equals(intent.getAction())) {
			onSkipPage();
			int pageCount = mPagerAdapter.getCount();
			int position = mViewPager.getCurrentItem();
			// Advances only when a later page exists: with 5 pages, position 3 moves to 4, while
			// position 4, the last, stays.
			if (mViewPager != null && pageCount - 1 > position) {
				mViewPager.setAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.in_from_right));
				mViewPager.setCurrentItem(position + 1);
			}
		} else if (intent.getAction().equals("PAGER1")) {

			mViewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onSkipPage() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (scoreNum != null) {
					// 初始化 当前分数
					scoreNum.setText("总分：" + Constants.depScore + "分");
				}
			}
		}, 200);
	}

}
