/*
 * Sets up a chat screen's widgets from the activity_chatting layout and gives subclasses helpers
 * for it. The helpers start the camera so it writes a timestamped PNG under the external storage
 * directory, count how many more images fit under a cap of nine, and hide the soft keyboard.
 * onCreate inflates the layout and then binds every view in onInitialize, so the view fields stay
 * null until onCreate has run. The static mDataList is shared by every instance and sets the image
 * count.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.view.ChatRecorder;
import com.elvaria.angelassistant.plugins.ecchat.view.ExpressionInputPanel;
import com.elvaria.angelassistant.plugins.ecchat.view.MessageEditor;
import com.elvaria.angelassistant.plugins.ecchat.view.MoreInputPanel;
import com.dodola.waterfall.PullLoadListView;
import com.yuntongxun.ecsdk.ECMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SuperChatActivity extends BaseActivity {
	public static final int TAKE_PICTURE = 0x000000;
	/**
	 * Static, so it outlives any one screen and is shared with every instance;
	 * getAavailableMaxSize reads its size to work out how many images can still be added.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	protected MoreInputPanel sendMorePanel = null;
	protected ImageView sendMore = null;
	protected ExpressionInputPanel mInputView = null;
	protected PopupWindow popSelectPhoto = null;
	protected Button btnMsgCount = null;
    protected Button btnSendMessage = null;
    protected ImageView btnRecordeTextSwapper = null;
    protected PullLoadListView pLoadListView = null; 
    protected MessageEditor editChatText = null;
    protected TextView tvActivityTitle = null;
    protected ChatRecorder recorder = null;

    /**
     * Created on the thread that builds the activity, normally the main thread, so runnables
     * posted to it may touch views.
     */
    protected final Handler refreshUI = new Handler();
	private ArrayList<ECMessage> alsEcMessages = null;
    protected String strCurrentPhotoPath = null;
    protected UserEntity userEntity = null;
    protected LiteContacts ecContacts = null;
    private boolean isTextual = true;
    /**
     * Holds the path handed to the camera by onOpenCamera, so the photo can be found after the
     * camera returns under TAKE_PICTURE.
     */
    public String strCameraPath = "";
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting);
		onInitialize();
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; each cast
	 * throws ClassCastException if the layout holds a view of another type under that id.
	 */
	private void onInitialize() {
		mInputView = (ExpressionInputPanel) findViewById(R.id.chat_eiv_inputview);
        sendMorePanel = (MoreInputPanel) findViewById(R.id.chat_inputpanel_more);
        sendMore = (ImageView) findViewById(R.id.patc_chat_send_more);
        editChatText = (MessageEditor) findViewById(R.id.patc_chat_et_message);
        btnMsgCount = (Button) findViewById(R.id.common_titlebar_backkey);
        btnSendMessage = (Button) findViewById(R.id.patc_chat_send_text);
        tvActivityTitle = (TextView) findViewById(R.id.common_titlebar_title);
        tvActivityTitle.setText("");
        recorder = (ChatRecorder) findViewById(R.id.patc_chat_btn_audiorecoder);
        btnRecordeTextSwapper = (ImageView) findViewById(R.id.patc_chat_cut_audiotext);
        pLoadListView = (PullLoadListView) findViewById(R.id.base_listview);
        // While the list has no items it shows this empty view, whose text is cleared on the next
        // line.
        pLoadListView.setEmptyView(findViewById(R.id.empty));
        ((TextView) findViewById(R.id.empty)).setText("");
        pLoadListView.setPullLoadEnable(false);
        pLoadListView.setPullRefreshEnable(true);
        pLoadListView.setPressed(true);
        pLoadListView.setPullLoadEnable(false);
        pLoadListView.setDividerHeight(0);
        mInputView.setEditText(editChatText.getEditor());
	}
	
	 /**
	  * Names the file after the current time in milliseconds, as <external
	  * storage>/myimage/<millis>.png. It creates the folder when the file is new, deletes any file
	  * already at that path, keeps the path in strCameraPath, and asks the camera app to write the
	  * full image there.
	  */
	 protected void onOpenCamera() {
	        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

	        File exterStorageFile = new File(Environment.getExternalStorageDirectory() +
	                "/myimage/", String.valueOf(System.currentTimeMillis()) + ".png");
	        if (!exterStorageFile.exists()) {
	            File parentFile = exterStorageFile.getParentFile();
	            parentFile.mkdirs();
	        } else if (exterStorageFile.exists()) {
	            exterStorageFile.delete();
	            
	        }
	        strCameraPath = exterStorageFile.getPath();
	        Uri cameraUri = Uri.fromFile(exterStorageFile);//获取文件的Uri
	        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);	
	        // The result returns to onActivityResult with request code TAKE_PICTURE, which is 0.
	        startActivityForResult(cameraIntent, TAKE_PICTURE);
	    }

	    /**
	     * Returns the free slots under a cap of nine: with 4 items in mDataList it gives 9 - 4 =
	     * 5; with 12 the result would be -3 and is clamped to 0, so callers never get a negative
	     * count.
	     */
	    private int getAavailableMaxSize() {
	        final int MAX = 9;
	        int availableSize = MAX - mDataList.size();
	        if (availableSize < 0) {
	            availableSize = 0;
	        }
	        return availableSize;
	    }

	 protected void showKeyBoard() {
        
	 }

	    
	 /**
	  * Uses the window token of whichever view has focus; when nothing has focus there is no
	  * token, so the call is skipped. HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it
	  * explicitly.
	  */
	 protected void hideKeyBoard() {
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        View focusView = getCurrentFocus();
	        if (focusView != null) {
	            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	 }
	 /**
	  * The title bar back key closes the screen at once, with no other step here.
	  */
	 @Override
     public void onTitlebarBackKey(View view) {
         finish();
     }
}
