/*
 * Hosts the health-education screen: a ViewPager backed by the app's own fragment PagerAdapter,
 * filled in initPager, under a title bar whose back key finishes the activity. Only the response
 * fragment is added, so the pager holds a single page.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.fragments.HealthCommentFragment;
import com.elvaria.angelassistant.fragments.HealthKnowledgeFragment;
import com.elvaria.angelassistant.fragments.HealthRequestFragment;
import com.elvaria.angelassistant.fragments.HealthResponeFragment;
import com.elvaria.angelassistant.http.SyncHttpClient;

/*
 * 健康宣教界面
 */
public class HealthConductActivity extends BaseActivity{
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable throwable, String content) {
			return null;
		}
	};
	private ImageView image_back;
	private TextView title;
	private HealthKnowledgeFragment  hkf;
	private HealthCommentFragment  hcf;
	private HealthRequestFragment hrf;
	private HealthResponeFragment  hresf;
	ViewPager mViewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if it is called
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉系统自带的标题栏
		setContentView(R.layout.activity_health_conduct);
        image_back = (ImageView)findViewById(R.id.common_titlebar_backkey); //返回键
        title = (TextView) findViewById(R.id.common_titlebar_title);  //设置标题
        title.setText("健康宣教");
   	    initPager();
	}
	
	private void initPager(){
		FragmentManager manager = getSupportFragmentManager();
		PagerAdapter mPagerAdapter = new PagerAdapter(manager);
		hresf = HealthResponeFragment.newInstance();
		mPagerAdapter.addFragment(hresf);
		
		mViewPager = (ViewPager) findViewById(R.id.health_viewPager);
		 mViewPager.setPageMargin(getResources().
                 getInteger(R.integer.viewpager_margin_width));
		 mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);

		// The limit equals the fragment count, so every page stays attached once created; it must
		// be read after all addFragment calls.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());  //获取碎片的个数

		mViewPager.setAdapter(mPagerAdapter);
		// Shows the first page, here the response fragment.
		mViewPager.setCurrentItem(0);
	}
	@Override
	public void onTitlebarBackKey(View view) {
		finish();	
	}
}
