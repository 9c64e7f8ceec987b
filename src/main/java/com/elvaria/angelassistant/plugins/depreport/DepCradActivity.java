/*
 * Shows the user's department card: a QR code with the user's avatar pasted over its center, plus
 * the current and the next rotation department. onCreate encodes a download address with the user
 * id and the first Constants.depinfo department, then posts the user id to the server. The
 * response is sorted into rotaryDepts and scanned to fill the top text views and collect the
 * indexes of unreported departments. on_Retroactive then opens a dialog with a QR code for the
 * last of those. mBitmap must hold the 60-by-60 avatar before cretaeBitmap runs, since it samples
 * those pixels.
 */
package com.elvaria.angelassistant.plugins.depreport;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.rotate.RotateComparator;
import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 科室名片
 * 
 */
public class DepCradActivity extends BaseActivity {
	
	private static final String TAG = "DepCradActivity";
	/**
	 * One client, held in a static field, serves every instance of this screen; its
	 * request-failure hook returns null whatever the error.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	private TextView common_titlebar_title;
	// Top
	private TextView dep_crad_name;
	private TextView dep_crad_date;
	private TextView dep_crad_state;
	private TextView dep_crad_name_next;
	private TextView dep_crad_date_next;
	private TextView dep_crad_state_next;
	
	//maxcard
	private ImageView crad_maxcard;

	private TextView loaded_title;

	//底部按钮
	private Button retroactive;
	private Button report;
	
	// 二维码
	private int[] pixels = new int[60 * 60];
	/**
	 * Half the side of the center square that cretaeBitmap fills with avatar pixels; with 30 and
	 * exclusive bounds the square is 59 pixels wide, which fits inside the 60-by-60 avatar.
	 */
	private static final int IMAGE_HALFWIDTH = 30;
	//头像
	private Bitmap mBitmap;
	//轮转科室信息
	private List<RotaryDept> rotaryDepts = new ArrayList<RotaryDept>();
	
	// 定义变量
	// 正在轮转的科室的索引
	long depOrder = -1;
	// 待上传科室的depId
	long depId = -1;
	private View defaultView = null;
	// 记录未上传的科室的索引
	private List<Integer> lsIsReportItem = null;
	
	/**
	 * Every view is looked up before the load starts, because the response handler writes into the
	 * top text views and the QR image. The QR code and the server load run only when
	 * Constants.depinfo has at least one entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dep_crad);
		
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("科室名片");
		
		//当前轮转科室
		dep_crad_name = (TextView) findViewById(R.id.dep_crad_name);
		dep_crad_date = (TextView) findViewById(R.id.dep_crad_date);
		dep_crad_state = (TextView) findViewById(R.id.dep_crad_state);
	
		//下个轮转科室
		dep_crad_name_next = (TextView) findViewById(R.id.dep_crad_name_next);
		dep_crad_date_next = (TextView) findViewById(R.id.dep_crad_date_next);
		dep_crad_state_next = (TextView) findViewById(R.id.dep_crad_state_next);
		
		retroactive = (Button) findViewById(R.id.dep_crad_retroactive);

		//二维码图片
		crad_maxcard = (ImageView) findViewById(R.id.crad_maxcard);
		
		//无科室信息默认显示
		defaultView = findViewById(R.id.loaded);
		loaded_title = (TextView) findViewById(R.id.loaded_title);
		
		//默认隐藏二维码图片
	    crad_maxcard.setVisibility(View.GONE);
	    
	    //做个判断，如果轮转信息大于0，加载轮转信息，否则显示默认提示。
	    if(Constants.depinfo != null && Constants.depinfo.size() > 0)
		{
	    	//调用二维码方法
			QRcode();
			onLoadScoreDataSet();
		}
		else {
			defaultView.setVisibility(View.VISIBLE);
			loaded_title.setText("您当前没有轮转信息");
		 }
	}
	
	
	// 头像为空或为"0"时没有头像
	private boolean hasHeadImage() {
		String head = Constants.userentity.headImgBase64;
		return head != null && !head.equals("") && !head.equals("0");
	}

	/**
	 * 生成二维码方法
	 */
	private void QRcode() {
		if(hasHeadImage()){
			mBitmap = Constants.Base64ToBitmap(Constants.userentity.headImgBase64);
		}else{
			mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.head_iamge)).getBitmap();
		}
		
		// 设置图像参数
		Matrix m = new Matrix();
		// Scales the avatar to 60 by 60 so cretaeBitmap can read every pixel of its center square;
		// e.g. a 120-by-90 image gets sx 0.5 and sy about 0.667.
		float sx = (float) 60 / mBitmap.getWidth();
		float sy = (float) 60 / mBitmap.getHeight();
		m.setScale(sx, sy);
		
		// 生成新的图片
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
						mBitmap.getHeight(), m, false);
		
		try {
			// The encoded text is the download address followed by the user id and the first
			// depinfo entry's depId, each after a "?".
			Bitmap bitmap = cretaeBitmap("http://portal.example/interfaces/downloadYSApp.action?"
					+ Constants.userentity.id + "?" + Constants.depinfo.get(0).getDepId());
			crad_maxcard.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	// 返回
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
	
	/**
	 * 弹出待上传科室的二维码
	 */
	public void on_Retroactive(View view) {
		// Nothing happens before the load has filled lsIsReportItem, or when every department is
		// marked reported.
		if (lsIsReportItem == null || lsIsReportItem.isEmpty()) {
			return;
		}
		// 获取要上传科室的索引
		int position = lsIsReportItem.get(lsIsReportItem.size() - 1);
		// 获取该科室的科室id
		depId = rotaryDepts.get(position).getDepId();
		
		// depId must be set first, since the dialog encodes it; with unreported indexes [0, 2, 3],
		// the last one, 3, picks the department.
		showPopwindowMaxcard();
	}
	
	/**
	 * 科室信息加载方法
	 */
	private void onLoadScoreDataSet() {
		String url = "http://portal.example/interfaces/hospital/rotaryDept/rotaryInfoListById.action";
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		
		syncHttpClient.post(this, url,
				he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i(TAG,"success==="+ response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i(TAG,"onFailure==="+ error.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						// Any parse error, such as a missing "result" field, is logged; views
						// already filled keep their text.
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
					}
					
					private void failure() {}

					private void parseData(JSONObject response)
							throws Exception {
						
						String resultString = response.getString("result");
						Type listType = new TypeToken<List<RotaryDept>>() {}.getType();
						Gson gson = new Gson();		
						 //获取到的排好序的科室对象
						List<RotaryDept> rotaryDeptsEntity = gson.fromJson(resultString,listType);
						// Sorting comes before the scan, so depOrder and the entries of
						// lsIsReportItem are positions in the sorted list.
						Collections.sort(rotaryDeptsEntity, new RotateComparator());
						rotaryDepts.addAll(rotaryDeptsEntity);
						if(rotaryDepts != null && rotaryDepts.size() > 0)
						{
							// The QR image is shown only when at least one department came back.
							crad_maxcard.setVisibility(View.VISIBLE);
							lsIsReportItem = new ArrayList<Integer>();
							for (int i = 0; i < rotaryDepts.size(); i++) {
								RotaryDept leftDept = rotaryDepts.get(i);
								if (leftDept != null) {
									Integer isReport = leftDept.getIsReport();
									// 判断是否已经成功上传
									if( isReport == null || isReport != 1) {
										lsIsReportItem.add(i);
									}
									
									// podState 99 marks the department in rotation; if several
									// entries carry it, the last one sets depOrder and the top
									// text.
									if(leftDept.getPodState() == 99) 
									{
										dep_crad_name.setText(leftDept.getDepName());
										Date date =new Date(leftDept.getBeginTime());
										Date date1 =new Date(leftDept.getEndTime());
										SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
										String str_Begin = format_date.format(date);
										String str_End = format_date.format(date1);
										dep_crad_date.setText(str_Begin + "-" + str_End);
										dep_crad_state.setText("正在轮转");
										depOrder = i;
									}
								}
							}
							
							// depOrder stays -1 when no entry has podState 99, so index 0 is taken
							// as next. With four entries and the current one at index 3, 4 < 4
							// fails and the no-data text is shown.
							if (depOrder + 1 < rotaryDepts.size()) {
								RotaryDept Right = rotaryDepts.get((int)depOrder + 1);
								if (Right != null) {
									long current = System.currentTimeMillis();
									Date date_next =new Date(Right.getBeginTime());
									Date date1_next =new Date(Right.getEndTime());
									Date date_current =new Date(current);
									
									SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
									long l = date_next.getTime() - date_current.getTime();
								    // Whole days until the next department begins, truncated; e.g.
								    // 36 hours ahead gives 129600000 / 86400000 = 1.
								    long day = l / (24 * 60 * 60 * 1000);
								    
								    // Only a start still in the future fills the next-department
								    // row; otherwise those views keep their layout text.
								    if(l > 0 ) {
								    	dep_crad_name_next.setText(Right.getDepName());
								    	String str_Begin_next = format_date.format(date_next);
										String str_End_next = format_date.format(date1_next);
										dep_crad_date_next.setText(str_Begin_next + "-" + str_End_next);
								    	dep_crad_state_next.setText("距报到日" + day + "天");
								    }
								}
							} else {
								dep_crad_state_next.setText("暂无数据");
								return;
							}
						}else{
							crad_maxcard.setVisibility(View.GONE);
						}
					}
				});
	}
	/**
	 * 弹出二维码方法
	 */
	private void showPopwindowMaxcard() {
		//构建一个alert
        AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is set, because AlertDialog builds its own
		// content when first shown and would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.popwindow_maxcard);
		window.setLayout(screenWidth - 150, screenHeight/2);
		//姓名
		TextView username = (TextView) window.findViewById(R.id.user_name);
		username.setText(Constants.userentity.name);
		//头像
		ImageView headImage = (ImageView) window.findViewById(R.id.head_iamge);
		// imgPath may finish later: without a stored base64 head image it fetches the photo over
		// the network and sets the view in a callback.
		imgPath(headImage);
		//二维码
		ImageView mcImage = (ImageView) window.findViewById(R.id.maxcard);
		ImageView photo = new ImageView(this);
		
		photo.setImageBitmap(mBitmap);
		// mBitmap is rebuilt and scaled to 60 by 60 right before encoding, so cretaeBitmap reads
		// an avatar of the size its center square needs.
		if(hasHeadImage()){
			mBitmap = Constants.Base64ToBitmap(Constants.userentity.headImgBase64);
		}else{
			mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.head_iamge)).getBitmap();
		}
		
		// 设置图像参数
		Matrix m = new Matrix();
		float sx = (float) 60 / mBitmap.getWidth();
		float sy = (float) 60 / mBitmap.getHeight();
		m.setScale(sx, sy);
		
		// 生成新的图片
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
						mBitmap.getHeight(), m, false);
		
		try {
			// Unlike the card's own code, this one carries depId, the department chosen in
			// on_Retroactive.
			Bitmap bitmap = cretaeBitmap("http://portal.example/interfaces/downloadYSApp.action?"
					+ Constants.userentity.id + "?" + depId);
			mcImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A stored base64 head image is decoded and shown at once. Otherwise the photo path is
	 * appended to the server base and fetched through the shared image loader, whose completion
	 * sets both the view and mBitmap. A failed or cancelled load leaves the view's layout image.
	 */
	private void imgPath(final ImageView imageView){
		
		if(hasHeadImage()) {
			Bitmap bitmap = Constants.Base64ToBitmap(Constants.userentity.headImgBase64);
			imageView.setImageBitmap(bitmap);
		} else {
			String imageUrl = "http://portal.example/"+ Constants.userentity.photo;
			AppContext.getImageLoader().loadImage(imageUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
					mBitmap = loadedImage;
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
	}
	
	/**
	 * 生成二维码图片与头像
	 * @param conetnt 二维码内容
	 * @return
	 * @throws WriterException
	 */
	public Bitmap cretaeBitmap(String conetnt) throws WriterException {
		// Encodes the content as a 300×300 QR matrix, with a centre of 150. Error correction H
		// keeps the code readable under the avatar that covers its centre.
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix matrix = writer.encode(conetnt, BarcodeFormat.QR_CODE, 300,
				300, hints);

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维码的中心点
		int halfW = width / 2;
		int halfH = height / 2;
		// This local array shadows the field of the same name and holds one ARGB value per QR
		// cell.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// With halfW 150 the test admits x from 121 to 179, which maps to avatar columns 1
				// to 59. Rows work the same way, so the avatar's first row and column are never
				// drawn.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					pixels[y * width + x] = mBitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					// Light cells outside the square stay 0, which in ARGB_8888 is fully
					// transparent, so only dark cells are painted.
					if (matrix.get(x, y)) {
						pixels[y * width + x] = Color.BLACK;
					}
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	

}
