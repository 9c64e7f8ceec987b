/*
 * Screen that lists the exam papers available to the logged-in user and opens one for answering.
 * Each resume, a pull-to-refresh or a tap on the empty view calls onLoadScoreDataSet, which posts
 * the user id and hands the response to an inline handler. The handler parses the "result" JSON
 * into lsExamPaperLists with Gson, then onRefreshAdapter switches between the loading view, the
 * empty view and the list. Tapping a row checks the paper's time window and attempt count before
 * starting ExamOnlineDetailActivity.
 */
package com.elvaria.angelassistant.plugins.exam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.exam.adapter.ExamOnlineAdapter;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperList;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 描述：考试列表
 *
 * @文件名： ExamOnlineActivity.java
 * @类名： ExamOnlineActivity
 */
public class ExamOnlineActivity extends BaseActivity {

    private static final String TAG = "ExamOnlineActivity";

    /**
     * The field is static, so one client is shared by every instance of this activity.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            return null;
        }
    };

    private TextView uiTitle = null;
    private PullLoadListView listview = null;

    private View loading = null;
    private View defaultView = null;

    /**
     * Backing list for the adapter; parseData and getNewInfo change this same instance in place
     * rather than replacing it.
     */
    private List<ExamPaperList> lsExamPaperLists = new ArrayList<ExamPaperList>();

    private ExamOnlineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_online);
        uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
        uiTitle.setText(getResources().getString(R.string.str_text_rk_exam_online));
        listview = (PullLoadListView) findViewById(R.id.ploadlistview);
        // Only pull-to-refresh is enabled; onLoadMore is empty, so there is no paging.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setPressed(true);
        loading = findViewById(R.id.loading);
        // The loading view stays up until onRefreshAdapter runs after a successful response.
        loading.setVisibility(View.VISIBLE);
        defaultView = findViewById(R.id.loaded);
        defaultView.setVisibility(View.GONE);
        // The empty view doubles as a retry button that shows the loading view again and reloads.
        defaultView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                onLoadScoreDataSet();
            }
        });
        listview.setXListViewListener(new PullLoadListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getNewInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Current time in epoch milliseconds, compared directly with the paper's begin and
                // end times, so those must use the same unit.
                long current = System.currentTimeMillis();
                if (listview != null) {
                    // Header views shift adapter positions; with one header, position 1 maps to
                    // list index 0.
                    int headerCount = listview.getHeaderViewsCount();
                    if (position >= headerCount) {
                        final int i = position - headerCount;
                        ExamPaperList item = lsExamPaperLists.get(i);
                        if (item != null) {
                            // Checks run in order: not started, already ended, attempts left, else
                            // already taken. For example, papernum 1 with paperMaxnum 1 fails the
                            // attempts check and shows the last toast.
                            if (lsExamPaperLists.get(i).getPaperBegintime() > current) {
                                showToast("考试还未开始");
                            } else if (lsExamPaperLists.get(i).getPaperEndtime() < current) {
                                showToast("考试已经结束");
                            } else if (lsExamPaperLists.get(i).getPapernum() < lsExamPaperLists.get(i).getPaperMaxnum()) {
                                Intent intent = new Intent(ExamOnlineActivity.this,
                                        ExamOnlineDetailActivity.class);
                                // The paper travels as an intent extra, so ExamPaperList must be
                                // Serializable or Parcelable for this call to compile.
                                intent.putExtra("ExamPaperList", item);
                                startActivity(intent);
                            } else {
                                showToast("您已考过此试卷");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from the detail screen, so attempt counts
        // are fetched again.
        onLoadScoreDataSet();
    }

    private void getNewInfo() {
        // Empties the visible list before the request so stale rows are not shown while it is in
        // flight.
        lsExamPaperLists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onLoadScoreDataSet();
    }

    private void onLoadScoreDataSet() {
        String url = "http://api.example/interfaces/hospital/exam/paper/list.action";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Constants.userentity must be set by this point, as its id is read without a check.
        paramMap.put("userId", Constants.userentity.id);
        HttpEntity he = Utils.getHttpEntity(this, paramMap);
        syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "success===" + response.toString());
                success(response);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.i(TAG, "onFailure===" + e.getMessage());
                failure();
            }

            // The finally block stops the refresh header and updates the views even when parsing
            // throws.
            private void success(JSONObject response) {
                try {
                    parseData(response);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                } finally {
                    listview.onRefreshComplete();
                    onRefreshAdapter();
                }
            }

            private void failure() {

            }

            private void parseData(JSONObject response) throws Exception {
                // The paper list is read as a JSON string under "result"; getString throws if the
                // key is missing, and success() catches that.
                String resultString = response.getString("result");
                Type listType = new TypeToken<List<ExamPaperList>>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    List<ExamPaperList> veEntities = gson.fromJson(resultString, listType);
                    // The list is replaced wholesale: it is cleared, then refilled with the parsed
                    // papers.
                    lsExamPaperLists.clear();
                    lsExamPaperLists.addAll(veEntities);
                    if (veEntities != null && veEntities.size() > 0) {
                        // onRefreshAdapter also runs from success()'s finally, so a non-empty
                        // result refreshes twice, and an empty one is handled only by that later
                        // call.
                        onRefreshAdapter();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    public void onRefreshAdapter() {
        // With no papers, hide the loading view, show the empty/retry view and leave the adapter
        // untouched.
        if (lsExamPaperLists.size() <= 0) {
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
            if (defaultView != null) {
                defaultView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The adapter is created once, over the shared list; later calls reattach the same adapter
        // so the list redraws with the current contents.
        if (adapter == null) {
            adapter = new ExamOnlineAdapter(this, lsExamPaperLists);
            listview.setAdapter(adapter);
        } else {
            listview.setAdapter(adapter);
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (defaultView != null) {
            defaultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitlebarBackKey(View view) {
        finish();
    }

}
