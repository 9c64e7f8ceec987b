/*
 * Hosts the user's group screens: a two-page ViewPager with a group-chat fragment and a
 * discussion-group fragment, kept in step with a two-button RadioGroup tab bar. Checking a tab
 * moves the pager, and swiping a page checks the matching radio, with a guard so a change is not
 * echoed back. The right title icon opens a full-width popup. Its three entries start group
 * creation, discussion-group creation through contact choice, or group search, and each dismisses
 * the popup first. showMoreOperateMenu builds a second, wrap-content menu with create-group and
 * find-group entries.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatDiscussGroupFragment;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatGroupFragment;
import com.elvaria.angelassistant.plugins.ecchat.frag.GroomGroupFragment;
import com.elvaria.angelassistant.plugins.ecchat.group.ChoiceContactActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.CreateGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupQueryListActivity;

public class MyGroupActivity extends BaseActivity {

    private static final String TAG = "MyGroupActivity";

    private ImageView leftOptView;
    private ImageView rightOptView;
    private ImageView rightOpt1View;
    private RadioGroup groupTab;

    private RadioButton radioBMyGroup;
    private RadioButton radioBGroomGroup;

    /**
     * Page indexes 0 and 1 follow the order in which onInitialize adds the fragments.
     */
    private ViewPager chatViewPage;

    /** 群组聊天 */
    private ChatGroupFragment groupFragment = null;
    /** 推荐群组 */
    private GroomGroupFragment groomGroupFragment = null;

    /** 更多操作菜单 */
    private PopupWindow moreOperateMenu = null;
    /** 添加群组弹出菜单 */
    private PopupWindow popupWindow = null;

    /** 讨论组 */
    private ChatDiscussGroupFragment discussGroupFragment = null;

    /**
     * The layout must be set before onInitialize, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_my_group);
        onInitialize();
    }

    /**
     * Runs once from onCreate. It binds the views, builds the pager and wires the two listeners
     * that keep the tabs and pages in sync.
     */
    public void onInitialize() {
        leftOptView = (ImageView) findViewById(R.id.leftOptView);
        rightOptView = (ImageView) findViewById(R.id.rightOptView);
        rightOpt1View = (ImageView) findViewById(R.id.rightOpt1View);
        groupTab = (RadioGroup) findViewById(R.id.groupChatTab);
        radioBMyGroup = (RadioButton) findViewById(R.id.radioBSession);
        radioBGroomGroup = (RadioButton) findViewById(R.id.radioBContact);
        chatViewPage = (ViewPager) findViewById(R.id.chatViewPage);

        leftOptView.setImageResource(R.drawable.common_back_normal);
        rightOptView.setImageResource(R.drawable.ic_group_more);
        rightOpt1View.setImageResource(R.drawable.ic_group_add);
        // Hidden at start, although its handler onClickRightOpt1 would open the same popup as the
        // visible right icon.
        rightOpt1View.setVisibility(View.GONE);

        // 初始化Tablayout
        radioBMyGroup.setText(getString(R.string.str_chat_my_group));
        radioBGroomGroup.setText(getString(R.string.str_chat_groom_group));

        // 实例化fragment
        FragmentManager manager = getSupportFragmentManager();
        // The add order must match the tab positions the listeners below assume: the group
        // fragment at position 0 and the discussion fragment at position 1.
        PagerAdapter pageAdapter = new PagerAdapter(manager);

        groupFragment = ChatGroupFragment.newInstance();
        pageAdapter.addFragment(groupFragment);

        discussGroupFragment = ChatDiscussGroupFragment.newInstance();
        pageAdapter.addFragment(discussGroupFragment);

        chatViewPage.setAdapter(pageAdapter);
        // A limit equal to the page count (2) keeps both fragments alive while swiping, so neither
        // is rebuilt when its page comes back.
        chatViewPage.setOffscreenPageLimit(pageAdapter.getCount());
        chatViewPage.setCurrentItem(0);
        // Maps the checked radio to a page by comparing its id with the ids of the group's first
        // and second children; any other id leaves the page unchanged.
        groupTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (chatViewPage != null) {
                    if (checkedId == group.getChildAt(0).getId()) {
                        chatViewPage.setCurrentItem(0);
                    } else if (checkedId == group.getChildAt(1).getId()) {
                        chatViewPage.setCurrentItem(1);
                    }
                }
            }
        });

        chatViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds test ignores a position with no matching child. Calling setChecked
                // only when the radio is unchecked avoids a second tab callback when the page
                // change came from a tab tap.
                if (groupTab != null && groupTab.getChildCount() > position) {
                    RadioButton radio = (RadioButton) groupTab.getChildAt(position);
                    if (radio != null) {
                        if (!radio.isChecked()) {
                            radio.setChecked(true);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void onClickLeftOpt(View view){
        finish();
    }

    /**
     * Shares its handler with onClickRightOpt, so both right icons open the add-group popup.
     */
    public void onClickRightOpt1(View view){
        onChangeLevel(view);
    }

    /**
     * Rebuilds the popup on every call. A popup that is already showing is dismissed first so only
     * one is visible, then a fresh view is inflated and wired.
     */
    public void onChangeLevel(View view){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.layout_popupwind_add_group, null);

        TextView editInfo = (TextView) popupView.findViewById(R.id.customer_info_edit_info);

        TextView writeFeedback = (TextView) popupView
                .findViewById(R.id.customer_info_write_feedback);
        TextView queryGroup = (TextView) popupView.findViewById(R.id.popupwind_query_group);
        // The first entry creates a group: CreateGroupActivity receives isCreateDiscuss false and
        // isCreate true. Every entry dismisses the popup before starting its activity.
        editInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(MyGroupActivity.this, CreateGroupActivity.class);
                intent.putExtra("isCreateDiscuss", false);
                intent.putExtra("isCreate", true);
                startActivity(intent);
            }
        });


        // The second entry creates a discussion group, starting from ChoiceContactActivity with
        // isCreateDiscuss true.
        writeFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(MyGroupActivity.this, ChoiceContactActivity.class);
                intent.putExtra("isCreateDiscuss", true);
                intent.putExtra("isCreate", true);
                startActivity(intent);
            }
        });

        // The third entry opens the group search list with no extras.
        queryGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(MyGroupActivity.this, GroupQueryListActivity.class);
                startActivity(intent);
            }
        });

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(
                popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup spans the full width and wraps its content's height.
        popupWindow.setContentView(popupView);

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        //这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = rightOptView.getMeasuredHeight();


        int[] location = new int[2];

        rightOptView.getLocationOnScreen(location);

        int locationX = location[0];
        int locationY = location[1];

        // The popup is anchored below rightOptView, and the x offset screenWidth - 120 is measured
        // from the anchor's left edge. For example, a screenWidth of 1080 asks for a 960 px shift.
        popupWindow.showAsDropDown(rightOptView,screenWidth - 120 ,0);
    }

    public void onClickRightOpt(View view) {
        onChangeLevel(view);
    }



    /**
     * Unlike the add-group popup, this menu starts CreateGroupActivity with no extras. Each entry
     * dismisses the menu after starting its activity.
     */
    public void showMoreOperateMenu(){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popmenu_chat_home, null);
        RadioButton menuCreateGroup = (RadioButton) view.findViewById(R.id.menuCreateGroup);
        RadioButton menuFindGroup = (RadioButton) view.findViewById(R.id.menuFindGroup);

        menuCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGroupActivity.this, CreateGroupActivity.class);
                startActivity(intent);
                if (moreOperateMenu != null) {
                    moreOperateMenu.dismiss();
                }
            }
        });

        menuFindGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGroupActivity.this, GroupQueryListActivity.class);
                startActivity(intent);
                if (moreOperateMenu != null) {
                    moreOperateMenu.dismiss();
                }
            }
        });


        // The field is assigned here, before the menu can be shown, so the click handlers above,
        // which run later, find it set.
        moreOperateMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        moreOperateMenu.setContentView(view);
        moreOperateMenu.setFocusable(true);
        moreOperateMenu.setOutsideTouchable(true);
        // The transparent background together with outside-touchable lets outside taps and Back
        // close the menu while the screen behind stays visible.
        moreOperateMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreOperateMenu.showAsDropDown(rightOptView, 10 ,10);
        moreOperateMenu.showAtLocation(view, Gravity.TOP, 0, 0);
    }
}
