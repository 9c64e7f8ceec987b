/*
 * Drives a registration screen on which a user confirms a mobile number by SMS code, picks a
 * hospital and then one of its departments from lists fetched from the server, and submits a
 * registration. Each request goes through post with a request code, and every reply comes back
 * through onNetworkSuccess or onNetworkFail, which route on that code to one handler. The hospital
 * names are cached after the first fetch, while departments are fetched again for each chosen
 * hospital. The register check needs a hospital, a department and a successful SMS send in that
 * order, and the number typed at submit time must match the number the code was sent to.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.SelectListViewAdapter;
import com.elvaria.angelassistant.bean.Hospitals;
import com.elvaria.angelassistant.bean.HospitalsDepartments;
import com.elvaria.angelassistant.utils.TimeCountListener;
import com.elvaria.angelassistant.utils.Toolkit;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

public class RegisterActivity extends BaseNetActivity {

	private static String TAG = "RegisterActivity";
	private String strMobile = null;							// 医生手机号码
	/**
	 * Number read from the field at the moment a code is requested; it is compared with strMobile
	 * at submit time to detect edits.
	 */
	private String tempMobile = null;							// 医生手机号码
	private String strCaptchaCode = null;						// 手机接收验证码
	private String strPassword = null;							// 密码
	private String strConfrimPwd = null;						// 确认密码
	private String strEmployeeCode = null;						// 工号
	private String strName = null;								// 真实姓名
	private String strIdentity = null;							// 职务
	private String strQualifications = null;					// 职称

	private EditText editMobile = null;							// 手机号
	private EditText editCaptchaCode = null;					// 验证码
	private EditText editPassword = null;						// 密码
	private EditText editComfirmPwd = null;						// 确认密码
	private EditText editEmployeeCode = null;					// 工号
	private EditText editName = null;							// 真实姓名

	private Button btnSendCaptchaCode = null;					// 获取验证码
	private Button btnSelectHospital = null;					// 选择医院
	private Button btnSelectDepartment = null;					// 选择科室

	/**
	 * Hospital id from the picker; choosing a new hospital resets selectDepId to null because
	 * departments belong to one hospital.
	 */
	private Long selectHosId = null;							// 医院ID
	private Long selectDepId = null;							// 科室ID

	/**
	 * Kept in the same order as hospitalName and the dialog rows, so a clicked row position
	 * indexes straight into this list.
	 */
	private ArrayList<Hospitals> lsHospitals = null;			// 医院列表信息
	private ArrayList<HospitalsDepartments> lsDepartmentsName = null; // 科室信息

	private final static int CODE_DEPARTMENT = 1000;
	private final static int CODE_HOSPITAL =1001;
	private TimeCountListener timeCount = null;
	private SmsContent smsContent = null;						// 短信内容观察者

	/**
	 * Set to true only when the SMS reply is "true", and nothing in this class sets it back to
	 * false.
	 */
	private boolean isValidateMobile = false;					// 判断手机号码是否验证过
	/**
	 * Cached hospital names; while non-empty, the hospital button reopens the picker without a new
	 * request.
	 */
	private String[] hospitalName = null;

	SelectListViewAdapter adapter = null;
	/**
	 * Shared row buffer for the picker adapter, cleared and refilled by each addDialog call and
	 * cleared again after a row is clicked.
	 */
	List<String> name = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		TextView tvTitle = (TextView)findViewById(R.id.common_titlebar_title);
		tvTitle.setText("注册");

		editMobile = (EditText) findViewById(R.id.bind_mobile_et_mobile);
		editCaptchaCode = (EditText) findViewById(R.id.bind_mobile_et_captchacode);
		editPassword = (EditText) findViewById(R.id.bind_mobile_et_password);
		editComfirmPwd = (EditText) findViewById(R.id.bind_mobile_et_confirmpassword);
		editEmployeeCode = (EditText) findViewById(R.id.bind_mobile_et_employee_code);
		editName = (EditText) findViewById(R.id.bind_mobile_et_name);

		btnSendCaptchaCode = (Button) findViewById(R.id.bind_mobile_send_capchacode);
		btnSelectHospital = (Button) findViewById(R.id.bind_mobile_submit_selecthospital);
		btnSelectDepartment = (Button) findViewById(R.id.bind_mobile_submit_selectdepartment);

		// Countdown of 60 * 1000 = 60000 ms ticking every 1000 ms, so about 60 ticks, applied to
		// the send-code button.
		timeCount = new TimeCountListener(btnSendCaptchaCode, 60 * 1000, 1000); // 倒计时

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Pauses shorter than 3000 ms are counted as the same analytics session.
		MobclickAgent.setSessionContinueMillis(3000);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * 发送医院列表请求, 已有列表时直接显示
	 */
	public void onSendHospitalsRequest(View v)
	{ 

		// Reuses the cached names so the hospital list is only requested until one parse succeeds.
		if (hospitalName != null && hospitalName.length >0) {
			
			addDialog(hospitalName, CODE_HOSPITAL);
	
		}
		else {
			String requestUrl = "/interfaces/hospitals/list.action";

			// No parameters are sent; the reply is routed to onProcessHospitalsRequestResult by
			// CODE_HOSPITAL.
			post(CODE_HOSPITAL, requestUrl);
		}

	}


	/**
	 * onSendDepartmentsRequest:发送科室名称请求
	 */
	public void onSendDepartmentsRequest(View view)
	{
		// 发送获取科室请求
		if (selectHosId == null)
		{
			showToast("您还没有选择医院信息!");
		}
		else
		{
			String requestUrl = "/interfaces/departments/list.action";
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// The server gets the selected hospital id under the key "id"; the reply comes back
			// under CODE_DEPARTMENT.
			paramMap.put("id", selectHosId);
			post( CODE_DEPARTMENT, requestUrl
					, getEnclosureParams(paramMap));
		}

	}

	/**
	 * onSendCaptchaCodeRequest:发送验证码请求
	 */
	public void onSendCaptchaCodeRequest(View view)
	{  
		
		String requestUrl = "/interfaces/SMSGateway/send.action";
		tempMobile = editMobile.getText().toString().trim();
		// Only a number that passes Toolkit.validateMobile leads to a request; otherwise the error
		// is shown on the mobile field.
		if (Toolkit.validateMobile(tempMobile))
		{
			// The button is disabled and the countdown started before posting, so repeated taps
			// cannot send again; a failed send re-enables the button and stops the countdown.
			btnSendCaptchaCode.setEnabled(false);
			timeCount.start(); // 启动计数器
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("phoneNum", tempMobile);
			// Request code CODE_SMS is the SMS send. onNetworkSuccess and onNetworkFail dispatch on
			// this same code.
			post(CODE_SMS, requestUrl, getEnclosureParams(paramMap));
			// strMobile is set as soon as the request is posted, before any reply; a "true" reply
			// sets it again from tempMobile.
			strMobile = tempMobile;					
			// Drops the observer from an earlier send so at most one SMS observer is registered at
			// a time.
			if (smsContent != null)
			{
				getContentResolver().unregisterContentObserver(smsContent);
			}
			SmsContent content = new SmsContent(this,new Handler(),editCaptchaCode);
			//ContentResolver 内容接收者，注册一个内容观察者ContentObserver  
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
			smsContent = content;

		}
		else
		{
			String mobileError = "手机号不能为空或不匹配";
			onSetEditTextError(mobileError, editMobile);
		}
	}

	/**
	 * onSendRegisterRequest:注册请求
	 */
	private void onSendRegisterRequest()
	{
		String requestUrl = "/interfaces/patients/register.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Sends strMobile, the number the code was sent to, which onCheckRegisterParameter has
		// already checked against the field.
		paramMap.put("mobile", strMobile);
		paramMap.put("pa55w0rd", strPassword);
		paramMap.put("code", strCaptchaCode);
		paramMap.put("type", 2);
		paramMap.put("hospital_work_num", strEmployeeCode);
		paramMap.put("hospital_id", selectHosId);
		paramMap.put("user_name", strName);
		paramMap.put("dep_id", selectDepId);
		paramMap.put("longitude", null);
		paramMap.put("latitude", null);
		// Request code 1 matches the branch in onNetworkSuccess that calls
		// onProcessRegisterRequestResult.
		post(1, requestUrl, getEnclosureParams(paramMap));
	}

	/**
	 * 注册
	 */
	public void onCheckRegisterParameter(View view)
	{
		// Checks run in a fixed order (hospital, department, SMS sent, unchanged number, employee
		// code, code length, password, match, name) and only the first failure is reported; for
		// example, a five-character code stops at the code field even if the name is empty.
		if (selectHosId == null)
		{
			showToast("您还没有选择医院信息!");
		}
		else if (selectDepId == null)
		{
			showToast("您还没有选择科室信息!");
		}
		else if (isValidateMobile)
		{
			// 获取最新数据并判断
			tempMobile = editMobile.getText().toString().trim();
			// Only the mobile and the two password fields are trimmed; the code, employee code and
			// name are taken as typed.
			strPassword = editPassword.getText().toString().trim();
			strConfrimPwd = editComfirmPwd.getText().toString().trim();
			strCaptchaCode = editCaptchaCode.getText().toString();
			strEmployeeCode = editEmployeeCode.getText().toString();
			strName = editName.getText().toString();
			Log.i("TAG", "regMobile:" + strMobile);

			// If the user edits the number after requesting a code, the strings differ and
			// submission stops with a mismatch error.
			if (tempMobile.equals(strMobile))
			{
				if (!TextUtils.isEmpty(strEmployeeCode))
				{
					if ((!TextUtils.isEmpty(strCaptchaCode)) && strCaptchaCode.length() == 6)
					{

						// This error branch runs only when both fields fail
						// Toolkit.validatePassword; if either passes, the equality test below
						// decides.
						if (!Toolkit.validatePassword(strPassword) && !Toolkit.validatePassword(strConfrimPwd))
						{
							String error = "密码不能为空或小于6位";
							onSetEditTextError(error, editPassword);
						}
						else if (strPassword.equals(strConfrimPwd))
						{
							if (!TextUtils.isEmpty(strName))
							{
								onSendRegisterRequest();
							}
							else
							{
								String error = "您输入用户名不能为空!";
								onSetEditTextError(error, editName);
							}

						}
						else
						{
							String error = "您两次密码输入的不同";
							onSetEditTextError(error, editComfirmPwd);
						}
					}
					else
					{
						String error = "验证码不能为空或不等于6位";
						onSetEditTextError(error, editCaptchaCode);
					}
				}
				else
				{
					String error = "工号不能为空";
					onSetEditTextError(error, editEmployeeCode);
				}

			}
			else
			{
				String mobileError = "验证前和验证后的的手机号不一致!";
				onSetEditTextError(mobileError, editMobile);
			}

		}
		else
		{
			showToast("手机号没有验证/验证失效, 请重试!");
		}

	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData)
	{
		// Both stay null when parsing fails; if "error" parses but "result" is missing, getString
		// throws and only requestErrorInfo is set, and each handler treats a null result as a
		// failure.
		String requestErrorInfo = null;
		String requestResult = null;

		JSONObject obj;
		try
		{
			obj = new JSONObject(jsonData);
			requestErrorInfo = obj.getString("error");
			requestResult = obj.getString("result");
			Log.i("info", "requestErrorInfo: " + requestErrorInfo);
			Log.i("info", "requestResult: " + requestResult);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}



		// Separate ifs on distinct codes, so each reply reaches at most one handler.
		if (requestCode == CODE_HOSPITAL)
		{
			onProcessHospitalsRequestResult(requestErrorInfo, requestResult);
		}
		if (requestCode == CODE_DEPARTMENT)
		{
			onProcessDepartmentsRequestResult(requestResult);
		}
		if (requestCode == CODE_SMS)
		{
			onProcessSMSRequestResult(requestErrorInfo, requestResult);
		}
		if (requestCode == 1)
		{
			onProcessRegisterRequestResult(requestErrorInfo, requestResult);
		}

	}

	@Override
	public void onNetworkFail(int requestCode, String reason)
	{
		// A failed SMS send re-enables the button and stops the countdown; every failure, whatever
		// its code, shows the reason and a hint to check the network.
		if (requestCode == CODE_SMS)
		{
			btnSendCaptchaCode.setEnabled(true);
			if (timeCount != null)
			{
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
		String info = "请求失败 " + (reason == null ? "" : reason);
		showToast(info);
		showToast("请检查您的信息或网络连接!");
	}

	/**
	 * 处理注册医院请求返回结果
	 */
	private void onProcessHospitalsRequestResult(String requestErrorInfo, String requestResult)
	{
		// The list is replaced on every reply, so an empty or unparsable result leaves it empty
		// while hospitalName keeps its earlier value.
		lsHospitals = new ArrayList<Hospitals>();
		if (!TextUtils.isEmpty(requestResult))
		{
			try
			{

				// Each array element must be a JSON object, which Hospitals.JSONToHospitals fills.
				JSONArray jsonArray = new JSONArray(requestResult);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					Hospitals tempHospitals = new Hospitals();
					tempHospitals.JSONToHospitals(obj);

					lsHospitals.add(tempHospitals);
				}

				// 解析数据
				if (lsHospitals != null && lsHospitals.size() > 0)
				{
					// Names are built in list order, so hospitalName[i] and lsHospitals.get(i)
					// always describe the same hospital.
					hospitalName = new String[lsHospitals.size()];
					for (int i = 0; i < lsHospitals.size(); i++)
					{
						hospitalName[i] = lsHospitals.get(i).getName();
						Log.i("test", "nameStrings: " + hospitalName[i]);

					}
				
					addDialog(hospitalName, CODE_HOSPITAL);
					
				}
				else
				{
					showToast("获取医院列表失败,请重试!");
				}
			}
			catch (Exception e)
			{
				// A parse error is only printed: no toast is shown and no dialog opens.
				e.printStackTrace();
			}
		}
		else
		{
			showToast("获取医院列表失败,请重试!");
		}
	}

	/**
	 * addDialog:以列表Dialog方式显示医院或科室供选择
	 */
	public void addDialog(final String[] itemName, final int code)
	{

		LayoutInflater inflater = LayoutInflater.from(RegisterActivity.this);
		// 引入窗口配置文件
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.register_select_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(RegisterActivity.this).create();

		// The dialog is shown before its window content is replaced, so the custom layout takes
		// the place of the content installed when it is shown.
		dialog.show();
		dialog.getWindow().setContentView(layout);

		// 在dialog中查找listView控件
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		ListView lv = (ListView) layout.findViewById(R.id.select_listview);
		// 给title赋值
		if (code == CODE_HOSPITAL)
		{
			title.setText("选择医院");
		}
		else if (code == CODE_DEPARTMENT)
		{
			title.setText("选择科室");
		}
        // Clears rows left over from a dialog that was closed without a row being clicked.
        name.clear();
		for (int i = 0; i < itemName.length; i++)
		{
			name.add(itemName[i]);
		}

		if (lv != null && name != null)
		{
			adapter = new SelectListViewAdapter(this, name);
			lv.setAdapter(adapter);
		}
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				// arg2 is the clicked row position; it indexes both itemName and the backing list,
				// which were built in the same order.
				if (code == CODE_HOSPITAL)
				{
					Log.i("下标1", arg2 + " id");
					String hsoName = itemName[arg2];
					btnSelectHospital.setText(hsoName == null ? "" : hsoName);
					selectHosId = lsHospitals.get(arg2).getId();
					// A new hospital invalidates the old department, so the id is cleared and the
					// button text reset.
					selectDepId = null;
					btnSelectDepartment.setText("选择科室");
				}
				else if (code == CODE_DEPARTMENT)
				{
					String depName = itemName[arg2];
					btnSelectDepartment.setText(depName == null ? "" : depName);
					selectDepId = lsDepartmentsName.get(arg2).getId();
				}
				dialog.dismiss();
				name.clear();
				
			}

		});
	}

	/**
	 * 处理注册科室请求返回结果
	 */
	private void onProcessDepartmentsRequestResult(String requestResult)
	{
		// 判断是否发送成功
		if (!TextUtils.isEmpty(requestResult))
		{
			// Unlike the hospital handler, the list is only replaced when the reply is non-empty.
			lsDepartmentsName = new ArrayList<HospitalsDepartments>();
			// 解析数据
			JSONArray jsarr;
			try
			{
				jsarr = new JSONArray(requestResult);
				for (int i = 0; i < jsarr.length(); i++)
				{
					// Elements are read as strings and parsed by JSONToHospitalsDepartments,
					// whereas hospital elements are read as JSON objects.
					String jo = jsarr.getString(i);
					HospitalsDepartments tempHosDep = new HospitalsDepartments();
					tempHosDep.JSONToHospitalsDepartments(jo);
					lsDepartmentsName.add(tempHosDep);
				}

				// 解析数据
				if (lsDepartmentsName != null && lsDepartmentsName.size() > 0)
				{
					String[] depName = new String[lsDepartmentsName.size()];
					for (int i = 0; i < lsDepartmentsName.size(); i++)
					{
						String name = lsDepartmentsName.get(i).getDepartmentNameLocal();
						// The local name wins and the default name is the fallback; appending ""
						// turns a null into the text "null", so a department with neither name is
						// listed as "null".
						depName[i] = (name == null ? lsDepartmentsName.get(i).getDepartmentName() : name) + "";
						Log.i("test", "nameStrings: " + depName[i]);
					}
					addDialog(depName, CODE_DEPARTMENT);

				}
				else
				{
					showToast("该医院暂无科室信息,请选择其他医院!");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			showToast("该医院暂无科室信息,请选择其他医院!");
		}
	}

	/**
	 * 处理SMS短信验证请求返回结果
	 */
	private void onProcessSMSRequestResult(String requestErrorInfo, String requestResult)
	{
		// The button is re-enabled on any reply; on success the countdown keeps running.
		btnSendCaptchaCode.setEnabled(true);
		// Comparing from the constant keeps a null result out of this branch, so it falls to the
		// last else instead of throwing.
		if ("false".equals(requestResult))
		{
			showToast("发送短信验证码失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null)
			{
				timeCount.cancel();
				timeCount.onFinish();
			}
		}
		else if (requestResult != null)
		{
			if (requestResult.equals("true"))
			{
				showToast("稍后会收到验证码短信, 请耐心等待.");
				// This is the only place that marks the number as validated, which
				// onCheckRegisterParameter requires before checking anything else on the form.
				isValidateMobile = true;
				strMobile = tempMobile;
			}
			else
			{
				showToast(requestErrorInfo == null ? "" : requestErrorInfo);
				
				if (timeCount != null)
				{
					timeCount.cancel();
					timeCount.onFinish();
				}

			}
		}
		else
		{
			showToast("发送短信验证码失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
			if (timeCount != null)
			{
				timeCount.cancel();
				timeCount.onFinish();
			}
		}

	}

	/**
	 * 处理注册请求返回结果
	 */

	private void onProcessRegisterRequestResult(String requestErrorInfo, String requestResult)
	{
		// Same three-way split as the SMS handler: "false" or null shows a failure with the server
		// text, "true" succeeds, and any other value shows only the server text.
		if ("false".equals(requestResult))
		{
			showToast("注册失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		}
		else if (requestResult != null)
		{
			if (requestResult.equals("true"))
			{
				// 数据统计注册成功
				MobclickAgent.onEvent(this, "Elvaria_Enter_Personal");
				FlurryAgent.logEvent("Elvaria_Enter_Personal");
				showToast("恭喜您, 注册成功!");
				editMobile.setText("");
				editPassword.setText("");
				editCaptchaCode.setText("");
				editComfirmPwd.setText("");
				editEmployeeCode.setText("");
				// 跳转登录界面
				Intent intent = new Intent(RegisterActivity.this, LoginNewActivity.class);
				// The registered number is passed to the login screen under the "Mobile" extra.
				intent.putExtra("Mobile", strMobile);
				startActivity(intent);
				// Finishing removes this screen, so Back from login does not return to the
				// filled-in form.
				finish();
			}
			else
			{
				showToast(requestErrorInfo == null ? "" : requestErrorInfo);
			}
		}
		else
		{
			showToast("注册失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		}
	}

	/**
	 * 设置文本框错误信息
	 */
	private void onSetEditTextError(String error, EditText view)
	{
		showToast(error);
		// The error is shown as a red hint, which is visible only while the field is empty, and
		// the field takes focus.
		view.setHintTextColor(Color.RED);
		view.requestFocus();
		view.setHint(error);
	}

	@Override
	public void onTitlebarBackKey(View v)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the cached names and selections so a new instance starts fresh.
		hospitalName = null;
		selectDepId = null;
		selectHosId = null;
		// The SMS observer is unregistered so it does not keep firing after the screen is gone.
		if (smsContent != null)
		{
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		// Stops the countdown, which otherwise would keep updating the button after destroy.
		if (timeCount != null)
		{
			timeCount.cancel();
			timeCount.onFinish();
		}
	}

}
