/*
 * Runs the chat home screen: a two-page pager holding a session list and a contact list, kept in
 * step with a two-button radio tab bar, plus a user-center button and a search entry. Broadcasts
 * for connection changes, logout, contact updates and forced sign-out arrive through
 * handleReceiver. That method drives the two fragments held in fields. A forced sign-out shows a
 * dialog whose two buttons both end in restartAPP, which wipes local login state and returns to
 * the login screen.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.activity.PersonalCenterActivity;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingService;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingUtils;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatSessionsFragment;
import com.elvaria.angelassistant.plugins.ecchat.frag.NewContactFragment;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * 聊天会话列表
 */
public class NewChatHomeActivity extends BaseActivity {
    private static final String TAG = "NewChatHomeActivity";
    private ImageView leftOptView;
    private ImageView rightOptView;
    private RadioGroup groupChatTab;
    private RadioButton radioBSession;
    private RadioButton radioBContact;
    private ViewPager chatViewPage;
    private Button searchView;
    /**
     * Set in onInitializedPager so handleReceiver can reach the fragments; they are null until
     * then, hence the null checks there.
     */
    private ChatSessionsFragment chatSessionsFragment = null;
    private NewContactFragment chatContactsFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these five actions has its own branch in handleReceiver, so an action added here
        // needs a matching branch there.
        registerReceiver(new String[]{"com.elvaria.witcuredoctor.UpdateConnect","com.elvaria.witcuredoctor.Logout",  "com.elvaria.witcuredoctor.UpdateContacts",
                 "com.elvaria.witcure.ACTION_KICK_OFF", "android.net.conn.CONNECTIVITY_CHANGE"});
        setContentView(R.layout.activity_new_chat_home);

        leftOptView = (ImageView) findViewById(R.id.leftOptView);
        rightOptView = (ImageView) findViewById(R.id.rightOptView);
        groupChatTab = (RadioGroup) findViewById(R.id.groupChatTab);
        radioBSession = (RadioButton) findViewById(R.id.radioBSession);
        radioBContact = (RadioButton) findViewById(R.id.radioBContact);
        chatViewPage = (ViewPager) findViewById(R.id.chatViewPage);
        searchView = (Button) findViewById(R.id.searchView);

        leftOptView.setImageResource(R.drawable.ic_user_center);

        radioBSession.setText(getString(R.string.str_chat_session));
        radioBContact.setText(getString(R.string.str_chat_contacts));
        // Must run after the views are bound, since it reads chatViewPage and groupChatTab.
        onInitializedPager();
    }

    private void onInitializedPager() {
        FragmentManager manager = getSupportFragmentManager();
        // Page order follows the addFragment order: index 0 is sessions and index 1 is contacts,
        // which both tab listeners below rely on.
        PagerAdapter pageAdapter = new PagerAdapter(manager);
        chatSessionsFragment = new ChatSessionsFragment();
        pageAdapter.addFragment(chatSessionsFragment);
        chatContactsFragment = new NewContactFragment();
        pageAdapter.addFragment(chatContactsFragment);

        chatViewPage.setAdapter(pageAdapter);
        // The limit equals the page count (2), so both fragments stay created while swiping and
        // the broadcast handlers keep acting on pages that exist.
        chatViewPage.setOffscreenPageLimit(pageAdapter.getCount());
        chatViewPage.setCurrentItem(0);
        groupChatTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (chatViewPage == null) {
                    return;
                }
                // Maps the tab by child position, not by fixed ids: the first child selects page 0
                // and the second page 1; any other id leaves the page unchanged.
                if (checkedId == group.getChildAt(0).getId()) {
                    chatViewPage.setCurrentItem(0);
                } else if (checkedId == group.getChildAt(1).getId()) {
                    chatViewPage.setCurrentItem(1);
                }
            }
        });
        chatViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Guards against a page index with no matching tab, e.g. a third page added to the
                // adapter without a third radio button.
                if (groupChatTab == null || groupChatTab.getChildCount() <= position) {
                    return;
                }
                RadioButton radio = (RadioButton) groupChatTab.getChildAt(position);
                if (radio == null) {
                    return;
                }
                // Checking the radio fires onCheckedChanged, which calls setCurrentItem with the
                // page already shown; the isChecked test skips that round trip when the tab
                // already matches.
                if (!radio.isChecked()) {
                    radio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onClickLeftOpt(View view) {
        // Both the user entity and its id must be set to count as logged in; otherwise a login
        // prompt is shown instead of opening the personal center.
        if (Constants.userentity == null || Constants.userentity.id == null) {
            ChatUiHelper.showLoginAlertDlg(this);
        } else {
            Intent intent = new Intent(this, PersonalCenterActivity.class);
            startActivity(intent);
        }
    }

    public void onClickRightOpt(View view) {
    }

    public void onClickSearchContacts(View view) {
        Intent intent = new Intent(this, SearchContactActivity.class);
        startActivity(intent);

    }

    @Override
    public void handleReceiver(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;
        // Connection broadcasts and system connectivity changes share one branch: show any
        // ErrorMsg extra, let the session list redraw its connection state, then reload contacts.
        if ("com.elvaria.witcuredoctor.UpdateConnect".equals(intent
                .getAction())
                || "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {

            String errorMsg = intent.getStringExtra("ErrorMsg");

            if (!TextUtils.isEmpty(errorMsg))
                showToast(errorMsg);

            if (chatSessionsFragment != null) {
                chatSessionsFragment.onUpdateConnectState();
            }
            // Contacts reload when either the SDK reports a successful connection or the device
            // has network, so a network return refreshes them even while the SDK is not yet
            // connected.
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                    || AppContext.isConnectNet()
                    ) {
                // 连接成功,同步下联系人
                if (chatContactsFragment != null) {
                    chatContactsFragment.loadContactsFromDatabase(false);
                }
            }
        } else if ("com.elvaria.witcuredoctor.Logout".equals(intent.getAction())) {
            // The stop call is wrapped so a failure there is only logged, and the lists are still
            // emptied and the screen still closes.
            try {
                PollingUtils.stopPollingService(this, PollingService.class, "com.elvaria.angelassistant.plugins.ecchat.core.PollingService");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if (chatSessionsFragment != null) {
                // Clears the fragments' data lists in place and redraws them, so no sessions or
                // departments from the signed-out user stay on screen.
                chatSessionsFragment.lsSessions.clear();
                chatSessionsFragment.onRefreshAdapter();
            }
            if (chatContactsFragment != null) {
                chatContactsFragment.lsDepartments.clear();
                chatContactsFragment.onFreshenAdapter();
            }
            finish();
        } else if ("com.elvaria.witcuredoctor.UpdateContacts".equals(intent.getAction())) {
            if (chatContactsFragment != null) {
                chatContactsFragment.loadContactsFromDatabase(false);
            }
            // A contact update reloads contacts from the database and restarts the session
            // fragment's background task, so both pages reflect the change.
            if (chatSessionsFragment != null)
                chatSessionsFragment.onStartAsyncTask();
        } else if ("com.elvaria.witcure.ACTION_KICK_OFF".equals(intent.getAction())) {
            String kickoffText = intent.getStringExtra("kickoffText");
            handlerKickOff(kickoffText);
        }
    }
    public void handlerKickOff(String kickoffText) {
        // Does nothing once the activity is finishing, so a late kick-off broadcast cannot put a
        // dialog over a closing screen.
        if (!isFinishing()) {
            RelativeLayout mainView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
            // 自定义Dialog
            final Dialog dialog = new AlertDialog.Builder(this).create();
            // show() runs before the custom layout is set on the window, because AlertDialog
            // installs its own content when first shown and would replace a view set earlier.
            if (!dialog.isShowing()) {
                dialog.show();
            }

            dialog.getWindow().setContentView(mainView);
            Button login = (Button) mainView.findViewById(R.id.dialog_login);
            Button cancel = (Button) mainView.findViewById(R.id.dialog_cancel);
            TextView title = (TextView) mainView.findViewById(R.id.dialog_title);
            TextView content = (TextView) mainView.findViewById(R.id.dialog_content);
            title.setText("异地登陆");
            content.setText(kickoffText);
            login.setText("确定");
            cancel.setText("退出");
            // Both buttons dismiss and call restartAPP, so this dialog offers no way to stay
            // signed in.
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    restartAPP();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    restartAPP();
                }
            });
        }

    }

    public void restartAPP()
    {
        // Tears down local state in order: department data, the saved department choices, the
        // current user and the logout handling, then the "setting" preferences.
        Constants.depRotate.distory();
        Constants.depinfo.clear();
        saveCurrentDepList(null);
        saveCurrentUserDep(null);
        quitCurrentUser();
        handleLogout();
        SharedPreferences  settings = getSharedPreferences("setting", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // commit writes synchronously, so the login screen started next reads settings that are
        // already cleared.
        editor.commit();
        Intent intent = new Intent(getBaseContext(), LoginBindingActivity.class);
        // CLEAR_TOP drops activities above an existing login screen in the task; this activity is
        // also finished just below.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
