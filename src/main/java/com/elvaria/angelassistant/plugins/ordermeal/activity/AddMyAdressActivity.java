/*
 * Collects a delivery contact (name, phone and detail address) and saves it to the meal server as
 * a usual address. Tapping a row opens EditAddressInforActivity, whose returned text lands in the
 * matching field. Save checks that no field is empty, then posts the data and marks a request in
 * flight. A numeric result becomes the address id and is written to the local dao before the
 * screen closes. Error paths clear the in-flight flag so Save works again.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.LiteUsualAddressDao;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.listener.OnAsyncComplateListener;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新地址
 * 
 */
public class AddMyAdressActivity extends BaseActivity implements
		OnClickListener, OnAsyncComplateListener {

	/**
	 * Shared by startActivityForResult in onClick and the check in onActivityResult; results
	 * carrying another code are ignored.
	 */
	private static int RequestCode = 1000;
	private TextView nameTv, phoneTv, addressTv, addressDetailTv;
	private RelativeLayout name_layout, phone_layout, adress_layout,
			detail_adress_layout;
	private Button saveBtn;

	/**
	 * Fixed prefix shown in the address field and prepended to the detail text when the address is
	 * built.
	 */
	private final String strAddress = "示例诊疗中心";

	LiteUsualAddressDao luadao;
	LiteUsualAddress usualAddress = new LiteUsualAddress();
	/**
	 * True means no save is in flight; false blocks further Save taps until a response or failure
	 * resets it.
	 */
	private boolean isAddSuccess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addadress);

		luadao = new LiteUsualAddressDao(this);
		initView();
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isAddSuccess){
					Toast.makeText(AddMyAdressActivity.this, "正在提交地址, 请稍等!", Toast.LENGTH_LONG).show();
					return;
				}
				// Checks run in field order, so only the first empty field is reported.
				if (nameTv.getText().toString().trim().equals("")) {
					Toast.makeText(AddMyAdressActivity.this,
							"添加姓名不能为空", Toast.LENGTH_SHORT).show();
				} else if (phoneTv.getText().toString().trim().equals("")) {
					Toast.makeText(AddMyAdressActivity.this,
							"添加电话不能为空", Toast.LENGTH_SHORT).show();
				} else if (addressTv.getText().toString().trim().equals("")) {
					Toast.makeText(AddMyAdressActivity.this,
							"添加地址不能为空", Toast.LENGTH_SHORT).show();
				} else if (addressDetailTv.getText().toString().trim()
						.equals("")) {
					Toast.makeText(AddMyAdressActivity.this,
							"添加详细地址不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Cleared before the request starts, so a second tap while waiting only shows
					// the wait toast.
					isAddSuccess = false;
					AddRequest();
				}

			}
		});
	}

	@Override
	public void onRequestSuccess() {
		// Reached from parseData once the server accepted the address; the flag is reset before
		// the screen closes.
		isAddSuccess = true;
		onSetUsualAddress();
		finish();
	}
	
	private void onSetUsualAddress(){
		usualAddress.setUserId(Constants.userentity.id);
		usualAddress.setShName(nameTv.getText().toString());
		usualAddress.setShPhone(phoneTv.getText().toString());
		// The address text view is not read; the prefix plus detail is used, e.g. detail "Room 5"
		// gives "示例诊疗中心Room 5".
		usualAddress.setShAddress(strAddress + addressDetailTv.getText().toString());
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvTitle.setText("添加新地址");
		saveBtn = (Button) findViewById(R.id.common_titlebar_assistant);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setText("保存");
		name_layout = (RelativeLayout) findViewById(R.id.name_layout);
		name_layout.setOnClickListener(this);
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		phone_layout.setOnClickListener(this);
		adress_layout = (RelativeLayout) findViewById(R.id.adress_layout);
		adress_layout.setOnClickListener(this);
		detail_adress_layout = (RelativeLayout) findViewById(R.id.detail_adress_layout);
		detail_adress_layout.setOnClickListener(this);

		nameTv = (TextView) findViewById(R.id.name);
		phoneTv = (TextView) findViewById(R.id.phone);
		addressTv = (TextView) findViewById(R.id.adress);
		addressTv.setText(strAddress);
		addressDetailTv = (TextView) findViewById(R.id.detail_adress);
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, such as when the editor closes without setting one, leaves all fields
		// unchanged; resultCode is not checked.
		if (requestCode == RequestCode && data != null) {
			String type = data.getStringExtra("type");
			String etString = data.getStringExtra("etString");
			if (type.equals("name")) {
				nameTv.setText(etString);
			} else if (type.equals("phone")) {
				phoneTv.setText(etString);
			} else if (type.equals("address")) {
				// The returned text is ignored for this type; the field is reset to the fixed
				// prefix.
				addressTv.setText(strAddress);
			} else if (type.equals("address_detail")) {
				addressDetailTv.setText(etString);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**添加地址*/
	private void AddRequest() {
		// Fills usualAddress first, because every request parameter below is read back from it.
		onSetUsualAddress();
		String url = "http://meal.example//interfaces/food/address/save.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", usualAddress.getUserId());
		paramMap.put("shName", usualAddress.getShName());
		paramMap.put("shPhone", usualAddress.getShPhone());
		paramMap.put("shAddress", usualAddress.getShAddress());
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		AppContext.getHttpClient().post(this, url, he, null,
			new MsgpackHttpResponseHandler(this, url, false) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					success(response);
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					failure();
				}

				/**请求失败*/
				private void failure() {
					// Clears the in-flight flag so the user can retry after the network error.
					isAddSuccess = true;
					AddMyAdressActivity.this
							.showToast("网络异常！保存当前地址失败！请检查您的网络！");
				}

				private void success(JSONObject response) {
					try {
						parseData(response);
					} catch (Exception e) {
						e.printStackTrace();
						isAddSuccess = true;
					}
				}

				/**解析数据*/
				private void parseData(JSONObject response) {
					try {
						String requestErrorInfo = response.optString("error");
						// getString throws JSONException when "result" is absent, which is handled
						// in the catch at the end.
						String requestResult= response.getString("result");
						// A literal "false" result means the server rejected the save; the error
						// text is shown and the screen stays open.
						if(requestResult.equals("false")){
							AddMyAdressActivity.this.showToast("请求失败 "+(requestErrorInfo==null?"":requestErrorInfo));
							isAddSuccess = true;
							return;
						}else if(!TextUtils.isEmpty(requestResult)){
							usualAddress.setShId(Long.parseLong(requestResult));
							luadao.update(usualAddress);
						}
						onRequestSuccess();
					} catch (JSONException e) {
						e.printStackTrace();
						isAddSuccess = true;
					}
				}
			});
	}
	
	@Override
	public void onRequestFailure(Throwable reason, String result) {
		
	}

	@Override
	public void onRequestCompleted() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// adress_layout has a listener but no case here, so tapping it leaves intent null and
		// opens nothing.
		switch (v.getId()) {
		case R.id.name_layout:
			intent = new Intent(AddMyAdressActivity.this,
					EditAddressInforActivity.class);
			intent.putExtra("type", "name");
			intent.putExtra("title", "编辑姓名");
			break;
		case R.id.phone_layout:
			intent = new Intent(AddMyAdressActivity.this,
					EditAddressInforActivity.class);
			intent.putExtra("type", "phone");
			intent.putExtra("title", "编辑电话");
			break;
		case R.id.detail_adress_layout:

			intent = new Intent(AddMyAdressActivity.this,
					EditAddressInforActivity.class);
			intent.putExtra("type", "address_detail");
			intent.putExtra("title", "编辑详细地址");
			break;
		}
		if (intent != null) {
			startActivityForResult(intent, RequestCode);
		}
	}
}
