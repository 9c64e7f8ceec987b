/*
 * Shows the account-binding screen and lets the user bind a hospital account, a phone, QQ or
 * WeChat. It reveals three of the four rows according to the stored "codetype". On each resume it
 * posts the stored "bphone" to a lookup endpoint and, from the returned flags, either marks a row
 * as bound or makes it clickable. A click stores a "type" code and starts a login screen, a QQ
 * login or a WeChat auth request. QQ login passes through token storage, a background user-info
 * fetch and mHandler, which posts request code 4; its result either opens phone binding or shows
 * the conflict dialog, which three broadcast actions can also raise.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.FindBPhoneEntity;
import com.elvaria.angelassistant.bean.QQUserEntity;
import com.elvaria.angelassistant.bean.QQUserInfoEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号绑定页
 * 
 */

public class BindNumberActivity extends BaseNetActivity implements View.OnClickListener {

	// 医院帐号绑定按钮
	private LinearLayout bindHospital = null;
	
	// QQ帐号绑定按钮
	private LinearLayout bindQQNumber = null;
	
	// 微信帐号绑定按钮
	private LinearLayout bindWeixinNumber = null;
	
	// 手机号码绑定
	private LinearLayout bindPhone = null;

	// 已绑定标注
	private TextView bhState = null;
	private TextView bqqState = null;
	private TextView bwxState = null;
	private TextView bpState = null;
	
	private int type = 2;

	/**
	 * Static, so it is replaced on every onCreate and shared by qqLogin, initOpenidAndToken and
	 * updateUserInfo.
	 */
	private static Tencent mTencent;  
	private static final String AppID = "YOUR_QQ_APP_ID";
	private static final String WXAppID = "YOUR_WECHAT_APP_ID";

	private UserInfo mInfo;
	private TextView common_titlebar_title;
	private QQUserEntity qqUserEntity;
	private QQUserInfoEntity qqUserInfoEntity;
	private SharedPreferences settings;

	/**
	 * Static, so every instance of this screen shares one client; its failure hook returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient()
	{
		@Override
		public String onRequestFailed(Throwable error, String content)
		{
			return null;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_number);
		// Both SDK clients must exist before loadClick can attach the click listeners that reach
		// qqLogin or weixinLogin.
		mTencent = Tencent.createInstance(AppID,this.getApplicationContext());

		api = WXAPIFactory.createWXAPI(this, WXAppID, false);
		initViews();
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("ACTION_NAME");  
		myIntentFilter.addAction("ACTION_NAME1");  
		myIntentFilter.addAction("ACTION_NAME2");  
		//注册广播  
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the bound flags are fetched again after returning from any of
		// the login screens started by onClick.
		loadPhone();
	}

	/**
	 * Posts the stored "bphone" (an empty string if it was never saved), parses the reply into the
	 * bphone field and then lets loadClick apply it to the rows.
	 */
	private void loadPhone()
	{
		String url = "http://api.example//interfaces/patients/fingBPhone.action";

		Map<String, Object> paramMap = new HashMap<String, Object>();
		SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
		String bPhone = pref.getString("bphone", "");
		paramMap.put("bphone", bPhone);
		HttpEntity entity = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, entity, null,
				new MsgpackHttpResponseHandler(this, url, false)
				{

					@Override
					public void onSuccess(JSONObject response)
					{
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable error)
					{
						Log.i("", "onFailure===" + error.getMessage());
						failure();
					}

					private void success(JSONObject response)
					{
						try
						{
							// If parsing throws, the error is logged and the finally block still
							// calls loadClick, which then works with the previous bphone (null on
							// the first load, so nothing changes).
							parseData(response);
						}
						catch (Exception e)
						{
							LogUtil.e("", e.getMessage(), e);
							return;
						}
						finally
						{
							
							loadClick();
						}
					}

					private void failure()
					{
						
					}
					
					private void parseData(JSONObject response)
							throws Exception
					{
						// The "result" member holds JSON text, which Gson maps onto
						// FindBPhoneEntity.
						String result = response.getString("result");
						Gson gson = new Gson();
						bphone = gson.fromJson(result, FindBPhoneEntity.class);
					}
					
				});
		
	
	}
	
	/**
	 * For each of the four flags, "true" shows the row's bound label and "false" makes the row
	 * clickable through this activity; any other value, or a null bphone, leaves the row as it is.
	 */
	public void loadClick()
	{
		if(bphone != null)
		{
			if(bphone.getPhone().equals("true"))
			{
				bpState.setVisibility(View.VISIBLE);
			}
			else if(bphone.getPhone().equals("false"))
			{
				
				bindPhone.setOnClickListener(this);
			}
			
			if(bphone.getUserPhone().equals("true"))
			{
				bhState.setVisibility(View.VISIBLE);
			}
			else if(bphone.getUserPhone().equals("false"))
			{
				
				bindHospital.setOnClickListener(this);
			}
			
			if(bphone.getQqPhone().equals("true"))
			{
				bqqState.setVisibility(View.VISIBLE);
			}
			else if(bphone.getQqPhone().equals("false"))
			{
				
				bindQQNumber.setOnClickListener(this);
			}
			
			if(bphone.getWechatPhone().equals("true"))
			{
				bwxState.setVisibility(View.VISIBLE);
			}
			else if(bphone.getWechatPhone().equals("false"))
			{
				
				bindWeixinNumber.setOnClickListener(this);
			}
		}
		
		
		}
	
	
	
	private void initViews() 
	{
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("帐号绑定");

		bindHospital = (LinearLayout) findViewById(R.id.bind_hospital);
		bindQQNumber = (LinearLayout) findViewById(R.id.bind_qq_number);
		bindWeixinNumber = (LinearLayout) findViewById(R.id.bind_weixin);
		bindPhone = (LinearLayout) findViewById(R.id.bind_phone);
		bhState = (TextView) findViewById(R.id.bind_hospital_state);
		bqqState = (TextView) findViewById(R.id.bind_qq_state);
		bwxState = (TextView) findViewById(R.id.bind_weixin_state);
		bpState = (TextView) findViewById(R.id.bind_phone_state);
		
		// Each code shows three rows: "1" shows phone, QQ and WeChat; "2" shows hospital, QQ and
		// WeChat; "3" shows phone, hospital and WeChat; "4" shows phone, hospital and QQ. Any
		// other value leaves every row as the layout defines it.
		codeType = getSharedPreferences("setting", MODE_PRIVATE).getString("codetype", "");
		if(codeType.equals("1"))
		{
			bindPhone.setVisibility(View.VISIBLE);
			bindQQNumber.setVisibility(View.VISIBLE);
			bindWeixinNumber.setVisibility(View.VISIBLE);
		}
		else if(codeType.equals("2"))
		{
			bindHospital.setVisibility(View.VISIBLE);
			bindQQNumber.setVisibility(View.VISIBLE);
			bindWeixinNumber.setVisibility(View.VISIBLE);
		}
		else if(codeType.equals("3"))
		{
			bindPhone.setVisibility(View.VISIBLE);
			bindHospital.setVisibility(View.VISIBLE);
			bindWeixinNumber.setVisibility(View.VISIBLE);
		}
		else if(codeType.equals("4"))
		{
			bindPhone.setVisibility(View.VISIBLE);
			bindHospital.setVisibility(View.VISIBLE);
			bindQQNumber.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onTitlebarBackKey(View view) 
	{
		this.finish();
	}

	private IWXAPI api;
	//监听后当前绑定的方式
	private String codeType ="";
	/**
	 * Records a type code for the chosen row (hospital "1", phone "2", QQ "3", WeChat "4"). It
	 * also sets str_content, the account name that onShowLoginAlertDlg later puts into its text.
	 */
	@Override
	public void onClick(View v) 
	{
		
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		Intent intent;
		switch (v.getId()) 
		{
		case R.id.bind_hospital:
			str_content = "医院账号";
			edit.putString("type", "1");
			intent = new Intent(this, LoginNewActivity.class);
			startActivity(intent);
			break;
			
		case R.id.bind_qq_number:
			edit.putString("type", "3");
			// Refreshes the codeType field from preferences before the QQ flow starts.
			codeType = settings.getString("codetype", "");
			str_content = "QQ";
			qqLogin();
			break;
			
		case R.id.bind_weixin:
			str_content = "微信";
			edit.putString("type", "4");
			weixinLogin();
			break;
			
		case R.id.bind_phone:
			intent = new Intent(this, PhoneLoginActivity.class);
			startActivity(intent);
			edit.putString("type", "2");
			break;
		default:
			break;
		}
		// A single commit serves every case, so the chosen type is written synchronously before
		// onClick returns, even in the phone case where it is put after startActivity.
		if(edit != null)
		{
			edit.commit();
		}
	}
	
	
	/**
	 * The app id is registered before the SendAuth request is sent; the reply is not handled in
	 * this class.
	 */
	private void weixinLogin() {
		api.registerApp(WXAppID);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";  
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	//登录
	private class BaseUiListener implements IUiListener {

		/**
		 * Shows the loading dialog and keeps the raw login reply in Constants.qqUserEntityser. It
		 * then stores the token and openid and fetches the QQ profile. onError and onCancel do
		 * nothing.
		 */
		@Override
		public void onComplete(Object response) {
			
			showLoadingDlg();
			JSONObject jsonObject = (JSONObject) response;
			Constants.qqUserEntityser = QQUserEntity.parse(jsonObject.toString());
			initOpenidAndToken(jsonObject);
			updateUserInfo();
			
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * With no valid session this starts a login for "get_simple_userinfo"; with a valid session a
	 * click only logs out, so binding needs a second click.
	 */
	private void qqLogin() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "get_simple_userinfo", new BaseUiListener());
		} else {
			mTencent.logout(this);
		}
	}

	/*QQ相关*/
	public void initOpenidAndToken(JSONObject jsonObject) {  
		// Order matters: the token and openid go into Constants, and the openid into preferences,
		// before the non-empty check, which only guards the Tencent session. A missing key throws
		// and is swallowed; for example, if "expires_in" is absent, the token is already stored
		// but the openid is not.
		try {  
			String token = jsonObject.getString("access_token");  
			Constants.QQ_ACCESS_TOKEN = token;
			String expires = jsonObject.getString("expires_in");  
			String openId = jsonObject.getString("openid");
			Constants.QQ_OPEN_ID=openId;
			SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("qqopenid", openId);
			edit.commit();
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)  
					&& !TextUtils.isEmpty(openId)) {  
						mTencent.setAccessToken(token, expires);  
						mTencent.setOpenId(openId);  
					}  
		} catch(Exception e) {  
		}  
	}  

	/**
	 * Does nothing without a valid session. The profile reply is handled on a new thread that
	 * loads the avatar bitmap and writes preferences, then posts what=1 to mHandler.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					
				}

				@Override
				public void onComplete(final Object response) {
									
					new Thread()
					{
						@Override
						public void run()
						{
							JSONObject json = (JSONObject)response;
							Constants.qqUserInfoEntity =QQUserInfoEntity.parse(json.toString());
							// The check tests "figureurl" but the code reads "figureurl_qq_2"; if
							// that key is absent, the JSONException is swallowed and no message is
							// sent.
							if(json.has("figureurl") && json.has("nickname")){
								try {
									Bitmap bitmap = Utils.getbitmap(json.getString("figureurl_qq_2"));
									Constants.userName = json.getString("nickname");
									Constants.userPhoto = bitmap;
									Constants.qquserphoto = json.getString("figureurl_qq_2");
									SharedPreferences settings= getSharedPreferences("setting", MODE_PRIVATE);
									SharedPreferences.Editor edit = settings.edit();
									edit.putString("qquserphoto", Constants.qquserphoto);
									edit.commit();
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								} catch (JSONException e) {
									
									
								} 
							}
						}

						
					}.start();
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);


		}

	}

	/**
	 * Created as a field while the activity is built, so it handles messages on the main thread.
	 * It posts a login using the QQ openid, codeType 3, the nickname and the avatar URL under the
	 * key "phone". Request code 4 routes the reply to onNetworkSuccess.
	 */
	Handler mHandler = new Handler() {  
		public void handleMessage(Message msg) {  
			if (msg.what == 1) {
				String url = "https://api.example/interfaces/patients/login.action";

				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("userId", Constants.QQ_OPEN_ID);
				paramMap.put("codeType", 3);
				paramMap.put("userName", Constants.userName);
				paramMap.put("phone", Constants.qquserphoto);
				BindNumberActivity.this.post(4, url, getEnclosureParams(paramMap));
			}  
		}

	};
	
	
	 
	//收到广播之后
	String str_content = null;
	/**
	 * Each known action sets the account name shown in the dialog; any other action is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver() {  
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
			if(action.equals("ACTION_NAME")){
				str_content = "微信";
				onShowLoginAlertDlg();
			} 
			else if(action.equals("ACTION_NAME1")){
				str_content = "医院帐号";
				onShowLoginAlertDlg();
			} 
			else if(action.equals("ACTION_NAME2")){
				str_content = "系统帐号";
				onShowLoginAlertDlg();
			} 
					
		}  
	};
	
	/**
	 * The content view is set only after show(), since AlertDialog builds its own window layout
	 * when first shown. Both buttons open UnBoundPhoneActivity with intentType 1. The first passes
	 * the stored "codetype" and the second passes the stored "type".
	 */
	private void onShowLoginAlertDlg()
	{
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);

		final Dialog dialog = new AlertDialog.Builder(this)
			.create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button login = (Button) layout.findViewById(R.id.dialog_login);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		
		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView dialog_content = (TextView) layout.findViewById(R.id.dialog_content);

		ImageView cancel_btn = (ImageView) layout.findViewById(R.id.cancel_btn);
		cancel_btn.setVisibility(View.VISIBLE);

		dialog_title.setText("温馨提示");
		dialog_content.setText("此登陆方式与"+str_content+"登陆绑定手机号码不一致");
		dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // R.dimen.fontsize_common_third_title shares its type id with the arrays and can't ship
		login.setText("修改此绑定手机号");
		cancel.setText("修改"+str_content+"绑定手机号");
		SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Read once when the dialog opens, so later preference changes do not reach its buttons.
		final String codeType = pref.getString("codetype", "");
		final String codeType1 = pref.getString("type", "");
		login.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(BindNumberActivity.this, UnBoundPhoneActivity.class);
				intent.putExtra("intentType", 1);
				intent.putExtra("codeType", codeType);
				startActivity(intent);
				dialog.dismiss();
			}
			
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(BindNumberActivity.this, UnBoundPhoneActivity.class);
				intent.putExtra("codeType", codeType1);
				intent.putExtra("intentType", 1);
				startActivity(intent);
				dialog.dismiss();
			}
			
		});
		cancel_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Both "error" and "result" must be present. If either is missing, the catch shows a toast and
	 * the loading dialog stays up, because dismissLoadingDlg runs only after both keys are read.
	 * For code 4, "false" opens BindPhoneNumberActivity with type 3; any other result shows the
	 * conflict dialog.
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData)
	{
		try
		{
		JSONObject joall = new JSONObject(jsonData);
		String requestErrorInfo = joall.getString("error");
		String requestResult = joall.getString("result");
		Log.i("info", "requestErrorInfo: " + requestErrorInfo);
		Log.i("info", "requestResult: " + requestResult);
		dismissLoadingDlg();
		if(requestCode == 4)
		{
			
			if(requestResult.equals("false"))
			{
				Intent intent = new Intent(this, BindPhoneNumberActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			else
			{
				onShowLoginAlertDlg();
			}
		}
		
		}
		catch (Exception e)
		{
			LogUtil.e(e.getMessage());
			showToast("处理数据发生异常, 请重试!");
		}
	}

	@Override
	public void onNetworkFail(int requestCode, String reason)
	{
		onFailUsuallyProcess(reason);
	}
	
    /**
     * loading is not declared in this class; both helpers do nothing when it is null, and they
     * only change its state when it needs changing.
     */
    private void showLoadingDlg()
    {
        if (null != loading && !loading.isShowing())
        {
            loading.show();
        }
    }
    
    private void dismissLoadingDlg()
    {
    	if (null != loading && loading.isShowing())
    	{
    		loading.dismiss();
    	}
    }
    
    /**
     * Null until a lookup reply parses; loadClick does nothing while it is null.
     */
    private FindBPhoneEntity bphone = null;
}
