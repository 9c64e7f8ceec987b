/*
 * Shows a disease list for one rotation department and, for users of user type 4, lets them switch
 * department from a drop-down under the title. onCreate reads the launch type and extras, builds
 * the views, then calls onLoadScoreDataSet1, which posts for the department list. That request's
 * success handler always goes on to call onLoadScoreDataSet, even if parsing throws, which posts
 * for the disease list and fills the adapter and the period and date labels. The first request
 * sets depid, lDepts and strArrayCities, which the popup and the second request then read. Tapping
 * a row opens SickRecordListActivity for that disease.
 */
package com.elvaria.angelassistant.plugins.sickrecord;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.depreport.bean.ReportRegisterEntity;
import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;
import com.elvaria.angelassistant.plugins.rotate.bean.TeacherRotateEntity;
import com.elvaria.angelassistant.plugins.sickrecord.adapter.SickRecordAdapter;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseDetailEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.SickRecordEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SickRecordActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	/**
	 * One client shared by all instances of this activity; its onRequestFailed override returns
	 * null for every failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private TextView uiTitle=null;
	private TextView uiTitle1 = null;
	private TextView peroid;//周期
    private TextView rotateTime;//轮转时间
	
	private View defaultView = null;
	private View loadingView = null;
	private PullLoadListView lvLoadRotateView = null;
	private SickRecordAdapter adapter = null;
	private List<SickRecordEntity> lsSickRecordEntities = null;
	private List<DiseaseDetailEntity> lsDetailEntities=null;
	
	/**
	 * Popup labels, one per lDepts entry at the same index; filled only when neither entity nor
	 * entity2 is set.
	 */
	private String[] strArrayCities = null;
	private ArrayAdapter<String> chCityAdapter = null;
	private PopupWindow popupWindow = null;
	private ListView lvChangeCity = null;
	private RelativeLayout titleLayout = null;
	/**
	 * Department name shown in the title and passed on as the "sickname" extra.
	 */
	private String currentContent=null;

	private DiseaseEntity diseaseEntity=null;
	private TeacherRotateEntity entity = null;
	/**
	 * 1 fills entity, 2 fills entity2, and any other value leaves both null, so the requests fall
	 * back to the logged-in user from Constants.userentity.
	 */
	private int type = 0;
	private long depId = 0l;
	private long depId1 = 0l;
	/**
	 * Department picked in own-record mode; it stays 0 until the department list or the popup sets
	 * it.
	 */
	private long depid=0l;
	private List<RotaryDept> lsRotaryDepts = new ArrayList<RotaryDept>();

	private ReportRegisterEntity entity2 = null;
	private long userId = 0L;

	/**
	 * Departments whose podState is 999 or 99, kept in response order so a popup position maps
	 * straight to an entry.
	 */
	private List<RotaryDept> lDepts = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sick_skill_record);
		Intent intent= getIntent();
		type = intent.getExtras().getInt("type");
		if (type == 1) {
			entity = (TeacherRotateEntity) intent
					.getSerializableExtra("TeacherRotateEntity");
			depId = intent.getExtras().getLong("depId");
			userId = intent.getExtras().getLong("userId");
		} else if (type == 2) {

			// Type 2 reads the same "TeacherRotateEntity" extra key but casts it to
			// ReportRegisterEntity.
			entity2 = (ReportRegisterEntity) intent
					.getSerializableExtra("TeacherRotateEntity");
			depId = intent.getExtras().getLong("depId");
			userId = intent.getExtras().getLong("userId");
		}
		// The views must exist before any request starts, because both response handlers write to
		// uiTitle1, the labels and the list.
		onInitializedUI();
		onLoadScoreDataSet1();
	}

	private void onInitializedUI() {
		peroid = (TextView)findViewById(R.id.activity_sick_skill_peroid);
		rotateTime = (TextView)findViewById(R.id.activity_sick_skill_time);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		uiTitle=(TextView)findViewById(R.id.common_titlebar_title1);
		uiTitle1 = (TextView) findViewById(R.id.common_titlebar_title);
		// Any user type other than 4 gets the static title; type 4 gets the clickable title that
		// opens the department popup.
		if (Constants.depRotate.getUserType() != 4) {
			uiTitle1.setVisibility(View.GONE);
			uiTitle.setVisibility(View.VISIBLE);
		} else
		{
			if (lsRotaryDepts.size() > 0) {
				uiTitle1.setVisibility(View.VISIBLE);
				uiTitle.setVisibility(View.GONE);
			}
			uiTitle1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The size is checked at click time, by which point onLoadScoreDataSet1 may
					// have filled lsRotaryDepts.
					if (lsRotaryDepts.size() > 0) {onChangeBelongCase(view);}
				}
			});
		}
		lvLoadRotateView=(PullLoadListView)findViewById(R.id.base_listview);
		lvLoadRotateView.setEmptyView(findViewById(R.id.heal_empty));
		lvLoadRotateView.setPressed(true);
		// Both pull gestures are turned off, so the list only changes through the requests below.
		lvLoadRotateView.setPullLoadEnable(false);
		lvLoadRotateView.setPullRefreshEnable(false);
		defaultView = findViewById(R.id.loaded);
		// The retry view stays hidden and the spinner stays shown until onRefreshAdapter runs
		// after the first disease response.
		defaultView.setVisibility(View.GONE);
		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		
		lvLoadRotateView.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getNewInfo();
			}

			@Override
			public void onLoadMore() {
			}
		});
		// A tap here retries only the disease request; the department list is not reloaded.
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				loadingView.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				onLoadScoreDataSet();
			}
		});
		lvLoadRotateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				if (lvLoadRotateView != null) {
					// Header rows shift positions: with one header, position 3 maps to
					// lsDetailEntities index 2.
					int headerCount = lvLoadRotateView.getHeaderViewsCount();
					if (position >= headerCount) {
						Intent intent=new Intent(SickRecordActivity.this,SickRecordListActivity.class);
						// The chosen detail's deId goes into the shared Constants.deId rather than
						// into an extra.
						Constants.deId=lsDetailEntities.get(position-headerCount).getDeId();
						intent.putExtra("podId", diseaseEntity.getPodId());
						intent.putExtra("sickname", currentContent);
						// depId and userId are passed on only when the user type is not 4.
						if(Constants.depRotate.getUserType()!=4){
						intent.putExtra("depId", depId);
						intent.putExtra("userId", userId);
						}
						startActivity(intent);
					}
				}

			}
		});
	}
	protected void getNewInfo() {
		// The list is emptied and the adapter notified first, so old rows disappear while the
		// reload runs.
		lsDetailEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}

	/**加载科目数据
	 */
	private void onLoadScoreDataSet() {
		String url="https://api.example/interfaces/hospital/disease/findDiseaseList.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Own-record mode sends the logged-in user and depid. With entity set, it sends entity's
		// user and the depId extra, and depId is left out for user type 3. With entity2, depId is
		// always sent.
		if (entity == null && entity2 == null) {
			paramMap.put("userId", Constants.userentity.id);
			if (Constants.depRotate != null) {
				if (Constants.depRotate.userType != 3) {
					paramMap.put("depId", depid);
				}
			}
		} else {
			if (entity != null && entity2 == null) {
				paramMap.put("userId", entity.getUserId());
				if (Constants.depRotate != null) {
					if (Constants.depRotate.userType != 3) {
						paramMap.put("depId", depId);
					}
				}
			} else if (entity == null && entity2 != null) {
				paramMap.put("userId", entity2.getUserId());
				paramMap.put("depId", depId);
			}
		}
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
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
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					onRefreshAdapter();
					// While no department has been picked (depid is 0), the title comes from the
					// response. For example, a depName of "X" shows "X" in both titles and becomes
					// currentContent.
					if (depid == 0 && diseaseEntity != null) {
						uiTitle1.setText(diseaseEntity.getDepName());
						uiTitle.setText(diseaseEntity.getDepName());
						currentContent = diseaseEntity.getDepName();
					}
				}
			}
			private void failure() {

			}

			// The "result" string is parsed as a DiseaseEntity. An empty or missing list skips the
			// labels, and the finally block then shows the retry view.
			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				Gson gson = new Gson();
				diseaseEntity=gson.fromJson(resultString, DiseaseEntity.class);
				lsDetailEntities =diseaseEntity.getList();
				if(lsDetailEntities!=null &&lsDetailEntities.size()>0){
					onRefreshAdapter();
					onLoadUIData();
				}
			}
		});
	}


	/**刷新主界面数据
	 */
	protected void onLoadUIData() {
		// Begin and end times are treated as epoch milliseconds, formatted as yyyy-MM-dd and
		// joined with "至".
		long startTime=diseaseEntity.getBeginTime();
		long endTime=diseaseEntity.getEndTime();
		Date date1=new Date(startTime);
		Date date2=new Date(endTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String startms=sdf.format(date1);
        String endms=sdf.format(date2);

        String strRotateTime=startms+"至"+endms;
		// The whole value of getTs() is shown without a trailing ".0"; for example, 12 gives "周期：12月".
		peroid.setText("周期："+(""+diseaseEntity.getTs()).replaceAll("\\.0$", "")+"月");
		rotateTime.setText("轮转时间："+strRotateTime);
	}
	
    public void onChangeBelongCase(View view){
        // Any open popup is closed, and a fresh popup and adapter are built from the current
        // strArrayCities on each call.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
     
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwind_change_city,null);
        lvChangeCity = (ListView) popupView.findViewById(R.id.chcity_popwind_lv_city);
        lvChangeCity.setOnItemClickListener(this);
        
        chCityAdapter = new ArrayAdapter<String>(this,R.layout.layout_listitem_popwind_chcity, strArrayCities);
        lvChangeCity.setAdapter(chCityAdapter);
        popupWindow=new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set together with outside touch, so a tap outside the window
        // closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored under the whole title bar, shifted 1 pixel to the right.
        popupWindow.showAsDropDown(titleLayout, 1, 0);
        lvChangeCity.setSelection(0);
    }
    
    /**
     * The adapter is created on the first call and reused later through setData. The retry view
     * shows when the list is null or empty and is hidden otherwise.
     */
    public void onRefreshAdapter() {
	  if(lvLoadRotateView==null){
		  if (loadingView != null)loadingView.setVisibility(View.GONE);
		 
	  }else{
		  if (adapter == null) {
				adapter = new SickRecordAdapter(this, lsDetailEntities);
				lvLoadRotateView.setAdapter(adapter);
		  } else {
				adapter.setData(lsDetailEntities);
		  }
			if (loadingView != null) loadingView.setVisibility(View.GONE);
			 if ((lsDetailEntities == null || lsDetailEntities.size() <= 0)&&defaultView!=null) {
					defaultView.setVisibility(View.VISIBLE);
			 } else if (defaultView != null) {
					defaultView.setVisibility(View.GONE);
			 }
      }
	}
    
	@Override
	public void onTitlebarBackKey(View view) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the popup list is routed here; the main list has its own listener set in
		// onInitializedUI.
		int viewId = parent.getId();
		switch (viewId) {
		case R.id.chcity_popwind_lv_city:
			// The entries are built in lDepts order, so a department is found by its position;
			// past the end of lDepts, depid keeps its old value.
			currentContent = strArrayCities[position];
			if (position < lDepts.size()) {
				depid = lDepts.get(position).getDepId();
			}
			uiTitle1.setText(currentContent);
			loadingView.setVisibility(View.VISIBLE);
			defaultView.setVisibility(View.GONE);
			// The disease list is reloaded for the newly picked department before the popup
			// closes.
			onLoadScoreDataSet();
			popupWindow.dismiss();
			break;

		default:
			break;
		}

	}
	/**
	 * 加载轮转科室列表，完成后加载科目数据
	 */
	private void onLoadScoreDataSet1() {
		String url = "https://api.example/interfaces/hospital/rotaryDept/rotaryInfoListById.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();

		// The department request sends only a userId, chosen by the same entity rules as the
		// disease request.
		if (entity == null && entity2 == null) {
			paramMap.put("userId", Constants.userentity.id);

		} else {
			if (entity != null && entity2 == null) {
				paramMap.put("userId", entity.getUserId());

			} else if (entity == null && entity2 != null) {
				paramMap.put("userId", entity2.getUserId());
			}
		}

		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(
				this, url, false) {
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

			private void success(JSONObject response) {

				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					// Running this in finally means the disease list loads even when department
					// parsing fails, in which case depid may still be 0.
					onLoadScoreDataSet();
				}
			}

			private void failure() {

			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				Type listType = new TypeToken<List<RotaryDept>>() {
				}.getType();
				Gson gson = new Gson();
				try {
					// lsRotaryDepts is cleared and refilled on each response, and lDepts is
					// rebuilt from scratch.
					lsRotaryDepts.clear();
					List<RotaryDept> veEntities = gson.fromJson(resultString,
							listType);
					lsRotaryDepts.addAll(veEntities);
					lDepts = new ArrayList<RotaryDept>();
					if (veEntities != null && veEntities.size() > 0) {

						// The popup entries and the default department are set up only in
						// own-record mode.
						if (entity == null && entity2 == null) {
							int nums = 0;
							for (int i = 0; i < lsRotaryDepts.size(); i++) {

								if (lsRotaryDepts.get(i).getPodState()
										.intValue() == 999
										|| lsRotaryDepts.get(i).getPodState()
												.intValue() == 99) {
									lDepts.add(lsRotaryDepts.get(i));
									nums++;
								}
								// If several entries have podState 99, the last one in list order
								// sets depid and the title. For example, [999 A, 99 B, 0 C] gives
								// lDepts [A, B] and depid set to B's id.
								if (lsRotaryDepts.get(i).getPodState()
										.intValue() == 99) {
									depid = lsRotaryDepts.get(i).getDepId();
									uiTitle1.setText(lsRotaryDepts.get(i)
											.getDepName());
									currentContent = lsRotaryDepts.get(i)
											.getDepName();
								}

							}
							// nums counts exactly the entries added to lDepts, so the array size
							// matches and each index lines up.
							strArrayCities = new String[nums];

							for (int j = 0; j < lDepts.size(); j++) {
								// An entry with podState 999 gets the "已轮转" prefix; the only other
								// kind in lDepts, 99, gets "正在轮转".
								if (lDepts.get(j).getPodState().intValue() == 999)
									strArrayCities[j] = "已轮转："
											+ lDepts.get(j).getDepName();
								else
									strArrayCities[j] = "正在轮转："
											+ lDepts.get(j).getDepName();
							}

						}

					}

				} catch (Exception e) {
					Log.e("", e.getMessage());
				}

			}
		});

	}
}
