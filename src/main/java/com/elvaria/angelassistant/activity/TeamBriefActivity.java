/*
 * Fetches the team member list for the current user's heId by a POST request, turns the "result"
 * JSON array into entities with Gson, and shows them in a list. It also picks the member whose
 * appUserId equals Constants.cabinBriefEntity.accId and fills the header (name, hospital,
 * department, photo). The response callback fills the shared list and tbe, which the row click and
 * header click later read. Both clicks open TeamBriefDetailActivity with the chosen entity as the
 * "TeamBrieEntity" extra.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.TeamBriefAdapter;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.TeamBrieEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 团队介绍界面
 * 
 */
public class TeamBriefActivity extends BaseActivity {

	private static final String TAG = "TeamBriefActivity";
	private TextView common_titlebar_title,teambrief_name,teambrief_hospital,teambrief_department;
	private ListView teamListView = null;
	private View loading;
	//团队成员列表适配器
	private TeamBriefAdapter adapter;
	/**
	 * Rows are appended by the response callback and never cleared. It is the same list the
	 * adapter shows, so a row position indexes it directly.
	 */
	private List<TeamBrieEntity> teamBrieEntity = new ArrayList<TeamBrieEntity>();
	private ImageView teambrief_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teambrief);
		// Hidden on both success and failure, so the spinner never stays up after a reply.
		loading = findViewById(R.id.loading);
		
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("团队介绍");
		
		teamListView = (ListView) findViewById(R.id.team_listview);
		// The empty view shows whenever the list has no adapter or no rows, including while the
		// request is still pending.
		teamListView.setEmptyView(findViewById(R.id.empty));
		
		teambrief_icon=(ImageView)findViewById(R.id.acc_icon);
	    teambrief_name=(TextView)findViewById(R.id.acc_name);
	    
	    teambrief_department=(TextView)findViewById(R.id.acc_department);
	    teambrief_hospital=(TextView)findViewById(R.id.acc_hospital);
		
	    // The request is asynchronous, so registering the click listener afterwards still happens
	    // before any rows can appear.
	    refresh();
	    
	    teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	TeamBrieEntity team= teamBrieEntity.get(position);
                if(team!=null){
                    Intent intent = new Intent();
                    intent.setClass(TeamBriefActivity.this, TeamBriefDetailActivity.class);
                    intent.putExtra("TeamBrieEntity", team);
                    TeamBriefActivity.this.startActivity(intent);
                }
            }
            
        });
	    
 }
	
	protected static final TeamBrieEntity TeamBrieEntity = null;
	
	/**
	 * Header member, set in parseData; it stays null until a response arrives or if no member
	 * matches.
	 */
	TeamBrieEntity tbe;
	
	/**
	 * Does nothing while tbe is null, that is, before the list loads or when no member matched.
	 */
	public void TeamBrief_Click(View view) {					
		
		if(tbe != null){
			Intent intent = new Intent();
	        intent.setClass(TeamBriefActivity.this, TeamBriefDetailActivity.class);
	        intent.putExtra("TeamBrieEntity", tbe);
	        TeamBriefActivity.this.startActivity(intent);
		}
	} 
		
	 /**
	 * "<<"按钮
	 */
	@Override
	public void onTitlebarBackKey(View view) {				
		finish();
	} 
	
	private void refresh() {
        String url = "http://zyzg.elvaria.cn/interfaces/doctors/list.action";

        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Constants.userentity must already be set, or this line throws a NullPointerException
        // before any request is sent.
        paramMap.put("heId", Constants.userentity.heId);

        HttpEntity he = Utils.getHttpEntity(this, paramMap);
        AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

            @Override
            public void onSuccess(JSONObject response) {
                // Parse errors are caught and logged inside success, so the loading view is still
                // hidden and the list just stays empty.
                success(response);
                Log.i(TAG, "success===" + response.toString());
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.i(TAG, "onFailure===" + e.getMessage());
                failure();
            }

            private void success(JSONObject response){
                try {
                    parseData(response);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }

            private void failure(){
                loading.setVisibility(View.GONE);
                showToast("数据加载失败，请返回后重试");
            }
            private void parseData(JSONObject response) throws Exception{
                // A missing "result" key makes getString throw; success catches it.
                String resultString = response.getString("result");
                Type listType = new TypeToken<ArrayList<TeamBrieEntity>>() {}.getType();
			    Gson gson = new Gson();
			    // If Gson yields null, addAll throws and the adapter is never set.
			    ArrayList<TeamBrieEntity> reEntities = gson.fromJson(resultString, listType);
			    teamBrieEntity.addAll(reEntities);
				
                if(teamBrieEntity!=null){
					
                	for(int i=0; i<teamBrieEntity.size(); i++){
                		// The loop does not break, so with several matches the last one fills the
                		// header.
                		if(teamBrieEntity.get(i).appUserId == Constants.cabinBriefEntity.accId){
                			tbe = teamBrieEntity.get(i);
                			
							teambrief_name.setText(tbe.name);
							teambrief_hospital.setText(tbe.hospitalName);
							teambrief_department.setText(tbe.hospitalDepartmentName);
							// The stored photo value is treated as a path relative to the server
							// root.
							String imgPath="http://zyzg.elvaria.cn/"+tbe.photo;
							AppContext.getImageLoader().displayImage(imgPath, teambrief_icon, new ImageLoadingListener(){

					            @Override
					            public void onLoadingStarted(String imageUri, View view) {

					            }

					            @Override
					            public void onLoadingFailed(String imageUri, View view,
					                                        FailReason failReason) {

					            }

					            //加载完成
					            @Override
					            public void onLoadingComplete(String imageUri, View view,
					                                          Bitmap loadedImage) {
					            	// Only completion does anything; on start, failure or cancel
					            	// the icon keeps its layout image.
					            	teambrief_icon.setImageBitmap(loadedImage);
					            	teambrief_icon.invalidate();
					            }

					            @Override
					            public void onLoadingCancelled(String imageUri, View view) {
					            }
					         });

                		}
                	}
				}
                if(teamBrieEntity!=null){
                    // Built over teamBrieEntity itself, which keeps the row click's get(position)
                    // aligned with what is shown.
                    adapter = new TeamBriefAdapter(TeamBriefActivity.this, teamBrieEntity);
                    teamListView.setAdapter(adapter);
                }
            }
        });
    }
	
	
}
