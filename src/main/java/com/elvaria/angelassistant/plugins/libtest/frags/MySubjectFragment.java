/*
 * Shows the current user's downloaded subject packages in a grid, requeried from the local
 * database each time the fragment resumes. loadTPackageByDB starts a LoadTPackageTask unless one
 * is already running. The task queries packages by user id off the main thread, then its
 * onPostExecute refills lsTPackages and calls onRefreshAdapter. onRefreshAdapter binds the grid
 * and switches the loading and default views through the numeric codes of
 * setLoadingDefaultViewStatus. Tapping a package opens LTStartPractiseActivity with that package;
 * tapping the default view retries the load.
 */
package com.elvaria.angelassistant.plugins.libtest.frags;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.libtest.activity.LTStartPractiseActivity;
import com.elvaria.angelassistant.plugins.libtest.adapter.LTDloadAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectPackageDao;
import com.elvaria.angelassistant.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 题库资源
 */
public class MySubjectFragment extends Fragment {
	private static final String TAG = "MyQuestionsFragment";
	private GridView gvMyQuestion = null;
	private View loadingView = null;
	private View defaultView = null;
	//表示题库数据集
	private List<LTSubjectPackage> lsTPackages = new ArrayList<LTSubjectPackage>();
	private LTDloadAdapter myQuestionsAdapter = null;
	private LoadTPackageTask loadTPackageTask = null;
	/**
	 * Set after the first empty result, so the "nothing downloaded" toast appears once per
	 * fragment instance rather than on every resume.
	 */
	private boolean isFirst = false;
	
	public MySubjectFragment(){
		
	}
	
	public static MySubjectFragment newInstance(){
		return new MySubjectFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_my_questions, null);
		loadingView = contentView.findViewById(R.id.loadingView);
		defaultView = contentView.findViewById(R.id.defaultView);
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 1 then 2 hide the default view and show the loading view before the retry
				// query starts.
				setLoadingDefaultViewStatus(new int[]{1, 2});
				loadingView.setVisibility(View.VISIBLE);
				loadTPackageByDB();
			}
		});
		gvMyQuestion = (GridView) contentView.findViewById(R.id.my_questions_gridview);
		// Initial state: the default view is hidden and the spinner is shown until the first query
		// from onResume finishes.
		setLoadingDefaultViewStatus(new int[]{1, 2});
		gvMyQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps one to one onto lsTPackages because the adapter was given this
				// same list.
				LTSubjectPackage tPackage = lsTPackages.get(position);
				if(tPackage != null){
					Intent intent = new Intent(getActivity(), LTStartPractiseActivity.class);
					intent.putExtra("SubjectLibTag", 0);
					intent.putExtra("TPackage", tPackage);
					getActivity().startActivity(intent);
				}
			}
		});
		return contentView;
	}
	
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the grid is requeried whenever the fragment comes back to the
		// foreground.
		loadTPackageByDB();
	}
	
	/**
	 * 加载题库包
	 */
	private void loadTPackageByDB() {
		// Prevents overlapping queries; a finished or pending task is replaced, since an AsyncTask
		// instance can execute only once.
		if(loadTPackageTask != null && loadTPackageTask.getStatus() == AsyncTask.Status.RUNNING){
			LogUtil.i(TAG, "Load TPackage Task  is running!");
			return;
		}
		loadTPackageTask = new LoadTPackageTask(getActivity());
		// The "LoadTPackage" argument is not read by doInBackground.
		loadTPackageTask.execute("LoadTPackage");
		if(defaultView != null){
			defaultView.setVisibility(View.GONE);
		}
		if(loadingView != null){
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新题库适配器
	 */
	public void onRefreshAdapter() {
		// An empty list shows the default view, which reloads when tapped, instead of an empty
		// grid. The adapter is created once, later handed the refreshed list and attached to a new grid.
		if(gvMyQuestion != null && lsTPackages.size() > 0){
			if(myQuestionsAdapter == null){
				myQuestionsAdapter = new LTDloadAdapter(getActivity());
				myQuestionsAdapter.setDataSet(lsTPackages);
				gvMyQuestion.setAdapter(myQuestionsAdapter);
			}else{
				myQuestionsAdapter.setDataSet(lsTPackages);
				if(gvMyQuestion.getAdapter() != myQuestionsAdapter){
					gvMyQuestion.setAdapter(myQuestionsAdapter);
				}
			}
			// Codes 0 and 1 hide both the spinner and the default view, leaving only the grid
			// visible.
			setLoadingDefaultViewStatus(new int[]{0, 1});
		}else{
			// Codes 0 and 3 hide the spinner and show the tappable default view.
			setLoadingDefaultViewStatus(new int[]{0, 3});
		}
	}
	
	/**
	 * 设置加载视图和默认视图的显示状态
	 * 0: 隐藏加载视图, 1: 隐藏默认视图, 2: 显示加载视图, 3: 显示默认视图
	 */
	private void setLoadingDefaultViewStatus(int[] status) {
		// Codes are applied in array order; unknown codes are ignored, and null views are skipped
		// so calls made before onCreateView do nothing.
		for(int i = 0; i < status.length; i++){
			switch (status[i]) {
			case 0:
				if(loadingView != null){
					loadingView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(defaultView != null){
					defaultView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(loadingView != null){
					loadingView.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if(defaultView != null){
					defaultView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 加载题库包
	 */
	class LoadTPackageTask extends SuperAsyncTask<List<LTSubjectPackage>>{

		public LoadTPackageTask(Context context) {
			super(context);
		}

		@Override
		protected List<LTSubjectPackage> doInBackground(String... params) {
			LTSubjectPackageDao packageDao = new LTSubjectPackageDao(getActivity());
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			// The query filters on the logged-in user's id, read from the shared
			// Constants.userentity.
			fieldValues.put("userId", Constants.userentity.getId());
			List<LTSubjectPackage> lsDBPackages = packageDao.query(fieldValues);
			// An empty result becomes null, so onPostExecute handles "no packages" in a single
			// branch.
			if(lsDBPackages == null || lsDBPackages.size() <= 0){
				lsDBPackages = null;
			}
			return lsDBPackages;
		}

		@Override
		protected void onPostExecute(List<LTSubjectPackage> result) {
			super.onPostExecute(result);
			// On null the list keeps its earlier contents, so packages already shown stay in the
			// grid after a later empty query.
			if(result != null){
				lsTPackages.clear();
				lsTPackages.addAll(result);
			}else{
				if(!isFirst){
					ToastUtil.showMessage("还没有下载题库资源, 赶紧行动吧...");
					isFirst = true;
				}
			}
			//更新题库的数据
			onRefreshAdapter();
		}
	}
	
}
