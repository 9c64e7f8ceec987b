/*
 * Drives a chat screen's input area. It switches between typing text and the voice recorder, opens
 * and closes the expression and more-options panels, and shows or hides the soft keyboard. It also
 * starts the camera, album picker and location screens for results. onOpenExpPanel, onOpenKeyboard
 * and onOpenMoreInputPanel show a full-screen mask with what they open, and a press on that mask
 * closes the panels and keyboard and hides it again. The isTextMessage flag and the visibility of
 * the recorder, editor and panels are the shared state that the touch, back and toggle handlers
 * read and change.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.ImageBucketChooseActivity;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.utils.TimeMeter;
import com.elvaria.angelassistant.plugins.ecchat.view.ChatRecorder;
import com.elvaria.angelassistant.plugins.ecchat.view.ExpressionInputPanel;
import com.elvaria.angelassistant.plugins.ecchat.view.MessageEditor;
import com.elvaria.angelassistant.plugins.ecchat.view.MoreInputPanel;
import com.elvaria.angelassistant.plugins.ecchat.view.PulldownLoadListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 * 
 * 
 */
public class SuperChattingActivity extends BaseActivity implements View.OnTouchListener,
        ExpressionInputPanel.OnSendDynamicExpressionListener {
    /**
     * 完整界面
     */
    protected TextView tvTitle = null;
    protected TextView newMsgHintView = null;
    protected Button btnMsgCount = null;
    protected ChatRecorder recorder = null; 
    protected Button sendTextMessage = null;
    protected ImageView openMorePanel = null;
    protected ImageView recordeTextSwapper = null;
    protected MoreInputPanel moreInputPanel = null;
    protected MessageEditor textMessageEditor = null;
    protected PulldownLoadListView pMessageListView = null; 
    protected ExpressionInputPanel expressionPanel = null;
    protected LinearLayout mLayoutFullScreenMask = null;
    protected ImageView rightOptView = null;
    
    //Class attributes
    protected String strCurrentPhotoPath = null;
    protected LiteContacts ecContacts = null;
    protected UserEntity userEntity = null;
    
    /**
     * The camera and the album picker both start with this code, 0, so their results arrive under
     * the same request code.
     */
    public static final int CODE_TAKE_PICTURE = 0x000000;
    public static final int REQUEST_CODE_TAKE_LOCATION = 17;
    /**
     * Static list shared across instances; here only its size is read, by getAavailableMaxSize, to
     * cap how many images the album picker may add.
     */
    public static List<ImageItem> lsTempPictureContainer = new ArrayList<ImageItem>();

    /**
     * True while the voice recorder is the chosen input. onWrapAudioOrTextStatus sets it when it
     * reveals the recorder and clears it when it brings the editor back. onWrapSendTextStatus also
     * clears it, and onBackPressed reads it to restore that mode.
     */
    private boolean isTextMessage = false;
    /**
     * Counts hints shown; only the timer of the latest hint hides it.
     */
    private int newMsgHintSeq = 0;
    /**
     * Read only by the editor's input listener: typing a lone "@" sends the AT broadcast when this
     * is true.
     */
    protected boolean isGroupChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        onInitialize();
    }
    
    private void setTitleBarAttr() {
    }

    /**
     * Must run after setContentView. It binds the views, then registers this activity as the touch
     * listener of the mask and of the editor's inner field, and attaches listeners for editor,
     * expression and more-panel events.
     */
    private void onInitialize() {
        expressionPanel = (ExpressionInputPanel) findViewById(R.id.chat_eiv_inputview);
        rightOptView = (ImageView) findViewById(R.id.common_titlebar_assistant);
        rightOptView.setImageResource(R.drawable.ic_group_icon);
        recordeTextSwapper = (ImageView) findViewById(R.id.patc_chat_cut_audiotext);
        
        
        textMessageEditor = (MessageEditor) findViewById(R.id.patc_chat_et_message);
        moreInputPanel = (MoreInputPanel) findViewById(R.id.chat_inputpanel_more);
        mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.fullscreen_mask);
        recorder = (ChatRecorder) findViewById(R.id.patc_chat_btn_audiorecoder);
        pMessageListView = (PulldownLoadListView) findViewById(R.id.base_listview);
        openMorePanel = (ImageView) findViewById(R.id.patc_chat_send_more);
        btnMsgCount = (Button) findViewById(R.id.common_titlebar_backkey);
        sendTextMessage = (Button) findViewById(R.id.patc_chat_send_text);
        pMessageListView.setEmptyView(findViewById(R.id.empty));
        
        tvTitle = (TextView) findViewById(R.id.common_titlebar_title);
        newMsgHintView = (TextView) findViewById(R.id.newMsgHintView);
        newMsgHintView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.empty)).setText("");
        tvTitle.setText("");
        pMessageListView.setPullLoadEnable(false);
        pMessageListView.setPullRefreshEnable(true);
        pMessageListView.setPressed(true);
        pMessageListView.setPullLoadEnable(false);
        pMessageListView.setDividerHeight(0);
        expressionPanel.setEditText(textMessageEditor.getEditor());
        
        mLayoutFullScreenMask.setOnTouchListener(this);
        textMessageEditor.getEditor().setOnTouchListener(this);
        expressionPanel.setOnSendDynamicExpressionListener(this);
        textMessageEditor.setOnInputTextListener(new MessageEditor.OnInputTextListener() {
            @Override
            public void onOpenSoftKeyboard(CharSequence atsomeone) {
                // When the window's soft input mode is SOFT_INPUT_STATE_VISIBLE, it first closes
                // whichever expression or more panel is open.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    onHideInputPanel();
                }
                if (sendTextMessage != null && openMorePanel != null) {
                    // Any text swaps the more button for the send button, and empty or null text
                    // swaps them back. A text of exactly "@" in a group chat also fires the AT
                    // broadcast: "@" triggers it, but "@a" does not.
                    if (!TextUtils.isEmpty(atsomeone)) {
                        if (String.valueOf(atsomeone).equals("@") && isGroupChat) {
                            onSendUpdateBrodacast();
                        }
                        sendTextMessage.setVisibility(View.VISIBLE);
                        openMorePanel.setVisibility(View.GONE);
                    } else {
                        sendTextMessage.setVisibility(View.GONE);
                        openMorePanel.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        textMessageEditor.setIoExpressionListener(new MessageEditor.OnInputExpressionListener() {
            @Override
            public void onOpenExpPanel() {
                if (expressionPanel != null && mLayoutFullScreenMask != null) {
                    if (expressionPanel.isShown()) {
                        expressionPanel.setVisibility(View.GONE);
                        mLayoutFullScreenMask.setVisibility(View.GONE);
                    } else {
                        if (moreInputPanel != null) {
                            onHideSoftKeyboard(expressionPanel.getWindowToken());
                            mLayoutFullScreenMask.setVisibility(View.VISIBLE);
                            if (!expressionPanel.isShown()) {
                                if (moreInputPanel.getVisibility() == View.VISIBLE) {
                                    moreInputPanel.onDismissPanel();
                                }
                                expressionPanel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onOpenKeyboard(boolean focus) {
                if (mLayoutFullScreenMask != null && textMessageEditor != null) {
                    if (focus) {
                        showKeyBoard();
                        mLayoutFullScreenMask.setVisibility(View.VISIBLE);
                    } else {
                        onHideSoftKeyboard(textMessageEditor.getWindowToken());
                        mLayoutFullScreenMask.setVisibility(View.GONE);
                    }
                }
            }
        });
        moreInputPanel.setOnSendMoreListener(new MoreInputPanel.OnSendMoreListener() {
            @Override
            public void onOpenCamera() {
                onOpenCameraPhotograph();
            }

            @Override
            public void onOpenAlbum() {
                Intent intent = new Intent(SuperChattingActivity.this, ImageBucketChooseActivity.class);
                // Passes the remaining image slots, e.g. 9 when the static list is empty.
                intent.putExtra("can_add_image_size", getAavailableMaxSize());
                startActivityForResult(intent, CODE_TAKE_PICTURE);
            }

            @Override
            public void onLocation() {
                Intent intent = new Intent(SuperChattingActivity.this, LocationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TAKE_LOCATION);
            }
        });
    }

    /**
     * Sends a broadcast with action "AT" and no extras; receivers registered for that action
     * handle it.
     */
    protected void onSendUpdateBrodacast() {
        Intent intent = new Intent();
        intent.setAction("AT");
        sendBroadcast(intent);
    }

	/**
	 * 显示新消息提示
	 */
	protected void showNewMessage(LiteMessage liteMessage) {
		if (liteMessage == null || newMsgHintView == null) {
			return;
		}
		newMsgHintView.setVisibility(View.VISIBLE);
		String message = liteMessage.getMessage();
		newMsgHintView.setText(TextUtils.isEmpty(message) ? "" : message);
		// 创建计时器
		final int hintSeq = ++newMsgHintSeq;
		TimeMeter endTimeMeter = new TimeMeter.Builder(3000L).setTimeView(null)
				.setListener(new TimeMeter.OnTimeMeterListener() {
					@Override
					public void onFinish() {
						if (newMsgHintView != null && hintSeq == newMsgHintSeq) {
							newMsgHintView.setVisibility(View.GONE);
						}
					}
				}).create();
		endTimeMeter.start();
	}
    
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves every touch unconsumed, so the edit field keeps its normal focus
        // and cursor handling. Touching the editor field switches from any open panel to the
        // keyboard, and does so on every event. The mask reacts only to ACTION_DOWN, closing the
        // panels and keyboard once per press.
        if (!(mLayoutFullScreenMask == null || sendTextMessage == null)) {
            if (view.getId() == R.id.expend_edittext) {
                onHideInputPanel();
                showKeyBoard();
                mLayoutFullScreenMask.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.fullscreen_mask && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                onHideInputPanel();
                onHideSoftKeyboard(sendTextMessage.getWindowToken());
                mLayoutFullScreenMask.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Closes whichever panel is visible, checking the expression panel before the more panel, and
     * brings the editor back in place of the recorder; if neither panel is visible nothing
     * changes.
     */
    private void onHideInputPanel() {
        if (!(expressionPanel == null || recorder == null || textMessageEditor == null)) {
            if (expressionPanel.getVisibility() == View.VISIBLE) {
                recorder.setVisibility(View.GONE);
                textMessageEditor.setVisibility(View.VISIBLE);
                expressionPanel.setVisibility(View.GONE);
            } else if (moreInputPanel != null && moreInputPanel.getVisibility() == View.VISIBLE) {
                recorder.setVisibility(View.GONE);
                textMessageEditor.setVisibility(View.VISIBLE);
                moreInputPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the recorder and at most one panel, expression first, then asks the input method to
     * show the keyboard for the editor's inner field. Nothing happens if any of the four views is
     * null.
     */
    protected void showKeyBoard() {
        if (!(recorder == null || expressionPanel == null || moreInputPanel == null || textMessageEditor == null)) {
            recorder.setVisibility(View.GONE);
            if (expressionPanel.isShown()) {
                expressionPanel.setVisibility(View.GONE);
            } else if (moreInputPanel.getVisibility() == View.VISIBLE) {
                moreInputPanel.setVisibility(View.GONE);
            }
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textMessageEditor.getEditor(),
                    0);
        }
    }

    /**
     * A null token, as a view not attached to a window returns, is skipped rather than passed on.
     */
    private void onHideSoftKeyboard(IBinder binder) {
        if (binder != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        if (!(recorder == null || textMessageEditor == null || textMessageEditor == null)) {
            if (isTextMessage) {
                recorder.setVisibility(View.VISIBLE);
                textMessageEditor.setVisibility(View.GONE);
                recordeTextSwapper.setImageResource(R.drawable.sel_chat_wrap_text);
            } else {
                recorder.setVisibility(View.GONE);
                textMessageEditor.setVisibility(View.VISIBLE);
                recordeTextSwapper.setImageResource(R.drawable.sel_chat_wrap_audio);
            }
            if (!(expressionPanel == null || moreInputPanel == null)) {
                if (expressionPanel.getVisibility() == View.VISIBLE) {
                    expressionPanel.setVisibility(View.GONE);
                } else if (moreInputPanel.getVisibility() == View.VISIBLE) {
                    moreInputPanel.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Works as a toggle. When the more panel is hidden, it hides the keyboard of the given view's
     * window, closes the expression panel and opens the more panel with the mask, but only if
     * expressionPanel is non-null. When the more panel is visible, it is dismissed and the mask
     * hidden.
     */
    public void onOpenMoreInputPanel(View window) {
        if (!(moreInputPanel == null || mLayoutFullScreenMask == null)) {
            if (moreInputPanel.getVisibility() != View.VISIBLE) {
                onHideSoftKeyboard(window.getWindowToken());
                if (expressionPanel != null) {
                    if (expressionPanel.getVisibility() == View.VISIBLE) {
                        expressionPanel.setVisibility(View.GONE);
                    }
                    moreInputPanel.onOpenPanel();
                    mLayoutFullScreenMask.setVisibility(View.VISIBLE);
                }
            } else {
                moreInputPanel.onDismissPanel();
                mLayoutFullScreenMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Brings the editor back and clears isTextMessage when the editor is hidden; if the editor is
     * already visible it only hides the recorder.
     */
    public void onWrapSendTextStatus(View edittext) {
        if (!(textMessageEditor == null || recorder == null)) {
            if (textMessageEditor.getVisibility() != View.VISIBLE) {
                recorder.setVisibility(View.GONE);
                textMessageEditor.setVisibility(View.VISIBLE);
                isTextMessage = false;
                if (recordeTextSwapper != null) {
                    recordeTextSwapper.setImageResource(R.drawable.sel_chat_wrap_audio);
                }
            } else {
                recorder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles on isTextMessage. From recorder mode it shows and focuses the editor and hides the
     * keyboard. Otherwise it closes any open panel, hides the keyboard for the tapped view's
     * window and shows the recorder in place of the editor. The swapper icon shows the mode to
     * switch to: sel_chat_wrap_text while recording, sel_chat_wrap_audio while typing.
     */
    public void onWrapAudioOrTextStatus(View recordeTxt) {
        if (!(textMessageEditor == null || recorder == null || recordeTextSwapper == null)) {
            if (isTextMessage) {
                isTextMessage = false;
                if (textMessageEditor.getVisibility() != View.VISIBLE) {
                    recorder.setVisibility(View.GONE);
                    textMessageEditor.setVisibility(View.VISIBLE);
                    textMessageEditor.requestFocus();
                    recordeTextSwapper.setImageResource(R.drawable.sel_chat_wrap_audio);
                    if (expressionPanel != null) {
                        onHideSoftKeyboard(expressionPanel.getWindowToken());
                    }
                } else {
                    recorder.setVisibility(View.GONE);
                }
            } else {
                isTextMessage = true;
                onHideInputPanel();
                onHideSoftKeyboard(recordeTxt.getWindowToken());
                if (recorder.getVisibility() != View.VISIBLE) {
                    recorder.setVisibility(View.VISIBLE);
                    textMessageEditor.setVisibility(View.GONE);
                    recordeTextSwapper.setImageResource(R.drawable.sel_chat_wrap_text);
                } else {
                    textMessageEditor.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSendDynamicExpression(CharSequence expName) {
    }

    /**
     * Applies the same cap of nine: with 3 stored images it returns 6, and with 11 it returns 0
     * rather than -2.
     */
    private int getAavailableMaxSize() {
        final int MAX = 9;
        int availableSize = MAX - lsTempPictureContainer.size();
        if (availableSize < 0) {
            availableSize = 0;
        }
        return availableSize;
    }

    /**
     * Builds <external storage>/myimage/<current millis>.png, creates the folder when the file is
     * new, and deletes any file at that path. It keeps the path in strCurrentPhotoPath so the
     * photo can be found after the camera returns, then asks the camera to write there.
     */
    public void onOpenCameraPhotograph() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File exterStorageFile = new File(Environment.getExternalStorageDirectory() + "/myimage/", 
                String.valueOf(System.currentTimeMillis()) + ".png");
        if (!exterStorageFile.exists()) {
            File photoDirPath = exterStorageFile.getParentFile();
            photoDirPath.mkdirs();
        } else if (exterStorageFile.exists()) {
            exterStorageFile.delete();
        }
        strCurrentPhotoPath = exterStorageFile.getPath();
        Uri cameraUri = Uri.fromFile(exterStorageFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, CODE_TAKE_PICTURE);
    }
    
    @Override
    public void onTitlebarBackKey(View window) {
        finish();
    }
    
    @Override
    public void onTitlebarAssistantOpt(View view) {
    }

    @Override
    protected void onDestroy() {
        // Calls super first, then drops the references to views and data so the destroyed activity
        // no longer holds them.
        super.onDestroy();
        btnMsgCount = null;
        sendTextMessage = null;
        recordeTextSwapper = null;
        pMessageListView = null;
        textMessageEditor = null;
        tvTitle = null;
        recorder = null;
        strCurrentPhotoPath = null;
        userEntity = null;
        ecContacts = null;
        strCurrentPhotoPath = "";
    }
    
}
