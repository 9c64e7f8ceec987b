/*
 * Shows a pull-to-refresh list of MissionEntity items, requested ten at a time from the
 * education-list endpoint with type 7 and the user's heId. refresh sends the paging parameters
 * through the shared static client. On success, parseData turns the "result" array into entities
 * with Gson, appends them to lsMissionEntity and posts message 1, after which the handler calls
 * refreshview to give the list to the adapter and hide the loading view. Pulling down resets to
 * page zero with an empty list, and loading more works out the next page from how many items are
 * held. The first onResume starts the initial load.
 */
package com.elvaria.angelassistant.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.HealthRequestAdapter;
import com.elvaria.angelassistant.bean.MissionEntity;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class HealthRequestFragment extends Fragment {
	private static final String TAG="HealthRequestFragment";
    /**
     * The same list object is given to the adapter at creation and again in refreshview; it grows
     * only in parseData and is emptied only on pull-down refresh.
     */
    private List<MissionEntity> lsMissionEntity = new ArrayList<>();
    private Activity activity;
    
	/**
	 * Static, so every instance of this fragment class posts through one client.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	
    private PullLoadListView listview = null;

    private HealthRequestAdapter adapter;
    private View loading;
    private Set<Long> allOfficeIdSet = new HashSet<>();
    private String lastRefreshTime = null;
    /**
     * Zero-based page index; refresh sends psize times this value as the item offset.
     */
    private int startNum = 0;
    private int psize = 10;
    private boolean isrefresh = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A message is skipped when the handling thread is interrupted, and only what == 1
            // does anything.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    public static HealthRequestFragment newInstance() {
        return new HealthRequestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View newsLayout = inflater.inflate(R.layout.layout_health_list, null);
        loading=newsLayout.findViewById(R.id.loading);
        listview = (PullLoadListView) newsLayout.findViewById(R.id.health_listview);
        listview.setEmptyView(newsLayout.findViewById(R.id.health_list_empty));
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setPressed(true);
        // The time text is computed once, when the view is built.
        lastRefreshTime = onSetCurrentRefreshTime();
        listview.setRefreshTime(lastRefreshTime);

        listview.setXListViewListener(new ListRefreshLoadListener());
        adapter = new HealthRequestAdapter(activity, lsMissionEntity, new ArrayList<String>());
        listview.setAdapter(adapter);
        return newsLayout;
    }

    private void refresh(){
        String url="https://app.example/interfaces/doclient/healthEducation/educationList.action";
        Map<String, Object> paramMap = new HashMap<>();
        // heId is read from the global Constants.userentity, which must be set before this runs.
        paramMap.put("heId", Constants.userentity.heId);
        // With startNum 3 and psize 10 the server is asked for items from offset 30.
        paramMap.put("startNum", psize*startNum);
        paramMap.put("psize", psize);
        paramMap.put("type", 7);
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

            private void success(JSONObject response){
                // The loading view is hidden on both outcomes of parsing.
                try {
                    parseData(response);
                    loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.e(TAG,e.getMessage(),e);
                    loading.setVisibility(View.GONE);
                }finally{
                    // This runs even when parsing throws, so the pull header or footer always
                    // stops spinning.
                    listview.onRefreshComplete();
                }
            }

            private void failure(){
               
            }

            private void parseData(JSONObject response) throws Exception{
                // A missing "result" key throws JSONException, which success catches and logs.
                String resultString=response.getString("result");
                Type listType = new TypeToken<ArrayList<MissionEntity>>(){}.getType();
                Gson gson=new Gson();
                List<MissionEntity> miEntities=gson.fromJson(resultString, listType);
                lsMissionEntity.addAll(miEntities);
                // sendMsg only queues the message; refreshview runs after this method returns.
                sendMsg(1);
                // Fewer than ten items, equal to psize, marks the last page, so pull-to-load is
                // turned off until a pull-down refresh re-enables it.
                if(miEntities.size()<10){
                    listview.setPullLoadEnable(false);
                }
            }
        });

    }


    public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    private String onSetCurrentRefreshTime() {
        long current = System.currentTimeMillis();
        // The cast relies on getDateInstance returning a SimpleDateFormat; the applied pattern
        // gives year, a space, month and day, a dash, then hours and minutes.
        SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        sdFormat.applyPattern("yyyy MMdd-HH:mm");
        return sdFormat.format(current);
    }

    /**
     * listView刷新加载监听
     */
    private class ListRefreshLoadListener
            implements PullLoadListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Emptying the list first makes the fresh first page replace the old items.
            lsMissionEntity.clear();
            listview.setPullLoadEnable(true);
            startNum = 0;
            refresh();

        }

        @Override
        public void onLoadMore() {
            // Integer division of the held count; 20 items give page 2, requested at offset 20.
            startNum = lsMissionEntity.size() / psize;
            refresh();
        }
    }

    /**
     * 数据结果刷新
     */
    protected void refreshview() {
        if (adapter != null&&lsMissionEntity!=null) {
            adapter.setdata(lsMissionEntity);
        }
        loading.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the automatic load to the first resume of this instance; later data comes only
        // from pull-down and load-more.
        if (!isrefresh) {
            refresh();
            isrefresh = true;
        }

    }



}
