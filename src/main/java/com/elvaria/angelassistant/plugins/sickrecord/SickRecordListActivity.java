/*
 * Shows a trainee's rotation-exit records in a five-tab pager of list fragments, with an
 * agree/reject bar for approving the records selected in Constants.scrossMap. onCreate reads the
 * disease name, podId and, for users other than type 4, depId and userId from the intent into
 * static fields, then builds the pager and tabs. handleReceiver shows or hides the agree/reject
 * bar from a broadcast's status extra. Either button stamps its status on every entry in
 * Constants.scrossMap and posts them in one request. A successful reply shows a toast and closes
 * the screen.
 */
package com.elvaria.angelassistant.plugins.sickrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.sickrecord.adapter.SickRecordListAdapter;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseInfoDetailEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.ScrossEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.SickRecordEntity;
import com.elvaria.angelassistant.plugins.sickrecord.frag.AllRecordsFragment;
import com.elvaria.angelassistant.plugins.sickrecord.frag.CrossedFragment;
import com.elvaria.angelassistant.plugins.sickrecord.frag.RejectedFragment;
import com.elvaria.angelassistant.plugins.sickrecord.frag.ReportingFragment;
import com.elvaria.angelassistant.plugins.sickrecord.frag.UnApprovedFragment;
import com.elvaria.angelassistant.selfViews.PagerSlidingTabStrip;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * <ul>
 *      <li>实习生出科记录页面</li>
 * </ul>
 * */
public class SickRecordListActivity extends BaseActivity{
	private TextView uiTitle                        = null;
	private View defaultView                        = null;
	private View loadingView                        = null;
	private PullLoadListView lvLoadRotateView       = null;
	private SickRecordListAdapter adapter           = null;
	private List<SickRecordEntity> lsSickRecordEntities = null;
	
	private RadioButton caseKindOpt     = null;   //修改病例分类选项
	private RadioButton belongCaseOpt   = null;   //修改病例归属选项
	private RadioButton approveStatusOpt= null;   //修改审核状态选项
	private String[] strArrayCities     = null;
	private String[] strArrayProvinces  = null;
	private String[] strArrayLevels     = null;
	
	private ArrayAdapter<String> chCityAdapter       = null;
	private ArrayAdapter<String> chProvinceAdapter   = null;
	private ArrayAdapter<String> chLevelAdapter      = null;
	private PopupWindow popupWindow                  = null;
	private ListView lvChangeCity = null;
	
	private LinearLayout linear_approve_status;
	private LinearLayout linear_belong_case;
	private LinearLayout linear_case_kind;
	
	//病例数据列表页面fragment
	private AllRecordsFragment fragment;
	private ReportingFragment  fragment2;
	private UnApprovedFragment fragment3;
	private CrossedFragment    fragment4;
	private RejectedFragment   fragment5;
	private DisplayMetrics dm;
	//fragment列表
	private List<Fragment> fragments;
	//viewpage切换布局
	private ViewPager pager;
	//滑动标签（全部、撰写中...等）
	private PagerSlidingTabStrip tabs;
	//病例出科添加
	private LinearLayout scrossLayout=null;
	private Button agree=null;
	private Button reject=null;
	private DiseaseInfoDetailEntity entity=null;
	private ScrossEntity scrossEntity=null;
	/**
	 * Static, so the values outlive this activity and are shared by every instance. They are set
	 * again on create, and reset by the title-bar back key.
	 */
	public static long depId=0,userId=0;
	/**
	 * Also static and overwritten from the intent on every create, but the back key leaves these
	 * two as they are.
	 */
	public static String sickName=null;
	public static int podId=0;
	@Override
	protected void  onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		registerReceiver(new String[] {"CHECKED"});
		// Empties the shared selection map before anything is shown, so entries left by an earlier
		// screen are not sent with this screen's approval.
		Constants.scrossMap.clear();
		setContentView(R.layout.activity_sick_record_list);
		 Intent intent=getIntent();
		 // The intent must carry extras, because getExtras() is dereferenced with no null check.
		 sickName=intent.getExtras().getString("sickname");
		 podId=intent.getExtras().getInt("podId");
		 
		 // For user type 4, depId and userId are not read from the intent. They are set to 0, so
		 // the lists show the user's own records.
		 if(Constants.depRotate.getUserType()!=4){
			 depId=intent.getExtras().getLong("depId");
			 userId=intent.getExtras().getLong("userId");
		 }else{
			 depId=0;
			 userId=0;
		 }
		 //UI赋值
		dm = getResources().getDisplayMetrics();
		tabs =(PagerSlidingTabStrip)findViewById(R.id.tabs);
		pager =(ViewPager)findViewById(R.id.viewPager);
		//设置ViewPage数据适配器
	    pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	    tabs.setViewPager(pager);
		// Must run after dm is set above, since setTabsValue converts its dp and sp sizes with it.
		setTabsValue();
		//UI初始化
		onInitializedUI();
	}
	
	/**
	 * Looks up the title and the agree/reject bar. The two buttons differ only in the status they
	 * pass: 1 to agree, -1 to reject.
	 */
	private void onInitializedUI(){
		uiTitle = (TextView)findViewById(R.id.common_titlebar_title);
		uiTitle.setText(getResources().getString(R.string.title_activity_sick_skill_record));
		scrossLayout=(LinearLayout)findViewById(R.id.activity_sick_record_list_scrosslayout);
		agree=(Button)findViewById(R.id.activity_sick_record_list_agree);
		reject=(Button)findViewById(R.id.activity_sick_record_list_reject);
		
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadScoreDataSet(1);
			}
		});
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadScoreDataSet(-1);
			}
		});
	
	}
	//出科审核（1同意，-1驳回）
	protected void onLoadScoreDataSet(final int status) {
		String url="http://service.example/interfaces/hospital/disease/spDisease.action";
		Map<String, Object> paramMap=new HashMap<String,Object>();
		List<ScrossEntity> list =new ArrayList<ScrossEntity>();
		
		// Each entity is changed in place, so the map's entries keep the new status after the
		// call. With an empty map, an empty recIdList is still posted.
		for(Integer position:Constants.scrossMap.keySet()){
			ScrossEntity entity=Constants.scrossMap.get(position);
			entity.setStatus(status);
			list.add(entity);
		}
		
		// The sender id comes from Constants.userentity, not from the static userId read from the
		// intent.
		paramMap.put("userId",Constants.userentity.id);
		paramMap.put("recIdList",list);
		HttpEntity he = Utils.getHttpEntity(SickRecordListActivity.this, paramMap);
		syncHttpClient.post(SickRecordListActivity.this, url, he, null, new MsgpackHttpResponseHandler(SickRecordListActivity.this, url, false){
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success==="+response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i("", "onFailure==="+error.getMessage());
				failure();
			}
			// finish() is in the finally block, so the screen closes after any successful reply,
			// even when parsing throws and no toast is shown.
			private void success(JSONObject response){
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(),e);
				} finally {
					SickRecordListActivity.this.finish();
				}
			}
			// Nothing is done on failure, so the screen stays open and the map's entries keep the
			// status set before the request.
			private void failure(){
			}
			
			private void parseData(JSONObject response) throws Exception {
				 // The value is discarded. getString throws when the reply has no "result" key,
				 // and that skips the toast.
				 response.getString("result");
				 showToast("操作成功");
			}
		});
  }
	@Override
	public void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if(intent!=null){
			int status=intent.getExtras().getInt("status");
			entity=(DiseaseInfoDetailEntity)intent.getSerializableExtra("DiseaseInfoDetailEntity");
			if(status==1){
				scrossLayout.setVisibility(View.VISIBLE);
			}else{
				scrossLayout.setVisibility(View.GONE);
			}
		}	
	}
	/**
	 * Sizes are converted from dp and sp to pixels and truncated by the int cast. For example, at
	 * density 2.0 the 1dp underline becomes 2px and the 4dp indicator becomes 8px, and at
	 * scaledDensity 2.0 the 16sp text becomes 32px.
	 */
	private void setTabsValue() {
		//设置Tab是自动填充满屏幕的
	    tabs.setShouldExpand(true);	
		//设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);	
	    //设置Tab底部分割线的高度
	    tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));	
	    //设置Tab Indicator的高度
	    tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
	    //设置Tab标题文字的大小
	    tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
	    //设置Tab Indicator的颜色
	    tabs.setIndicatorColor(Color.parseColor("#45c01a"));
	    //设置选中Tab文字的颜色
	    tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
	    //取消点击Tab时的背景色
	    tabs.setTabBackground(0);
	}
	
	/**
	 * Creates each of the five fragments on first request and keeps it in the activity's fields,
	 * so later requests return the same instance. getCount follows titles, so the titles array and
	 * the getItem switch must list the tabs in the same order.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {		
	    private final String[] titles = { "全部", "待上报", "未审核", "已通过", "被驳回"};
	
	    public MyPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return titles[position];
	    }
	
	    @Override
	    public int getCount() {
	        return titles.length;
	    }
	
	    @Override
	    public Fragment getItem(int position) {	

	        switch (position) {
	        case 0:
                // When the cached fragment already exists, the pager is also moved to that index
                // before the fragment is returned.
                if (fragment == null) {
                	fragment = new AllRecordsFragment();
                }else {
                	pager.setCurrentItem(0);
                }
                return fragment;
	        case 1:
                if (fragment2 == null) {
                	fragment2 = new ReportingFragment();
                }else {
                	pager.setCurrentItem(1);
                }
                return fragment2;	      
	        case 2:
                if (fragment3 == null) {
                	fragment3 = new UnApprovedFragment();
                }else {
                	pager.setCurrentItem(2);
                }
                return fragment3;
	        case 3:               
                if (fragment4 == null) {
                	fragment4 = new CrossedFragment();
                }else {
                	pager.setCurrentItem(3);
                }
                return fragment4;
	        case 4:
                if (fragment5 == null) {
                	fragment5 = new RejectedFragment();
                }else {
                	pager.setCurrentItem(4);
                }
                return fragment5;
	        }	 
	       // Reached only for a position outside 0 to 4, which getCount never allows.
	       return null;	
	    }
	}
	
	@Override
	public void onTitlebarBackKey(View view){
		this.finish();
		depId=0;
		userId=0;
	}
	/**
	 * Static, so one client is shared by every instance of this activity.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}

	};	
	
}
