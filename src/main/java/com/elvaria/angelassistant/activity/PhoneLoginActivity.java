/*
 * Handles phone-number login. Submit checks the phone and password fields, then posts them to the
 * login endpoint with mark 1. A result of "false" opens RegisterBindingActivity. Any other result
 * starts a second, synchronous lookup of the accounts bound to the phone, parsed into the bphone
 * field. The codetype value read in onCreate picks which binding flag must be "false" before
 * onProcessLoginRequestResult completes the login, either finishing directly or saving the phone
 * and broadcasting ACTION_NAME2.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.FindBPhoneEntity;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Toolkit;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseNetActivity{
	private EditText EditPhone;
	private EditText EditPassword;
	 private Button submit = null;
	 private String phoneNumber = null;
	 private String password = null;
	 /**
	  * Read from the "setting" preferences in onCreate. It selects which bound-phone flag the
	  * lookup result is checked against.
	  */
	 private String codeType = null;
	 
	 /**
	  * Filled by parseData in the lookup handler. It is a field, so it keeps the value from an
	  * earlier lookup if a later parse throws.
	  */
	 private FindBPhoneEntity bphone = null;
	 private SharedPreferences settings = null;
   
	 /**
	  * A single static client is shared by every instance of this activity. Its onRequestFailed
	  * override returns null.
	  */
	 private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	 };
	 
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.activity_phone_login);
	       
	       initViews();
	       
	       settings = getSharedPreferences("setting", MODE_PRIVATE);
	       // Must be loaded before any submission, because the lookup handler calls
	       // codeType.equals. The default "" matches none of the "1", "3" or "4" branches.
	       codeType = settings.getString("codetype", "");
	     
	   }
	    
	    private void initViews()
	    {
			TextView title = (TextView) findViewById(R.id.common_titlebar_title);
			title.setText("用户登录");
			
			EditPhone = (EditText) findViewById(R.id.login_phone_number);
			EditPassword = (EditText) findViewById(R.id.login_phone_password);
			
			submit = (Button) findViewById(R.id.login_phone_submit);
			submit.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Trimmed values are kept in fields because onNetworkSuccess later passes
					// phoneNumber to onTestPhone.
					phoneNumber = EditPhone.getText().toString().trim();
					password = EditPassword.getText().toString().trim();
					if(TextUtils.isEmpty(phoneNumber))
					{
                    	String tips = "手机号不能为空或不匹配";
                        onSetEditTextError(tips, EditPhone);
					}
					else if(TextUtils.isEmpty(password) || !Toolkit.validatePassword(password))
					{
                    	String tips = "密码不能为空或小于6位";
                        onSetEditTextError(tips, EditPassword);
					}
					else
					{
		            	// The phone number goes in both userId and bphone. codeType is sent as the
		            	// constant 2; the stored codeType only steers the binding check after
		            	// login.
		            	String url = "https://api.example/interfaces/patients/login.action";
		            	HashMap<String, Object> params = new HashMap<String, Object>();
		            	params.put("userId",phoneNumber);
		            	params.put("userPwd",password);
		            	params.put("codeType", 2);
		            	params.put("bphone", phoneNumber);
		            	
		                // Mark 1 ties this request to the mark 1 branches in onNetworkSuccess and
		                // onNetworkFail.
		                post(1,url,getEnclosureParams(params));
		                showLoadingDlg();
					}
				}
			});
	    }
	    
	    private void showLoadingDlg()
	    {
	    	// The loading dialog comes from the base class. The null and isShowing checks keep
	    	// repeated calls from re-showing or dismissing it twice.
	    	if(loading != null && !loading.isShowing())
	    		loading.show();
	    }
	    
	    private void dismissLoadingDlg()
	    {
	    	if(loading != null && loading.isShowing())
	    		loading.dismiss();
	    }
	    
	    /**
	     * Clears the field and shows the message as a red hint, so the error appears inside the
	     * now-empty input that has focus.
	     */
	    private void onSetEditTextError(String tips, EditText editText)
	    {
	    	showToast(tips);
	    	editText.setText("");
	    	editText.setHintTextColor(Color.RED);
	    	editText.requestFocus();
	    	editText.setHint(tips);
	    }
		
	    @Override
	    public void onTitlebarBackKey(View v) {
	        // Returns to Tab_MainActivity and finishes, so this screen is not left on the back
	        // stack.
	        Intent it=new Intent(PhoneLoginActivity.this,Tab_MainActivity.class);
	        startActivity(it);
	        finish();
	    }
	    
		@Override
		//重写网络请求返回事件
		public void onNetworkSuccess(int mark, String serviceResult) 
		{
            try {
                // Both "error" and "result" must be present, or getString throws and the catch
                // shows the retry toast. Example: {"error":"","result":"false"} with mark 1 opens
                // the registration/binding screen.
                JSONObject joall = new JSONObject(serviceResult);
    			String requestErrorInfo = joall.getString("error");
    			String requestResult = joall.getString("result");
    			Log.i("info", "requestErrorInfo: "+requestErrorInfo);
    			Log.i("info", "requestResult: "+requestResult);
    			if (mark == 1) {
                	if(requestResult.equals("false"))//未绑定
                	{
                		//注册绑定页面
	               		Intent it = new Intent(this, RegisterBindingActivity.class);
	               		it.putExtra("type", 2);
	               		startActivity(it);
	               		finish();
                	}
                	else//已绑定
                	{
                		//查询输入的手机号的绑定情况
                		onTestPhone(phoneNumber,requestErrorInfo,requestResult);
                	}
                }
            } catch (Exception e) {
            	LogUtil.e(e.getMessage());
            	dismissLoadingDlg();
                showToast("处理数据发生异常, 请重试!");
            }
		}

		@Override
		public void onNetworkFail(int mark, String errorStr) {
			
			dismissLoadingDlg();
			
			// The base class's shared failure handling runs first, then the login-specific toast
			// for mark 1.
			onFailUsuallyProcess(errorStr);
			
			switch(mark)
			{
			case 1:
				showToast("登陆失败, 请稍后重试!");
				break;
			}
		}
		/**
		 * The login response's error and result are final so the anonymous handler can hand them
		 * to onProcessLoginRequestResult once the binding lookup returns.
		 */
		private void onTestPhone(String bPhone, final String requestErrorInfo, final String requestResult)
		{
			
	        final String url = "https://api.example//interfaces/patients/fingBPhone.action";
	        Map<String, Object> params = new HashMap<String, Object>();
	        params.put("bphone", bPhone);
	        
	        HttpEntity he = Utils.getHttpEntity(this, params);
	        syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
	            @Override
	            public void onSuccess(JSONObject response) {
	                Log.i("", "success===" + response.toString());
	                success(response); 
	            }

	            @Override
	            public void onFailure( Throwable error) {
	                Log.i("", "onFailure===" + error.getMessage());
	                failure();
	            }

	            private void success(JSONObject response) {
	            	
	                try {
	                	parseData(response);
	                } catch (Exception e) {
	                    LogUtil.e("", e.getMessage(), e);
	                } finally {
	                     // Runs even when parseData threw. codetype "1" checks userPhone, "3"
	                     // checks qqPhone and "4" checks wechatPhone. "false" means the phone is
	                     // not yet bound for that login type, so login proceeds; otherwise the
	                     // user is told the phone already belongs to another account.
	                     if(bphone == null)
	                     {
	                    	 dismissLoadingDlg();
	                     }
	                     else if(codeType.equals("1"))
	                     {
	                    	 if(bphone.getUserPhone().equals("false"))
		                     {
		                    	 //登录
		                         onProcessLoginRequestResult(requestErrorInfo,requestResult);
		                     }
	                    	else
	                    	{
	                    		showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
	                    	}
	                     }
	                     else if(codeType.equals("3"))
	                     {
	                    	 if(bphone.getQqPhone().equals("false"))
		                     {
		                    	 //登录
		                         onProcessLoginRequestResult(requestErrorInfo,requestResult);
		                     }
	                    	else
	                    	{
	                    		showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
	                    	}
	                     }
	                     else if(codeType.equals("4"))
	                     {
	                    	 if(bphone.getWechatPhone().equals("false"))
		                     {
		                    	 //登录
		                         onProcessLoginRequestResult(requestErrorInfo,requestResult);
		                     }
	                    	else
	                    	{
	                    		showToast("您输入的手机号已绑定过其它帐号，请重新输入新的手机号");
	                    	}
	                     }
	                }
	            }

	            private void failure() {
	            }

	            // The response's "result" holds a JSON string that Gson maps onto
	            // FindBPhoneEntity, replacing the shared bphone field.
	            private void parseData(JSONObject response) throws Exception {
	                String resultString = response.getString("result");
	                //获取实体
	                Gson gson = new Gson();
	        		bphone = gson.fromJson(resultString,FindBPhoneEntity.class);
	            }
	        });
		}
		
		private void onProcessLoginRequestResult(String requestErrorInfo,String requestResult)
		{
            // An empty or "false" result counts as failure. A null error text becomes "" so the
            // toast still reads cleanly.
            if(TextUtils.isEmpty(requestResult) || requestResult.equals("false"))
            {
            	dismissLoadingDlg();
            	
            	String tips = requestErrorInfo == null ? "" : requestErrorInfo;
            	showToast("登录失败 " + tips);
            }
            else 
            {
                JSONObject js;
				try {
					js = new JSONObject(requestResult);
                    // optString yields "" when the key is missing rather than throwing.
                    String bphone = js.optString("bphone");
                    
				    SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE); 
				    Editor editor = settings.edit();
				    // Compares the stored "bphone" preference with the returned one. Example:
				    // stored "" and returned "13900000000" do not match, so the number is saved
				    // under the separate "phonenumber" key and the broadcast is sent. When they
				    // match, the activity just finishes.
				    String tips = settings.getString("bphone", "");
					if (tips.equals(bphone)) {
						dismissLoadingDlg();
						//成功
		                finish();
					} else {
						//保存手机号
						editor.putString("phonenumber",bphone);
		                // commit writes synchronously, so the number is stored before the
		                // broadcast goes out.
		                editor.commit();
		                //Broadcasts机制
		                Intent mIntent = new Intent("ACTION_NAME2"); 
		                sendBroadcast(mIntent);
		                finish();
					}
				} catch (JSONException e) {
					// A malformed result only logs and hides the dialog; the activity stays open
					// for another try.
					LogUtil.e(e.getMessage());
					dismissLoadingDlg();
				}
            }
		}
}
