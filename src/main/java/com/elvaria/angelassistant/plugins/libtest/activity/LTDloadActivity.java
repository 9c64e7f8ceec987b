/*
 * Shows a grid of question-bank packages fetched from the server for the subject tree passed in
 * the launching intent. It lets the user either open a package already stored locally or download,
 * unpack and register it. onInitializedUI reads the tree and calls sendTestTPackageHttpRequest,
 * whose callback merges each server package with the stored row of the same id and user, refills
 * lsTPackages and calls onRefreshAdapter. Tapping an item uses isDloadLocal to choose between
 * starting LTStartPractiseActivity and a FileDownload whose success handler extracts package.db
 * and saves the package through LTSubjectPackageDao. setLoadingDefaultViewStatus switches the
 * loading and retry views at each stage.
 */
package com.elvaria.angelassistant.plugins.libtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.AsyncHttpHelper;
import com.elvaria.angelassistant.http.OnHttpResponseResultListener;
import com.elvaria.angelassistant.listener.OnHttpDloadCompleteListener;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.libtest.adapter.LTDloadAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubectTree;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectPackageDao;
import com.elvaria.angelassistant.plugins.libtest.utils.FileDownload;
import com.elvaria.angelassistant.plugins.libtest.utils.UnzipFile;
import com.elvaria.angelassistant.utils.Files;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Toolkit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import nochump.util.extend.ZipFileWithPassword;

import org.json.JSONException;
import org.json.JSONObject;

public class LTDloadActivity extends BaseActivity implements UiHandlable, AdapterView.OnItemClickListener {
	// UI
	private GridView gvDloadSubject = null ;
	private View loadingView = null ;
	private View defaultView = null ;
	private TextView uiTitle = null ;
	
	// Data
	private List<LTSubjectPackage> lsTPackages = new ArrayList<LTSubjectPackage>() ;
	private LTDloadAdapter subjectDAdapter = null ;
	private LTSubectTree subjectTree = null ;
	/**
	 * Tree field name of the received subject tree, kept so a tap on defaultView can resend the
	 * list request; it stays empty when no tree arrived.
	 */
	private String major = "" ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_dload);
		
		onInitializedUI();
	}

	@Override
	public void onInitializedUI() {
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title) ;
		gvDloadSubject = (GridView) findViewById(R.id.gvDloadSubject);
		loadingView = findViewById(R.id.loadingView) ;
		defaultView = findViewById(R.id.defaultView) ;
		
		defaultView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Codes {1, 2} hide the retry view and show the loading view before the request
				// goes out.
				setLoadingDefaultViewStatus(new int[]{1, 2}) ;
				sendTestTPackageHttpRequest(TextUtils.isEmpty(major) ? "" : major) ;
			}
		}) ;
		
		uiTitle.setText("题库包下载") ;
		setLoadingDefaultViewStatus(new int[]{1, 2}) ;
		gvDloadSubject.setOnItemClickListener(this);
		
		Intent intent = getIntent() ;
		if (intent != null) {
			// The extra key "ElvariaTree" must match what the caller put; a missing tree leaves
			// the retry view showing ({0, 3}) and sends no request.
			this.subjectTree = (LTSubectTree) intent.getSerializableExtra("ElvariaTree") ;
			if (this.subjectTree == null) {
				ToastUtil.showMessage(R.string.str_text_http_nodata) ;
				setLoadingDefaultViewStatus(new int[]{0, 3}) ;
			} else {
				this.major = this.subjectTree.getTreeFieldname() ;
				sendTestTPackageHttpRequest(TextUtils.isEmpty(this.major) ? "" : this.major) ;
			}
		}
	}

	@Override
	public void onHandleResult() {}
	
	@Override
	public void onRefreshAdapter() {
		// Also reached after a parse error or an empty result; an empty lsTPackages leaves the
		// retry view showing ({0, 3}), otherwise both the loading and retry views are hidden ({0,
		// 1}).
		if (this.gvDloadSubject != null && this.lsTPackages.size() > 0) {
			if (subjectDAdapter == null) {
				subjectDAdapter = new LTDloadAdapter(this) ;
				subjectDAdapter.setDataSet(this.lsTPackages) ;
				this.gvDloadSubject.setAdapter(subjectDAdapter) ;
			} else {
				gvDloadSubject.setAdapter(subjectDAdapter);
			}
			setLoadingDefaultViewStatus(new int[]{0, 1}) ;
		} else {
			setLoadingDefaultViewStatus(new int[]{0, 3}) ;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes lsTPackages directly, so the grid must list packages in the same order
		// as this list.
		final LTSubjectPackage tPackage = this.lsTPackages.get(position) ;
		if (tPackage != null && tPackage.getId() != null) {
			final LTSubjectPackageDao packageDao = new LTSubjectPackageDao(LTDloadActivity.this) ;
			
			// A package already flagged as downloaded opens straight into practice with
			// SubjectLibTag 0, after the tree field name and id from subjectTree are copied onto
			// it.
			if (tPackage.isDloadLocal()) {
				tPackage.setTreeFieldName(this.subjectTree.getTreeFieldname());
				tPackage.setTreeId(this.subjectTree.getTreeId());
				Intent intent = new Intent(LTDloadActivity.this, LTStartPractiseActivity.class) ;
				intent.putExtra("SubjectLibTag", 0) ;
				intent.putExtra("TPackage", tPackage) ;
				startActivity(intent) ;
			} else {
				final Long bagId = tPackage.getId() ;
				String filePath = tPackage.getFilePath();
				final String url ;
				
				
				// A server-supplied filePath is fetched relative to the API host; without one, the
				// download action gets userId, hospitalId and bagId packed into the dbParams query
				// value, e.g. user 7, hospital 3, bag 12 gives
				// ?dbParams={userId:7,hospitalId:3,bagId:12}.
				if (!TextUtils.isEmpty(filePath)) {
					url = ("http://api.example/" + filePath) ;
				} else {
					String params = "?dbParams={userId:" + Constants.userentity.getId()+ ",hospitalId:" + Constants.userentity.getHospitalId() + ",bagId:" + bagId + "}";
					url = "http://api.example/interfaces/hospital/exam/tmPackage/download.action" + params;
				}
				
				final FileDownload download = new FileDownload(LTDloadActivity.this) ;
				
				download.download(url, new OnHttpDloadCompleteListener<FileDownload.DloadResult>() {

					@Override
					public void onDloadSuccess(FileDownload.DloadResult result) {
						if (result == null) {
							ToastUtil.showMessage(R.string.str_text_http_nodata) ;
						} else {
							File dloadFile = result.getDloadFile();
							if (dloadFile != null && dloadFile.exists()) {
								ToastUtil.showMessage("题库资源包下载成功!") ;
								
								// The extraction folder is Files.SdcardPath plus
								// Files.StorageLibPath, created before any unpacking step.
								String zipPath = com.elvaria.angelassistant.utils.Files.SdcardPath + com.elvaria.angelassistant.utils.Files.StorageLibPath ;
								String srcPath = dloadFile.getAbsolutePath() ;
								com.elvaria.angelassistant.utils.Files.mkdir(LTDloadActivity.this, zipPath) ;
								Toolkit.getStringByList(UnzipFile.upZipFile(srcPath), " , ") ;
								
								// The int status returned here is only logged; success is judged
								// afterwards by whether package.db exists.
								int tag = ZipFileWithPassword.DecryptZipFile(srcPath, zipPath, "testKey") ;
								LogUtil.d("解压: " + tag) ;
								ZipFileWithPassword.zipFileWithPassword(srcPath, zipPath, null)  ;
								
								String dbLPath = dloadFile.getName() ;
								// The database is expected at zipPath + archive name without
								// ".zip" + "/package.db"; a download named 12.zip gives zipPath +
								// "12/package.db". An empty name leaves the bare zipPath.
								File dbLibFile = new File(zipPath + (TextUtils.isEmpty(dbLPath) ? "" : (dbLPath.replace(".zip", "") + "/package.db"))) ;
								if (!dbLibFile.exists()) {
									ToastUtil.showMessage("题库资源包解压失败, 没有获取到题库文件!") ;
									tPackage.setDbLocalPath(null);
								} else {
									// Only when package.db is found is the package marked local
									// and stamped with user, path, storage time and tree, then
									// written through update so the next list request finds it in
									// the local query.
									tPackage.setDloadLocal(true) ;
									tPackage.setUserId(Constants.userentity.getId()) ;
									tPackage.setDbLocalPath(dbLibFile.getAbsolutePath()) ;
									tPackage.setStorageTime(System.currentTimeMillis()) ;
									tPackage.setTreeFieldName(subjectTree.getTreeFieldname());
									tPackage.setTreeId(subjectTree.getTreeId());
									
									packageDao.update(tPackage) ;
								}
								
								if (subjectDAdapter != null) {
									// tPackage was taken from lsTPackages and changed in place, so
									// that list entry already carries the new local flag when the
									// grid is refreshed.
									subjectDAdapter.setDataSet() ;
								}
							} else {
								ToastUtil.showMessage(R.string.str_text_http_nodata) ;
							}
						}
					}

					@Override
					public void onDloadFailure(String error, boolean tag) {
						// tag true means the download itself failed and the server or network
						// error text is shown when present; false means handling of the result
						// failed.
						if (tag) {
							ToastUtil.showMessage("下载数据失败, " + (TextUtils.isEmpty(error) ? "请重试!" : error)) ;
						} else {
							ToastUtil.showMessage("处理数据发生异常, 请重试!") ;
						}
						
					}
					
				}) ;
			}
		} else {
			ToastUtil.showMessage("当前选择资源为空, 请重试!") ;
		}
	}
	
	/**
	 * 请求题库包列表;<br>
	 * <b>说明</b>: 请求的param字段: userId hospitalId major<br> 
	 * <p>
	 * userId：用户id<br>
	 * hospitalId：用户医院id<br>
	 * major：专业 (当前发送为空)
	 * </p>
	 */
	public void sendTestTPackageHttpRequest (String major) {
		// Sends userId and hospitalId from Constants.userentity to the list action; the response
		// holds a JSON array string under "result" that Gson turns into LTSubjectPackage objects.
		String url = "http://api.example/interfaces/hospital/exam/tmPackage/list.action" ;
		Map<String, Object> params = new HashMap<String, Object>() ;
		params.put("userId", Constants.userentity.getId()) ;
		params.put("hospitalId", Constants.userentity.getHospitalId()) ;
		params.put("major", "") ;
		
		AsyncHttpHelper.sendAsyncHttpRequest(url, LTDloadActivity.this, params, new OnHttpResponseResultListener() {
			@Override
			public void onRequestSuccess(JSONObject jsonResponse) {
				try {
					String result = jsonResponse.getString("result") ;
					Type listType = new TypeToken<ArrayList<LTSubjectPackage>>() {}.getType() ; 
					Gson gson = new Gson() ;
					// Gson returns null for an empty string, which falls through to the no-data
					// toast below.
					List<LTSubjectPackage> tpEntities = gson.fromJson(TextUtils.isEmpty(result) ? "" : result, listType) ;
					
					if (tpEntities != null && tpEntities.size() > 0) {
						// 标记本地存储的题库包
						LTSubjectPackageDao packageDao = new LTSubjectPackageDao(LTDloadActivity.this) ;
						// For each package with an id, the local table is queried by userId and
						// id. A stored row replaces the server entry through remove then add; add
						// inserts before the cursor, so the replacement is not visited again.
						// Entries with no stored row are marked as not downloaded.
						for (ListIterator<LTSubjectPackage> listIterator = tpEntities.listIterator(); 
								listIterator != null && listIterator.hasNext() ; ) {
							LTSubjectPackage tPackage = listIterator.next() ;
							// Entries without an id stay in the list but are never matched against
							// local rows.
							if (tPackage == null || tPackage.getId() == null) continue ;
							
							Long tPackageId = tPackage.getId() ;
							HashMap<String, Object> fieldValues = new HashMap<String, Object>() ;
							fieldValues.put("userId", Constants.userentity.getId()) ;
							fieldValues.put("id", tPackageId) ;
							List<LTSubjectPackage> lsDBPackages = packageDao.query(fieldValues) ;
							
							if (lsDBPackages != null && lsDBPackages.size() > 0) {
								LTSubjectPackage tempPackage = lsDBPackages.get(0) ;
								
								if (tempPackage != null) {
									listIterator.remove() ;
									listIterator.add(tempPackage);
								}
							} else {
								tPackage.setDloadLocal(false) ;
							}
						}
						
						lsTPackages.clear() ;
						lsTPackages.addAll(tpEntities) ;
					} else {
						ToastUtil.showMessage("没有获取到相关的数据, 请重试!") ;
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage()) ;
					ToastUtil.showMessage("处理数据发生异常, 请重试!") ;
				}
				
				onRefreshAdapter() ;
			}

			@Override
			public void onRequestFailure(Throwable error) {
				// On request failure only the views change: spinner hidden, retry shown,
				// lsTPackages untouched.
				setLoadingDefaultViewStatus(new int[]{0, 3}) ;
			}
		});
	}
	
	/**
	 * 对加载View视图的状态处理
	 */
	private void setLoadingDefaultViewStatus (int[] status) {
		// Applies each code in order: 0 hides loadingView, 1 hides defaultView, 2 shows
		// loadingView, 3 shows defaultView; other values are ignored. {0, 3} removes the spinner
		// and shows the retry view.
		for (int i = 0 ; i < status.length ; i++) {
			switch (status[i]) {
			case 0:
				if (this.loadingView != null) this.loadingView.setVisibility(View.GONE) ;
				break;
				
			case 1:
				if (this.defaultView != null) this.defaultView.setVisibility(View.GONE) ;
				break ;

			case 2:
				if (this.loadingView != null) this.loadingView.setVisibility(View.VISIBLE) ;
				break ;
			
			case 3:
				if (this.defaultView != null) this.defaultView.setVisibility(View.VISIBLE) ;
				break ;
				
			default:
				break;
			}
		}
	}
}
