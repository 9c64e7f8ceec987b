/*
 * Lists the user's saved delivery addresses and lets one be picked or deleted. Every onResume
 * posts a list request. The reply is parsed with Gson into luaddresslists, each address is written
 * through the DAO, and message 0 makes the handler push the list into the adapter. In choose mode
 * a tap stores the address in Constants.liteua and closes the screen. A long press opens a delete
 * dialog whose request removes the row locally when it succeeds. The title-bar button opens
 * AddMyAdressActivity, and onResume reloads the list on return.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.LiteUsualAddressDao;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.MyAdressAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdressActivity extends BaseActivity implements View.OnClickListener {

	private RadioButton selectBtn = null;
	private Button btnAddAddress = null;
	private ListView addressListView = null;
	private MyAdressAdapter addressAdapter = null;
	private LiteUsualAddressDao usualAddressDao = null;
	private List<LiteUsualAddress> luaddresslists = new ArrayList<LiteUsualAddress>();

	/**
	 * Read from the "choosead" intent extra. It is passed to the adapter and decides whether a tap
	 * closes the screen.
	 */
	private boolean choosead = false;
	/**
	 * Position of the last long-pressed row. A successful delete removes this index from the local
	 * list.
	 */
	private int delect = 0;
	private static final int ITEM_DELETE = 1;
	/**
	 * A single static client is shared by all instances. Its failure hook returns null.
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
		setContentView(R.layout.activity_myadress);
		Intent intent = getIntent();
		if (intent != null) {
			choosead = intent.getBooleanExtra("choosead", false);
		}
		usualAddressDao = new LiteUsualAddressDao(this);
		initView();
		addressAdapter = new MyAdressAdapter(this, choosead);
		addressListView.setAdapter(addressAdapter);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 请求服务器中的常用地址
		getAddressRequest();
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.common_titlebar_title);
		tv.setText("常用收货地址");
		addressListView = (ListView) findViewById(R.id.adress_list);
		btnAddAddress = (Button) findViewById(R.id.common_titlebar_assistant);
		btnAddAddress.setVisibility(View.VISIBLE);
		btnAddAddress.setText("添加");
		btnAddAddress.setOnClickListener(this);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (choosead) {
					// In choose mode the tapped row of the shown list is chosen.
					for (int i = 0; i < luaddresslists.size(); i++) {
						if (position == i) {
							Constants.liteua = luaddresslists.get(i);
						}
					}
					finish();
				} else {
					// Outside choose mode a tap still sets Constants.liteua but leaves the screen
					// open.
					Constants.liteua = luaddresslists.get(position);
				}
			}
		});

		addressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				delect = position;
				onShowDeleteAlertDlg(position);
				// Returning true consumes the long press, so no item click fires after it.
				return true;
			}

		});
	}

	private void onShowDeleteAlertDlg(final int position) {

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.officepopupwindow, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout replaces the dialog's default content after show.
		dialog.getWindow().setContentView(layout);

		Button delete = (Button) layout.findViewById(R.id.dialog_delete);
		TextView title = (TextView) layout.findViewById(R.id.delete_tip_dialog_title);
		TextView content = (TextView) layout.findViewById(R.id.delete_tip_dialog_content);
		title.setText("请选择操作");
		content.setText("是否删除当前地址？");

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address id comes from the row at the long-pressed position as the list
				// stands when the button is tapped.
				deleteAddressRequest(luaddresslists.get(position).getShId());
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onTitlebarBackKey(View v) {
		finish();
	}

	/**
	 * 请求获取常用地址 {@link LiteUsualAddress}列表
	 */
	private void getAddressRequest() {
		String url = "http://meal.example/interfaces/food/address/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(MyAdressActivity.this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				success(response);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {

				} finally {
					// Sent from finally, so the adapter is refreshed from luaddresslists even when
					// parsing throws.
					sendMsg(0);
				}
			}

			private void parseData(JSONObject response) {
				try {

					String requestErrorInfo = response.getString("error");
					String requestResult = response.getString("result");

					// "false" gives a toast, and any other non-empty result replaces the whole
					// list. An empty result leaves the current list in place.
					if (requestResult.equals("false")) {
						// 请求服务器端失败
						MyAdressActivity.this.showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
					} else if (!TextUtils.isEmpty(requestResult)) {
						Type listType = new TypeToken<ArrayList<LiteUsualAddress>>() {
						}.getType();
						Gson gson = new Gson();
						// Replaces the list object instead of filling it. Each address is then
						// written with the DAO's update.
						luaddresslists = gson.fromJson(requestResult, listType);
						if (luaddresslists != null && luaddresslists.size() > 0) {
							for (LiteUsualAddress liteua : luaddresslists) {
								usualAddressDao.update(liteua);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/****
	 * 删除常用地址接口
	 */
	public void deleteAddressRequest(Long shId) {
		String url = "http://meal.example//interfaces/food/address/remove.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("shId", shId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(MyAdressActivity.this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				success(response);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Toast.makeText(MyAdressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				}
			}

			private void parseData(JSONObject response) {
				// Removes the row locally and hands the list to the adapter without asking the
				// server again.
				luaddresslists.remove(delect);
				addressAdapter.setdata(luaddresslists);
			}

		});
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		// The Handler was created on the main thread during field setup, so message handling, and
		// with it the adapter refresh, runs there.
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getUsualaddressFromLocation();
				break;
			case ITEM_DELETE:
				if (luaddresslists != null && luaddresslists.size() > 0) {
					addressAdapter.setdata(luaddresslists);
				} else {
					addressAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	private void getUsualaddressFromLocation() {
		// The adapter is refreshed with the list as last read whenever a user id exists, so an
		// empty server list empties the screen too.
		if (Constants.userentity.getId() != null && luaddresslists != null) {
			addressAdapter.setdata(luaddresslists);
			addressAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_titlebar_assistant:
			// Opens the add-address screen. When it closes, onResume fetches the list again and
			// picks up the new entry.
			Intent intent = new Intent(this, AddMyAdressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
