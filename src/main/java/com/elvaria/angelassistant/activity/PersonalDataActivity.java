/*
 * Shows the signed-in user's profile from the shared Constants.userentity object and lets the user
 * edit it. initData fills the labels and avatar on create. Each tapped row opens a picker dialog,
 * launches an editor activity whose result returns through onActivityResult, or opens the phone
 * screen. A gallery pick is uploaded by MyTask, whose returned path reaches the UI thread through
 * sendMsg and the handler. A camera shot is rotated, Base64-encoded into the entity and sent to
 * cropping. Leaving by back key or title bar posts the whole entity, and a successful reply
 * triggers getUserInformation to replace it with the server copy.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.utils.Files;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.PhotoUtils;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity {

	/**
	 * Request codes for onActivityResult; 0, 1, 2 and RequestCode (1001) must stay distinct
	 * because that method compares requestCode against each in turn.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Camera output file name; optOpenCameraPhotograph and the camera branch of onActivityResult
	 * each rebuild the same path from external storage, Files.ImagePath and this name, so both
	 * must change together.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.png";


	private static final String TAG = "PersonalDataActivity";

	private File currentPhotoFile;
	private String currentPhotoPath;

	private Button modify_password = null;
	private ImageView persondata_icon = null;
	private TextView persondata_name = null;
	private TextView persondata_sex = null;
	private TextView persondata_province = null;
	private TextView persondata_city = null;
	private TextView hospitalName = null;
	private TextView hospitalDepartmentName = null;
	private TextView persondata_position = null;
	private TextView persondata_qualifications = null;
	private TextView persondata_identity = null;
	private TextView persondata_mobile = null;
	private TextView persondata_skill = null;
	private TextView persondata_introduction = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * head_iamge shows while loading, on failure and for a null or empty URI, which covers the
	 * empty imageUrl initData passes when codeType matches no branch; corners are rounded with a
	 * 10 pixel radius.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_iamge) // resource or drawable
			.showImageOnLoading(R.drawable.head_iamge) // resource or drawable
			.showImageOnFail(R.drawable.head_iamge) // resource or drawable
			.displayer(new RoundedBitmapDisplayer(10)) // 设置图片圆角角度
			.build();

	private String[] items = new String[] { "选择照片", "拍照" };

	/**
	 * Item code sent to UpdatePersonalDataActivity and expected back in onSetUserDatum; -1 until a
	 * row is tapped, and a tap on an unmatched view resends whatever value was set last.
	 */
	private int userDatumItemId = -1;

	/**
	 * Path of the camera output file, recorded each time the camera is launched.
	 */
	private String path = "";
	private Bitmap userDatumBit = null;
	/**
	 * Read from the "setting" preferences in onCreate; initData branches on it to choose the
	 * avatar source, and the phone row forwards it to UnBoundPhoneActivity.
	 */
	private String codeType="";
	private SharedPreferences settings = null;
	private TextView common_titlebar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences and codeType are read and initView binds the views before initData, because
		// initData writes into those views and branches on codeType.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		settings = getSharedPreferences("setting", 0);
		codeType= settings.getString("codetype", "");
		initView();
		// 加载用户信息
		initData();

	}

	private void initView() {
		common_titlebar_title = (TextView)findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("个人资料");
		persondata_icon = (ImageView) findViewById(R.id.persondata_icon);
		persondata_name = (TextView) findViewById(R.id.persondata_name);
		persondata_sex = (TextView) findViewById(R.id.persondata_sex);
		hospitalName = (TextView) findViewById(R.id.persondata_hospital);
		hospitalDepartmentName = (TextView) findViewById(R.id.persondata_department);
		persondata_position = (TextView) findViewById(R.id.persondata_position);
		persondata_qualifications = (TextView) findViewById(R.id.persondata_qualifications);
		persondata_mobile = (TextView) findViewById(R.id.persondata_mobile);
		persondata_skill = (TextView) findViewById(R.id.persondata_skill);
		persondata_introduction = (TextView) findViewById(R.id.persondata_introduction);
		persondata_identity=(TextView) findViewById(R.id.persondata_identity);
	}

	private void initData() {
		// The avatar is requested only when headImgBase64 is something other than null, empty or
		// "0"; otherwise no image load starts.
		if(!(Constants.userentity.headImgBase64==null||Constants.userentity.headImgBase64.equals("")||Constants.userentity.headImgBase64.equals("0"))){
			String imageUrl="";
			// "3" and "4" take a stored photo URL from preferences, "1" appends the entity's photo
			// path to the server base, and "2" prefers that path, then "qquserphoto", then
			// "wxuserphoto", then a default drawable chosen by sex.
			if (codeType.equals("3")) {
				imageUrl = settings.getString("qquserphoto", "");
			} else if (codeType.equals("4")) {
				imageUrl = settings.getString("wxuserphoto", "");
			} else if(codeType.equals("1")){
				imageUrl ="http://api.example/"+ Constants.userentity.photo;
			}else if (codeType.equals("2")) {
				if (Constants.userentity.photo != null) {
					imageUrl = "http://api.example/"
							+ Constants.userentity.photo;
				} else {
					if (!settings.getString("qquserphoto", "").equals("")) {
						imageUrl = settings.getString("qquserphoto", "");
					} else if (!settings.getString("wxuserphoto", "")
							.equals("")) {
						imageUrl = settings.getString("wxuserphoto", "");
					}else{
						if (Constants.userentity.sex != null) {
							if (Constants.userentity.sex.equals("男")) {
								persondata_icon
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.ic_default_effigy_boy));
							} else if (Constants.userentity.sex.equals("女")) {
								persondata_icon
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.ic_default_effigy_boy));
							}
						}
						// With no URL found, this return skips displayImage since the default
						// drawable is already the background, and it also skips the label filling
						// below.
						return;
					}
				}
			}
			imageLoader.displayImage(imageUrl, persondata_icon,
					defaultOptions);
		}
		// A null name falls back to the id as text, so an id of 42 shows "42"; a null sex displays
		// "男" without changing the entity.
		persondata_name.setText(Constants.userentity.name != null ? Constants.userentity.name
				: "" + Constants.userentity.id);
		persondata_sex.setText(Constants.userentity.sex != null ? Constants.userentity.sex
				: "男");

		hospitalName.setText(Constants.userentity.hospitalName);
		hospitalDepartmentName
				.setText(Constants.userentity.hospitalDepartmentName);
		persondata_position.setText(Constants.userentity.titleid);
		persondata_qualifications.setText(Constants.userentity.licensenum);
		persondata_identity.setText(Constants.userentity.identifynum);
		persondata_mobile.setText(Constants.userentity.bphone);
		persondata_skill.setText(Constants.userentity.majorskill);
		persondata_introduction
		.setText(Constants.userentity.description);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery and crop branches treat a null Intent as cancellation; the camera branch
		// decodes the file whatever resultCode is.
		if (requestCode == IMAGE_REQUEST_CODE) {
			if (data != null) {
				// 相册获取照片

				Uri uri = data.getData();
				this.getContentResolver();
				try {
					String[] imgs = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column of its first row; MyTask needs a real path because it opens the file
					// with FileInputStream.
					Cursor cursor = this.getContentResolver().query(uri, imgs,
							null, null, null);
					String path;
					try {
						int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(photoPathIndex);
					} finally {
						// The cursor is closed even when the column lookup throws; the outer catch
						// then logs the error and no upload starts.
						if (cursor != null) {
							cursor.close();
						}
					}

					String url = "http://api.example/interfaces/fileUpload/save.action";// 上传的网络地址
					
					mTask = new MyTask();
					// params[0] is the file path and params[1] the upload URL with dbParams
					// imgType 3 appended as a query string.
					mTask.execute(new String[] { path,
							url + "?dbParams={imgType:3}" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == CAMERA_REQUEST_CODE) {
			String image_path = Environment
					.getExternalStorageDirectory()
					+ Files.ImagePath
					+ IMAGE_FILE_NAME;
			File tempFile = new File(image_path);
			// EXIF orientation is read from the full file before decoding so the reduced bitmap
			// can be turned upright afterwards.
			int degree = PhotoUtils.getBitmapDegree(image_path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder rounds 5 down to the power of two 4, so a 4000x3000 shot decodes to
			// about 1000x750, keeping the Base64 string small.
			options.inSampleSize = 5;
			userDatumBit = BitmapFactory.decodeFile(image_path, options);
			userDatumBit = PhotoUtils.rotateBitmapByDegree(userDatumBit, degree);
			if (userDatumBit != null) {
				// The rotated, reduced bitmap overwrites the camera file so the crop started below
				// works on the upright image; the Base64 stored in the entity comes from this
				// uncropped bitmap, not from the crop result.
				PhotoUtils.savePhotoToSDCard(userDatumBit, image_path);
				Constants.userentity.headImgBase64 = Constants.BitmapToBase64(userDatumBit);
				startPhotoZoom(Uri.fromFile(tempFile));
			}
		} else if (requestCode == RESULT_REQUEST_CODE) {
			// 图片缩放
			if (data != null) {
				getImageToView(data);
			}
		} else if (requestCode == RequestCode) {
			// Results from UpdatePersonalDataActivity, launched with RequestCode from
			// on_UpdatePersonalData.
			onSetUserDatum(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onSetUserDatum(int resultCode, Intent data) {
		// An edit is applied only when the editor's result code equals RequestCode (1001), not
		// RESULT_OK; codes 0, 1, 2 and 5 to 10 pick a label, other codes are ignored, and only the
		// on-screen text changes here.
		if (resultCode == RequestCode) {
			if (data != null) {
				int userItemId = data.getIntExtra("userDatumItemId", 0);
				String userItemValue = data.getStringExtra("userDatumItemKey");
				switch (userItemId) {
				case 0:

					persondata_name.setText(userItemValue);
					break;
				case 1:

					persondata_mobile.setText(userItemValue);
					break;
				case 2:

					persondata_identity.setText(userItemValue);
					break;

				case 5:

					hospitalName.setText(userItemValue);
					break;
				case 6:

					hospitalDepartmentName.setText(userItemValue);
					break;
				case 7:

					persondata_position.setText(userItemValue);
					break;

				case 8:

					persondata_qualifications.setText(userItemValue);
					break;

				case 9:

					persondata_skill.setText(userItemValue);
					break;

				case 10:

					persondata_introduction.setText(userItemValue);
					break;

				default:
					break;
				}
			} else {
				// A matching result code with no Intent is reported as nothing edited.
				Toast.makeText(this, "您什么也没修改...", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void on_UpdatePersonalData(View view) {

		// Shared click handler for the profile rows; each row matches its value view, its caption
		// text view or its enclosing layout, so any of the three ids triggers the same action.
		int viewId = view.getId();

		if (isEqualId(viewId, R.id.persondata_icon)
				|| isEqualId(viewId, R.id.persondata_text_icon)
				|| isEqualId(viewId, R.id.persondata_layout_icon)) {
			showFaceImageDialog();

			return;
		}
		if (isEqualId(viewId, R.id.persondata_sex)
				|| isEqualId(viewId, R.id.persondata_text_sex)
				|| isEqualId(viewId, R.id.persondata_layout_sex)) {
			onUpdateUserSex();
			return;
		}

		Intent intent = new Intent(this, UpdatePersonalDataActivity.class);

		if (isEqualId(viewId, R.id.persondata_name)
				|| isEqualId(viewId, R.id.persondata_text_name)
				|| isEqualId(viewId, R.id.persondata_layout_name)) {
			userDatumItemId = 0;
		} else if (isEqualId(viewId, R.id.persondata_mobile)
				|| isEqualId(viewId, R.id.persondata_text_mobile)
				|| isEqualId(viewId, R.id.persondata_layout_mobile)) {
			// The phone row opens UnBoundPhoneActivity without asking for a result, passing
			// intentType 2 and the current codeType, so onSetUserDatum case 1 is not reached from
			// this screen.
			Intent  intent1 = new Intent(this, UnBoundPhoneActivity.class);
			intent1.putExtra("codeType", codeType);
			intent1.putExtra("intentType",2);
			startActivity(intent1);
			return;
		} else if (isEqualId(viewId, R.id.persondata_identity)
				|| isEqualId(viewId, R.id.persondata_text_identity)
				|| isEqualId(viewId, R.id.persondata_layout_identity)) {
			userDatumItemId = 2;
		} 

		else if (isEqualId(viewId, R.id.persondata_position)
				|| isEqualId(viewId, R.id.persondata_text_position)
				|| isEqualId(viewId, R.id.persondata_layout_position)) {
			userDatumItemId = 7;
		} else if (isEqualId(viewId, R.id.persondata_qualifications)
				|| isEqualId(viewId, R.id.persondata_text_qualifications)
				|| isEqualId(viewId, R.id.persondata_layout_qualifications)) {
			userDatumItemId = 8;
		} else if (isEqualId(viewId, R.id.persondata_skill)
				|| isEqualId(viewId, R.id.persondata_text_skill)
				|| isEqualId(viewId, R.id.persondata_layout_skill)) {
			userDatumItemId = 9;
		} else if (isEqualId(viewId, R.id.persondata_introduction)
				|| isEqualId(viewId, R.id.persondata_text_introduction)
				|| isEqualId(viewId, R.id.persondata_layout_introduction)) {
			userDatumItemId = 10;
		}
		// The chosen code travels under "userDatumItemId" and must come back under the same key
		// for onSetUserDatum to pick the label.
		intent.putExtra("userDatumItemId", userDatumItemId);
		startActivityForResult(intent,RequestCode);
	}

	private boolean isEqualId(int front,int after) {
		return (front == after);
	}

	private void showFaceImageDialog() {

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				PersonalDataActivity.this).inflate(
				R.layout.select_photo_dialog, null);

		final Dialog dialog = new AlertDialog.Builder(PersonalDataActivity.this)
				.create();
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown, which would replace a custom view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);

		TextView selectPhoto = (TextView) layout
				.findViewById(R.id.select_dialog_photo);
		TextView takePhoto = (TextView) layout
				.findViewById(R.id.select_dialog_take_photo);
		Button cancel = (Button) layout.findViewById(R.id.select_dialog_cancle);

		selectPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery
						.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery,
						IMAGE_REQUEST_CODE);

			}
		});

		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				optOpenCameraPhotograph();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	private void optOpenCameraPhotograph() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(Environment.getExternalStorageDirectory()
				+ Files.ImagePath, IMAGE_FILE_NAME);
		// When the file is missing its directory may be missing too, so directories are created;
		// an existing file from an earlier shot is deleted so that, if the camera writes nothing,
		// decoding finds no file and no bitmap.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
		// thumbnail, which is why the camera result branch reads the file rather than the Intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
	}

	/*
	 * 开始裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 128x128 crop from the system crop activity; return-data true makes the
		// cropped bitmap come back in the result extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/*
	 * 显示图片
	 */
	private void getImageToView(Intent data) {
		// The cropped bitmap is only shown on screen; nothing here updates headImgBase64 or
		// uploads it.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			Drawable drawable = new BitmapDrawable(photo);
			persondata_icon.setImageDrawable(drawable);
		}
	}

	/*
	 * 修改用户性别信息
	 */
	private void onUpdateUserSex() {

		// Builds the sex picker dialog from select_sex_dialog; as with the photo dialog, the
		// custom layout is set only after show().
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				PersonalDataActivity.this).inflate(
				R.layout.select_sex_dialog, null);

		final Dialog dialog = new AlertDialog.Builder(PersonalDataActivity.this)
				.create();
		dialog.show();
		dialog.getWindow().setContentView(layout);

		final RadioButton selectMan = (RadioButton) layout
				.findViewById(R.id.select_man);
		final RadioButton selectWoman = (RadioButton) layout
				.findViewById(R.id.select_woman);

		RelativeLayout selectManLayout = (RelativeLayout) layout.findViewById(R.id.select_sex_man_dialog_cancle);
		RelativeLayout selectWomanLayout = (RelativeLayout) layout.findViewById(R.id.select_sex_woman_dialog_cancle);
		// The radio buttons are pre-checked from the entity before any listener is attached, so
		// this initial setChecked does not fire the listeners and close the dialog.
		if (null != Constants.userentity.sex) {
			if (Constants.userentity.sex.equals("男")) {
				selectMan.setChecked(true);
				selectWoman.setChecked(false);
			} else if (Constants.userentity.sex.equals("女")) {
				selectMan.setChecked(false);
				selectWoman.setChecked(true);
			}
		}

		// Tapping either row or either radio writes the label and Constants.userentity.sex at
		// once; the value reaches the server only through ModifyPersonInfo when the screen is
		// left.
		selectManLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				persondata_sex.setText("男");
				Constants.userentity.sex="男";
				selectMan.setChecked(true);
				selectWoman.setChecked(false);
				dialog.dismiss();
			}
		});
		// setChecked inside these listeners fires the other button's listener: checking man
		// unchecks woman, whose false branch sets "男" again, so both paths settle on the same
		// value and only repeat dismiss.
		selectMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					persondata_sex.setText("男");
					Constants.userentity.sex="男";
					selectMan.setChecked(true);
					selectWoman.setChecked(false);
					dialog.dismiss();
				} else {
					persondata_sex.setText("女");
					Constants.userentity.sex="女";
					selectMan.setChecked(false);
					selectWoman.setChecked(true);
					dialog.dismiss();
				}

			}
		});
		selectWomanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				persondata_sex.setText("女");
				Constants.userentity.sex="女";
				selectMan.setChecked(false);
				selectWoman.setChecked(true);
				dialog.dismiss();

			}
		});
		selectWoman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					persondata_sex.setText("女");
					Constants.userentity.sex="女";
					selectMan.setChecked(false);
					selectWoman.setChecked(true);
					dialog.dismiss();
				} else {
					persondata_sex.setText("男");
					Constants.userentity.sex="男";
					selectMan.setChecked(true);
					selectWoman.setChecked(false);
					dialog.dismiss();
				}

			}
		});

	}
	/**
	 * Request code for UpdatePersonalDataActivity, which onSetUserDatum also requires as that
	 * activity's result code.
	 */
	private static final int RequestCode = 1001;
	/*
	 * 修改个人信息
	 */
	private void ModifyPersonInfo() {
		// Every editable field is taken from Constants.userentity, not from the labels, with
		// userType "2"; a label change reaches the server only if something has also written it
		// into the entity.
		String url = "http://api.example/interfaces/patients/update.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userType", "2");
		paramMap.put("id", Constants.userentity.id);
		paramMap.put("mobile", Constants.userentity.mobile);
		paramMap.put("name", Constants.userentity.name);
		paramMap.put("sex", Constants.userentity.sex);
		paramMap.put("hospitalName", Constants.userentity.hospitalName);
		paramMap.put("hospitalDepartmentName",
				Constants.userentity.hospitalDepartmentName);
		paramMap.put("titleid", Constants.userentity.titleid);
		paramMap.put("licensenum", Constants.userentity.licensenum);
		paramMap.put("identifynum", Constants.userentity.identifynum);
		paramMap.put("majorskill",Constants.userentity.majorskill);
		paramMap.put("description",
				Constants.userentity.description);

		// headImgBase64 holds either the Base64 from a camera shot or the string returned by an
		// upload; null, empty and "0" are all sent as an empty value.
		if (null != Constants.userentity.headImgBase64
				&& !Constants.userentity.headImgBase64.equals("")&&!Constants.userentity.headImgBase64.equals("0")) {
			paramMap.put("headImgBase64", Constants.userentity.headImgBase64);

		} else {
			paramMap.put("headImgBase64", "");
		}
		HttpEntity  he = Utils.getHttpEntity(this, paramMap);
		// The post runs asynchronously; both callers call finish() straight after it without
		// waiting for these callbacks.
		AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this,url, false) {
			
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success===" + response.toString());
			}
			@Override
			public void onFailure(Throwable error) {
				Log.i(TAG, "onFailure===" + error.getMessage());
				failure();
			}
			
			
			// getUserInformation runs from finally, so the refresh happens even when the reply
			// lacks "result" and parseData throws; a network failure only logs and skips the
			// refresh.
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				} finally {
					getUserInformation();
				}
			}
			
			private void failure() {
			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				Log.i(TAG, resultString);
			}
		});
	}

	/*
	 * 获取个人信息
	 */
	private void getUserInformation() {
		// Fetches the user by id; when "result" is non-empty and not "false", Constants.userentity
		// is replaced by a new object parsed by Gson, so any field the server does not return
		// takes its default value.
		String url = "http://api.example/interfaces/patients/item.action";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",Constants.userentity.getId());
		HttpEntity he = Utils.getHttpEntity(this, params);
		AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
			}
			@Override
			public void onFailure(Throwable error) {
				Log.i(TAG, "onFailure===" + error.getMessage());
			}

			private void success(JSONObject response) {
				parseData(response);
			}

			private void parseData(JSONObject response) {
				if(response!=null){
				try {
					String requestResult = response.getString("result");
					if(!TextUtils.isEmpty(requestResult)&&!requestResult.equals("false")){
							Gson gson = new Gson();
							Constants.userentity = gson.fromJson(requestResult, UserEntity.class);
							// couldMessageId is itself a JSON string; its four keys fill the voip
							// and sub-account fields, and a missing key throws JSONException
							// before saveCurrentUser, leaving the new entity in memory but not
							// passed on.
							String result=Constants.userentity.couldMessageId;
							if(!TextUtils.isEmpty(result)){
							JSONObject js = new JSONObject(result);
							Constants.userentity.setVoipAccount(js.getString("voipAccount")); 
							Constants.userentity.setVoipToken(js.getString("voipPwd")); 
							Constants.userentity.setSubAccount(js.getString("subAccountSid")); 
							Constants.userentity.setSubToken(js.getString("subToken")); 
							}
							saveCurrentUser(Constants.userentity);
				}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				}
			}
		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// Both exits post the profile update and close the screen without waiting for the reply.
		ModifyPersonInfo();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key is handled here; repeats from holding the key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ModifyPersonInfo();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Uploads one file as multipart/form-data on a worker thread; on success it stores the
	 * server's result string in the entity and hands it to the UI thread through sendMsg, since
	 * doInBackground cannot touch views.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * 可以在线程执行前改变UI
		 */
		@Override
		protected void onPreExecute() {
		}

		/**
		 * 将要在线程池中执行的逻辑
		 */
		@Override
		protected String doInBackground(String... params) {
			String filePath = params[0];// 上传文件路径
			String uploadUrl = params[1];// 上传地址
			String end = "\r\n";
			String twoHyphens = "--";
			// The body is --boundary CRLF, a Content-Disposition header, a blank line, the raw
			// bytes, CRLF, then --boundary-- CRLF; the same boundary must appear in the
			// Content-Type header.
			String boundary = "******";
			HttpURLConnection httpURLConnection = null;
			DataOutputStream dos = null;
			FileInputStream fis = null;
			InputStream is = null;
			try {
				URL url = new URL(uploadUrl);
				httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setDoInput(true);// 允许输入流
				httpURLConnection.setDoOutput(true);// 允许输出流
				httpURLConnection.setUseCaches(false);// 不允许使用缓存
				httpURLConnection.setRequestMethod("POST");// 请求方式
				httpURLConnection.setConnectTimeout(6000);
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");// 设置连接参数
				httpURLConnection.setRequestProperty("Charset", "UTF-8");// 设置字符集
				httpURLConnection.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + boundary);
				dos = new DataOutputStream(
						httpURLConnection.getOutputStream());// 获取输出流
				dos.writeBytes(twoHyphens + boundary + end);// 写数据头
				// The form field is "file" and the filename is the text after the last slash, so
				// "/sdcard/DCIM/a.jpg" is sent as "a.jpg".
				dos.writeBytes("Content-Disposition: form-data;"
						+ " name=\"file\"; filename=\""
						+ filePath.substring(filePath.lastIndexOf("/") + 1)
						+ "\"" + end);
				dos.writeBytes(end);

				fis = new FileInputStream(filePath);// 文件输入流
				// available() of the freshly opened file stream is used as the total size for the
				// progress percentage.
				long total = fis.available();
				String totalstr = String.valueOf(total);
				Log.d("文件大小", totalstr);
				byte[] buffer = new byte[8192]; // 8k
				int count = 0;
				int length = 0;
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
					length += count;
					// Float division keeps fractions: 4096 of 8192 bytes gives 0.5 and so 50,
					// where integer division would give 0 until the last chunk.
					publishProgress((int) ((length / (float) total) * 100));
				}
				fis.close();
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();

				is = httpURLConnection.getInputStream();// 获取返回数据
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				// Only the first line of the reply is read and must be a JSON object with a
				// "result" string; double quotes inside that string are removed before it is
				// stored and sent on.
				String result = br.readLine();
				JSONObject obj=new JSONObject(result);
				imgStr = obj.getString("result");
				imgStr=imgStr.replaceAll("\"", "");
					Constants.userentity.headImgBase64 = imgStr;
					sendMsg(2,imgStr);
					
					// On success the streams are closed here; the finally block closes them
					// quietly again so an exception path does not leave them open.
					dos.close();
					is.close();

				return "上传成功";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Utils.closeQuietly(fis);
				Utils.closeQuietly(dos);
				Utils.closeQuietly(is);
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			}
			// Reached only after an exception; onPostExecute compares against this exact text to
			// show the failure toast, so both literals must match.
			return "上传失败";
		}

		/**
		 * 更新UI，当后台操作结束时，此方法将会被调用.
		 */
		@Override
		protected void onPostExecute(String result) {
			if ("上传失败".equals(result)) {
				Toast.makeText(PersonalDataActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 这里的Intege参数对应AsyncTask中的第二个参数
		 * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		 * onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	private MyTask mTask;
	private String imgStr;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * persondata_icon; message 2 carries the uploaded path, which is appended to the server base
	 * URL and loaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
			switch (msg.what) {
			
			case 2:
				String path = (String) msg.obj;
				String imgPath = "http://api.example/"+path;
				AppContext.getImageLoader().displayImage(imgPath,persondata_icon, new  ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loaded bitmap is set on the view explicitly and the view invalidated
						// once loading completes.
						persondata_icon.setImageBitmap(loadedImage);
						persondata_icon.invalidate();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				break;
			}
			}
			super.handleMessage(msg);
		}
	 };
	 public void sendMsg(int flag, String path) {
			// Callable from any thread; the message is queued to the handler and processed on the
			// thread that created it.
			Message msg = new Message();
			msg.what = flag;
			msg.obj = path;
			handler.sendMessage(msg);
		}

}
