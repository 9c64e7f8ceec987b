/*
 * Shows message images full screen in a swipeable pager, one zoomable fragment per image, with a
 * "current of total" indicator. Images come from the shared LocalConstants.imgMsgUrls sparse
 * array, which the adapter reads by position. The intent's EXTRA_IMAGE_INDEX is a key in that
 * array and is turned into a pager position. A position saved before recreation takes precedence
 * over it.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.frag.ShowPictureFragment;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.view.HackyViewPager;

/**
 * 显示图片,可缩放
 */
public class PicturePagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager picturePager;
    private TextView indicatorView;
    private int pagerPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture_pager);
        picturePager = (HackyViewPager) findViewById(R.id.pager);

        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, -1);
        // The extra is a sparse-array key, not a position: with keys {3, 7, 12} and index 7,
        // indexOfKey gives position 1, while a missing key or the -1 default gives a negative
        // value.
        pagerPosition = LocalConstants.imgMsgUrls.indexOfKey(index);// 这一步很关键,转换之后就能显示

        PicturePagerAdapter mAdapter = new PicturePagerAdapter(getSupportFragmentManager());
        mAdapter.setImgMsgUrls(LocalConstants.imgMsgUrls);

        picturePager.setAdapter(mAdapter);

        indicatorView = (TextView) findViewById(R.id.indicator);

        // Indicator numbers are 1-based: position p is shown as p + 1 of getCount(), so the first
        // of three images passes 1 and 3.
        CharSequence text = getString(R.string.str_picture_pager_indicator, 1, picturePager.getAdapter().getCount());
        indicatorView.setText(text);
        // Registered before setCurrentItem so that starting on a non-zero page updates the
        // indicator through onPageSelected.
        picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.str_picture_pager_indicator, position + 1, picturePager.getAdapter()
                        .getCount());
                indicatorView.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // A position stored by onSaveInstanceState overrides the one derived from the intent
        // extra.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        picturePager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, picturePager.getCurrentItem());
    }

    class PicturePagerAdapter extends FragmentStatePagerAdapter {
        private SparseArray<String> imgMsgUrls;

        public void setImgMsgUrls(SparseArray<String> imgMsgUrls) {
            this.imgMsgUrls = imgMsgUrls;
        }

        public PicturePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imgMsgUrls == null ? 0 : imgMsgUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // valueAt walks the array in ascending key order, so pages follow key order. An unset
            // array gives getCount 0, so no page is requested in that case.
            String url = "";
            if (imgMsgUrls != null) {
                url = imgMsgUrls.valueAt(position);
            }
            return ShowPictureFragment.newInstance(url);
        }
    }
}
