package com.elvaria.angelassistant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.app.AppManager;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.activity.NewChatHomeActivity;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatSessionsFragment;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnMessageCountListener;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 主页类
 * 
 */
public class Tab_MainActivity extends TabActivity {

	private RadioButton tab_radio_office, tab_radio_news, tab_radio_doctor, tab_radio_communication, tab_radio_personal_center,
			tab_radio_healthcabin;
	private RadioGroup mainbtGroup;
	private String download_url;

	private TabHost tabHost;  //实例化Tabhost标签按钮定义一个tabHost  

	protected static final int UPDATE_AVAILABLE = 1;
	protected static final int GET_UNDATAINFO_ERROR = 2;
	private static final String TAG = "IndexActivity";
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            return null;
        }
    };
	
	private TextView ivDoctorSessions = null;
	
	private OnMessageCountListener msgCountListener = new OnMessageCountListener() {
		
		@Override
		public void onUpdateMsgCount(int msgCount) {
			
			Tab_MainActivity.this.onLoadMessageCount(msgCount);
			
			AppContext.saveMessageCount(msgCount);
		}
	};
	
	// 显示未读消息数
	private void onLoadMessageCount(int msgCount) {
		if(msgCount > 0) {
			ivDoctorSessions.setVisibility(View.VISIBLE);
			
			ivDoctorSessions.setText(msgCount>99?"99+":("" + msgCount));
			
		}else {
			ivDoctorSessions.setVisibility(View.INVISIBLE);
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_main_tab);  
		
		ivDoctorSessions = (TextView) findViewById(R.id.menu_doctor_sessions);
		
		AppManager.getAppManager().addActivity(this);
		init_tab();
		initView();
		checkUpdateHttprequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ivDoctorSessions.setVisibility(View.INVISIBLE);
		
		ChatSessionsFragment.addMsgCountListener(msgCountListener);
		
		// 刷新消息未读数
		onLoadMessageCount(AppContext.getMessageCount());
		

		//for umeng statics
		MobclickAgent.setSessionContinueMillis(3000);
		MobclickAgent.onResume(this);
		
		if(Constants.tab_checked == 0){
			((RadioButton) findViewById(R.id.menu_news)).setChecked(true);
		}else if(Constants.tab_checked == 1){
			((RadioButton) findViewById(R.id.menu_office)).setChecked(true);
		}else if(Constants.tab_checked == 2 && Constants.userentity != null && Constants.userentity.id != null){
			tabHost.setCurrentTabByTag("doctor");		
			FlurryAgent.logEvent("Elvaria_Doctor_Manager");
			((RadioButton) findViewById(R.id.menu_doctor)).setChecked(true);
		}else if(Constants.tab_checked == 3 && Constants.userentity != null && !TextUtils.isEmpty(Constants.userentity.getVoipAccount())){
			tabHost.setCurrentTabByTag("communication");		
			FlurryAgent.logEvent("Elvaria_Patient_Manager");
			((RadioButton) findViewById(R.id.menu_comca)).setChecked(true);
		}else if(Constants.tab_checked == 4){
			((RadioButton) findViewById(R.id.menu_healthcabin)).setChecked(true);
		}else{
			((RadioButton) findViewById(R.id.menu_news)).setChecked(true);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ChatSessionsFragment.removeMsgCountListener(msgCountListener);
	}
	
	/**
	 * 初始化TabHost标签
	 */
	private void init_tab() {
		tabHost = getTabHost();//创建主TabHost组件的对象
	
		//创建第一个标签，并为它设置标签文字，指定该标签页显示指定Activity
		TabHost.TabSpec spec_news = tabHost.newTabSpec("news").setIndicator("news")
				.setContent(new Intent().setClass(this, WorkCircleActivity.class));//设置第一个标签页，setIndicator设置标签在TabWidget
		tabHost.addTab(spec_news);//添加tab
	
		//创建第二个标签页，并为它设置标签文字
		TabHost.TabSpec spec_office = tabHost.newTabSpec("office").setIndicator("office")
				.setContent(new Intent().setClass(this, RiseKnowledgeActivity.class));//设置第二个标签
		tabHost.addTab(spec_office);
	
		//创建第三方个标签页，并为它设置标签文字
		TabHost.TabSpec spec_healthcabin = tabHost.newTabSpec("healthcabin").setIndicator("healthcabin")
				.setContent(new Intent().setClass(this, NewsActivity.class));//设置第三个标签
		tabHost.addTab(spec_healthcabin);
		
		//创建第四个标签页，并为它设置标签文字
		TabHost.TabSpec spec_doctor = tabHost.newTabSpec("doctor").setIndicator("doctor")
				.setContent(new Intent().setClass(this, NewChatHomeActivity.class));//设置第四个标签
		tabHost.addTab(spec_doctor);
		
			
		//创建第五个标签页，并为它设置标签文字
		TabHost.TabSpec spec_com = tabHost.newTabSpec("communication").setIndicator("communication")
				.setContent(new Intent().setClass(this, CommunicationActivity.class));//设置第五个标签
		tabHost.addTab(spec_com);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mainbtGroup = (RadioGroup)findViewById(R.id.main_radio);
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor") @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton mView;
				switch(checkedId)
				{
				case R.id.menu_news://工作圈
					Constants.tab_checked = 0;
					tabHost.setCurrentTabByTag("news");	
					FlurryAgent.logEvent("Elvaria_Tab_News");
					break;
				case R.id.menu_office:
					Constants.tab_checked = 1;
					tabHost.setCurrentTabByTag("office");
					FlurryAgent.logEvent("Elvaria_Tab_Office");
					break;
				case R.id.menu_doctor:
					Constants.tab_checked = 2;
					
					if(Constants.userentity != null && Constants.userentity.id != null)
					{
						tabHost.setCurrentTabByTag("doctor");
						FlurryAgent.logEvent("Elvaria_Doctor_Manager");
					}else
					{//注册登录
						Intent intent = new Intent(Tab_MainActivity.this,LoginBindingActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.menu_comca://沟通圈
					Constants.tab_checked = 3;
					if(Constants.userentity != null && Constants.userentity.id != null)
					{
						tabHost.setCurrentTabByTag("communication");
						FlurryAgent.logEvent("Elvaria_Patient_Manager");
					}else
					{
						Intent intent = new Intent(Tab_MainActivity.this,LoginBindingActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.menu_healthcabin:
					Constants.tab_checked = 4;
					tabHost.setCurrentTabByTag("healthcabin");
					FlurryAgent.logEvent("Elvaria_Tab_Healthcabin");
					break;
				}
				for(int i=0; i<group.getChildCount(); i++) 
				{  
		               if(group.getChildAt(i).getId()==checkedId)
		               {
		            	   mView = (RadioButton)findViewById(checkedId); 
		            	   mView.setTextColor(getResources().getColor(R.color.col_common_title_background));
		               }
		               else
		               {
		            	   int unselectid = group.getChildAt(i).getId();
		            	   mView = (RadioButton)findViewById(unselectid); 
		            	   mView.setTextColor(getResources().getColor(R.color.tabhost_textcolor_unselect));
		               }
		        } 
			}
		});
	}
	
	
	 /**
     * 检查软件更新 (升级判断 post请求)
     *
     */
    private void checkUpdateHttprequest() {
        String url = "http://zyzg.elvaria.cn/interfaces/checkUpdate.action";

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("versionCode", ""+Utils.getVersionCode(this));
        paramMap.put("type","ys");
        HttpEntity he = Utils.getHttpEntity(this, paramMap);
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

            private void success(JSONObject response){
                try {
                    parseData(response);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }

            private void failure(){

            }

            private void parseData(JSONObject response) throws Exception{
                String resultString = response.getString("result");
                
                if(!resultString.equals("false"))
                {
					JSONObject resjson = new JSONObject(resultString);
					download_url = resjson.getString("ysUrl");//下载更新URL
					Message msg = new Message();
					msg.what = UPDATE_AVAILABLE;
					handler.sendMessage(msg);
                }
            }
        });
    }
 

	/** 
	 * 从服务器下载APK文件，失败时返回null。
	 * 
	 */
	public File  getFileFromServer(String path, ProgressDialog pd) {
		//如果相等的话就表示当前的sdcard挂载在手机上并且是可用的
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				//获取到文件的大小 
				pd.setMax(conn.getContentLength());
				InputStream is = conn.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory(), "金医.apk");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[2048];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					//获取当前下载量
					pd.setProgress(total);
				}
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
				return file;
			} else {
				return null;
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = GET_UNDATAINFO_ERROR;
			handler.sendMessage(msg);
		}
		return null;

	}

	public static File getFileFromServer1(String path, ProgressDialog pd) throws Exception{
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			//获取到文件的大小 
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len ;
			int total=0;
			while((len =bis.read(buffer))!=-1){
				fos.write(buffer, 0, len);
				total+= len;
				//获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}
		else{
			return null;
		}
	}

	protected void showUpdataDialog(final String url) {

		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage("检测到最新版本，请及时更新");
		//当点确定按钮时从服务器上下载 新的apk 然后安装 
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.i("", "下载apk,更新");
				downLoadApk(url);
				dialog.dismiss();

			}
		});
		//当点取消按钮时关闭对话框
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 从服务器中下载APK
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd; //进度条对话框  
		pd = new ProgressDialog(this);    
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
		pd.setMessage("正在下载更新");
		pd.show();   
		new Thread(){
			@Override
			public void run() {
				try {
					File file = getFileFromServer(url, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			}}.start();
	}
	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		//执行动作  
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型  
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
		startActivity(intent);
	}
	Handler handler = new Handler()
	{ 
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_AVAILABLE://开始更新
				showUpdataDialog(download_url);
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
