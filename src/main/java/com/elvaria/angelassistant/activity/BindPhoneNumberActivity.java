/*
 * Binds a phone number to a QQ or WeChat sign-in and then completes the login. The user requests
 * an SMS code through onSendCaptcha, and onProcessSMSRequestResult remembers which number the code
 * went to. Submitting calls onBinDingPhone, whose success runs onTestPhone; that posts message 1
 * or 2 to mHandler, which sends the login request with code 4. onNetworkSuccess routes code 4 to
 * onProcessLoginRequestResult, which requests user info with code 1, and
 * onProcessUserInfoRequestResult then loads department data and opens the screen chosen by
 * Constants.logintto. State is shared through instance fields, the static Constants holder and the
 * "setting" preferences.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.calendar.DoctorScheduleActivity;
import com.elvaria.angelassistant.bean.FindBPhoneEntity;
import com.elvaria.angelassistant.bean.UserEntity;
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
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码
 *
 */
public class BindPhoneNumberActivity extends BaseNetActivity implements View.OnClickListener {
	/**
	 * A single static client is shared by every instance of this activity, and its onRequestFailed
	 * override returns null for any failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable e, String content) {
			return null;
		}
	};
	
	private Button bindPhone; // 绑定手机号
	private Button sendMsg;   // 发送短信验证码
	
	private TextView common_titlebar_title; //标题
	private EditText phoneNumber; //手机号
	private EditText confirmCode; //验证码
	
	/**
	 * Built in onCreate only after initViews, because it needs sendMsg to be assigned; the SMS
	 * handlers cancel it and call onFinish to restore the send button.
	 */
	private TimeCountListener timeCount = null;
	/**
	 * Read once from the "codetype" preference; an empty string means success() in onTestPhone
	 * falls back to the "type" preference.
	 */
	private String codeType;
	private int type = 0;
	String str_phoneNumber = null;
	/**
	 * The number the last successful code was sent to; binding submits this value, not the live
	 * field text.
	 */
	String str_MobileNumber = null;
	String str_confirmCode = null;
	/**
	 * Only onProcessSMSRequestResult sets this to true, and nothing in this class sets it back, so
	 * after one successful send it stays true for the activity's life.
	 */
	private boolean isValidateMobile = false;
	private DepIdEntity depIdEntities; // 科室等
	private FindBPhoneEntity bphone;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_number);
		
		Intent intent = getIntent();
		if (intent != null) {
			// If the intent is non-null, getExtras() is dereferenced directly.
			type = intent.getExtras().getInt("type");
		}
		
		settings = getSharedPreferences("setting", 0);
		
		codeType = settings.getString("codetype", "");
		
		initViews();
		// initViews must run first so that sendMsg is non-null here.
		timeCount = new TimeCountListener(sendMsg,60000,1000);
	}
	
	private void initViews() {
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("绑定手机号");
		phoneNumber = (EditText)findViewById(R.id.activity_bind_phone_number_input_tn);
		confirmCode = (EditText)findViewById(R.id.activity_bind_phone_number_input_code);
		sendMsg = (Button)findViewById(R.id.activity_bind_phone_number_send_msg);
		bindPhone = (Button)findViewById(R.id.activity_bind_phone_number_submit);
		
		sendMsg.setOnClickListener(this);
		bindPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_bind_phone_number_send_msg: 
			    onSendCaptcha(v);
			     break;
			     
			case R.id.activity_bind_phone_number_submit:
				// Submitting is refused until a code has been sent successfully at least once.
				if (isValidateMobile) {
					str_phoneNumber = phoneNumber.getText().toString().trim();
					str_confirmCode = confirmCode.getText().toString().trim();
					
					if(TextUtils.isEmpty(str_phoneNumber)) {
						String error = "手机号为空或不匹配";
						onSetEditTextError(error, phoneNumber);
						break;
					}
					
					if(TextUtils.isEmpty(str_confirmCode)) {
						String error = "验证码为空或不等于6位";
						onSetEditTextError(error, confirmCode);
						break;
					}
					
					// If the code went to number A and the field now holds B, the equals check
					// fails and no bind request is made, so a code can't be reused for a different
					// number.
					if (str_phoneNumber.equals(str_MobileNumber)) {
						onBinDingPhone();
					} else {
						showToast("手机号与发送验证码前不一致");
					}
				} else {
					showToast("手机号没有验证/验证失效, 请重试!");
				}
				
				break;
		}
	}
	
	/**
	 * Asks the server about the just-bound number and, depending on the answer and the login kind,
	 * stores it and hands off to mHandler to log in.
	 */
	private void onTestPhone(final String bPhone) {
		String url = "http://server.example//interfaces/patients/fingBPhone.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("bphone", bPhone);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i("", "onFailure===" + e.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					// Reset before parsing so that a parse exception leaves bphone null and the
					// saving block below is skipped.
					bphone = null;
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
					showToast("处理数据发生异常, 请重试!");
				}
				if (bphone != null) {
					//保存这次绑定的手机号
					SharedPreferences settings = getSharedPreferences("setting", 0);
					SharedPreferences.Editor editor = settings.edit();
					// This local string comes from the "type" preference and is separate from the
					// int field of the same name.
					String type = settings.getString("type", "");
					// The codeType field decides first: "3" takes the QQ path, "4" the WeChat
					// path. Only when it is neither, for example empty, does the "type" preference
					// choose in the same way.
					if (codeType.equals("3")||codeType.equals("4")) {
						if (codeType.equals("3")) {
							// Only the string "false" lets the number be saved and the QQ login
							// start; any other value shows the already-bound toast.
							if (bphone.getQqPhone().equals("false")) {
								editor.putString("qqphone", phoneNumber.getText().toString().trim());
								editor.commit();
								Message msg = new Message();
								msg.what = 1;
								// Message 1 makes mHandler send the QQ login request.
								mHandler.sendMessage(msg);
							} else {
								showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
							}
						} else if (codeType.equals("4")) {
							if (bphone.getWechatPhone().equals("false")) {
								editor.putString("wxphone", phoneNumber.getText().toString().trim());
								editor.commit();
								Message msg = new Message();
								msg.what = 2;
								// Message 2 makes mHandler send the WeChat login request.
								mHandler.sendMessage(msg);
							} else {
								showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
							}
						}
					} else {
						if (type.equals("3")) {
							if (bphone.getQqPhone().equals("false")) {
								editor.putString("qqphone", phoneNumber.getText().toString().trim());
								editor.commit();
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							} else {
								showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
							}
						} else if (type.equals("4")) {
							if (bphone.getWechatPhone().equals("false")) {
								editor.putString("wxphone", phoneNumber.getText().toString().trim());
								editor.commit();
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							} else {
								showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
							}
						}
					}
				}
			}

			private void failure() {
			}
			
            private void parseData(JSONObject response) throws Exception {
            	String resultString = response.getString("result");
            	Gson gson = new Gson();
                bphone = gson.fromJson(resultString, FindBPhoneEntity.class);
            }
		});	
	}
	
	/**
	 * Sends codetype 1, the remembered number and the typed code; a "true" result leads on to
	 * onTestPhone.
	 */
	private void onBinDingPhone() {
		String url = "https://server.example//interfaces/patients/bindingPhone.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("codetype", 1);
		paramMap.put("bphone", str_MobileNumber);
		paramMap.put("verifyCode", str_confirmCode);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i("", "onFailure===" + e.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					showToast("处理数据发生异常, 请重试!");
				}
			}

			private void failure() {
			}
			
            private void parseData(JSONObject response) throws Exception {
            	// A missing "result" key makes getString throw, which success() turns into the
            	// processing-error toast.
            	if (response.getString("result").equals("true")) {
            		showToast("绑定手机号成功");
            		onTestPhone(str_MobileNumber);
            	} else {
            		showToast("绑定失败");
            	}
            }
		});
	}
	
	/**
	 * 点击发送验证码
	 * 
	 * @param view
	 */
	public void onSendCaptcha(View view) {
		// Stored now so that onProcessSMSRequestResult can copy it to str_MobileNumber once the
		// server confirms the send.
		str_phoneNumber = phoneNumber.getText().toString().trim();
		String requestUrl = "/interfaces/SMSGateway/send.action";
		
		if (Toolkit.validateMobile(str_phoneNumber)) { //判断手机是否合法
			// The button is disabled and the timer started before the request is posted; every
			// failure path in the network callbacks undoes both.
			sendMsg.setEnabled(false);
			sendMsg.setBackgroundResource(R.drawable.ic_dull_red_btnbg);
			timeCount.start();
			
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phoneNum", str_phoneNumber);
			paramMap.put("type", 4);
			
			// The response arrives in onNetworkSuccess or onNetworkFail with request code
			// CODE_SMS.
			post(CODE_SMS, requestUrl,
					getEnclosureParams(paramMap));
			new SmsContent(this, new Handler(), confirmCode);//设置短信验证码监听
		} else {
			String mobileError = "手机号不能为空或不匹配";
			onSetEditTextError(mobileError, phoneNumber);
		}
	}
	
	/**
	 * Clears the field and puts the error in as a red hint, so the message shows inside the empty
	 * box as well as in the toast.
	 */
	private void onSetEditTextError(String error, EditText view) {
		showToast(error);
		view.setText("");
		view.setHintTextColor(Color.RED);
		view.requestFocus();
		view.setHint(error);
	}
	
	private void onSetMsmErrorInfo() {
		//设置时间计算 恢复验证码 使按钮可按
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// finish() only schedules the close, so the timer steps below still run.
		this.finish();
		//设置时间计算 恢复验证码 使按钮可按
		if (timeCount != null) {
			timeCount.cancel();
			timeCount.onFinish();
		}
	}
	
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
        try {
        	JSONObject joall = new JSONObject(jsonData);
        	// getString throws when "error" or "result" is absent, and the catch below reports
        	// that as a processing error.
        	String requestErrorInfo = joall.getString("error");
        	String requestResult = joall.getString("result");
        	Log.i("info", "requestErrorInfo: " + requestErrorInfo);
        	Log.i("info", "requestResult: " + requestResult);
        	
        	if (requestCode == 4) {
        		// A literal "false" shows the bind failure here; any other result string goes on
        		// to the login handler.
        		if (!requestResult.equals("false")) {
        			onProcessLoginRequestResult(requestErrorInfo, requestResult);
        		} else {
        			showToast("绑定失败");
        		}
        	} else if (requestCode == 1) {
        		// Code 1 is the user-info request posted by getUserInformation.
        		onProcessUserInfoRequestResult(requestErrorInfo, requestResult);
        	}
        	
        	if (requestCode == CODE_SMS) {
        		onProcessSMSRequestResult(requestErrorInfo, requestResult);
        	}
        	
        } catch(Exception e) {
        	LogUtil.e(e.getMessage());
        	showToast("处理数据发生异常, 请重试!");
        }
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) { //请求数据失败
		// Shared failure handling runs first; the SMS case also restores the send button.
		onFailUsuallyProcess(reason);
		if (requestCode == CODE_SMS) {
			//用于设置发送倒计时失败之后的问题
			sendMsg.setEnabled(true);
			sendMsg.setBackgroundResource(R.drawable.binding_btn1);
			// The failure toast appears only when a timer exists.
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
				showToast("发送验证码失败, 请稍后重试!");
			}
		}
	}
	
	private void onProcessLoginRequestResult(String requestErrorInfo, String requestResult) {
		if (TextUtils.isEmpty(requestResult) || requestResult.equals("false")) {
			showToast( "登录失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			try {
				JSONObject js = new JSONObject(requestResult);
				// optString returns an empty string for a missing key, and Long.parseLong("") then
				// throws NumberFormatException. That is not caught here and reaches the catch in
				// onNetworkSuccess.
				String userid =  js.optString("id");
				String mobile =  js.optString("mobile");
				String bphone =  js.optString("bphone");
				Constants.userentity.id = Long.parseLong(userid);
				Constants.userentity.mobile = mobile;
				
				SharedPreferences settings = getSharedPreferences("setting", 0);
				SharedPreferences.Editor editor = settings.edit();
				// The server's bphone value is kept in the "setting" preferences alongside the
				// qqphone or wxphone saved earlier.
				editor.putString("bphone", bphone);
				editor.commit();
				
				if (Constants.userentity.id != null) { // 获取用户信息
					getUserInformation(Constants.userentity.id);
				}
			} catch (JSONException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}
	
	private void onProcessUserInfoRequestResult(String requestErrorInfo, 
			String requestResult) {
		if (TextUtils.isEmpty(requestResult) || requestResult.equals("false")) {
			showToast("登录失败 " + (requestErrorInfo == null ? "" : requestErrorInfo) );
		} else {
			Gson gson=new Gson();
			// The whole user object is replaced by the server copy, so the id and mobile set in
			// onProcessLoginRequestResult are superseded.
			Constants.userentity = gson.fromJson(requestResult, UserEntity.class);	
			Long hospitalId = Constants.userentity.getHospitalId();
			SharedPreferences sharedata = getSharedPreferences("fristrun", 0);
			SharedPreferences.Editor sharedataEdit = sharedata.edit();
			if (hospitalId != null) {
				sharedataEdit.putLong("HospitalId", hospitalId);
			}
			// Committed even when no hospital id was present, in which case nothing changes.
			sharedataEdit.commit();
			String result=Constants.userentity.couldMessageId;
			// Saved before the VoIP fields are parsed, so if that parsing fails the stored user
			// keeps the server values without them.
			saveCurrentUser(Constants.userentity);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject js = new JSONObject(result);
					Constants.userentity.setVoipAccount(js.getString("voipAccount"));
					Constants.userentity.setVoipToken(js.getString("voipPwd"));
					Constants.userentity.setSubAccount(js.getString("subAccountSid"));
					Constants.userentity.setSubToken(js.getString("subToken"));
					saveCurrentUser(Constants.userentity);
				} catch (JSONException e) {
					LogUtil.e("" +e.getMessage());
					showToast("处理数据发生异常, 请重试!");
				}
				
			}
			// 从网络获取科室数据
			onLoadScoreDataSet();
		}
	}
	
	private void onProcessSMSRequestResult(String requestErrorInfo, String requestResult) {
		sendMsg.setEnabled(true);
		sendMsg.setBackgroundResource(R.drawable.binding_btn1);
		// There are four cases: "false", "true", another non-null string (the error text is
		// shown), and null. Every case except "true" cancels the timer; the literal on the left
		// keeps the comparison from failing on null.
		if ("false".equals(requestResult)) { // 处理失败或请求失败情况
			showToast("发送短信验证码失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
			
			if (timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}
		} else if (requestResult != null) {
			if (requestResult.equals("true")) { // 手机号请求验证码成功
				showToast("稍后会收到验证码短信, 请耐心等待.");
				isValidateMobile = true;
				// 记下发送验证码时的手机号
				str_MobileNumber = str_phoneNumber;
			} else { // 发送失败
				showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				if (timeCount != null) { // 恢复发送验证码初始状态
					timeCount.cancel();
					timeCount.onFinish();
				}
			}
		} else {
			showToast("发送短信验证码失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null) { // 恢复发送验证码 使按钮可按
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
	}
	
	/**
	 * The last step of login: it fetches department data, then always finishes the activity once a
	 * response is handled.
	 */
	private void onLoadScoreDataSet() {
		String url = "http://server.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i("", "onFailure===" + e.getMessage());
			}

			// The finally block runs whether or not parseData threw, so navigation happens even
			// when the department data is bad. onFailure only logs and neither navigates nor
			// finishes.
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					showToast("处理数据发生异常, 请重试!");
				}finally{
					if (Constants.userentity != null) {
						SDKCoreHelper.onInitialSdk(BindPhoneNumberActivity.this.getApplication());
						Intent broadIntent = new Intent();
						broadIntent.setAction("com.elvaria.witcuredoctor.UpdateSession");
						sendBroadcast(broadIntent);
						Intent intent = new Intent();
						// Constants.logintto names the screen that requested login; any value not
						// listed opens Tab_MainActivity.
						if (Constants.logintto == Constants.TO_CONFIRMORDER) {
							intent.setClass(BindPhoneNumberActivity.this, ConfirmOrderActivity.class);
							startActivity(intent);
						}else if (Constants.logintto == Constants.TO_PCENTER) {
							intent.setClass(BindPhoneNumberActivity.this, PersonalCenterActivity.class);
							startActivity(intent);
						} else if (Constants.logintto == Constants.TO_CALENDAR) {
							intent.setClass(BindPhoneNumberActivity.this, DoctorScheduleActivity.class);
							startActivity(intent);
						} else if (Constants.logintto == Constants.TO_SURVEY) {
							intent.setClass(BindPhoneNumberActivity.this, SurveyHomeActivity.class);
							startActivity(intent);
						} else if (Constants.logintto == Constants.TO_SCORE) {
							intent.setClass(BindPhoneNumberActivity.this, ScoreVoteActivity.class);
							startActivity(intent);
						} else if (Constants.logintto == Constants.TO_LibTest) {
							intent.setClass(BindPhoneNumberActivity.this, LTHomeActivity.class);
							startActivity(intent);
						} else {
							intent.setClass(BindPhoneNumberActivity.this, Tab_MainActivity.class);
							startActivity(intent);
						}
						showToast("登录成功");
					} else {
						showToast("获取用户信息失败, 请重试!");
					}
					
					BindPhoneNumberActivity.this.finish();
				}
			}
			
            private void parseData(JSONObject response) throws Exception {
            	String resultString = response.getString("result");
            	Gson gson = new Gson();
            	// The same result string is parsed twice, once as DepList and once as DepIdEntity,
            	// to fill two separate Constants entries.
            	Constants.depRotate = gson.fromJson(resultString, DepList.class);
            	saveCurrentUserDep(Constants.depRotate);
            	Log.e("login", "save Current User Dep: ");
            	depIdEntities = gson.fromJson(resultString, DepIdEntity.class);
				// Clearing before addAll replaces the department list rather than appending to an
				// earlier one.
				Constants.depinfo.clear();
				Constants.depinfo.addAll(depIdEntities.getDepList());
				saveCurrentDepList(Constants.depinfo);
            }
		});	
	}

	/**
	 * Posted with request code 1, so the reply is handled by onProcessUserInfoRequestResult.
	 */
	private void getUserInformation(long userId) {
		String url = "http://server.example/interfaces/patients/item.action";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", userId);

		post(1, url,
				getEnclosureParams(params));

	}
	/**
	 * Both messages post the same login endpoint with request code 4. codeType 3 or 4 matches the
	 * codetype values checked in onTestPhone, and bphone is re-read from the field rather than
	 * taken from str_MobileNumber.
	 */
	Handler mHandler = new Handler() {
    	 @Override
       public void  handleMessage(Message msg) {  
            if(msg.what == 1){// QQ 登录
            	
		String url = "http://server.example/interfaces/patients/login.action";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// The QQ identity comes from static Constants fields that must already be filled
			// before message 1 arrives.
			paramMap.put("userId", Constants.QQ_OPEN_ID);
			paramMap.put("codeType", 3);
			paramMap.put("userName", Constants.userName);
			paramMap.put("photo", Constants.qquserphoto);
			paramMap.put("bphone", phoneNumber.getText().toString().trim());

			BindPhoneNumberActivity.this.post(4, url, getEnclosureParams(paramMap));
            }
            if(msg.what == 2){// 微信登录
    
		String url = "http://server.example/interfaces/patients/login.action";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// Constants.wxToken and Constants.wxUserInfo are dereferenced directly, so both must
			// be set before message 2 is handled.
			paramMap.put("userId", Constants.wxToken.getOpenid());
			paramMap.put("codeType", 4);
			paramMap.put("userName", Constants.wxUserInfo.getNickname());
			paramMap.put("photo", Constants.wxUserInfo.getHeadimgurl());
			paramMap.put("bphone", phoneNumber.getText().toString().trim());

			BindPhoneNumberActivity.this.post(4, url, getEnclosureParams(paramMap));
            }
        }
    };
}
