/*
 * Loads and shows the stored appraisal results for one rotation in a manager view, with department
 * results on page 0 and teacher results on page 1. onCreate binds the views, reads the
 * TeacherAppraisedEntity from the intent and requests the results by podId and hospital id. When
 * that request succeeds, the parsed MapEntity is kept and the pager is built, with both fragments
 * getting it through their arguments. The radio group and the pager each update the other, so tabs
 * and swipes stay in step.
 */
package com.elvaria.angelassistant.plugins.teacherappraised;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.AppraiseDetailAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepRevtchListEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.MapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.ManagerDepAppraisedFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.ManagerTeaAppraisedFragment;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ManagerDetailActivity extends BaseActivity {

	/**
	 * Static, so every instance of this activity shares one client.
	 */
	private static SyncHttpClient httpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable t, String content) {
			return null;
		}
	};
	private TextView uiTitle = null;

	private TextView depName = null;

	private TextView teacherName = null;

	private TextView appraisedDetail = null;

	private TextView wholeAppraise = null;

	private ListView standardDetailsLV = null;

	private AppraiseDetailAdapter adapter = null;

	private List<AppraisedDetailEntity> lsAppraisedDetailEntities = null;

	private TeacherAppraisedEntity entity = null;

	private ViewPager mViewPager = null;

	private RadioGroup radioGroup = null;

	private RadioButton radioScore = null;

	private RadioButton radioVote = null;

	private ManagerDepAppraisedFragment depAppraisedFragment = null;

	private ManagerTeaAppraisedFragment teaAppraisedFragment = null;

	// 获取a,b的bean
	private MapEntity mapEntity = null;

	private DepMapEntity depMapEntity = null;

	private TeachMapEntity teaMapEntity = null;

	private List<DepRevtchListEntity> lsDepRevtchListEntities = null;

	private List<DepRevtchListEntity> lsTeacherRevtchListEntities = null;

	private ImageView scan = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_detail);
		onInitializedUI();
		// Must be read before onLoadScoreDataSet, which takes the podId from it.
		entity = (TeacherAppraisedEntity) getIntent().getSerializableExtra(
				"TeacherAppraisedEntity");
		onLoadScoreDataSet();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_vote:
							onVotePageSelected();
							mViewPager.setCurrentItem(1);
							break;
						case R.id.radio_score:
							onScorePageSelected();
							mViewPager.setCurrentItem(0);
							break;
						default:
							break;
						}
					}
				});
		// Swiping calls the same tab methods as tapping; checking a button fires the group
		// listener, which moves to the page already shown, so the two listeners do not feed each
		// other endlessly.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					onScorePageSelected();
					break;
				case 1:
					onVotePageSelected();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Called only from the success handler's finally block, so mapEntity is already parsed, or
	 * null or partly filled if parsing threw; a failed request never builds the pager.
	 */
	private void onInitialViewPager() {
		FragmentManager manager = getSupportFragmentManager();
		PagerAdapter mPagerAdapter = new PagerAdapter(manager);
		depAppraisedFragment = ManagerDepAppraisedFragment.newInstance();
		Bundle bundle = new Bundle();
		// Both fragments get the same two arguments: the intent's TeacherAppraisedEntity under the
		// key "teachMapEntity", and the parsed MapEntity.
		bundle.putSerializable("teachMapEntity", entity);
		bundle.putSerializable("mapEntity", mapEntity);
		depAppraisedFragment.setArguments(bundle);
		mPagerAdapter.addFragment(depAppraisedFragment);
		teaAppraisedFragment = ManagerTeaAppraisedFragment.newInstance();
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("teachMapEntity", entity);
		bundle1.putSerializable("mapEntity", mapEntity);
		teaAppraisedFragment.setArguments(bundle1);
		mPagerAdapter.addFragment(teaAppraisedFragment);
		mViewPager.setPageMargin(getResources().getInteger(
				R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
	}

	private void onScorePageSelected() {
		radioScore.setChecked(true);
		radioVote.setChecked(false);
		radioScore.setTextColor(getResources().getColor(R.color.white));
		radioVote.setTextColor(getResources().getColor(
				R.color.col_common_title_background));

	}

	private void onVotePageSelected() {
		radioScore.setChecked(false);
		radioVote.setChecked(true);
		radioVote.setTextColor(getResources().getColor(R.color.white));
		radioScore.setTextColor(getResources().getColor(
				R.color.col_common_title_background));
	}

	/**
	 * Must run before any listener is attached, since the listeners use these fields; the tab
	 * labels follow the page order, department first.
	 */
	private void onInitializedUI() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioScore = (RadioButton) findViewById(R.id.radio_score);
		radioVote = (RadioButton) findViewById(R.id.radio_vote);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		radioScore.setText("科室评价");
		radioVote.setText("老师评价");
		scan = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		scan.setVisibility(View.GONE);
	}

	/**
	 * Posts podId and hospitalId; the answer arrives asynchronously in the handler below.
	 */
	private void onLoadScoreDataSet() {
		String url = "https://api.example/interfaces/hospital/appraise/appraiseInfo.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("podId", entity.getPodId());
		paramMap.put("hospitalId", Constants.userentity.hospitalId);
		HttpEntity entity = Utils.getHttpEntity(this, paramMap);
		httpClient.post(this, url, entity, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i("", "onFailure===" + error.getMessage());
						// On a failed request the pager is never built, so the page stays empty
						// after the toast.
						ManagerDetailActivity.this.showToast("已操作成功，不能重复操作");
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);

						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
							// The return does not skip the finally block, so the pager is built
							// even when parsing fails.
							return;
						} finally {
							ManagerDetailActivity.this.onInitialViewPager();
						}

					}

					private void failure() {
					}

					private void parseData(JSONObject response) throws Exception {
						// The "result" value is itself JSON text, which Gson decodes into the
						// department map and the teacher map; if either map is missing, the calls
						// below throw a NullPointerException, which success catches.
						String result1 = response.getString("result");
						Gson gson = new Gson();
						mapEntity = gson.fromJson(result1, MapEntity.class);
						depMapEntity = mapEntity.getDepMap();
						teaMapEntity = mapEntity.getTeachMap();
						lsDepRevtchListEntities = depMapEntity
								.getDepRevtchList();
						lsTeacherRevtchListEntities = teaMapEntity
								.getTeachRevtchList();

						// The shared B-lists are replaced only by non-empty lists; a null or empty
						// list leaves the previous Constants value in place.
						if (depMapEntity.getTevtBList() != null
								&& depMapEntity.getTevtBList().size() > 0) {
							Constants.teacherListB = depMapEntity.getTevtBList();
						}
						if (teaMapEntity.getTevtBList() != null
								&& teaMapEntity.getTevtBList().size() > 0) {
							Constants.depListB = teaMapEntity.getTevtBList();
						}
					}
				});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// Closes at once, without a dialog and without touching the shared Constants lists.
		finish();
	}

}
