/*
 * Shows contacts grouped by department in an expandable tree list, reading them off the UI thread
 * from the local department and contact stores whenever the fragment resumes or the empty view is
 * tapped. The background task sorts the departments, and each department's contacts, with pinyin
 * comparators. Its onPostExecute copies the result into lsContacts and refreshes the adapter and
 * the loading and empty views. When the local store yields no departments, a remote update through
 * UpdateContacts is started. Its completion sets isRemoteUpdated and queries again, so an empty
 * result right after an update shows the empty view instead of starting another update. The query
 * and refresh entry points are synchronized.
 */
package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.plugins.ecchat.activity.ContactDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChatContactsAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.core.LocalChatManager;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingService;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingUtils;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.ContactDao;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.DepartmentDao;
import com.elvaria.angelassistant.plugins.ecchat.kits.ContactsPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.kits.DepartPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.kits.UpdateContacts;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnUpdateContactsListener;
import com.elvaria.angelassistant.plugins.ecchat.view.IphoneTreeView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人界面 UI
 */
public class ChatContactsFragment extends Fragment {

    public static final String TAG = "ChatContactsFragment";
    /**
     * Held statically so that newInstance hands back one shared instance for as long as the class
     * stays loaded.
     */
    private static ChatContactsFragment newsFragment = null;
    /**
     * Departments currently shown, each carrying its sorted contacts; it is handed to the adapter
     * through setDataSet, and the child click handler checks its size before reading from the
     * adapter.
     */
    private List<LiteDepartment> lsContacts = new ArrayList<LiteDepartment>();

    // 联系人Adapter
    private ChatContactsAdapter contactAdapter = null;
    // 联系人列表
    private IphoneTreeView contactsListView = null;

    // 加载状态
    private View loadView = null;
    // 默认显示状态
    private View defaultView = null;

    /**
     * Cleared once the welcome message has been sent, so each instance sends it at most once.
     */
    private boolean isFristLoadApp = true;

    private UpdateContacts updateContacts = null;

    /**
     * Most recently started query task, kept so that a new query can see whether this one is still
     * RUNNING.
     */
    private UpdateContactsTask updateContactsTask = null;

    // Set when a remote update has just completed, so an empty query afterwards does not start another
    private boolean isRemoteUpdated = false;

    // 配置文件
    private SharedPreferences settings = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ChatContactsFragment newInstance() {
        if (newsFragment == null) {
            newsFragment = new ChatContactsFragment();
        }
        return newsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE; getLocalString and setLocalString read and write this
        // "chatting" file.
        settings = getActivity().getSharedPreferences("chatting", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_chat_contacts, null);
        contactsListView = (IphoneTreeView) contentView.findViewById(R.id.expandable_listview);
        // Inflated against the list for its layout params but not attached (false); the tree view
        // receives it as its header.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_contacts_group_item, contactsListView, false);
        contactsListView.setHeaderView(headerView);

        defaultView = contentView.findViewById(R.id.default_layout);
        loadView = contentView.findViewById(R.id.loading);

        // Starts with the loading view shown and the empty view hidden until the first query
        // result arrives.
        defaultView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        contactsListView.setCacheColorHint(Color.TRANSPARENT);
        contactsListView.setGroupIndicator(null);
        // AdapterView shows defaultView in place of the list whenever the adapter reports no
        // items.
        contactsListView.setEmptyView(defaultView);
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view retries the local query; the lines below also show the
                // loading view when a task is already running, because the query then only logs.
                onQueryContactsFromDatabase();

                if (defaultView != null) {
                    defaultView.setVisibility(View.GONE);
                }
                if (loadView != null) {
                    loadView.setVisibility(View.VISIBLE);
                }
            }
        });
        contactsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                boolean isHandle = false;
                // With no departments loaded or no adapter, the click opens nothing.
                if (lsContacts.size() > 0 && contactAdapter != null) {
                    LiteContacts contacts = (LiteContacts) contactAdapter.getChild(groupPosition, childPosition);
                    if (contacts != null) {
                        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                        // The same contact object is passed under two extra keys.
                        intent.putExtra("IntentFlag", contacts);
                        intent.putExtra("ECContacts", contacts);
                        getActivity().startActivity(intent);
                        LocalConstants.skipSessionTag = 1;
                        isHandle = false;
                    }
                }
                // Always returns false, so the click is reported as unhandled even after the
                // detail screen has been opened.
                return isHandle;
            }
        });

        // Created empty; its data set is supplied later by onRefreshDataSetAndUI.
        contactAdapter = new ChatContactsAdapter(getActivity(), contactsListView);
        contactsListView.setAdapter(contactAdapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the local store, so edits made by other screens show up.
        onQueryContactsFromDatabase();
    }

    /**
     * APP快速启动时更新联系人
     */
    private synchronized void onFastUpdateContacts() {
        // A new UpdateContacts replaces the reference on every call. A failure shows the empty
        // view without retrying, and a completion flags the update and queries the local store
        // again.
        updateContacts = new UpdateContacts(getActivity(), new OnUpdateContactsListener() {

            @Override
            public void onUpdateFailure() {
                LogUtil.i("chatting", "Update Contacts Failure!");
                showDefaultView();
            }

            @Override
            public void onUpdateComplete() {
                LogUtil.i("chatting", "Update Contacts Complete!");

                isRemoteUpdated = true;
                onQueryContactsFromDatabase();
            }
        });

        // 开启程序时，先查询本地联系人数据库，然后再请求更新
        updateContacts.onStartUpdateContacts();
    }

    /**
     * 异步查询联系人
     */
    public synchronized void onQueryContactsFromDatabase() {
        // An AsyncTask can execute only once, so a new task is created for each query, unless the
        // previous one is still RUNNING, in which case this call only logs.
        if (updateContactsTask != null && updateContactsTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtil.i("chatting", "Update Contacts Task is running!");
        } else {
            updateContactsTask = new UpdateContactsTask(getActivity());
            // The string argument is not read by doInBackground.
            updateContactsTask.execute(new String[]{"UpdateContacts"});
            if (defaultView != null) {
                defaultView.setVisibility(View.GONE);
            }
            if (loadView != null) {
                loadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 联系人列表数据源集合
     */
    public class UpdateContactsTask extends SuperAsyncTask<List<LiteDepartment>> {

        private boolean isInitial = false;
        private DepartmentDao depDao = null;
        private ContactDao contactsDao = null;

        /**
         * One context serves both the base task and the two DAOs.
         */
        public UpdateContactsTask(Context context) {
            super(context);
            depDao = new DepartmentDao(context);
            contactsDao = new ContactDao(context);
        }

        public UpdateContactsTask(Context context, boolean isInitial) {
            super(context);
            this.isInitial = isInitial;
            depDao = new DepartmentDao(context);
            contactsDao = new ContactDao(context);
        }

        @Override
        protected List<LiteDepartment> doInBackground(String... contacts) {
            List<LiteDepartment> lsNewDepartments = null;
            if (!isCancelled()) {
                lsNewDepartments = depDao.query();

                // A null or empty query result both become null, which onPostExecute treats as no
                // local data.
                if (lsNewDepartments != null && lsNewDepartments.size() > 0) {
                    // 对部门进行排序
                    Collections.sort(lsNewDepartments, new DepartPingyinComparator());

                    for (LiteDepartment dep : lsNewDepartments) {
                        String depName = dep.getDepartmentName();
                        // A department with an empty name stays in the result but gets no contacts
                        // loaded.
                        if (TextUtils.isEmpty(depName)) {
                            continue;
                        }

                        // Contacts are matched to the department by its name.
                        List<LiteContacts> depContacts = contactsDao.queryByDepName(dep.getDepartmentName(), null);
                        // When no contacts match, depContactList keeps whatever the department
                        // query gave it.
                        if (depContacts != null && depContacts.size() > 0) {
                            // 对联系人进行排序
                            Collections.sort(depContacts, new ContactsPingyinComparator());

                            // Cleared first so that the list holds only this query's contacts and
                            // not duplicates.
                            dep.depContactList.clear();
                            dep.depContactList.addAll(depContacts);
                        }
                    }
                } else {
                    lsNewDepartments = null;
                }
            }
            return lsNewDepartments;
        }

        @Override
        protected void onPostExecute(List<LiteDepartment> lsNewContacts) {
            // null means the local store had no departments or the task was cancelled. In that
            // case a remote update is started instead of clearing the list shown, unless one has
            // just completed, in which case the default view is shown.
            boolean remoteDone = isRemoteUpdated;
            // Read and reset before branching, so the flag affects only this result. For example,
            // an empty store starts an update, which sets the flag when it completes; the next
            // query is still empty, so remoteDone is true and the empty view appears, while a
            // later empty query starts another update.
            isRemoteUpdated = false;
            if (lsNewContacts == null) {
                if (remoteDone) {
                    showDefaultView();
                } else {
                    onFastUpdateContacts();
                }
            } else {
                // The list object is kept and only its contents are replaced before it is pushed
                // to the adapter.
                lsContacts.clear();
                lsContacts.addAll(lsNewContacts);
                onRefreshDataSetAndUI();
            }
        }
    }

    /**
     * 重新加载联系人UI
     */
    private synchronized void onRefreshDataSetAndUI() {
        // The list view is null after onDestroy, so only the empty view can be shown.
        if (contactsListView == null) {
            showDefaultView();
        } else {
            // The adapter is null after onDestroy, so it is rebuilt and attached here.
            if (contactAdapter == null) {
                contactAdapter = new ChatContactsAdapter(getActivity(), contactsListView);
                contactAdapter.setDataSet(lsContacts);
                contactsListView.setAdapter(contactAdapter);
            } else {
                contactAdapter.setDataSet(lsContacts);
            }

            if (lsContacts.size() <= 0) {
                showDefaultView();
            } else {
                dismissDefaultView();
            }

            // 欢迎信息
            if (Utils.getSP(getActivity(), "FirstEnter", "isFirse", true) && isFristLoadApp && lsContacts.size() > 0) {
                String voipAccount = "86099300000610";

                ContactDao contactsDao = new ContactDao(getActivity());
                // Only when the fixed account exists in the local contacts is the flag cleared and
                // the welcome message sent.
                LiteContacts welContact = contactsDao.query(voipAccount);
                if (welContact != null) {
                    isFristLoadApp = false;

                    LocalChatManager.getInstance().sendWelcomeECMessage();
                }
            }
        }
    }

    /**
     * Used when data is present: both the loading view and the empty view are hidden.
     */
    private void dismissDefaultView() {
        if (defaultView != null) {
            defaultView.setVisibility(View.GONE);
        }

        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示默认视图
     */
    private void showDefaultView() {
        if (defaultView != null) {
            defaultView.setVisibility(View.VISIBLE);
        }
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }

    /**
     * 事例化一个轮询任务
     */
    private void onStartService() {
        // The polling service is started only when no running service matches the name, with 600
        // passed as its interval argument.
        boolean isRunning = isRunningThisService(getActivity(), "PollingService");
        if (!isRunning) {
            PollingUtils.startPollingService(AppContext.appContext, 600, PollingService.class, "com.elvaria.angelassistant.plugins.ecchat.core.PollingService");
        }
    }

    public boolean isRunningThisService(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are scanned, and the first exact class-name match
        // ends the loop.
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(30);
        Iterator<ActivityManager.RunningServiceInfo> iterator = servicesList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo si = iterator.next();
            if (si.service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    protected String getLocalString(String field, String defVal) {
        // Returns null, not defVal, when the preferences were never loaded.
        return settings == null ? null : settings.getString(field, defVal);
    }

    protected boolean setLocalString(String field, String value) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(field, value);
                // Returns commit's result; the method yields false when no preferences or editor
                // exist.
                return editor.commit();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the data and drops the view and adapter, so a refresh on the retained instance
        // rebuilds the adapter instead of using the destroyed views.
        lsContacts.clear();
        contactsListView = null;
        contactAdapter = null;
    }
}
