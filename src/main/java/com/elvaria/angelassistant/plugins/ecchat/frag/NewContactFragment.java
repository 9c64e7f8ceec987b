/*
 * Shows the contact list as departments that expand into their contacts, with a loading spinner
 * and a tap-to-retry placeholder view. Departments and their contacts are read from the local DAOs
 * by UpdateContactsTask on a background thread and sorted by the pinyin comparators. The task then
 * copies them into the shared lsDepartments list, which onFreshenAdapter hands to the
 * NewContactsAdapter. onActivityCreated starts a database-only load. When the page becomes visible
 * with an empty list, or the placeholder is tapped, loadContactsFromNet asks AppContext to fetch
 * from the network and reloads from the database whether that succeeds or fails. Tapping a contact
 * opens ContactDetailActivity, and tapping the group header opens MyGroupActivity.
 */
package com.elvaria.angelassistant.plugins.ecchat.frag;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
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
import com.elvaria.angelassistant.plugins.ecchat.activity.MyGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.NewContactsAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.core.LocalChatManager;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingService;
import com.elvaria.angelassistant.plugins.ecchat.core.PollingUtils;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.DepartmentDao;
import com.elvaria.angelassistant.plugins.ecchat.kits.ContactsPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.kits.DepartPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.kits.UpdateContacts;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnUpdateContactsListener;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/** 
 * 
 *         联系人列表界面
 */

public class NewContactFragment extends Fragment {
    public static final String TAG = "NewContactFragment";
    private ExpandableListView contactListView;
    private NewContactsAdapter contactsAdapter;
    private UpdateContactsTask updateContactsTask;
    private UpdateContacts updateContact;
    private View loadingView = null;
    private View defaultView = null;

    /**
     * Shared state: onPostExecute replaces its contents and onFreshenAdapter hands it to the
     * adapter. An empty list is what makes setUserVisibleHint start a network load instead of just
     * redrawing.
     */
    public List<LiteDepartment> lsDepartments = new ArrayList<LiteDepartment>();

    /**
     * Cleared only after the welcome message is sent, so one fragment instance sends it at most
     * once.
     */
    private boolean isFristLoadApp = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_new_chat_contacts, null);
        defaultView = contentView.findViewById(R.id.defaultView);
        loadingView = contentView.findViewById(R.id.loading);
        contactListView = (ExpandableListView) contentView.findViewById(R.id.expandListView);
        View groupHeadView = contentView.findViewById(R.id.groupView);
        contactListView.setCacheColorHint(Color.TRANSPARENT);
        contactListView.setGroupIndicator(null);
        contactListView.setChildDivider(getActivity().getResources().getDrawable(R.color.col_list_divider));
        groupHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyGroupActivity.class);
                startActivity(intent);
            }
        });

        defaultView.setVisibility(View.GONE);
        defaultView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                // Retry path: hide the placeholder, show the spinner, then fetch from the network.
                // The new data reaches the screen through loadContactsFromDatabase.
                loadDefaultView(false);
                loadLoadingView(true);
                loadContactsFromNet();
            }
        });

        //启动二级目录事件
        contactListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // The adapter is created lazily in onFreshenAdapter, so a click before the first
                // refresh opens nothing.
                if(contactsAdapter != null) {
                    LiteContacts contacts = (LiteContacts) contactsAdapter.getChild(groupPosition, childPosition);
                    if(contacts != null) {
                        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                        // The same contact object is attached under two extra keys.
                        intent.putExtra("IntentFlag", contacts);
                        intent.putExtra("ECContacts", contacts);
                        getActivity().startActivity(intent);
                        LocalConstants.skipSessionTag = 1;
                    }
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load reads only the local database. isInitial true lets an empty result ask
        // for one more database read in onPostExecute.
        loadContactsFromDatabase(true);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a pending load from updating views after the fragment is gone.
        // doInBackground also checks isCancelled before querying.
        if (updateContactsTask != null) {
            updateContactsTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before onCreateView while the views are still null. The view
        // helpers and onFreshenAdapter each check for that.
        if (isVisibleToUser) {
            if (lsDepartments.size() <= 0) {
                //岁免加载列表数据，则在执行一次
                loadDefaultView(false);
                loadLoadingView(true);
                loadContactsFromNet();
            } else {
                //内存中已有列表数据，直接展现UI运行层
                onFreshenAdapter();
                loadDefaultView(false);
                loadLoadingView(false);
            }
        }
    }

    /**
     * 刷新UI
     */
    public void onFreshenAdapter() {
        // With no list view yet, the placeholder is shown instead, and the data stays in
        // lsDepartments for the next refresh.
        if (contactListView == null) {
            loadDefaultView(true);
            loadLoadingView(false);
        } else {
            contactListView.setVisibility(View.VISIBLE);
            if (contactsAdapter == null) {
                contactsAdapter = new NewContactsAdapter(getActivity());
                contactsAdapter.setDataSet(lsDepartments);
                contactListView.setAdapter(contactsAdapter);
            } else {
                contactsAdapter.setDataSet(lsDepartments);
            }

            //当第一次进入电信模式后的加载成功
            if (Utils.getSP(getActivity(), "FirstEnter", "isFirse", true) && isFristLoadApp) {
                if (lsDepartments.size() > 0) {
                    String voipAccount = "86099300000610";
                    LiteContacts welContact = ContactManager.getContactDao().query(voipAccount);
                    if (welContact != null) {
                        isFristLoadApp = false;
                        LocalChatManager.getInstance().sendWelcomeECMessage();
                    }
                }
            }
        }
    }

  
    /**
     * The null checks let this helper and loadLoadingView be called before onCreateView or from
     * late callbacks without failing.
     */
    private void loadDefaultView(boolean isShow) {
        if (defaultView != null) {
            if (isShow) {
                defaultView.setVisibility(View.VISIBLE);
            } else {
                defaultView.setVisibility(View.GONE);
            }
        }
    }

    private void loadLoadingView(boolean isShow) {
        if (loadingView != null) {
            if (isShow) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载数据库中好友列表
     */
    public synchronized void loadContactsFromDatabase(boolean isInitial) {
        // A request that arrives while a task is running is dropped and only logged, not queued.
        // So a network completion during a load does not cause a second read.
        if (updateContactsTask != null && updateContactsTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtil.i("chatting", "Update Contacts Task is running!");
        } else {
            // The method is synchronized on the fragment, so the status check and the creation of
            // the new task happen as one step.
            updateContactsTask = new UpdateContactsTask(getActivity(), isInitial);
            updateContactsTask.execute("UpdateContacts");
        }
    }

    /**
     * 加载网络好友数据。
     */
    public synchronized void loadContactsFromNet() {
        // Both callbacks end in a database reload, so the list shows whatever the local store
        // holds after the network attempt. On failure the placeholder is shown first; a non-empty
        // load then hides it again.
        AppContext.getContactsFromNet(new OnUpdateContactsListener() {

            @Override
            public void onUpdateFailure() {
                loadDefaultView(true);
                loadLoadingView(false);
                loadContactsFromDatabase(false);
            }

            @Override
            public void onUpdateComplete() {
                loadContactsFromDatabase(false);
            }
        });
    }

    private void startService() {
        // The polling service is started with an interval of 2 * 60 (120) only if the process list
        // does not already show the same class name.
        if (!isServiceRunning(getActivity(), "com.elvaria.angelassistant.plugins.ecchat.core.PollingService")) {
            PollingUtils.startPollingService(AppContext.appContext, 2 * 60, PollingService.class,
                    "com.elvaria.angelassistant.plugins.ecchat.core.PollingService");
        }
    }

    /**
     * Once set to true it stays true, so later checks skip the system query entirely.
     */
    private boolean isRunning = false;

    /**
     * 遍历进程来检查服务是否启动
     */
    private boolean isServiceRunning(Context mContext, String className) {
        if (isRunning) {
            return true;
        } else {
            if (mContext == null || TextUtils.isEmpty(className)) {
                return isRunning;
            }

            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return isRunning;
            }

            // Integer.MAX_VALUE asks the system for every running service entry.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null || serviceList.size() <= 0) {
                return isRunning;
            }

            for (ActivityManager.RunningServiceInfo serviceInfo: serviceList) {
                // The full class name is compared exactly, so callers must pass the fully
                // qualified name, as startService does.
                String serviceName = (serviceInfo.service == null) ? null: serviceInfo.service.getClassName();
                if (!TextUtils.isEmpty(serviceName) && serviceName.equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    public boolean isRunningThisService(Context mContext, String serviceName) {
        boolean mIsServiceStarted = false;

        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services returned are examined.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        if (runningService.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(serviceName)) {
                    mIsServiceStarted = true;
                    break;
                }
            }
            return mIsServiceStarted;
        }
    }

    /**
     * 更新联系人列表
     */
    public class UpdateContactsTask extends SuperAsyncTask<List<LiteDepartment>> {

        /**
         * When true, an empty result in onPostExecute asks for one more database read.
         */
        private boolean isInitial = false;
        private DepartmentDao depDao = null;

        public UpdateContactsTask(Context context) {
            super(context);
            depDao = new DepartmentDao(context);
        }

        public UpdateContactsTask(Context context, boolean init) {
            super(context);
            isInitial = init;
            depDao = new DepartmentDao(context);
        }

        @Override
        protected List<LiteDepartment> doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            } else {
                // Departments are sorted first. Each one then has its contacts queried by name and
                // id and sorted. Removal goes through the iterator, which avoids a
                // ConcurrentModificationException during the walk.
                List<LiteDepartment> lsNewDepartments = depDao.query();
                if (lsNewDepartments != null && lsNewDepartments.size() > 0) {
                    Collections.sort(lsNewDepartments, new DepartPingyinComparator());
                    ListIterator<LiteDepartment> listIterator = lsNewDepartments.listIterator();
                    while (listIterator != null && listIterator.hasNext()) {
                        LiteDepartment dep = listIterator.next();
                        if (dep != null) {
                            String depName = dep.getDepartmentName();
                            String depId = dep.getDepartmentid();
                            // A department with an empty name or id stays in the list without a
                            // contact query.
                            if (!TextUtils.isEmpty(depName) && !TextUtils.isEmpty(depId)) {
                                List<LiteContacts> depContacts = ContactManager.getContactDao().queryByDepName(depName, depId);
                                if (depContacts != null && depContacts.size() > 0) {
                                    Collections.sort(depContacts, new ContactsPingyinComparator());
                                    // The department's list is replaced rather than appended to.
                                    dep.depContactList.clear();
                                    dep.depContactList.addAll(depContacts);
                                } else {
                                    // A department with no contacts is removed, so it never
                                    // appears as an empty group.
                                    listIterator.remove();
                                }
                            }
                        }
                    }
                } else {
                    // An empty query result becomes null, so onPostExecute handles it the same way
                    // as no data.
                    lsNewDepartments = null;
                }
                return lsNewDepartments;
            }
        }

        @Override
        protected void onPostExecute(List<LiteDepartment> result) {
            // A non-empty result replaces lsDepartments wholesale. An empty one leaves the old
            // list untouched but still shows the placeholder.
            if (result != null && result.size() > 0) {
                lsDepartments.clear();
                lsDepartments.addAll(result);
                onFreshenAdapter();
                loadLoadingView(false);
                loadDefaultView(false);
            } else {
                loadLoadingView(false);
                loadDefaultView(true);
                // The follow-up request uses isInitial false, and this task's flag is cleared too,
                // so the empty-result retry cannot chain further.
                if (isInitial) {
                    loadContactsFromDatabase(false);
                    isInitial = false;
                }
            }
        }
    }

}
