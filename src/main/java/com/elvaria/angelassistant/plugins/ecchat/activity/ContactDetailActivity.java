/*
 * Shows one person's profile, either an address-book contact or a discussion-group member, and
 * lets the user open a one-to-one chat with them. onCreate reads the "IntentFlag" extra to pick
 * the source. It copies name, mobile, department, description, sex and avatar path into fields,
 * then fills the views and starts the avatar load. The shared click listener later reads the same
 * intentFlag and the stored contact or member to build the ChattingActivity intent. When the
 * source object is absent or the flag is unknown, a toast is shown and the screen closes.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;
import com.elvaria.angelassistant.selfViews.CircleImageView;

/**
 * 联系人详情信息
 */
public class ContactDetailActivity extends BaseActivity {

    /**
     * Values for the "IntentFlag" extra; any other value makes onCreate show the error toast and
     * close the screen.
     */
    public static final int INTENT_FLAG_CONTACT = 1001;
    public static final int INTENT_FLAG_GROUP_MEMBER = 1002;

    /**
     * Extra key for the serialized LiteGroupMember on the group-member path; the contact path
     * reads the literal key "ECContacts" instead.
     */
    public static final String INTENT_KEY_GROUP_MEMBER = "GroupMember";

    /** 性别显示 */
    private TextView contactSexView = null;
    /** 用户头像显示 */
    private CircleImageView ivContactsHeadImage = null;

    /** 联系人的姓名 */
    private Button btnContactsName = null;
    /** 开始与TA 聊天 */
    private Button btnStartChat = null;
    /** 联系人的电话 */
    private TextView tvContactsMoblie = null;
    /** 联系人的部门 */
    private TextView tvContactsDepName = null;
    /** 联系人的描述 */
    private TextView tvContactsDescription = null;
    /** 联系人的对象 */
    private LiteContacts ecContacts = null;
    /** 当前的成员 */
    private LiteGroupMember currentMember = null;

    /** 好友头像 加载器 */
    private AvatarImageLoader myImageLoader = null;

    /**
     * Stays 0, matching neither source flag, until onCreate reads the intent; the click listener
     * branches on it.
     */
    private int intentFlag = 0;

    /** 性别 */ 
    private String sex = null;
    
    /** 联系人的姓名 */
    private String strName = null;
    /** 联系人的电话信息 */
    private String strMobile = null;
    /** 联系人的头像路径 */
    private String avatarPath = null;

    /** 联系人的部门 */
    private String strDepName = null;
    /** 联系人的描述 */
    private String strDescription = null;

    /**
     * Views and listeners are bound before the intent is read, so with a null intent the title and
     * avatar border are still set but no profile data is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);

        TextView tvTitle = (TextView) findViewById(R.id.common_titlebar_title);
        // 联系人信息
        ivContactsHeadImage = (CircleImageView) findViewById(R.id.contacts_detail_headimage);
        btnContactsName = (Button) findViewById(R.id.contacts_detail_name);
        tvContactsMoblie = (TextView) findViewById(R.id.contacts_detail_mobile);
        tvContactsDepName = (TextView) findViewById(R.id.contacts_detail_depName);
        tvContactsDescription = (TextView) findViewById(R.id.contacts_detail_description);
        contactSexView = (TextView) findViewById(R.id.contactSexView);
        btnStartChat = (Button) findViewById(R.id.contacts_detail_btn_chat);
        // 设置头像边框的宽、颜色
        ivContactsHeadImage.setBorderWidth(2);
        ivContactsHeadImage.setBorderColor(getResources().getColor(R.color.white));
        
        btnStartChat.setOnClickListener(onClickListener);
        btnContactsName.setOnClickListener(onClickListener);
        ivContactsHeadImage.setOnClickListener(onClickListener);

        myImageLoader = new AvatarImageLoader(this);

        tvTitle.setText("个人信息");

        Intent intent = getIntent();
        if (intent != null) {
            // 判断呈现数据的来源方式
            intentFlag = intent.getIntExtra("IntentFlag", INTENT_FLAG_CONTACT);

            // A missing flag defaults to INTENT_FLAG_CONTACT, so a caller that only supplies
            // "ECContacts" still takes the contact branch.
            if (intentFlag == INTENT_FLAG_CONTACT) {
                // 通讯录
                ecContacts = (LiteContacts) intent.getSerializableExtra("ECContacts");
                // Without the contact there is nothing to show; the return is needed because
                // finish() does not stop the rest of onCreate from running.
                if (ecContacts == null) {
                    errorProcess();
                    return;
                }

                strName = ecContacts.getName();
                strMobile = ecContacts.getMobile();
                strDepName = ecContacts.getHospitalDepartmentName();
                strDescription = ecContacts.getDescription();
                sex = ecContacts.getSex();
                avatarPath = ecContacts.getPhoto();

            } else if (intentFlag == INTENT_FLAG_GROUP_MEMBER) {
                // 讨论组成员
                currentMember = (LiteGroupMember) intent.getSerializableExtra(INTENT_KEY_GROUP_MEMBER);
                if (currentMember == null) {
                    errorProcess();
                    return;
                }
                strName = currentMember.getDisplayName();
                // Falls back to the getVoipaccount() value when the display name is empty, e.g.
                // display name "" and account "8001" give strName "8001", the title "8001的信息" and
                // the button text "开始与 8001 交流".
                strName = TextUtils.isEmpty(strName) ? currentMember.getVoipaccount() : strName;
                strMobile = currentMember.getMobile();
                // The department comes from the contact found by the same account; when no contact
                // matches, strDepName is null and the department view is left empty.
                LiteContacts memberContacts = ContactManager.getContactsById(currentMember.getVoipaccount());
                strDepName = memberContacts != null ? memberContacts.getHospitalDepartmentName() : null;
                strDescription = currentMember.getDescription();
                
                sex = currentMember.getMemberSex();
                avatarPath = currentMember.getAvatarIconPath();


            } else {
                // 错误的参数
                errorProcess();
                return;
            }

            // Each text has a fallback for empty values: the title becomes "个人信息", the name button
            // "未知", the chat button "开始与 TA 交流", and the other views an empty string.
            tvTitle.setText(!TextUtils.isEmpty(strName) ? (strName + "的信息") : "个人信息");

            contactSexView.setText(TextUtils.isEmpty(sex) ? "" : sex);
            btnContactsName.setText(TextUtils.isEmpty(strName) ? "未知" : strName);
            btnStartChat.setText(!TextUtils.isEmpty(strName) ? "开始与 " + strName + " 交流" : "开始与 TA 交流");
            tvContactsMoblie.setText(!TextUtils.isEmpty(strMobile) ? strMobile : "");
            tvContactsDepName.setText(!TextUtils.isEmpty(strDepName) ? strDepName : "");
            // A non-empty description gets two leading tabs as an indent.
            tvContactsDescription.setText(!TextUtils.isEmpty(strDescription) ? ("\t\t" + strDescription) : "");

            // The method's parameters shadow the fields of the same name, so the values are passed
            // explicitly.
            onLoadUserImage(avatarPath, sex);
        }
    }

    /**
     * 照片加载
     * 
     * @param avatarPath
     */
    private void onLoadUserImage(String avatarPath, final String sex) {
        // The remote load runs only when both an avatar path and a sex are present; otherwise the
        // sex-based default is shown at once. For example, path "a.png" with an empty sex still
        // gets the boy placeholder.
        if (TextUtils.isEmpty(avatarPath) || TextUtils.isEmpty(sex)) {
            onSetPhotoFromDefault(ivContactsHeadImage, sex);
            return;
        }
        // The path is appended to a fixed base URL. On failure the listener sets the same default
        // as above; on success it sets the bitmap only if the returned view is not null.
        myImageLoader.onLoadImage("http://images.example/" + avatarPath, ivContactsHeadImage, sex,
                new AvatarImageLoader.OnImageLoaderListener() {
                    @Override
                    public void onLoadFailure(ImageView imageView) {
                        onSetPhotoFromDefault(imageView, sex);
                    }

                    @Override
                    public void onLoadComplete(ImageView imageView, Bitmap bitmap) {
                        if (imageView != null) {
                        	imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        	
    }
    
    /**
     * Only the exact string "女" selects the girl placeholder; null, empty or any other value gives
     * the boy one.
     */
    private void onSetPhotoFromDefault(ImageView imageView, String sex) {
        Integer resId = R.drawable.ic_default_effigy_boy;
        
        if (!TextUtils.isEmpty(sex) && sex.equals("女")) {
            resId = R.drawable.ic_default_effigy_girl;
        }
        imageView.setImageResource(resId);
    }

    private void errorProcess() {
        showToast("初始化联系人出错, 请重试!");
        finish();
    }

    /**
     * 处理相关事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Shared by the chat button, the name button and the avatar, so tapping any of the three
        // opens the chat.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ContactDetailActivity.this, ChattingActivity.class);
            // The session type decides which key carries the object ("LiteContacts" or
            // "LiteGroupMember"). If the stored object is null, the click does nothing.
            if (intentFlag == INTENT_FLAG_CONTACT) {
                if (ecContacts == null) {
                    return;
                }
                // 单聊
                intent.putExtra("TypeFlag", LiteSession.SessionOption.typeContact);
                intent.putExtra("LiteContacts", ecContacts);
            } else if (intentFlag == INTENT_FLAG_GROUP_MEMBER) {
                if (currentMember == null) {
                    return;
                }
                // 打开与群成员的单聊
                intent.putExtra("TypeFlag", LiteSession.SessionOption.typeMember);
                intent.putExtra("LiteGroupMember", currentMember);
            }
            LocalConstants.skipSessionTag = 0;
            startActivity(intent);
            // RESULT_OK tells a caller that started this screen for a result that a chat was
            // opened. finish() then removes this screen from the back stack, so Back from the chat
            // does not return here.
            ContactDetailActivity.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public void onTitlebarBackKey(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空其中对象的引用地址
        ivContactsHeadImage = null;
        btnContactsName = null;
        btnStartChat = null;
        tvContactsMoblie = null;
        tvContactsDepName = null;
        tvContactsDescription = null;
        ecContacts = null;
        if (myImageLoader != null) {
            myImageLoader = null;
        }
    }
}
