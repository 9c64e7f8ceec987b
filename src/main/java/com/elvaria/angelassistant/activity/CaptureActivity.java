/*
 * Scans a barcode with the camera and acts on the decoded text according to the launching intent's
 * "type" extra. The camera opens once a preview surface exists: from surfaceCreated, or straight
 * from onResume if the surface survived a pause. initCamera then creates the
 * CaptureActivityHandler, and handleDecode receives each result. A type 2 download link opens the
 * scanned user's contact details, type 1 sends a check-in report and returns isSuccess, and
 * anything else returns the raw text. onPause releases the handler, camera driver and beep player
 * so onResume can rebuild them.
 */
package com.elvaria.angelassistant.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.activity.ContactDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.rotate.bean.DepartmentInfoEntity;
import com.elvaria.angelassistant.selfViews.ViewFinderView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.elvaria.camera.CameraManager;
import com.elvaria.decoding.CaptureActivityHandler;
import com.elvaria.decoding.InactivityTimer;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity opens the camera and does the actual scanning. It draws a
 * viewfinder to help the user place the barcode correctly and handles the
 * result when a scan is successful.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	private ImageView back;
	/**
	 * Decode handler. It is null until initCamera succeeds and is reset to null in onPause, so
	 * getHandler can return null.
	 */
	private CaptureActivityHandler handler;
	private ViewFinderView viewfinderView;
	/**
	 * True while the preview surface exists. It is set in surfaceCreated and cleared in
	 * surfaceDestroyed, and it decides whether onResume opens the camera itself or waits for the
	 * callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Beep volume on MediaPlayer's 0.0 to 1.0 scale, applied to both the left and right channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Launching intent; its "type" extra picks the branch in handleDecode.
	 */
	private Intent intent = null;
	/**
	 * Contact parsed by getPersonalData; it is checked for null before ContactDetailActivity is
	 * opened.
	 */
	LiteContacts bean;
	UserEntity userBean;
	private int depId;
	private List<DepartmentInfoEntity> departmentLists = new ArrayList<DepartmentInfoEntity>();
	/**
	 * Check-in outcome returned to the caller: 0 before any parsed reply, 1 when the server
	 * answers "false", and 2 for any other answer.
	 */
	private int isSuccess = 0;
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable failure, String responseString) {
			return null;
		}
	};

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		intent = this.getIntent();

		// Initializes CameraManager with the application context before initCamera and onPause
		// reach it through CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewFinderView) findViewById(R.id.viewfinder_view);
		back = (ImageView) findViewById(R.id.camera_image_back);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are the type camera preview needed on older Android versions;
			// newer versions set it themselves and ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal (silent or vibrate) turns the beep off, and
		// initBeepSound then creates no player. Vibration stays on either way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped and dropped before the camera driver closes, so the next
		// initCamera builds a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		// Releasing the player and setting it to null lets initBeepSound, which acts only when
		// mediaPlayer is null, prepare a new one on resume.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The inactivity timer lives for the whole activity: it is created in onCreate and shut
		// down only here.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and
	 * handle the result.
	 *
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            The scanned image
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = rawResult.getText();
		// Empty decoded text is reported as a failed scan, and the screen stays open.
		if (resultString.equals("")) {
			Toast.makeText(CaptureActivity.this, "Scan failed!",Toast.LENGTH_SHORT).show();
		} else if (resultString.contains("interfaces/downloadYSApp.action?")&& this.intent.getExtras().getInt("type") == 2) {
			String[] arr = resultString.replace("?", ",").split(",");
			getPersonalData(arr[1]);
		} else if (this.intent.getExtras().getInt("type") == 1) {
			String[] arr = resultString.replace("?", ",").split(",");
			try {
				long userId = Long.parseLong(arr[1]);
				long depId = Long.parseLong(arr[2]);
				getDepId(userId, depId);
			} catch (NumberFormatException e) {
				Toast.makeText(CaptureActivity.this, "Scan failed!",Toast.LENGTH_SHORT).show();
			} catch (ArrayIndexOutOfBoundsException e) {
				Toast.makeText(CaptureActivity.this, "Scan failed!",Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other scan, including a type 2 scan without the download link, is handed back
			// unchanged in the "result" extra.
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
			this.finish();
		}
	}

	private void onLoadScoreDataSet(final long userId) {
		String url = "http://app-server.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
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
							LogUtil.e("", e.getMessage(), e);
						} finally {
							getDepId(userId, depId);
						}
					}

					private void failure() {
					}

					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Gson gson = new Gson();
						DepList dep = gson.fromJson(resultString,
								DepList.class);
						departmentLists = dep.getDepList();
						for (int i = 0; i < departmentLists.size(); i++) {
							depId = departmentLists.get(i).getDepId();
						}

					}

				});
	}

	/**
	 * Posts the check-in for userId and depId to the report endpoint. Whatever parseData does, the
	 * finally block returns isSuccess with RESULT_OK and closes the scanner. If parsing throws,
	 * isSuccess keeps its earlier value, which is 0 on the first attempt. A failed request does
	 * nothing, and the scanner screen stays open.
	 */
	protected void getDepId(long userId, long depId) {
		String url = "http://app-server.example/interfaces/hospital/report/doReport.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("depId", depId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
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
							LogUtil.e("", e.getMessage(), e);
						} finally {
							Intent resultIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("isSuccess", isSuccess);
							resultIntent.putExtras(bundle);
							CaptureActivity.this.setResult(RESULT_OK,
									resultIntent);
							finish();
						}
					}

					private void failure() {
					}

					private void parseData(JSONObject response) throws Exception {
							String result = response.getString("result");
							// The server signals refusal with the string "false" in "result". Its
							// "error" text is shown when non-empty, and a default failure message
							// otherwise; any other result counts as success.
							if (result.equals("false")) {
								isSuccess = 1; 
								String error = response.getString("error");
								showToast(TextUtils.isEmpty(error) ? "报到失败" : error);
							} else {
								isSuccess = 2;
								showToast("报到成功");
							}

					}

				});
	}

	/**
	 * Looks up the scanned user with the logged-in user's id and opens their contact details. The
	 * finally block always ends the scanner: it opens ContactDetailActivity with IntentFlag 1001
	 * when bean is set, and otherwise shows the failure toast. A failed request only reaches the
	 * base onFailure.
	 */
	private void getPersonalData(String userId) {
		String url = "http://app-server.example/interfaces/patients/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("id", userId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
					}

					private void success(JSONObject response) {

						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
						} finally {
							if (bean != null) {
								Intent intent = new Intent(CaptureActivity.this,
										ContactDetailActivity.class);
								intent.putExtra("IntentFlag", 1001);
								intent.putExtra("ECContacts", bean);
								CaptureActivity.this.startActivity(intent);
							} else {
								Toast.makeText(CaptureActivity.this, "Scan failed!",Toast.LENGTH_SHORT).show();
							}
							CaptureActivity.this.finish();
						}
					}

					private void parseData(JSONObject response) {
						try {
							String requestResult = response.getString("result");
							Gson gson = new Gson();
							bean = gson.fromJson(requestResult,
									LiteContacts.class);
							// couldMessageId holds a nested JSON string. When it is non-empty, its
							// voipAccount, voipPwd, subAccountSid and subToken are copied onto the
							// contact. A missing key throws JSONException, which is caught here
							// and leaves the remaining fields uncopied.
							String couldMessage = bean.getCouldMessageId();
							if (!TextUtils.isEmpty(couldMessage)) {
								JSONObject cmjson = new JSONObject(couldMessage);
								bean.setContactid(cmjson
										.getString("voipAccount"));
								bean.setToken(cmjson.getString("voipPwd"));
								bean.setSubAccount(cmjson
										.getString("subAccountSid"));
								bean.setSubToken(cmjson.getString("subToken"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Opens the camera driver and starts the decode handler.
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Opening the driver can throw IOException or RuntimeException. Both show a toast and
		// return before any handler exists, so no decoding starts.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(CaptureActivity.this, "Camera unavailable",Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(CaptureActivity.this, "Camera unavailable",Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only after the driver opened. An existing handler is kept, so a repeated call
		// while it runs does not start a second one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps the camera from being opened twice if this callback fires while the
		// surface is already marked present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewFinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the camera is closed, that is between onPause and the next successful
	 * initCamera.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Loads the beep sound.
	 */
	private void initBeepSound() {
		// At most one player is built, and only while beeps are allowed. The raw resource is read
		// through its file descriptor, start offset and length, so the descriptor can be closed
		// once the data source is set. If preparing fails, mediaPlayer stays null and the beep is
		// skipped.
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds for each successful scan.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * True when the package manager knows packageName, counting packages covered by
	 * GET_UNINSTALLED_PACKAGES. A null or empty name returns false without a lookup.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installVoiceServiceApk() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";
		AssetManager assetManager = getAssets();

		try {
			String fileName = "WitCureDoctor1.apk";
			assetManager.open(fileName);
			InputStream myInput = this.getClass().getResourceAsStream(
					"/assets/WitCureDoctor1.apk");

			FileOutputStream fos = openFileOutput(fileName,
					Context.MODE_WORLD_READABLE);

			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = myInput.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}

			fos.flush();
			myInput.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		String path = getFilesDir().getPath();
		File f = new File(path + "/WitCureDoctor1.apk");
		Uri data = Uri.fromFile(f);

		intent.setDataAndType(data, type);

		this.startActivity(intent);
	}

	private boolean isStartService(Context ctx) {
		ActivityManager myManager = (ActivityManager) ctx
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);

		return igrsBaseServiceIsStart(runningService,
				"com.iflytek.asr.AsrService");
	}

	/**
	 * Linear scan that returns true on the first running service whose class name equals
	 * className, and false when none does.
	 */
	private boolean igrsBaseServiceIsStart(
			List<ActivityManager.RunningServiceInfo> serviceList,
			String className) {
		for (int i = 0; i < serviceList.size(); i++) {
			if (className.equals((serviceList.get(i)).service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
