/*
 * Shows one news item and lets the user restyle, save and share it. onCreate reads newsId and type
 * from the intent, and freshView posts them with the user id through the shared static client. The
 * "result" field is parsed with Gson into ne, and initPullWebView then fills the title, date and
 * source and hands the HTML to changeFontSize, which loads it into the WebView. When a page
 * finishes loading, injected JavaScript calls the "imagelistner" bridge to open a tapped image.
 * The field ne is the shared state: it is null while loading or after a failure, and saving,
 * sharing and rendering all skip work in that case.
 */
package com.elvaria.angelassistant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.CollectionDao;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 新闻详情页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends BaseActivity{
	private static final String TAG = "NewsDetailActivity";
	private TextView tvNewsTitle = null;
	private TextView tvNewsDate = null;
	NewsEntity entity;
	private long newsid;
	private long firstClick;
	private long lastClick;
	private int count;
	private WebView cweb;
	private ImageView title_btn;
	private TextView tvNewsSourse;
	WebSettings webSettings;
	PopupWindow popupWindow;
	/**
	 * Starts as an empty entity, but freshView sets it to null before each request and only a
	 * successful parse fills it. So null means not loaded yet or failed.
	 */
	NewsEntity ne = new NewsEntity();
	/**
	 * Working copy rebuilt from ne.newsContent on every changeFontSize call, so repeated size
	 * changes never apply edits on top of edits.
	 */
	private String newsContent = "";
	List<NewsEntity> list = null;
	private CollectionDao dao = null;
	private int type = 0;
	/**
	 * Static, so every instance of this activity shares one client. Its failure hook returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	/**
	 * Spinner that is visible while a request is in flight.
	 */
	private View loading = null;
	/**
	 * Retry view shown when no news could be parsed. Tapping it repeats the request and brings the
	 * spinner back.
	 */
	private View defaultView = null;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_detail);
		loading = findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		mTencent = Tencent.createInstance(APP_ID, this);
		// Created on the main thread during onCreate, so runnables posted to it run on that
		// thread.
		mHandler = new Handler();
		dao = new CollectionDao(this);
		
		// Falls back to 0 when the intent carries no "newsId" extra.
		newsid = getIntent().getLongExtra("newsId", 0);
		// Only types 1, 2 and 3 set a title. Any other value leaves the layout's own title text.
		type = getIntent().getExtras().getInt("type");
		TextView title = (TextView) findViewById(R.id.common_titlebar_title);
		if (type == 1) {
			title.setText("医学播报");
		} else if (type == 2) {
			title.setText("新闻动态");
		} else if (type == 3) {
			title.setText("通知公告");
		}
		title_btn = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		title_btn.setImageResource(R.drawable.text_set_img);
		tvNewsTitle = (TextView) findViewById(R.id.tv_news_detail_title);
		tvNewsDate = (TextView) findViewById(R.id.tv_news_detail_date);
		tvNewsSourse = (TextView) findViewById(R.id.news_sourse_tv);
		cweb=(WebView)findViewById(R.id.webview);
		
		defaultView = findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reissues the request with the same newsid, then swaps the retry view for the
				// spinner.
				freshView();
				if (defaultView != null) {
					defaultView.setVisibility(View.GONE);
				}
				if(loading != null){
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
		
		webSettings = cweb.getSettings();
		/**
		 * 设置webSettings的属性可让webview的文字大小适应屏幕
		 */
		webSettings.setUseWideViewPort(true);//设置网页自适应屏幕大小
		webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
		// The name "imagelistner" must match the object the script in addImageClickListner calls.
		// Otherwise taps on images reach nothing.
		cweb.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		cweb.setWebViewClient(new MyWebViewClient());
		// Starts loading. The handler in freshView fills the views once the response arrives.
		freshView();
		// Linear scan of the saved collection by id. A match returns before the collect button is
		// made visible, so an already saved item offers no save button.
		list = dao.query();
		if(list != null && list.size() > 0){
			for(int i =0 ;i < list.size(); i++){
				if (list.get(i).getNewsId() == newsid) {
					return;
				}
			}
		}
		// 未收藏的新闻显示收藏键
		View collect = findViewById(R.id.news_detail_common_titlebar_assistant);
		collect.setVisibility(View.VISIBLE);
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When ne is null (still loading or failed), the tap does nothing. After
				// inserting, the button hides itself, so this screen cannot insert the same item
				// twice.
				if (ne != null) {
					dao.insert(ne);
					v.setVisibility(View.GONE);
					showToast("收藏成功");
				}
			}
		});
	}
	
	/**
	 * Rewrites inline font sizes to Constants.fontString and forces images to the screen width,
	 * then reloads the WebView. It is called after each successful load and after the size dialog
	 * is confirmed. It does nothing while ne is null.
	 */
	public void changeFontSize(){
		if (ne != null) {
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			newsContent = ne.newsContent;
			if (newsContent.contains("font-size:")) {//判断新闻内容中是否包含字体标签
				// Example: "a<p style=\"font-size:10pt;color:red\">x" splits into ["a<p style=\"",
				// "10pt;color:red\">x"]. The regex strips everything up to the first ; " ' or >,
				// which leaves ";color:red\">x". With fontString "font-size:16.0pt" the result is
				// "a<p style=\"font-size:16.0pt;color:red\">x".
				String[] newscontents = newsContent.split("font-size:");
				newsContent = "";
				for (int i = 1; i < newscontents.length; i++) {
					newsContent = newsContent+Constants.fontString + newscontents[i].replaceFirst("^[^;\"'>]*", "");
				}
				// Piece 0 is the text before the first declaration and is kept unchanged in front.
				newsContent = newscontents[0] + newsContent;
			}

			if (newsContent.contains("img src")) {// 把图片的长宽设置为适配手机屏幕宽高
				// Matches only the exact text "img src" with a single space. It inserts a pixel
				// width equal to screenWidth before each src.
				newsContent = newsContent.replaceAll("img src", "img width=\""+screenWidth
						+ "px\" src");
			}

			StringBuffer datas = new StringBuffer();
			datas.append("<html>").append(newsContent).append("</html>");
			// Loaded with no base URL, as UTF-8 HTML wrapped in an html element.
			cweb.loadDataWithBaseURL(null,
					datas.toString(), "text/html", "UTF-8", null);

		}
	}
	/**
	 * Called from onPageFinished. Each loadDataWithBaseURL replaces the document and its handlers,
	 * so the handlers are attached again after every load, including font-size reloads. JavaScript
	 * must already be enabled for the script to run.
	 */
	private void addImageClickListner() {  
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去   
        cweb.loadUrl("javascript:(function(){"  
                + "var objs = document.getElementsByTagName(\"img\"); "  
                + "for(var i=0;i<objs.length;i++)  " + "{"  
                + "    objs[i].onclick=function()  " + "    {  "  
                + "        window.imagelistner.openImage(this.src);  "  
                + "    }  " + "}" + "})()");  
    }  
	private void freshView() {
		// Cleared first so that the finally block in success can tell a failed parse (ne still
		// null) from a good one.
		ne = null;
		String url = "http://news.example/interfaces/doclient/doclientNews/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("newsId", newsid);
		HttpEntity he = Utils.getHttpEntity(NewsDetailActivity.this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success===" + response.toString());
			}
			@Override
			public void onFailure(Throwable e) {
				Log.i(TAG, "onFailure===" + e.getMessage());
				failure();
			}
			
			// Parse errors are logged and swallowed. The finally block always renders, which is a
			// no-op when ne is null, and shows the retry view exactly when ne stayed null.
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				} finally {
					initPullWebView();
					if (defaultView != null) {
						defaultView.setVisibility(ne == null ? View.VISIBLE : View.GONE);
					}
					if (loading != null) {
						loading.setVisibility(View.GONE);
					}
				}
			}
			
			// Transport failure: shows the retry view and hides the spinner without touching ne,
			// which is already null.
			private void failure() {
				if (defaultView != null) {
					defaultView.setVisibility(View.VISIBLE);
				}
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
			}
			// The "result" key holds a JSON string. If it is missing, getString throws, and
			// success's catch leaves ne null.
			private void parseData(JSONObject response) throws Exception{
				String resultString = response.getString("result");
				Gson gson = new Gson();
				ne = gson.fromJson(resultString, NewsEntity.class);
			}
		});

	}
	/**
	 * Fills the header views and renders the body, only when a news item was parsed.
	 */
	private void initPullWebView() {
		if (ne != null) {
			tvNewsTitle.setText(ne.newsTitle);
			// newsDate holds milliseconds since the epoch as text. It is formatted in the device
			// time zone as, for example, "2015-06-16 02:30".
			long time = Long.parseLong(ne.newsDate);
			Date date = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String str = format.format(date);
			tvNewsDate.setText(str);
			tvNewsSourse.setText(ne.newsSource);
			// Enabled before changeFontSize loads the content, so the image-click script can run
			// when the page finishes.
			cweb.getSettings().setJavaScriptEnabled(true);// 设置支持js
			changeFontSize();
			cweb.setWebViewClient(new MyWebViewClient());
		}
	}
	/**
	 * Bottom dialog for choosing the body text size. The choice lives in the static Constants
	 * fields, so it carries over to later screens.
	 */
	@Override
	public void onTitlebarAssistantOpt(View v) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_set_text_size, null);
		final Dialog dialog = new AlertDialog.Builder(NewsDetailActivity.this).create();
		if(!dialog.isShowing()){
			dialog.show();
		}
		dialog.getWindow().setContentView(popupView);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		final Button cancle = (Button)popupView.findViewById(R.id.set_text_cancle);
		final Button select = (Button)popupView.findViewById(R.id.set_text_selected);
		final RadioButton small = (RadioButton)popupView.findViewById(R.id.set_text_small);
		final RadioButton center = (RadioButton) popupView.findViewById(R.id.set_text_center);
		final RadioButton big = (RadioButton) popupView.findViewById(R.id.set_text_big);
		// checksize 0, 1 and 2 map to small, center and big. The checked button gets white text
		// and the others get the pressed color. The three buttons are kept exclusive by hand.
		if (Constants.checksize == 0) {
			small.setChecked(true);
			center.setChecked(false);
			big.setChecked(false);
			small.setTextColor(getResources().getColor(R.color.white));
			center.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
			big.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
		}else if(Constants.checksize == 1){
			small.setChecked(false);
			center.setChecked(true);
			big.setChecked(false);
			center.setTextColor(getResources().getColor(R.color.white));
			small.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
			big.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
		}else if (Constants.checksize == 2) {
			small.setChecked(false);
			center.setChecked(false);
			big.setChecked(true);
			big.setTextColor(getResources().getColor(R.color.white));
			center.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
			small.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
		} 
		small.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				small.setTextColor(getResources().getColor(R.color.white));
				center.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
				big.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
				small.setChecked(true);
				center.setChecked(false);
				big.setChecked(false);
				// Stored as soon as it is tapped. Cancel only dismisses the dialog, so a tapped
				// size stays in checksize even if it is never applied.
				Constants.checksize = 0;
			}
		});
		center.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				center.setTextColor(getResources().getColor(R.color.white));
				small.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
				big.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
				center.setChecked(true);
				small.setChecked(false);
				big.setChecked(false);
				Constants.checksize = 1;
			}
		});
		big.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				big.setTextColor(getResources().getColor(R.color.white));
				center.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
				small.setTextColor(getResources().getColor(R.color.col_common_host_buttom_btn_pressed));
				big.setChecked(true);
				center.setChecked(false);
				small.setChecked(false);
				Constants.checksize = 2;
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps the choice to 12, 16 or 20 pt for the body. The title uses 17, 17 or 20 in
				// setTextSize's default unit (sp). If no button is checked, fontString keeps its
				// previous value.
				if(small.isChecked()){
					Constants.fontString = "font-size:12.0pt";
					tvNewsTitle.setTextSize(17);
				}else if(center.isChecked()){
					Constants.fontString = "font-size:16.0pt";
					tvNewsTitle.setTextSize(17);
				}else if(big.isChecked()){
					Constants.fontString = "font-size:20.0pt";
					tvNewsTitle.setTextSize(20);
				}
				changeFontSize();
				dialog.dismiss();
			}
		});
	
		
	}
	private void onShowLoginAlertDlg() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button login = (Button) layout
				.findViewById(R.id.dialog_login);
		Button cancel = (Button) layout
				.findViewById(R.id.dialog_cancel);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this,
						LoginNewActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Bridge object exposed to page scripts. The annotation is what lets the WebView call
	 * openImage on API 17 and later.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			Intent intent = new Intent(context, ShowWebImageActivity.class);
			intent.putExtra("image", img);
			context.startActivity(intent);
		}
	}
	/**
	 * Keeps JavaScript switched on at the start and end of every page load and injects the
	 * image-click script when a page finishes. URL handling and errors fall through to the default
	 * behaviour.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
	
	public void onTitlebarShare(View view) {
		showPopupwindow();
	}
	
	/**
	 * Builds a new share popup on every call. The WeChat request without a scene goes to the
	 * default chat, while the second request targets the timeline scene.
	 */
	public void showPopupwindow() {
		final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APPID, true);
		View view = LayoutInflater.from(this).inflate(R.layout.share_popupwindow, null);
		RadioButton qqShare = (RadioButton) view.findViewById(R.id.share_qq);
		RadioButton wxFriend = (RadioButton) view.findViewById(R.id.share_weixin_pengyouquan);
		RadioButton qqzone = (RadioButton) view.findViewById(R.id.share_qqzone);
		RadioButton wx = (RadioButton) view.findViewById(R.id.share_weixin);
		qqShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickShareToQQ();
			}
		});
		qqzone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickShareToQzone();
			}
		});
		wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.baidu.com";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "分享到微信好友";
				msg.description = "分享内容分享内容";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.elvaria_logo);
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// A tag plus the current time tells responses apart, for example
				// "webpage1434400000000".
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				api.sendReq(req);
			}
		});
		wxFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.baidu.com";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "分享到微信朋友圈";
				msg.description = "分享内容分享内容";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.elvaria_logo);
				msg.thumbData = Utils.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		});
		// Being focusable, touchable outside and having a transparent background lets touches
		// outside the popup dismiss it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(R.style.anim_popwin_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
	}
	private static final int THUMB_SIZE = 150;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String APP_WX_ID = "YOUR_WX_APP_ID";
	private static Tencent mTencent ;
	/**
	 * A null type yields only the millisecond timestamp. Otherwise the type is prefixed to it.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	private Handler mHandler;  
	Bundle shareParams = null;  
	/**
	 * Returns null before the news item has loaded, and both QQ share paths then do nothing. Only
	 * the title comes from ne.
	 */
	private Bundle getShareBundle(){
		// 新闻尚未加载成功时无可分享内容
		if (ne == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", ne.newsTitle);
		bundle.putString("imageUrl","http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg");
		bundle.putString("targetUrl", "http://news.163.com/api/15/0616/02/AS6RV1CP0001124J.html?lbtj");
		bundle.putString("summary", "我正在使用在线一起走科学健身管理运动和健康");
		bundle.putString("site", "2222");
		bundle.putString("appName", "智慧冀医");
		return bundle;
	}
	/**
	 * Passes the bundle through the shareParams field because shareThread reads that field on its
	 * own thread. A second tap overwrites the field before a pending thread reads it.
	 */
	protected void onClickShareToQQ() {
		final Bundle b = getShareBundle();
		if(b != null){
			shareParams = b;
			Thread thread = new Thread(shareThread);
			thread.start();
			
		}
		
	}
	
	Runnable shareThread1 = new Runnable() {
		
		@Override
		public void run() {
			doShareToQZone(shareParams);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};
	/**
	 * Runs the QQ share off the main thread, then posts an empty message to shareHandler.
	 */
	Runnable shareThread = new Runnable() {
		
		@Override
		public void run() {
			doShareToQQ(shareParams);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};
	
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
		}
	};
	/**
	 * Unlike the QQ path, this captures the bundle in a final local and does not go through
	 * shareParams.
	 */
	protected void onClickShareToQzone() {
		final Bundle b = getShareBundle();
		if(b != null){
			new Thread(){

				@Override
				public void run() {
					doShareToQZone(b);
				}
				
			}.start();
			
		}
	}
	
	/**
	 * Success, error and cancel outcomes are reported through showResult.
	 */
	private void doShareToQZone(Bundle params) {
		mTencent.shareToQzone(this, params, new BaseUiListener(){
			@Override
			protected void doComplete(JSONObject values) {
				showResult("shareToQQ:", "onComplete");  
			}

			@Override  
            public void onError(UiError e) {  
                showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:"  
                        + e.errorMessage + ", detail:" + e.errorDetail);  
            } 
			
			@Override
			public void onCancel() {
				showResult("shareToQQ", "onCancel");
			}
			
		});
	}
	/**
	 * Uses the same listener shape as the Qzone share, reporting each outcome through showResult.
	 */
	private void doShareToQQ(Bundle params) {  
        mTencent.shareToQQ(NewsDetailActivity.this, params, new BaseUiListener() {  
            @Override  
            protected void doComplete(JSONObject values) { 
            	showResult("shareToQQ:", "onComplete"); 
            }  
            @Override  
            public void onError(UiError e) {  
            	showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:"  
                        + e.errorMessage + ", detail:" + e.errorDetail);  
            }
            
            @Override
			public void onCancel() {
            	showResult("shareToQQ", "onCancel");
			}
        });  
    }
	private void showResult(final String base, final String msg) {  
        mHandler.post(new Runnable() {  

            @Override  
            public void run() {  
            }  
        });  
    }
	/**
	 * Base listener for the QQ SDK. The Object overload of onComplete forwards only JSONObject
	 * results to doComplete and ignores any other type. Subclasses override doComplete, onError
	 * and onCancel.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object obj) {
			if (obj instanceof JSONObject) {
				doComplete((JSONObject) obj);
			}
		}

		/**
		 * Overload taking a JSONObject directly, forwarding it to doComplete as well.
		 */
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Default error report, combining the SDK error code, message and detail into one
			// string.
			showResult("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
		}

	}
}
