/*
 * Completes a WeChat login and then signs the user into the app server. The WeChat SDK delivers
 * its answer to onResp, which hands the authorization code to mHandler. Handler messages then
 * chain three steps: message 1 exchanges the code for a token on a worker thread, message 2
 * fetches the WeChat profile, and message 3 posts the app login (request 4). onNetworkSuccess
 * routes request 4 to phone binding or to onProcessLoginRequestResult, which fetches the user
 * record (request 5). Loading that record leads to onLoadScoreDataSet, which stores department
 * data and opens the screen picked by Constants.logintto. State passes through static Constants
 * fields and the "setting" preferences, and message 0 from any HTTP step ends the activity.
 */
package com.elvaria.angelassistant.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.activity.BindPhoneNumberActivity;
import com.elvaria.angelassistant.activity.PersonalCenterActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.activity.calendar.DoctorScheduleActivity;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.bean.WeiXinTokenEntity;
import com.elvaria.angelassistant.bean.WeiXinUserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.libtest.activity.LTHomeActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.ConfirmOrderActivity;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyHomeActivity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseNetActivity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * One client shared by every instance of this activity and used only by onLoadScoreDataSet;
	 * its failure hook returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	
	/**
	 * Created in onCreate; onNewIntent relies on it already existing.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		
		// Dispatches the launching intent to onReq or onResp on this object.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the new intent when the activity is reused,
		// and handleIntent dispatches that new response as well.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// A pay response shows its errCode in a dialog first, then still goes through the switch
		// below, which finishes the activity for it.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			builder.show();
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (!(resp instanceof SendAuth.Resp)) { // 分享、支付的回应不带登录code, 关闭页面
				finish();
				break;
			}
			String code = ((SendAuth.Resp) resp).code;/* 得到code */
			// The token exchange is not done here; the URL goes to mHandler as message 1, which
			// starts a worker thread for the network call.
			String path = "https://api.weixin.qq.com/sns/oauth2/access_token?"
					+ "appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET"
					+ "&code=" + code + "&grant_type=authorization_code";
			Message msg = new Message();
			msg.what = 1;
			msg.obj = path;
			mHandler.sendMessage(msg);
			break;
		default: // 取消或拒绝授权, 关闭页面
			finish();
			break;
		}
		
	}

	/**
	 * Written by each handler message just before its thread starts, so the thread reads the URL
	 * for its own step. Message 3 declares its own local url, so this field only ever holds the
	 * two WeChat GET URLs.
	 */
	String url = null;
	/**
	 * Built during activity construction with no Looper argument, so it runs on the main thread.
	 * It chains the steps as 1 token, 2 profile, 3 app login and 0 failure.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				url = (String) msg.obj;
				// A fresh thread runs each network call so the main thread never blocks on HTTP.
				new Thread() {
					@Override
					public void run() {
						loginByHttpClientGet(url,1);
					}
				}.start();
			} else if (msg.what == 2) {
				url = (String) msg.obj;// 获取用户信息
				new Thread() {
					@Override
					public void run() {
						loginByHttpClientGet(url,2);
					}
				}.start();
			} else if (msg.what == 3) {// 登录
				// Message 3 arrives only after step 2 has filled both Constants.wxToken and
				// Constants.wxUserInfo. The openid is the userId and codeType 4 marks a WeChat
				// login; the reply comes back to onNetworkSuccess with request code 4.
				SharedPreferences settings = getSharedPreferences("setting", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("wxopenid", Constants.wxToken.getOpenid());
				editor.commit();
				String url = "http://server.example/interfaces/patients/login.action";
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", Constants.wxToken.getOpenid());
				map.put("codeType", 4);
				map.put("userName", Constants.wxUserInfo.getNickname());
				map.put("photo", Constants.wxUserInfo.getHeadimgurl());
				WXEntryActivity.this.post(4, url, getEnclosureParams(map));
			} else if (msg.what == 0) {// 取令牌或用户信息失败
				showToast("登录失败");
				finish();
			}
		}
	};

	/**
	 * Runs on a worker thread and reports back only through mHandler. A 200 response is read as
	 * text and parsed by step: step 1 yields the token and queues message 2, and step 2 yields the
	 * profile and queues message 3. Any other status, or a protocol or IO exception, queues
	 * message 0. A step value other than 1 or 2 reads the body and sends nothing.
	 */
	public void loginByHttpClientGet(String path,int step) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(path);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpEntity.getContent()));
				String inString = "";
				while (true) {
					String lineString = br.readLine();
					if (lineString == null) {
						break;
					}
					// Lines are joined without separators, so the JSON loses only its line breaks.
					inString += (lineString);
				}
				if (step==1) {
					Gson gson = new Gson();
					// The user-info URL below is built from this parsed token, so step 2 depends
					// on step 1's result.
					Constants.wxToken = gson.fromJson(inString,WeiXinTokenEntity.class);
					Message msg = new Message();
					String userInfoPath = "https://api.weixin.qq.com/sns/userinfo?access_token="
							+ Constants.wxToken.getAccess_token()
							+ "&openid="
							+ Constants.wxToken.getOpenid();
					msg.what = 2;
					msg.obj = userInfoPath;
					mHandler.sendMessage(msg);
				}
				else if (step==2) {
					Gson gson = new Gson();
					Constants.wxUserInfo = gson.fromJson(inString,WeiXinUserEntity.class);
					SharedPreferences settings = getSharedPreferences("setting", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("wxuserphoto", Constants.wxUserInfo.getHeadimgurl());
					editor.commit();
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(0);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Compares the phone the server returns with the one stored under "bphone". If none is stored
	 * yet, the server's value is adopted and the user record is fetched. An equal value also
	 * fetches the record. A different one broadcasts "ACTION_NAME" and closes. For example, stored
	 * "" and server "x" leaves "x" stored. A non-numeric id throws NumberFormatException, which
	 * the JSONException catch here does not take, so onNetworkSuccess's catch shows the toast
	 * instead.
	 */
	private void onProcessLoginRequestResult(String requestErrorInfo,
	String requestResult) {
		if (TextUtils.isEmpty(requestResult)
				|| requestResult.equals("false")) {
			showToast("登录失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			try {
				JSONObject js = new JSONObject(requestResult);
				String userid = js.optString("id");
				String mobile =js.optString("mobile");
				String bphone=js.optString("bphone");
				SharedPreferences settings = getSharedPreferences("setting", Activity.MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				String phone=settings.getString("bphone", "");
				if (!phone.equals("")) {
					if (phone.equals(bphone)) {
						Constants.userentity.id=Long.parseLong(userid);
						Constants.userentity.mobile=mobile;
						editor.putString("bphone", bphone);
						editor.commit();
						getUserInformation(Constants.userentity.id);
					}else {
						
						Intent mIntent = new Intent("ACTION_NAME");
						sendBroadcast(mIntent);
						finish();
					}
				}else {
					Constants.userentity.id=Long.parseLong(userid);
					Constants.userentity.mobile=mobile;
					editor.putString("bphone", bphone);
					editor.commit();
					if (Constants.userentity.id != null) {
						getUserInformation(Constants.userentity.id);
					}
				}
				
			} catch (JSONException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}
	
	// 查询用信息
	private void getUserInformation(long userId) {
		// Request code 5 sends the reply to onProcessUserInfoRequestResult.
		String url = "http://server.example/interfaces/patients/item.action";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", userId);
		post(5, url, getEnclosureParams(map));
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		// Every reply must carry string fields "error" and "result"; if either is missing,
		// getString throws and the catch below shows the retry toast.
		try {
			JSONObject joall = new JSONObject(jsonData);
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");
			Log.i("info", "requestErrorInfo: "+requestErrorInfo);
			if (requestCode == 4) {
				// For request 4, "false" means the openid has no account yet, so the phone binding
				// screen opens with type 4. This activity stays open on that path.
				if (requestResult.equals("false")) {
					Intent  intent =new Intent(WXEntryActivity.this,BindPhoneNumberActivity.class);
					intent.putExtra("type",4);
					startActivity(intent);
				}else {
					onProcessLoginRequestResult(requestErrorInfo, requestResult);
				}
			} else if (requestCode == 5) {
				onProcessUserInfoRequestResult(requestErrorInfo, requestResult);
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			showToast("处理数据发生异常, 请重试!");
		}
	}

	/**
	 * Replaces Constants.userentity with the server's record. It stores the hospital id in
	 * "fristrun" only when present, but commits either way. onLoadScoreDataSet is called whether
	 * or not the VoIP fields parse.
	 */
	private void onProcessUserInfoRequestResult(String requestErrorInfo,
			String requestResult) {
		if (TextUtils.isEmpty(requestResult)
				|| requestResult.equals("false")) {
			showToast("登录失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			Gson gson = new Gson();
			Constants.userentity = gson.fromJson(requestResult,
					UserEntity.class);
			Long hospitalId = Constants.userentity.getHospitalId();
			SharedPreferences fristrun = getSharedPreferences("fristrun",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor sharedata = fristrun.edit();
			if (hospitalId != null) {
				sharedata.putLong("HospitalId",hospitalId);
			}
			sharedata.commit();
			// couldMessageId holds a JSON object string. The user is saved once before it is
			// parsed and again after the four VoIP fields are copied in, so a malformed string
			// still leaves the first save in place.
			String result = Constants.userentity.couldMessageId;
			saveCurrentUser(Constants.userentity);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject  js = new JSONObject(result);
					Constants.userentity.setVoipAccount(js.getString("voipAccount"));
					Constants.userentity.setVoipToken(js.getString("voipPwd"));
					Constants.userentity.setSubAccount(js.getString("subAccountSid"));
					Constants.userentity.setSubToken(js.getString("subToken"));
					saveCurrentUser(Constants.userentity);
				} catch (JSONException e) {
					LogUtil.e(""+e.getMessage());
					showToast("处理数据发生异常, 请重试!");
				}
			}
		
			onLoadScoreDataSet();
		}

	}
	private DepIdEntity depIdEntities;
	/**
	 * Posts the user id to the department lookup; the reply goes to the anonymous handler below. A
	 * failure shows a toast and closes the activity without navigating.
	 */
	private void onLoadScoreDataSet() {
		String url = "http://server.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, map);
		syncHttpClient.post(this, url, he, null,new MsgpackHttpResponseHandler(this, url, false) {
							@Override
							public void onSuccess(JSONObject response) {
								Log.i("", "success==="+response.toString());
								success(response);
							}
							
							@Override
							public void onFailure(Throwable error) {
								Log.i("", "onFailure==="+error.getMessage());
								showToast("登陆失败, 请稍后重试!");
								finish();
							}
							
							// Navigation sits in finally, so it runs even when parseData throws
							// and the activity always closes.
							private void success(JSONObject response) {
								try {
									parseData(response);
									showToast("登录成功");
								} catch (Exception e) {
									LogUtil.e(e.getMessage());
									showToast("处理数据发生异常, 请重试!");
								} finally {
									  // pageIntent gets a component only when Constants.logintto
									  // matches one of the six targets. For example, TO_SURVEY
									  // opens SurveyHomeActivity, while any other value, or a null
									  // user, leaves the component null and opens
									  // Tab_MainActivity.
									  Intent pageIntent =new Intent();
									   if (Constants.userentity!=null) {
										// The chat SDK is initialized and the session broadcast is
										// sent before the next screen starts.
										SDKCoreHelper.onInitialSdk(getApplication());
									      Intent sessionIntent=new Intent(); 
									      sessionIntent.setAction("com.elvaria.witcuredoctor.UpdateSession");	
										  WXEntryActivity.this.sendBroadcast(sessionIntent);
										  if (Constants.logintto == Constants.TO_CONFIRMORDER) {
											  pageIntent.setClass(WXEntryActivity.this,ConfirmOrderActivity.class);
											  startActivity(pageIntent);
										  }else if (Constants.logintto == Constants.TO_PCENTER) {
											  pageIntent.setClass(WXEntryActivity.this,PersonalCenterActivity.class);  
											  startActivity(pageIntent);
										  }else if (Constants.logintto == Constants.TO_CALENDAR) {
											  pageIntent.setClass(WXEntryActivity.this,DoctorScheduleActivity.class);  
											  startActivity(pageIntent);
										  }else if (Constants.logintto == Constants.TO_SURVEY) {
											  pageIntent.setClass(WXEntryActivity.this,SurveyHomeActivity.class);  
											  startActivity(pageIntent);
										  }else if (Constants.logintto == Constants.TO_SCORE) {
											  pageIntent.setClass(WXEntryActivity.this,ScoreVoteActivity.class);  
											  startActivity(pageIntent);
										  }else if (Constants.logintto == Constants.TO_LibTest) {
											  pageIntent.setClass(WXEntryActivity.this,LTHomeActivity.class);  
											  startActivity(pageIntent);
										  }
									 }else {
										   showToast("获取用户信息失败, 请重试!");
									 }
									Log.i("progress", "结束: onLoadScoreDataSet");
									if (pageIntent.getComponent() == null) {
										Intent mainIntent=new Intent(WXEntryActivity.this,Tab_MainActivity.class);
										startActivity(mainIntent);
									}
									WXEntryActivity.this.finish();
								}
							}

							// Parses the same "result" string twice: once as DepList, which is
							// stored in Constants.depRotate and saved, and once as DepIdEntity for
							// the id list. Any parse error propagates to success, which shows the
							// retry toast.
							private void parseData(JSONObject response)
									throws Exception {
								String resultString = response
										.getString("result");
								Gson gson = new Gson();
								Constants.depRotate = gson.fromJson
										(resultString,DepList.class);
								saveCurrentUserDep(Constants.depRotate);
								Log.e("login","save Current User Dep: ");
								depIdEntities = gson.fromJson(resultString,DepIdEntity.class);
								// clear followed by addAll refills the same list object instead of
								// replacing it, so any code holding Constants.depinfo sees the new
								// entries.
								Constants.depinfo.clear();
								Constants.depinfo.addAll(depIdEntities.getDepList());
								saveCurrentDepList(Constants.depinfo);	
							}
						});
	}
	@Override
	public void onNetworkFail(int requestCode, String reason) {
		// Failures of requests 4 and 5 are handled by the base class's shared routine.
		onFailUsuallyProcess(reason);
	}
	
	
	
	/**
	 * Builds a new task on each click, since an AsyncTask instance can be executed only once.
	 */
	private class GeocodeingOnclickListener implements View.OnClickListener {
		private String url;
		public GeocodeingOnclickListener(String url) {
			this.url = url;
		}
		public void onClick(View view) {
			new GeocodeingTask(url).execute();
		}
	}
	
	private class GeocodeingTask extends AsyncTask<Integer, Integer, Integer> {
		private String url = null;
		
		public GeocodeingTask(String url) {
			this.url = url;
		}

		/**
		 * Posts to url on the background thread and collects the body into inString. It returns
		 * null on every path; exceptions are printed, not rethrown.
		 */
		protected Integer doInBackground(Integer... params) {
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpPost httpPost = new HttpPost(url);
    		String inString = "";
			try {
				HttpResponse response = httpClient.execute(httpPost);

				HttpEntity httpEntity = response.getEntity();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				while (true) {
					String lineString = br.readLine();
					if (lineString == null) {
						break;
					}
					inString += (lineString);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 

			return null;
		}
	}

	
}
