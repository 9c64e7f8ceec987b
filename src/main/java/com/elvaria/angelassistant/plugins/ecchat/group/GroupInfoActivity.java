/*
 * Shows a chat group's profile (photo, name, notice, member count and whether the current user
 * owns the group) and opens screens that edit, manage or add members to it. The group arrives as a
 * serialized LiteGroup in the starting Intent. It is fetched again from the chat SDK by id on
 * start, on each resume and whenever a sub-screen returns; each fresh copy is saved through
 * GroupManager and redrawn by refreshCurrentGroupInfo. A new group photo is chosen from the
 * gallery or the camera, uploaded as multipart data in MyTask, registered with the server in
 * onUpdateGroup, and shown through handler. GroupManager and GroupMemberManager send callbacks to
 * this screen while it is alive, and a broadcast closes it when its group is dissolved.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.view.ItemTextBar;
import com.elvaria.angelassistant.plugins.ecchat.view.ItemTextBar.OnAssistClickListener;
import com.elvaria.angelassistant.selfViews.CircleImageView;
import com.elvaria.angelassistant.utils.Files;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 群组资料界面
 */
public class GroupInfoActivity extends BaseActivity
        implements OnClickListener,
        OnAssistClickListener, GroupMemberManager.OnGroupMemberSynchroListener,
        GroupManager.OnGroupSynchroListener {

    public static final String TAG = "GroupInfoActivity";
    private TextView uiTtitle = null;
    private TextView groupNameView = null;
    private ItemTextBar groupInfoId = null;//群ID
    private ItemTextBar groupInfoName = null;//群名称
    private TextView groupInfoNotice = null;//群公告
    private ItemTextBar groupOwnerType = null;//群身份
    private Button groupInfoMember = null;//管理组成员
    private Button addMemberOpt = null;//添加群成员按钮
    private Button selfSettingView = null;
    private Button chatHistoryView = null;
    private Button groupManageView = null;
    /**
     * The group shown on screen. Every refresh, edit, upload and delete check reads it, and it is
     * replaced whenever a newer copy is fetched or loaded from the local store.
     */
    private LiteGroup currentGroup = null;
    private CircleImageView groupPhoto = null;
    /**
     * Set to the camera output file path when a photo is requested.
     */
    private String path = "";
    private Bitmap userDatumBit = null;
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "faceImage.png";
    /**
     * Server-side name of the uploaded photo. MyTask writes it and onUpdateGroup reads it, so it
     * must be set before onUpdateGroup runs.
     */
    private String imgStr;
    /* 请求码 */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Shared by all instances. On a failed request it returns null and does nothing else.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

        @Override
        public String onRequestFailed(Throwable error, String msg) {
            return null;
        }
    };
    /**
     * Created with the activity on the main thread, so messages posted from the upload's worker
     * thread are handled on the UI thread. Message what 2 carries the uploaded photo's server
     * path, which is prefixed with the server base and loaded into groupPhoto.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 2:
                        String path = (String) msg.obj;
                        String imgPath = "http://app.example/" + path;
                        AppContext.getImageLoader().displayImage(imgPath, groupPhoto, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The bitmap is set by hand once loading completes, and the other
                                // loading callbacks do nothing.
                                groupPhoto.setImageBitmap(loadedImage);
                                groupPhoto.invalidate();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                        break;

                    default:
                        break;
                }


            }

            // Every message also reaches the base Handler, including ones skipped because the
            // thread was interrupted.
            super.handleMessage(msg);
        }
    };
    private MyTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the group-deleted broadcast, which handleReceiver turns into closing this
        // screen when the ids match.
        registerReceiver(new String[]{"com.elvaria.witcure.ACTION_GROUP_DEL"});
        setContentView(R.layout.activity_group_info);
        onInitializedUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the group from the SDK again on every resume, so changes made elsewhere show up
        // when the user comes back.
        updateGroupInfo(currentGroup.getGroupid());
        // The listeners are set on the manager classes themselves, so they are cleared in
        // onDestroy to stop callbacks into a destroyed screen.
        GroupMemberManager.setOnGroupMemberSynchroListener(this);
        GroupManager.setOnGroupSynchroListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupMemberManager.setOnGroupMemberSynchroListener(null);
        GroupManager.setOnGroupSynchroListener(null);
    }

    /**
     * 初始化UI
     */
    public void onInitializedUI() {
        uiTtitle = (TextView) findViewById(R.id.common_titlebar_title);
        groupNameView = (TextView) findViewById(R.id.groupNameView);
        groupInfoId = (ItemTextBar) findViewById(R.id.groupInfoId);
        groupInfoName = (ItemTextBar) findViewById(R.id.groupInfoName);
        groupInfoNotice = (TextView) findViewById(R.id.groupInfoNotice);
        groupOwnerType = (ItemTextBar) findViewById(R.id.groupOwnerType);
        groupInfoMember = (Button) findViewById(R.id.groupInfoMember);
        addMemberOpt = (Button) findViewById(R.id.addMemberOpt);
        selfSettingView = (Button) findViewById(R.id.selfSettingView);
        chatHistoryView = (Button) findViewById(R.id.chatHistoryView);
        groupManageView = (Button) findViewById(R.id.groupManageView);
        groupPhoto = (CircleImageView) findViewById(R.id.activity_group_info_photo);
        groupInfoMember.setOnClickListener(this);
        addMemberOpt.setOnClickListener(this);
        selfSettingView.setOnClickListener(this);
        chatHistoryView.setOnClickListener(this);
        groupManageView.setOnClickListener(this);
        // The group id row stays hidden, although refreshCurrentGroupInfo still fills it in.
        groupInfoId.setVisibility(View.GONE);
        groupPhoto.setOnClickListener(this);
        Intent mIntent = getIntent();
        // Without a LiteGroup extra there is nothing to show, so the screen closes straight away.
        if (mIntent == null) {
            showToast(R.string.str_text_http_nodata);
            finish();
        } else {
            currentGroup = (LiteGroup) mIntent.getSerializableExtra("LiteGroup");
            if (currentGroup == null) {
                showToast(R.string.str_text_http_nodata);
                finish();
            } else {
                // Starts a member sync for the group, then draws the data from the Intent at once,
                // before the SDK query below returns.
                GroupMemberManager.synsGroupMember(currentGroup.getGroupid());
                refreshCurrentGroupInfo();

                updateGroupInfo(currentGroup == null ? "" : currentGroup.getGroupid());
            }
        }
    }

    /**
     * 按群ID查询群信息并刷新界面
     *
     * @param groupId 群ID
     */
    public void updateGroupInfo(String groupId) {
        // Does nothing for an empty id or when the SDK group manager is unavailable.
        if (!TextUtils.isEmpty(groupId)) {
            ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
            if (groupManager != null) {
                // Searches public groups by exact group id, with the id as the keyword.
                ECGroupMatch groupMatch = new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
                groupMatch.setkeywords(groupId);
                groupManager
                        .searchPublicGroups(
                                groupMatch,
                                new ECGroupManager.OnSearchPublicGroupsListener() {
                                    @Override
                                    public void onSearchPublicGroupsComplete(ECError error,
                                                                             List<ECGroup> values) {
                                        // Closes the progress dialog opened by onSyncGroup,
                                        // whether or not the search succeeded.
                                        dismisDialog();
                                        // Only error code 200 with at least one result counts as
                                        // success, and only the first match is used. Any other
                                        // outcome leaves currentGroup and the screen unchanged.
                                        if (error.errorCode == 200
                                                && values != null && values.size() > 0) {
                                            LiteGroup group = new LiteGroup(
                                                    values.get(0));
                                            if (group != null) {
                                                // Saves the fresh copy locally before replacing
                                                // currentGroup and redrawing.
                                                GroupManager.updateGroupInfo(group);
                                                currentGroup = group;
                                                refreshCurrentGroupInfo();
                                            }
                                        }
                                    }

                                    public void onComplete(ECError error) {
                                    }
                                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.activity_group_info_photo:
                showFaceImageDialog();
                break;
            // This row gets a click listener only in refreshCurrentGroupInfo's owner branch, so
            // only the owner can reach this edit.
            case R.id.groupInfoNotice:
                showToast("编辑群公告");
                startEditIntent(new String[]{"编辑群公告", currentGroup.getDeclared()});
                break;
            case R.id.groupInfoMember:
                // Member management, personal settings and group management each receive the
                // current group and return under code 1003, which triggers a fresh query.
                startActivityForOpt(GroupMemberActivity.class);
                break;
            case R.id.addMemberOpt:
                addMemberByContacts();
                break;
            case R.id.selfSettingView:
                startActivityForOpt(SelfSettingActivity.class);
                break;
            case R.id.chatHistoryView:
                // Closes this screen to go back to the chat it was opened from.
                finish();
                break;
            case R.id.groupManageView:
                startActivityForOpt(GroupManageActivity.class);
                break;
        }
    }

    private void startActivityForOpt(Class<?> calss) {
        Intent mIntent = new Intent(GroupInfoActivity.this, calss);
        mIntent.putExtra("LiteGroup", currentGroup);
        // Request code 1003 makes onActivityResult fetch the group from the SDK again, whatever
        // the sub-screen changed.
        startActivityForResult(mIntent, 1003);
    }

    /*
     * 刷新群信息
     */
    private void refreshCurrentGroupInfo() {
        if (currentGroup == null)
            return;
        // The photo is loaded only when the group has a non-empty photo path; otherwise groupPhoto
        // keeps whatever it already shows.
        if (currentGroup.getPhotoUrl() != null && !currentGroup.getPhotoUrl().equals("")) {
            String imgPath = "http://app.example/" + currentGroup.getPhotoUrl();
            AppContext.getImageLoader().displayImage(imgPath, groupPhoto, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    groupPhoto.setImageBitmap(loadedImage);
                    groupPhoto.invalidate();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        String groupId = currentGroup.getGroupid();
        String groupName = currentGroup.getName();
        String groupNotice = currentGroup.getDeclared();
        Integer groupCount = currentGroup.getCount();
        // Empty or null names become empty text, so the views never show null.
        uiTtitle.setText(TextUtils.isEmpty(groupName) ? "" : groupName);
        groupNameView.setText(TextUtils.isEmpty(groupName) ? "" : groupName);
        groupInfoId.setItemTitleText(getResources().getString(R.string.str_text_group_id));
        groupInfoId.setItemAssistText(TextUtils.isEmpty(groupId) ? "" : groupId);
        groupInfoName.setItemAssistText(TextUtils.isEmpty(groupName) ? "" : groupName);
        // The member count goes into the role label. For example, a count of 12 gives "群身份( 12 ):
        // ".
        groupOwnerType.setItemTitleText("群身份( " + groupCount + " ): ");
        // Only the owner gets the add-member button, a tappable name row and a tappable notice. An
        // owner with no notice sees the prompt "发布公告", while a member with no notice sees nothing.
        if (GroupManager.isGroupOwner(currentGroup)) {
            groupOwnerType.setItemAssistText("群主");
            addMemberOpt.setVisibility(View.VISIBLE);
            groupInfoName.setOnAssistClickListener(this);
            groupInfoNotice.setOnClickListener(this);
            groupInfoNotice.setText(TextUtils.isEmpty(groupNotice) ? "发布公告" : groupNotice);
        } else {
            groupOwnerType.setItemAssistText("成员");
            addMemberOpt.setVisibility(View.GONE);
            groupInfoNotice.setText(TextUtils.isEmpty(groupNotice) ? "" : groupNotice);
        }
    }

    @Override
    public void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent == null)
            return;
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && "com.elvaria.witcure.ACTION_GROUP_DEL".equals(action)) {
            if (intent.hasExtra("group_id")) {
                String groupId = intent.getStringExtra("group_id");
                // Closes only when the dissolved group is the one on screen. Broadcasts for other
                // groups are ignored.
                if (groupId != null && groupId.equals(currentGroup.getGroupid())) {
                    showToast("群组已经被解散");
                    finish();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from GroupEditActivity. The returned UITitle decides which field the value goes
        // into: "编辑群名称" sets the name, and any other title sets the notice. Empty values or titles
        // are dropped.
        if (requestCode == 1001) {
            if (data != null) {
                String title = data.getStringExtra("UITitle");
                String value = data.getStringExtra("DefaultData");
                if (currentGroup != null && (!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(title))) {
                    if (title.equals("编辑群名称")) {
                        currentGroup.setName(value);
                    } else {
                        currentGroup.setDeclared(value);
                    }
                    // Sends the edited group to GroupManager, which handles the change from here.
                    GroupManager.modifyGroup(currentGroup);
                }

            }
        } else if (requestCode == 1002) {
            if (data != null) {
                // Result from ChoiceContactActivity: the chosen contact ids are invited to the
                // current group, and an empty or missing list does nothing.
                final String[] invateMemberIds = data.getStringArrayExtra("InvateMemberIds");
                if (invateMemberIds != null && invateMemberIds.length > 0) {
                    GroupMemberManager.inviteMembers(currentGroup.getGroupid(), "", 1, invateMemberIds);
                }
            }
        } else if (requestCode == 1003) {
            // Any sub-screen opened through startActivityForOpt lands here, and the group is
            // fetched again by id.
            updateGroupInfo(currentGroup == null ? "" : currentGroup.getGroupid());
        } else if (requestCode == IMAGE_REQUEST_CODE) {
            // A gallery cancel returns no data and so does nothing. Otherwise the picked content
            // Uri is resolved to a file path through its DATA column.
            if (data != null) {
                Uri uri = data.getData();
                getContentResolver();
                Cursor cursor = null;
                try {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Reads the first row only. If the query or the column fails, the exception is
                    // printed and no upload starts.
                    cursor.moveToFirst();
                    String picPath = cursor.getString(columnIndex);
                    String url = "http://app.example/interfaces/fileUpload/save.action";
                    mTask = new MyTask();// 创建asyncTask对象
                    // Uploads the file to the fileUpload endpoint with dbParams={imgType:2} added
                    // to the URL. MyTask then carries the result into onUpdateGroup.
                    mTask.execute(picPath, url + "?dbParams={imgType:2}");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            String image_path = Environment.getExternalStorageDirectory() + Files.ImagePath + IMAGE_FILE_NAME;
            String url = "http://app.example/interfaces/fileUpload/save.action";
            mTask = new MyTask();// 创建asyncTask对象
            mTask.execute(image_path, url + "?dbParams={imgType:2}");
        }
    }

    /**
     * 通过通讯录选择成员添加到群
     */
    public void addMemberByContacts() {
        // Both flags are false to open the contact chooser for adding to an existing group. It
        // returns under code 1002.
        Intent mIntent = new Intent(this, ChoiceContactActivity.class);
        mIntent.putExtra("isCreateDiscuss", false);
        mIntent.putExtra("isCreate", false);
        startActivityForResult(mIntent, 1002);
    }

    @Override
    public void onAssistClick(View view) {
        int viewId = view.getId();
        // Only the group name row reacts. The owner branch of refreshCurrentGroupInfo attaches
        // this listener.
        switch (viewId) {
            case R.id.groupInfoName:
                showToast("编辑群名称");
                startEditIntent(new String[]{"编辑群名称", currentGroup.getName()});
                break;
        }
    }

    /**
     * msg[0] is the edit screen title and msg[1] the current value. Request code 1001 routes the
     * reply back to onActivityResult.
     */
    private void startEditIntent(String[] msg) {
        Intent intent = new Intent(GroupInfoActivity.this, GroupEditActivity.class);
        intent.putExtra("UITitle", msg[0]);
        intent.putExtra("DefaultData", msg[1]);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onSynchroGroupMember(String groupId) {
    }

    @Override
    public void onSyncGroup() {
        // Shows a progress dialog while the group syncs. updateGroupInfo's search callback,
        // onGroupDel or onError dismisses it.
        showDialog();
    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        // Reacts only to updates for the group on screen. If the local store has no row, the old
        // copy stays and is redrawn.
        if (currentGroup != null && currentGroup.getGroupid().equals(groupId)) {
            LiteGroup group = GroupManager.getGroupDao().query(groupId);
            if (group != null) {
                currentGroup = group;
            }
            refreshCurrentGroupInfo();
        }
    }

    @Override
    public void onGroupDel(String groupId) {
        dismisDialog();
        // The result code 1003 is sent back with BackValue 5050 when the group is no longer in the
        // local store and 5100 when it still is. Then the screen closes.
        if (currentGroup != null && currentGroup.getGroupid().equals(groupId)) {
            LiteGroup mLiteGroup = GroupManager.getGroupDao().query(groupId);
            Intent intent = new Intent();
            if (mLiteGroup == null) {
                intent.putExtra("BackValue", 5050);
            } else {
                intent.putExtra("BackValue", 5100);
            }
            setResult(1003, intent);
            finish();
        }
    }

    @Override
    public void onError(ECError error) {
        dismisDialog();
    }

    private void showFaceImageDialog() {//选择头像点击事件
        RelativeLayout dialogview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.select_photo_dialog, null);
        // The dialog is shown first, and its window content is then replaced with the custom
        // chooser layout. A tap outside closes it.
        final Dialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.show();
        dialog.getWindow().setContentView(dialogview);
        dialog.setCanceledOnTouchOutside(true);
        TextView dialog_photo = (TextView) dialogview.findViewById(R.id.select_dialog_photo);
        TextView dialog_take_photo = (TextView) dialogview.findViewById(R.id.select_dialog_take_photo);
        Button select_dialog_cancle = (Button) dialogview.findViewById(R.id.select_dialog_cancle);
        // 选择相册监听
        dialog_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each choice dismisses the chooser before starting the next activity.
                dialog.dismiss();
                // 激活系统图库，选择一张图片
                Intent intent = new Intent();
                // 开启Pictures画面Type设定为image
                intent.setType("image/*");
                // 使用Intent.ACTION_GET_CONTENT这个Action
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // 取得相片后返回本画面
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }
        });
        // 选择相机拍照监听
        dialog_take_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                optOpenCameraPhotograph();
            }
        });
        // 选择取消监听
        select_dialog_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void optOpenCameraPhotograph() {//开启相机拍照
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file always sits in the same place, so each new photo overwrites the last one.
        // onActivityResult reads the same path back.
        File vFile = new File(Environment.getExternalStorageDirectory() + Files.ImagePath, IMAGE_FILE_NAME);
        // Makes the folder when the file is missing, or deletes an earlier photo so the camera
        // writes a fresh file.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete(); //删除照片
            }
        }
        path = vFile.getPath();
        Uri cameraUri = Uri.fromFile(vFile);
        // EXTRA_OUTPUT tells the camera to save the full image to this file instead of returning
        // it in the result Intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
    }

    /**
     * Wraps a code and a path in a Message so work finished on another thread reaches handler on
     * the UI thread.
     */
    public void sendMsg(int flag, String path) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = path;
        handler.sendMessage(msg);
    }

    //变更群头像
    private void onUpdateGroup(String groupId) {
        String url = "http://app.example/interfaces/hospital/group/updateGroup.action";

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("groupId", groupId);
        paramMap.put("photoUrl", imgStr);
        HttpEntity he = Utils.getHttpEntity(GroupInfoActivity.this, paramMap);
        syncHttpClient.post(GroupInfoActivity.this, url, he, null, new MsgpackHttpResponseHandler(GroupInfoActivity.this, url, false) {

            @Override
            public void onSuccess(JSONObject data) {
                Log.i("", "success===" + data.toString());
                // A server reply counts as success only when its result field is the string
                // "true". Otherwise parseData throws, the error is logged, and nothing local
                // changes.
                success(data);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.i("", "onFailure===" + error.getMessage());
                failure();
            }

            private void success(JSONObject data) {
                try {
                    parseData(data);
                    // Stores the new photo on the local group, saves it, and asks handler to load
                    // it into the view.
                    currentGroup.setPhotoUrl(imgStr);
                    GroupManager.updateGroupPhoto(currentGroup);
                    sendMsg(2, imgStr);
                } catch (Exception e) {
                    LogUtil.e("", e.getMessage(), e);
                }
            }

            private void failure() {
            }


            private void parseData(JSONObject result) throws Exception {
                if (!result.getString("result").equals("true")) {
                    throw new Exception("result: " + result.getString("result"));
                }
            }
        });
    }

    /**
     * 文件上传的异步任务
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            // Only the failure string is shown. A successful upload says nothing here, and the
            // photo appears through handler.
            if ("上传失败".equals(result)) {
                showToast(result);
            }
        }

        @Override
        protected void onPreExecute() {// 该方法在主线程中执行，执行于异步任务之前，该方法将在执行实际的后台操作前被UI 线程调用
        }

        @Override
        protected void onProgressUpdate(Integer... values) {// 该方法在主线程中执行，用于接收上传进度
        }


        @Override
        protected String doInBackground(String... params) {// 在后台执行,完成耗时的操作
            String fileName = params[0];
            String urlPath = params[1];

            // The body is built by hand: a "--******" line, the part headers, a blank line, the
            // file bytes, then "\r\n--******--\r\n" to close.
            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = "******";
            HttpURLConnection httpURLConnection = null;
            DataOutputStream dos = null;
            FileInputStream fis = null;
            InputStream is = null;
            try {
                URL url = new URL(urlPath);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // 允许输入输出流
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // 使用POST方法
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(6 * 1000);
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

                dos = new DataOutputStream(httpURLConnection.getOutputStream());
                dos.writeBytes(twoHyphens + boundary + end);
                // The file name sent is the part after the last slash. For example,
                // ".../images/faceImage.png" becomes "faceImage.png".
                dos.writeBytes("Content-Disposition: form-data; name=\"file\"; " +
                                "filename=\"" + fileName.substring(fileName.lastIndexOf("/") + 1) + "\"" +
                                end);
                dos.writeBytes(end);

                fis = new FileInputStream(fileName);
                // available() gives the file size used for progress. Example: with 20000 bytes,
                // the first 8192-byte read gives (int)(8192/20000*100) = 40.
                long total = fis.available(); // 获取文件大小
                String totalstr = String.valueOf(total);
                Log.d("文件大小", totalstr );
                byte[] buffer = new byte[8192]; // 8k
                int temp = 0; //读取的大小
                int length = 0;
                // 读取文件
                while ((temp = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, temp);
                    length += temp;
                    int progress = (int) ((float) length / total * 100f);
                    // Progress values go to onProgressUpdate, which ignores them.
                    publishProgress(progress);
                }
                fis.close();
                // 写入终止标识
                dos.writeBytes(end);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                dos.flush();
                // 获取响应，此处将阻塞直到请求返回
                is = httpURLConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String result = br.readLine();
                JSONObject obj = new JSONObject(result);
                imgStr = obj.getString("result");
                // Quotes are stripped from the returned name. For example, "\"abc.png\"" becomes
                // abc.png before it is stored in imgStr.
                imgStr = imgStr.replaceAll("\"", "");
                // Registers the photo with the group service on this worker thread, before the
                // task returns its success string.
                onUpdateGroup(currentGroup.getGroupid());
                dos.close();
                is.close();
                return "上传成功";
            } catch (Exception e) {
                e.printStackTrace();
                return "上传失败";
            } finally {
                // Closes every stream and the connection on every path, including the ones already
                // closed after a successful upload.
                Utils.closeQuietly(fis);
                Utils.closeQuietly(dos);
                Utils.closeQuietly(is);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        }
    }

}
