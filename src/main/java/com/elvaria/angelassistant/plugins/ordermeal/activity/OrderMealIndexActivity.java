/*
 * Home screen for meal ordering: it shows a banner pager, a cart icon and five category tiles, and
 * opens the personal center or a login prompt from the title bar. onCreate binds the views and
 * then requests the banner list. The reply's "result" string is cut into adslist, which sizes the
 * indicator dots and is handed to the pager adapter. While the activity is resumed, a Handler
 * moves the pager forward one page every 3000 ms, and onPause stops it. Taps on the cart icon and
 * the tiles go through one onClick that switches on view id.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.LoginNewActivity;
import com.elvaria.angelassistant.activity.PersonalCenterActivity;
import com.elvaria.angelassistant.adapters.ViewPagerAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.selfViews.CustomViewPager;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OrderMealIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by this activity and by the callbacks of its banner request.
     */
    private static final String TAG = "OrderMealIndexActivity";

    private TextView titleTv;
    private ImageView shoppingcartbtn;
    private CustomViewPager mViewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Banner entries parsed from the server reply. parseData clears and refills it, then success
     * uses it to size the dots and fill the pager adapter.
     */
    private List<String> adslist = new ArrayList<String>();
    private LinearLayout ln_indicator;
    private ImageView iamge_back;
    /**
     * Static, so one client serves every instance of this activity. Its onRequestFailed override
     * returns null for every failure.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

            @Override
            public String onRequestFailed(Throwable error, String content) {

                return null;
            }
        };
	/**
	 * Category tiles. Each is routed in onClick by its view id.
	 */
	private RelativeLayout breakfast_Layout,supermarket_Layout,lunch_Layout,dinner_Layout,ingredients_Layout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordermeal);
        // initView must run first because the banner callback uses pagerAdapter, mViewPager and
        // ln_indicator, which initView assigns.
        initView();
        GetShuffling();//获取首页广告数据

    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.common_titlebar_title);
        titleTv.setText(getResources().getString(R.string.ordermeal));
        shoppingcartbtn = (ImageView) findViewById(R.id.right_top_icon);
        shoppingcartbtn.setVisibility(View.VISIBLE);
        shoppingcartbtn.setImageResource(R.drawable.shop_cart_icon2);
        shoppingcartbtn.setOnClickListener(this);
        iamge_back = (ImageView) findViewById(R.id.common_titlebar_backkey);
        iamge_back.setImageResource(R.drawable.ic_user_center);
        mViewPager = (CustomViewPager) findViewById(R.id.homepage_pager);
        ln_indicator = (LinearLayout) findViewById(R.id.indicator);
        // The adapter starts with no data and gets adslist through setdata once the banner reply
        // is handled.
        pagerAdapter = new ViewPagerAdapter(this);
        mViewPager.setAdapter(pagerAdapter);
        breakfast_Layout = (RelativeLayout) findViewById(R.id.breakfast);
        breakfast_Layout.setOnClickListener(this);
        supermarket_Layout = (RelativeLayout) findViewById(R.id.supermarket);
        supermarket_Layout.setOnClickListener(this);
        lunch_Layout = (RelativeLayout) findViewById(R.id.the_lunch);
        lunch_Layout.setOnClickListener(this);
        dinner_Layout = (RelativeLayout) findViewById(R.id.dinner);
        dinner_Layout.setOnClickListener(this);
        ingredients_Layout = (RelativeLayout) findViewById(R.id.ingredients);
        ingredients_Layout.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the auto-advance loop. animateViewPager reposts itself, so this one post keeps it
        // running until onPause removes it.
        adHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending step stops the pager while the activity is hidden. Without it, each
        // later onResume would add another chain and the pages would advance more often.
        if (adHandler != null) {
            adHandler.removeCallbacks(animateViewPager);
        }
    }

    // 利用handler来控制图片的轮动
    private Handler adHandler = new Handler();
    // 自动化动画
    private static final long ANIM_VIEWPAGER_DELAY = 3000;
    /**
     * Moves one page forward with smooth scrolling, then schedules itself again. For example, from
     * page 2 it goes to page 3, and the next step comes 3000 ms later.
     */
    private Runnable animateViewPager = new Runnable() {
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            adHandler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        }
    };
    /*
     * 底部小圆点
     */
    private ImageView[] tips;

    /**
     * Called from success's finally block, so it runs even when parsing failed and uses whatever
     * adslist holds. It makes one dot per entry, with the dot at the current pager index selected,
     * and maps page positions back to dots.
     */
    private void iniHeader() {
        // 底部小圆点
        tips = new ImageView[adslist.size()];
        // Clears dots left from an earlier reply so a second reply does not add a second row.
        ln_indicator.removeAllViews();
        if (tips.length != 0) {
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(param);
                tips[i] = imageView;
                if (i == mViewPager.getCurrentItem()) {
                    tips[i].setBackgroundResource(R.drawable.home_indicator_sel);
                } else {
                    tips[i].setBackgroundResource(R.drawable.home_indicator);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // Layout-param margins are in pixels, so each dot has 5 px on either side.
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                ln_indicator.addView(imageView, layoutParams);
            }
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int selectItems) {

                // The check avoids a modulo by zero when no banners were parsed. With 4 dots, page
                // 6 selects dot 6 % 4 = 2.
                if (tips.length != 0) {
                    setImageBackground(selectItems % tips.length);
                }

            }
        });

    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Every dot is reset, so only the dot at selectItems shows the selected drawable. The
        // caller's modulo keeps selectItems inside the array.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.home_indicator_sel);
            } else {
                tips[i].setBackgroundResource(R.drawable.home_indicator);
            }
        }
    }

	@Override
	public void onTitlebarBackKey(View view) {
        // Constants.logintto is set before the branch, so it holds TO_PCENTER whether the personal
        // center opens directly or the login dialog appears.
        Constants.logintto = Constants.TO_PCENTER;
        if (Constants.userentity != null && Constants.userentity.id != null)
        {
        	Intent intent = new Intent(this, PersonalCenterActivity.class);
        	startActivity(intent);
        }
        else
        {
        	onShowLoginAlertDlg();
        }
	}

    /**
     * Shows a dialog built from R.layout.dialog. Its login button opens LoginNewActivity and
     * closes the dialog, and its cancel button only closes it.
     */
    private void onShowLoginAlertDlg() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        // AlertDialog installs its own content when first shown, so the custom layout goes onto
        // the window only after show().
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Button login = (Button) layout.findViewById(R.id.dialog_login);
        Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(OrderMealIndexActivity.this,LoginNewActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the banner request. userId is added only when a user entity exists. onSuccess parses
     * the reply and refreshes the dots and adapter, while onFailure only logs.
     */
    private void GetShuffling() {
        String url = "http://service.example//interfaces/sysSet/getLbImgsPage.action";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // userId is sent only when Constants.userentity is set; a logged-out user sends none.
        if (Constants.userentity != null) {
            paramMap.put("userId", Constants.userentity.getId());
        }
        HttpEntity he = Utils.getHttpEntity(this, paramMap);
        syncHttpClient.post(this,
                url, he, null,
                new MsgpackHttpResponseHandler(this, url, false) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        success(response);
                        Log.i(TAG, "success===" + response.toString());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.i(TAG, "onFailure===" + e.getMessage());
                        failure();
                    }

                    // The finally block refreshes the dots and adapter even when parseData throws.
                    // If getString fails, adslist keeps its previous entries.
                    private void success(JSONObject response) {
                        try {
                            parseData(response);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        } finally {
                            iniHeader();
                            pagerAdapter.setdata(adslist);
                        }
                    }

                    private void failure() {
                    }

                    private void parseData(JSONObject response) throws Exception {
                        String resultString = response.getString("result");
                        // Drops the first and last characters, then splits on ';'. For example,
                        // "[a.jpg;b.jpg]" gives two entries, and "[]" gives one empty entry. A
                        // string shorter than two characters makes substring throw, and success
                        // catches that.
                        String adsarray[] = resultString.substring(1,resultString.length() - 1).split(";");
                        adslist.clear();
                        for (int i = 0; i < adsarray.length; i++) {
                            adslist.add(adsarray[i]);
                        }
                        Log.i(TAG, "");
                    }
                });
    }


    /**
     * Each tile opens its screen with a ShopCartType extra: 0 for the cart icon, 2 for lunch, 3
     * for dinner and 123 for ingredients. Breakfast sends no extra, and the supermarket tile only
     * shows a toast.
     */
    @Override
    public void onClick(View v) {
        // Every branch that starts an activity replaces this Intent with its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.right_top_icon:
                intent = new Intent(this, ShopCartActivity.class);
                //携带类型信息,以便在购物车中区别
                intent.putExtra("ShopCartType", 0);
                startActivity(intent);
                break;
            case R.id.breakfast:
            	intent = new Intent(this,BreakfastActivity.class);
            	startActivity(intent);
            break;
            case R.id.supermarket:
                Toast.makeText(this,"你好，超市商品即将上架哦！",Toast.LENGTH_LONG).show();
            break;
            case R.id.the_lunch:
                intent = new Intent(this,LunchListActivity.class);
                //携带类型信息,以便在购物车中区别
                intent.putExtra("ShopCartType", 2);
                startActivity(intent);
            break;
            case R.id.dinner:
                intent = new Intent(this,DinnerActivity.class);
                //携带类型信息,以便在购物车中区别
                intent.putExtra("ShopCartType", 3);
                startActivity(intent);
            break;
            case R.id.ingredients:
                intent = new Intent(this,SemiFinishedActivity.class);
                //携带类型信息,以便在购物车中区别
                intent.putExtra("ShopCartType", 123);
                startActivity(intent);
            break;
            default:
                break;
        }
    }

}
