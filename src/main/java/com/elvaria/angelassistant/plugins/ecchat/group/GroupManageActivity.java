/*
 * Lets the user manage one chat group or discussion group received as the serialized "LiteGroup"
 * extra, showing only the actions the current user's role allows. Name and notice edits go to
 * GroupEditActivity under request code 1001, and the returned title string decides which field of
 * currentGroup changes before GroupManager.modifyGroup saves it. Leaving goes through
 * GroupManager: the owner of a regular group disbands it and also posts a server-side delete,
 * while everyone else quits. The permission dialog keeps its choice in setGroupPermiModel and
 * copies the chosen label onto the permission button.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 群组管理：编辑群名称与公告、设置入群权限、解散或退出群
 */
public class GroupManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView uiTtitle = null;
    private Button groupInfoDismiss = null;
    private Button groupGagView = null;
    private Button verideIdView = null;
    private Button editGroupNameView;
    private Button editGroupNoticeView;

    /**
     * Set once from the intent; edits change this object in place before it is passed to
     * GroupManager.modifyGroup.
     */
    private LiteGroup currentGroup = null;
    /**
     * Join permission mode: 1 means direct join and 2 means identity validation. It starts at 1 on
     * every creation, and only the permission dialog changes it.
     */
    private int setGroupPermiModel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        uiTtitle = (TextView) findViewById(R.id.common_titlebar_title);
        groupInfoDismiss = (Button) findViewById(R.id.groupInfoDismiss);
        groupGagView = (Button) findViewById(R.id.groupGagView);
        verideIdView = (Button) findViewById(R.id.verideIdView);
        editGroupNameView = (Button) findViewById(R.id.editGroupNameView);
        editGroupNoticeView = (Button) findViewById(R.id.editGroupNoticeView);

        groupInfoDismiss.setOnClickListener(this);
        groupGagView.setOnClickListener(this);
        verideIdView.setOnClickListener(this);

        editGroupNameView.setOnClickListener(this);
        editGroupNoticeView.setOnClickListener(this);

        // A missing intent or group extra closes the screen with a no-data toast, so the click
        // handlers can assume currentGroup is set.
        Intent intent = getIntent();
        if (intent == null) {
            showToast(R.string.str_text_http_nodata);
            finish();
        } else {
            currentGroup = (LiteGroup) intent.getSerializableExtra("LiteGroup");
            if (currentGroup == null) {
                showToast(R.string.str_text_http_nodata);
                finish();
            } else {
                // Four layouts follow from two questions: is the user the owner, and is this a
                // group or a discussion. Owners can edit the name and notice, non-owners only the
                // notice. The leave button reads disband only for the owner of a regular group and
                // quit or exit otherwise. The member button is shown only to the owner of a
                // regular group.
                if (GroupManager.isGroupOwner(currentGroup)) {
                    if (currentGroup.isDiscuss()) {
                        uiTtitle.setText("讨论组管理");
                        editGroupNameView.setText("编辑讨论组名称");
                        editGroupNoticeView.setText("编辑讨论组公告");
                        groupInfoDismiss.setText(R.string.str_text_quit_dismiss);
                        editGroupNameView.setVisibility(View.VISIBLE);
                        groupGagView.setVisibility(View.GONE);
                        verideIdView.setVisibility(View.GONE);
                    } else {
                        uiTtitle.setText("群管理");
                        editGroupNameView.setText("编辑群名称");
                        editGroupNoticeView.setText("编辑群公告");
                        groupInfoDismiss.setText(R.string.str_text_group_dismiss);
                        groupGagView.setVisibility(View.VISIBLE);
                        verideIdView.setVisibility(View.GONE);
                        editGroupNameView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (currentGroup.isDiscuss()) {
                        uiTtitle.setText("讨论组管理");
                        editGroupNoticeView.setText("编辑讨论组公告");
                        groupInfoDismiss.setText(R.string.str_text_quit_dismiss);
                        groupGagView.setVisibility(View.GONE);
                        verideIdView.setVisibility(View.GONE);
                        editGroupNameView.setVisibility(View.GONE);
                    } else {
                        uiTtitle.setText("群管理");
                        editGroupNoticeView.setText("编辑群公告");
                        groupInfoDismiss.setText(R.string.str_text_group_exit);
                        groupGagView.setVisibility(View.GONE);
                        verideIdView.setVisibility(View.GONE);
                        editGroupNameView.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the edit screen are handled. An empty title or empty text leaves the
        // group unchanged and keeps this screen open.
        if (requestCode == 1001 && data != null) {
            String defaultTitle = data.getStringExtra("UITitle");
            String defaultData = data.getStringExtra("DefaultData");
            if (currentGroup != null && !TextUtils.isEmpty(defaultData) && !TextUtils.isEmpty(defaultTitle)) {
                // The returned title is the same string onClick sent, so it picks the field.
                // "编辑群名称" or "编辑讨论组名称" sets the name, and any other title, such as "编辑群公告", sets
                // the notice.
                if (defaultTitle.equals("编辑群名称") || defaultTitle.equals("编辑讨论组名称")) {
                    currentGroup.setName(defaultData);
                } else {
                    currentGroup.setDeclared(defaultData);
                }
                GroupManager.modifyGroup(currentGroup);
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The first array element is both the edit screen's title and the key onActivityResult
            // compares, so these literals must match the ones checked there.
            case R.id.editGroupNameView:
                startEditIntent(new String[]{currentGroup.isDiscuss() ? "编辑讨论组名称" : "编辑群名称",
                    currentGroup.getName()});
                break;
            case R.id.editGroupNoticeView:
                startEditIntent(new String[]{currentGroup.isDiscuss() ? "编辑讨论组公告" : "编辑群公告",
                    currentGroup.getDeclared()});
                break;
            case R.id.groupGagView:
                Intent intent = new Intent(this, GroupMemberActivity.class);
                intent.putExtra("LiteGroup", currentGroup);
                startActivity(intent);
                break;
            case R.id.verideIdView:
                setGroupPermission();
                break;
            case R.id.groupInfoDismiss:
                startDismissGroup();
                break;
            default:
                break;

        }
    }

    /**
     * editInfo[0] is the title and editInfo[1] is the current text to prefill. Request code 1001
     * must stay equal to the one onActivityResult checks.
     */
    private void startEditIntent(String[] editInfo) {
        Intent intent = new Intent(this, GroupEditActivity.class);
        intent.putExtra("UITitle", editInfo[0]);
        intent.putExtra("DefaultData", editInfo[1]);
        startActivityForResult(intent, 1001);
    }

    /**
     * 解散群或退出群
     */
    public void startDismissGroup() {
        // Shows the progress dialog, then chooses the action. The owner of a discussion group
        // quits it rather than disbanding it. Only the owner of a regular group disbands it and
        // also asks the server to delete it. Non-owners quit.
        showDialog();
        if (GroupManager.isGroupOwner(currentGroup)) {
            if (currentGroup.isDiscuss()) {
                GroupManager.quitGroup(currentGroup.getGroupid());
            } else {
                GroupManager.disGroup(currentGroup.getGroupid());
                onDeleteGroup(currentGroup.getGroupid());
            }
        } else {
            GroupManager.quitGroup(currentGroup.getGroupid());
        }
        // The delete request's success handler also finishes this activity.
        finish();
    }

    /**
     * 设置入群权限
     */
    public void setGroupPermission() {
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout
                        .layout_dialog_group_permission
                , null);

        // The custom view is put into the window after show() because an AlertDialog installs its
        // own layout when first shown, which would replace a view set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(contentView);

        RadioGroup setGroupPerm = (RadioGroup) contentView.findViewById(R.id.setGroupPerm);
        final RadioButton setPermDirectJoin = (RadioButton) contentView.findViewById(R.id.setPermDirectJoin);
        final RadioButton setPermIdValidate = (RadioButton) contentView.findViewById(R.id.setPermIdValidate);

        // Pre-selects the stored mode; any value other than 1 checks identity validation.
        if (setGroupPermiModel == 1) {
            setPermDirectJoin.setChecked(true);
            setPermIdValidate.setChecked(false);
        } else {
            setPermIdValidate.setChecked(true);
            setPermDirectJoin.setChecked(false);
        }

        // Any change stores mode 1 or 2, copies the chosen button's label onto the permission
        // button and closes the dialog. When verideIdView is null, the whole body is skipped,
        // including the dismiss.
        setGroupPerm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (verideIdView != null) {
                    if (R.id.setPermDirectJoin == checkedId) {
                        setGroupPermiModel = 1;
                        verideIdView.setText(setPermDirectJoin.getText());
                    } else if (R.id.setPermIdValidate == checkedId) {
                        setGroupPermiModel = 2;
                        verideIdView.setText(setPermIdValidate.getText());
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shared by all instances because it is static; its failure hook returns null instead of
     * producing content.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override
        public String onRequestFailed(Throwable error, String content) {
            return null;
        }
    };

    /**
     * 删除群组
     */
    private void onDeleteGroup(String groupId){
        // The group id is the only request parameter. Utils.getHttpEntity builds the body from the
        // map, and the response goes to ActionHandle with caching turned off.
        String url = "http://api.example/interfaces/hospital/group/deleteGroup.action";
        Map<String,Object> paramMap = new HashMap<>();

        paramMap.put("groupId",groupId);
        HttpEntity he = Utils.getHttpEntity(this,paramMap);
        syncHttpClient.post(this, url, he, null, new ActionHandle(this,url,false));
    }

    /**
     * An inner class, so it can show toasts on this activity and finish it once the delete
     * response is parsed.
     */
    class ActionHandle extends MsgpackHttpResponseHandler {

        public ActionHandle(Context context, String url, boolean cache){
            super(context,url,cache);
        }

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

        /**
         * Any parse failure shows a failure toast; this includes a missing "result" key or a value
         * other than "true". The activity finishes whether or not the delete succeeded. For
         * example, {"result":"false"} makes parseData throw, which leads to the toast and then
         * finish.
         */
        private void success(JSONObject response) {
            try {
                try {
                    parseData(response) ;
                } catch(Exception e) {
                    LogUtil.e("", e.getMessage(), e);
                    Toast.makeText(GroupManageActivity.this, "删除群组失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
            }
            GroupManageActivity.this.finish();
        }

        private void failure() {

        }

        /**
         * org.json's getString turns a JSON boolean true into "true", so both a string and a
         * boolean result pass. Anything else throws, with the received value in the message.
         */
        private void parseData(JSONObject response) throws Exception {
            String res = response.getString("result");
            if(!res.equals("true")){
                throw new Exception("deleteGroup result: " + res);
            }
        }
    }

}
