/*
 * Shows the user's 出科鉴定 records from a summary service, filtered by an optional department and
 * begin and end time, and opens a detail screen for a tapped row. onCreate wires the views and
 * calls onLoadScoreDataSet. That method posts the filters and, on success, refills afterEntities,
 * refreshes the list and then calls DepartmentId to fill rEntitys for the department popup.
 * Picking a department in that popup stores dep_id and dep_name and reloads, and an "After"
 * broadcast also reloads. Tapping the empty-state view clears every filter before reloading.
 */
package com.elvaria.angelassistant.plugins.afteridentification.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.afteridentification.adapter.AfterIdentificationAdapter;
import com.elvaria.angelassistant.plugins.afteridentification.adapter.RoundAdapter;
import com.elvaria.angelassistant.plugins.afteridentification.bean.AfterEntity;
import com.elvaria.angelassistant.plugins.afteridentification.bean.RoundEntitys;
import com.elvaria.angelassistant.utils.DateTimePickDialogUtil;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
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
 * 出科鉴定
 */
public class AfterIdentificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
   private static final String TAG = "AfterIdentificationActivity";
   private TextView common_titlebar_title;

   private AfterIdentificationAdapter afterAdapter;
   private PopupWindow popupWindow = null;
   private ListView afterListView = null;
   /**
    * Cleared at the start of each load and refilled by parseData; the row click indexes into it,
    * so it must match the adapter's rows.
    */
   private List<AfterEntity> afterEntities = new ArrayList<AfterEntity>();
   private RoundAdapter roundAdapter;// 科室拍档adapter

   /**
    * Static, so every instance of this screen shares one client; onRequestFailed is overridden to
    * return null.
    */
   private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
      @Override
      public String onRequestFailed(Throwable error, String content) // 访问网络失败后选择默认显示
      {
         return null;
      }
   };
   private Button after_det_btn;
   private Button after_start_btn;
   private Button after_end_btn;
   /**
    * The two picker dialogs write into these fields, and each load reads them into beginTime and
    * endTime.
    */
   private EditText reportnd_edit;// 搜索开始日期
   private EditText reportnd_edit1;// 搜索结束日期
   /**
    * Passed as the initial value to both date-time picker dialogs.
    */
   private String initEndDateTime = "2014年8月23日 17:44";
   private RoundEntitys roundEntitys;
   /**
    * Filled by DepartmentId; the popup rows and onItemClick index into it by position.
    */
   private List<RoundEntitys> rEntitys = new ArrayList<RoundEntitys>();
   String beginTime = null;
   String endTime = null;
   /**
    * dep_id is sent only while dep_name is non-empty, so clearing dep_name alone is enough to drop
    * the department filter.
    */
   long dep_id;
   String dep_name;
   private View loading = null;
   private View defaultView = null;
   AfterEntity entity;

   @Override
   public void handleReceiver(Context context, Intent intent) {
      super.handleReceiver(context, intent);
      // Matches the action registered in onCreate, so a broadcast with that action reloads the
      // list using the current filters.
      if (intent.getAction().equals("After")) {
         onLoadScoreDataSet();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_after_indetification);
      registerReceiver(new String[] { "After" });
      common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
      common_titlebar_title.setText("出科鉴定");
      loading = findViewById(R.id.loading);
      // Stays visible until a successful response reaches onRefreshAdapter or the empty-data
      // branch of parseData.
      loading.setVisibility(View.VISIBLE);
      defaultView = findViewById(R.id.loaded);
      after_det_btn = (Button) findViewById(R.id.after_det_btn);
      after_start_btn = (Button) findViewById(R.id.after_start_btn);
      after_end_btn = (Button) findViewById(R.id.after_end_btn);
      reportnd_edit = (EditText) findViewById(R.id.reportnd_edit);
      reportnd_edit1 = (EditText) findViewById(R.id.reportnd_edit1);
      afterListView = (ListView) findViewById(R.id.ploadlistview);
      after_det_btn.setOnClickListener(this);
      after_start_btn.setOnClickListener(this);
      after_end_btn.setOnClickListener(this);
      onLoadScoreDataSet();
      // The activity's own onItemClick serves the popup list instead (registered in
      // onChangeLevel), so this row list needs a separate listener.
      afterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (afterListView != null) {
               int headerCount = afterListView.getHeaderViewsCount();
               // List positions count header views; for example, with one header, a tap at
               // position 3 maps to afterEntities index 2.
               if (position >= headerCount) {
                  position = position - headerCount;// 去掉头部的数量
                  entity = afterEntities.get(position);
                  long podId = afterEntities.get(position).getPodId();
                  // Only a non-negative podId opens the details screen, and it is passed as the
                  // long extra "podId".
                  if (podId >= 0) {
                     Intent intent = new Intent(AfterIdentificationActivity.this, IdentificationDetailsActivity.class);
                     intent.putExtra("podId", podId);
                     startActivity(intent);
                  }
               }
            }
         }
      });
      defaultView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            Refresh_data();
         }
      });

   }

   /**
    * 出科列表数据加载
    */
   private void onLoadScoreDataSet() {
      // Emptied before the request, so the list is empty until the response is parsed.
      afterEntities.clear();
      beginTime = reportnd_edit.getText().toString().trim();
      endTime = reportnd_edit1.getText().toString().trim();
      String url = "http://service.example/interfaces/hospital/summary/findSummaryList.action";
      Map<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("userId", Constants.userentity.id);
      paramMap.put("hospitalId", Constants.userentity.getHospitalId());
      paramMap.put("userType", Constants.depRotate.userType);
      // With no department chosen, depId is sent as an empty string and the button label goes back
      // to "科室"; this happens after Refresh_data, for example.
      if (!TextUtils.isEmpty(dep_name)) {
         paramMap.put("depId", dep_id);
         after_det_btn.setText(dep_name);
      } else {
         paramMap.put("depId", "");
         after_det_btn.setText("科室");
      }
      // Each time bound is added only when its field has text, and the matching button then shows
      // the entered value.
      if (!TextUtils.isEmpty(beginTime)) {
         paramMap.put("beginTime", beginTime);
         after_start_btn.setText(beginTime);
      }
      if (!TextUtils.isEmpty(endTime)) {
         paramMap.put("endTime", endTime);
         after_end_btn.setText(endTime);
      }
      HttpEntity he = Utils.getHttpEntity(this, paramMap);
      // Success decodes into afterEntities; failure only logs, so the loading view keeps its
      // current state.
      syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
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

         private void success(JSONObject response) {
            try {
               parseData(response);
            } catch (Exception e) {
               LogUtil.e(TAG, e.getMessage(), e);
            } finally {
               // The finally block runs onRefreshAdapter even if parsing throws, so the loading
               // view is still hidden and the empty view shown when no rows were decoded.
               onRefreshAdapter();

            }
         }

         private void failure() {

         }

         private void parseData(JSONObject response) throws Exception {
            // The "result" value is read as a string holding the JSON array to decode.
            String resultString = response.getString("result");
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // otherwise lose, so Gson builds AfterEntity objects instead of maps.
            Type listType = new TypeToken<ArrayList<AfterEntity>>() {
            }.getType();
            Gson gson = new Gson();
            List<AfterEntity> reEntities = gson.fromJson(resultString, listType);
            afterEntities.clear();
            if (reEntities != null) {
               afterEntities.addAll(reEntities);
            }
            // Non-empty data refreshes the list; otherwise the empty view is shown and loading
            // hidden. onRefreshAdapter in finally repeats this choice.
            if (reEntities != null && reEntities.size() > 0) {
               onRefreshAdapter();
            } else {
               AfterIdentificationActivity.this.defaultView.setVisibility(View.VISIBLE);
               loading.setVisibility(View.GONE);
            }
            // The department list is refetched after every successful parse, but not when decoding
            // throws before this line.
            DepartmentId();
         }
      });

   }

   /**
    * Creates and attaches the adapter on the first non-empty data set, and later only passes it
    * the list again.
    */
   private void onRefreshAdapter() {
      if (afterEntities.size() > 0) {
         if (afterAdapter == null) {
            afterAdapter = new AfterIdentificationAdapter(this);
            afterAdapter.setDataSet(afterEntities);
            afterListView.setAdapter(afterAdapter);
         } else {
            afterAdapter.setDataSet(afterEntities);
         }
         afterAdapter.notifyDataSetChanged();
         if (loading != null) {
            loading.setVisibility(View.GONE);
         }
         if (defaultView != null) {
            defaultView.setVisibility(View.GONE);
         }
      } else {
         if (loading != null) {
            loading.setVisibility(View.GONE);
         }
         if (defaultView != null) {
            defaultView.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * 页面数据 -刷新
    */
   private void Refresh_data() { // 加载初始数据
      // Resets the date fields, dep_name and all three button labels so that onLoadScoreDataSet
      // sends no time bounds and an empty depId; dep_id keeps its value but is ignored.
      loading.setVisibility(View.VISIBLE);
      defaultView.setVisibility(View.GONE);
      endTime = null;
      beginTime = null;
      dep_name = null;
      reportnd_edit.setText("");
      reportnd_edit1.setText("");
      after_det_btn.setText("科室");
      after_start_btn.setText("入科时间");
      after_end_btn.setText("出科时间");
      onLoadScoreDataSet();
   }

   /**
    * 弹出轮转科室PopupWindow
    */
   public void onChangeLevel() {
      // Closes an open popup before building a new one, so two popups never stack.
      if (popupWindow != null && popupWindow.isShowing()) {
         popupWindow.dismiss();
      }
      View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwind_change_level, null);
      ListView lvChangeLevel = (ListView) popupView.findViewById(R.id.chlevel_popwind_lv_level);
      lvChangeLevel.setOnItemClickListener(this);
      popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      popupWindow.setContentView(popupView);
      popupWindow.setFocusable(true);
      popupWindow.setTouchable(true);
      // A non-null background drawable together with outside-touchable lets a touch outside the
      // popup close it.
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Anchored below the department button, shifted one pixel to the right.
      popupWindow.showAsDropDown(after_det_btn, 1, 0);
      /*
       * 设置科室列表数据 科室拍档adapter rEntitys
       */
      if (rEntitys != null && rEntitys.size() > 0) {
         roundAdapter = new RoundAdapter(this);
         roundAdapter.setDataSet(rEntitys);
         lvChangeLevel.setAdapter(roundAdapter);
      }
      lvChangeLevel.setSelection(0);
   }

   /**
    * Posts only userId and replaces the contents of rEntitys with the decoded list. Decoding
    * errors are logged, and nothing else reacts to success or failure.
    */
   public void DepartmentId() {
      String url = "http://service.example/interfaces/hospital/rotaryDept/rotaryInfoListById.action";
      Map<String, Object> paramMap = new HashMap<String, Object>();
      paramMap.put("userId", Constants.userentity.id);
      HttpEntity httpEntity = Utils.getHttpEntity(this, paramMap);
      syncHttpClient.post(this, url, httpEntity, null, new MsgpackHttpResponseHandler(this, url, false) {
         @Override
         public void onSuccess(JSONObject response) {
            success(response);
            Log.i("answer", "success===" + response.toString());
         }

         @Override
         public void onFailure(Throwable e) {
            Log.i("answer", "onFailure===" + e.getMessage());
            failure();
         }

         private void success(JSONObject response) {
            try {
               parseData(response);
            } catch (Exception e) {
               LogUtil.e("answer", e.getMessage(), e);
            }
         }

         private void failure() {

         }

         private void parseData(JSONObject response) throws Exception {
            String resultString = response.getString("result");
            Type listType = new TypeToken<ArrayList<RoundEntitys>>() {
            }.getType();
            Gson gson = new Gson();
            List<RoundEntitys> reEntities = gson.fromJson(resultString, listType);
            rEntitys.clear();
            rEntitys.addAll(reEntities);

         }
      });
   }

   @Override
   public void onTitlebarBackKey(View view) {
      finish();
   }

   /*
    * 科室选择、开始时间、结束时间
    */
   @Override
   public void onClick(View view) {
      // The start and end buttons open the same picker but target different fields. Picking a time
      // does not reload; the value takes effect on the next onLoadScoreDataSet.
      DateTimePickDialogUtil dateTimePicKDialog;
      switch (view.getId()) {
         case R.id.after_det_btn:
            onChangeLevel();
            break;
         case R.id.after_start_btn:
            dateTimePicKDialog = new DateTimePickDialogUtil(this, initEndDateTime);
            dateTimePicKDialog.dateTimePicKDialog(reportnd_edit, "开始时间");
            break;
         case R.id.after_end_btn:
            dateTimePicKDialog = new DateTimePickDialogUtil(this, initEndDateTime);
            dateTimePicKDialog.dateTimePicKDialog(reportnd_edit1, "结束时间");
            break;
         default:
            break;
      }
   }

   Dialog dialog = null;

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      dep_id = rEntitys.get(position).getDepId();
      dep_name = rEntitys.get(position).getDepName();
      onLoadScoreDataSet();

      popupWindow.dismiss();
   }
}
