/*
 * Shows a news list under a fixed header image, loaded ten at a time from the news-list endpoint
 * for the current user's id and hospital. refresh posts the paging parameters through the shared
 * static client. parseData appends any returned NewsEntity items and posts message 1, and the
 * handler then runs refreshview, which pushes the list into the adapter and chooses between the
 * list and a retry view. Failures and empty results both show the retry view, and tapping it
 * requests the same page again. Tapping a row opens NewsDetailActivity with that item's newsId,
 * and the first onResume starts the initial load.
 */
package com.elvaria.angelassistant.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.NewsDetailActivity;
import com.elvaria.angelassistant.adapters.NewsListAdapter;
import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class HealthNewsFragment extends Fragment {
    private static final String TAG="HealthNewsFragment";
    private Activity activity = null;
    private PullLoadListView plaListNews = null;

    /**
     * Backing list shared with the adapter through setdata; the click handler indexes into it
     * directly, so it must hold the same items in the same order as the adapter shows.
     */
    private List<NewsEntity> lsNewsEntities = new ArrayList<>();

    private NewsListAdapter newsListAdapter = null;

    /**
     * Zero-based page index, sent as an item offset of psize times startNum.
     */
    private int startNum = 0;
    private int psize = 10;
    private boolean isrefresh = false;
    /**
     * Static, so one client is shared by every instance of this fragment class.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            return null;
        }
    };
    private View loading = null;
    /**
     * Retry view: shown when a request fails or a load leaves the list empty, hidden once items
     * arrive.
     */
    private View defaultView;

    public static HealthNewsFragment newInstance() {
        return new HealthNewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.fragment_news, null);
        loading = newsLayout.findViewById(R.id.loading);
        // The loading view starts visible and stays so until refreshview or failure hides it.
        loading.setVisibility(View.VISIBLE);
        plaListNews = (PullLoadListView) newsLayout.findViewById(R.id.base_listview);
        plaListNews.setEmptyView(newsLayout.findViewById(R.id.heal_empty));
        plaListNews.setPullLoadEnable(true);
        plaListNews.setPullRefreshEnable(true);
        plaListNews.setPressed(true);
        defaultView=newsLayout.findViewById(R.id.loaded);
        defaultView.setVisibility(View.GONE);
        // A retry reuses the current startNum, so it asks for the page last requested, and swaps
        // the retry view for the loading view while it waits.
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refresh();
                if(defaultView!=null){
                    defaultView.setVisibility(View.GONE);
                }
                if(loading!=null){
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
        View newsListHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newslist_header, null);
        ImageView mineView = (ImageView) newsListHeader.findViewById(R.id.iv_home_cabin);
        mineView.setImageResource(R.drawable.ic_home_cabin);
        // The header takes list position 0, so every row position is shifted by the header count.
        plaListNews.addHeaderView(newsListHeader);

        plaListNews.setXListViewListener(new ListRefreshLoadListener());
        plaListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = plaListNews.getHeaderViewsCount();
                // Row positions count the header first; with one header, position 3 maps to
                // lsNewsEntities index 2, and the header itself at position 0 is ignored.
                if (headerCount > 0 && position - headerCount >= 0) {
                    NewsEntity entity = lsNewsEntities.get(position - headerCount);
                    if (entity != null && entity.newsId != null) {
                        Intent intent = new Intent(activity, NewsDetailActivity.class);
                        intent.putExtra("newsId", entity.newsId);
                        startActivity(intent);
                    }
                }
            }
        });
        // Sets up the adapter now with the list as it stands, which is empty on first creation.
        onRefreshAdapter();
        return newsLayout;
    }


    /**
     * Creates the adapter only once; later calls pass the current list to setdata again, and
     * nothing happens before the list view exists.
     */
    private void onRefreshAdapter() {
        if (null != plaListNews) {
            if (newsListAdapter == null) {
                newsListAdapter = new NewsListAdapter(getActivity());
                newsListAdapter.setdata(lsNewsEntities);
                plaListNews.setAdapter(newsListAdapter);
            } else {
                newsListAdapter.setdata(lsNewsEntities);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume of this instance loads automatically; later data comes from
        // pull-down, load-more and the retry view.
        if (!isrefresh) {
            refresh();
            isrefresh = true;
        }

    }


    private String onSetCurrentRefreshTime() {
        long current = System.currentTimeMillis();
        SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        sdFormat.applyPattern("yyyy MMdd-HH:mm");
        return sdFormat.format(current);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages are skipped if the handling thread is interrupted, and only what == 1 has
            // an action.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {

                    case 1:
                        refreshview();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public void refreshview() {
        Log.i(TAG,newsListAdapter+"//"+lsNewsEntities);
        // In both branches the pull header or footer stops spinning and the loading view is
        // hidden; only the retry view's visibility differs.
        if (lsNewsEntities != null&&lsNewsEntities.size()>0) {
            onRefreshAdapter();
            plaListNews.onRefreshComplete();
            if(defaultView!=null){
                defaultView.setVisibility(View.GONE);
            }
            if(loading!=null){
                loading.setVisibility(View.GONE);
            }
        }else{
            plaListNews.onRefreshComplete();
            if(defaultView!=null){
                defaultView.setVisibility(View.VISIBLE);
            }
            if(loading!=null){
                loading.setVisibility(View.GONE);
            }
        }
    }

    public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * listView刷新加载监听
     */
    private class ListRefreshLoadListener
            implements PullLoadListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Clearing first makes the new first page replace the old items instead of being
            // appended after them.
            lsNewsEntities.clear();
            plaListNews.setPullLoadEnable(true);
            startNum = 0;
            refresh();

        }

        @Override
        public void onLoadMore() {
            // Integer division of the loaded count; 30 items give page 3, requested at offset 30.
            startNum = lsNewsEntities.size() / psize;
            refresh();
        }
    }
    private void refresh() {
        String url = "http://app.example/interfaces/doclient/doclientNews/list.action";
        Map<String, Object> paramMap = new HashMap<>();
        // userId and hospitalId are read from the global Constants.userentity, so a user must be
        // set before the first request.
        paramMap.put("userId", Constants.userentity.getId());
        paramMap.put("startNum", psize * startNum);
        paramMap.put("psize", psize);
        paramMap.put("type", "1");
        paramMap.put("hospitalId", Constants.userentity.hospitalId);
        HttpEntity he = Utils.getHttpEntity(activity, paramMap);

        syncHttpClient.post(activity, url, he, null, new MsgpackHttpResponseHandler(activity, url, false) {
            @Override
            public void onSuccess(JSONObject response) {
                success(response);
                Log.i(TAG,"success==="+response.toString());
            }

            @Override
            public void onFailure(Throwable e) {
                Log.i(TAG,"onFailure==="+e.getMessage());
                failure();
            }

            // Parse errors are only logged; the views are updated only through the message that
            // parseData posts.
            private void success(JSONObject response) {
                try {
                    parseData(response);
                } catch (Exception e) {
                   LogUtil.e(TAG,e.getMessage(),e);
                } 
            }

            // Unlike an empty result, this path updates the views directly instead of through the
            // handler.
            private void failure() {
                plaListNews.onRefreshComplete();
                if(defaultView!=null){
                    defaultView.setVisibility(View.VISIBLE);
                }
                if(loading!=null){
                    loading.setVisibility(View.GONE);
                }
               
            }

            private void parseData(JSONObject response)throws Exception {
                // A missing "result" key throws JSONException, which success catches and logs.
                String resultString = response.getString("result");
                Type listType = new TypeToken<ArrayList<NewsEntity>>() {
                }.getType();
                Gson gson = new Gson();
                List<NewsEntity> reEntities = gson.fromJson(resultString, listType);
                // A null or empty page adds nothing but still posts a message, so the views are
                // updated.
                if (reEntities != null&&reEntities.size()>0) {
                    lsNewsEntities.addAll(reEntities);
                    sendMsg(1);
                    // A page shorter than ten items, the same as psize, is taken as the last, so
                    // load-more stays off until a pull-down refresh re-enables it.
                    if (reEntities.size() < 10) {
                        plaListNews.setPullLoadEnable(false);
                    }
                    Log.i(TAG,resultString);
                } else {
                    sendMsg(1);
                }

            }
        });

    }
}
