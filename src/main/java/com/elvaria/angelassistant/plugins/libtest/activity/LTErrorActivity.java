/*
 * Lists the current user's stored question-bank packages that have at least one wrong answer,
 * opens a chosen one in LTStartPractiseActivity with SubjectLibTag 1, and lets the user clear all
 * wrong-answer marks. onResume empties lsEntities and reloads it from LTSubjectPackageDao, so
 * returning from practice shows current counts. A SwitchButton saves the auto-remove choice in
 * SharedPreferences and mirrors it into Constants.isRemoveError. The title-bar button runs
 * ClearTask, which resets marks in the shared sign table and in each package's own sdcard
 * database, then empties the list on the UI thread.
 */
package com.elvaria.angelassistant.plugins.libtest.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.dlg.CSProgressDialog;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.libtest.adapter.LTErrorAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;
import com.elvaria.angelassistant.plugins.libtest.db.SdcardDatabaseHelper;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectPackageDao;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectSignDao;
import com.elvaria.angelassistant.selfViews.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 错题 Activity页面
 */
public class LTErrorActivity extends BaseActivity {
	private Button btn_titlebar;
	private TextView tv_titlebar;
	
	private SwitchButton switchButton = null ;
	private ListView listView = null ;
	private LTErrorAdapter errorAdapter = null ;
	private LTSubjectPackageDao packageDao = null ;
	private List<LTSubjectPackage> lsEntities = new ArrayList<LTSubjectPackage>() ;
	private SharedPreferences sharedPre = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_question_error);
		
		packageDao = new LTSubjectPackageDao(LTErrorActivity.this) ;
		btn_titlebar = (Button) findViewById(R.id.common_titlebar_assistant);
		switchButton = (SwitchButton) findViewById(R.id.eq_switch);
		tv_titlebar = (TextView) findViewById(R.id.common_titlebar_title);
		
		btn_titlebar.setVisibility(View.VISIBLE);
		btn_titlebar.setText("清除");
		tv_titlebar.setText("我的错题");
		listView = (ListView) findViewById(R.id.ploadlistview);
		
		// 答题后, 自动删除错题
		sharedPre = getSharedPreferences("fristrun", MODE_PRIVATE);
		// Read into the global Constants.isRemoveError on every create, defaulting to off, and
		// mirrored onto the switch.
		Constants.isRemoveError = sharedPre.getBoolean("isRempveError", false);
		if (Constants.isRemoveError==true) {
			switchButton.setToggleState(true);
		}
		else {
			switchButton.setToggleState(false);
		}
		
		// 答题后, 自动删除错题
		switchButton.setOnToggleStateChangeListener(new SwitchButton.OnToggleStateChangeListener() {
			@Override
			public void onToggleStateChange(boolean status) {
				if (sharedPre == null) sharedPre = getSharedPreferences("fristrun", MODE_PRIVATE) ;
				SharedPreferences.Editor editor = sharedPre.edit() ;
				editor.putBoolean("isRempveError", status);
				editor.commit() ;
				// Read back after commit so the global flag matches the stored value.
				Constants.isRemoveError = sharedPre.getBoolean("isRempveError", false);
				if (status==true) {
					showToast("答对后将自动移除错题...") ;
				}
				else {
					showToast("已关闭 答对后自动移除错题!");
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lsEntities, the filtered list handed to the adapter.
				LTSubjectPackage tPackage = lsEntities.get(position) ;
				if (tPackage != null && tPackage.getId() != null) {
					Intent intent = new Intent(LTErrorActivity.this, LTStartPractiseActivity.class) ;
					intent.putExtra("SubjectLibTag", 1) ;
					
					intent.putExtra("TPackage", tPackage) ;
					startActivity(intent) ;
				} else {
					ToastUtil.showMessage("当前选择资源为空, 请重试!") ;
				}
			}
		}) ;
	}
	
	/**
	 * Appends rather than replaces, so callers clear lsEntities first, as onResume does. Packages
	 * with errorSubjectCount 0 are skipped; with no stored packages at all only a toast appears
	 * and the adapter is left as it was.
	 */
	private void loadDataSet () {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>() ;
		fieldValues.put("userId", Constants.userentity.getId()) ;
		List<LTSubjectPackage> tempEntities = packageDao.query(fieldValues) ;
		
		if (tempEntities != null && tempEntities.size() > 0) {
			for (LTSubjectPackage pag : tempEntities) {
				if (pag.getErrorSubjectCount() > 0) lsEntities.add(pag) ;
			}
			
			onRefreshAdapter() ;
		} else {
			ToastUtil.showMessage("您没有错题记录, 继续加油!") ;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		this.lsEntities.clear() ;
		loadDataSet() ;
	}
	
	private void onRefreshAdapter () {
		if (this.listView != null) {
			if (this.errorAdapter == null) {
				this.errorAdapter = new LTErrorAdapter(LTErrorActivity.this) ;
				this.errorAdapter.setDataSet(lsEntities) ;
				this.listView.setAdapter(errorAdapter) ;
			} else {
				this.errorAdapter.setDataSet(lsEntities) ;
			}
		}
	}
	
	/**
	 * 清除所有的错题
	 */
	@Override
	public void onTitlebarAssistantOpt(View view) {
		// Clearing starts only while at least one package with errors is listed.
		if (lsEntities != null && lsEntities.size() > 0) {
			ClearTask task = new ClearTask(LTErrorActivity.this) ;
			task.execute("clearerror") ;
		} else {
			ToastUtil.showMessage("没有可清除的错题!") ;
		}
	}

	/**
	 * 清除所有的错题
	 */
	public class ClearTask extends SuperAsyncTask<Boolean> {
		private LTSubjectSignDao signDao ;
		private CSProgressDialog progressDialog ;
		
		public ClearTask(Context context) {
			super(context);
			signDao = new LTSubjectSignDao(context) ;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new CSProgressDialog.Builder()
								 .build(context)
								 			  .setLoadTimer(false)
								 			  .setCurrentAsyncTask(this)
								 .create() ;
			 progressDialog.show() ;
		}
		 
		@Override
		protected Boolean doInBackground(String... params) {
			// 清除公共数据库中的所有的错题标记
			HashMap<String, Object> fieldValues = new HashMap<String, Object>() ;
			fieldValues.put("userId", Constants.userentity.getId()) ;
			
			List<LTSubjectSign> lsList = signDao.query(fieldValues) ;
			if (lsList != null && lsList.size() > 0) {
				for (LTSubjectSign sign : lsList) {
					if (sign.isError()) {
						sign.wipeErrorSign();
						signDao.update(sign);
					}
				}
				
				// 清除本地存储的错题集
				for (LTSubjectPackage pag : lsEntities) {
					// These are static calls, so each package's database is opened, wiped and
					// reset in this order before the next path is handled.
					SdcardDatabaseHelper.getSdcardDatabase(pag.getDbLocalPath()) ;
					SdcardDatabaseHelper.wipeSubjectSign(true) ;
					SdcardDatabaseHelper.reset() ;
					
					// 更新
					pag.setErrorSubjectSign("") ;
					pag.setErrorSubjectCount(0) ;
					packageDao.update(pag) ;
				}
			}
			
			return true ;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (progressDialog != null) progressDialog.dismiss() ;
			// A null result is handled the same as true.
			if (result == null || result) {
				ToastUtil.showMessage("已清除所有的错题!") ;
				lsEntities.clear() ;
				onRefreshAdapter() ;
			}
		}
	}
}
