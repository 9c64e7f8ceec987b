/*
 * Keeps the local group table in step with the chat SDK's group service and runs group actions
 * (join, quit, disband, edit, answer requests, set message options) through that SDK. Each action
 * first refreshes the cached SDK group manager, then sends the request, and in its completion
 * callback updates the local store through the lazily created DAO. Outcomes reach callers through
 * per-call listeners or through one shared synchronisation listener held on the singleton.
 * Failures go through one shared routine that rewrites the error text, notifies that listener and
 * shows a toast. A full sync is guarded by a busy flag, so a second sync started while one is
 * running does nothing.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.LiteGroupDao;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; every public method is static and reaches the shared state through
 * getInstance(), so all callers share one DAO, one SDK manager reference and one synchronisation
 * listener.
 */
public class GroupManager {
    private static GroupManager instance = null;
    /**
     * True from the moment a full group sync is sent until its callback finishes, whether it
     * succeeds or fails; syncGroup skips new requests while it is set.
     */
    private boolean isSynchro = false;
    /**
     * Filled with every stored group id when the DAO is first created, and not refreshed later in
     * this class.
     */
    private List<String> lsGroupIds = null;
    /**
     * Created on first use by getGroupDao(); reach it through that method rather than reading this
     * field directly.
     */
    private LiteGroupDao groupDao = null;
    /**
     * Last group manager fetched from SDKCoreHelper; it is reassigned before each operation, so it
     * can become null if the SDK stops providing one.
     */
    private ECGroupManager mGroupManager;

    /**
     * 群组同步的回调接口
     */
    private OnGroupSynchroListener synchroListener = null;

    /**
     * 获取接口的实例化对象
     */
    public static GroupManager getInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (null == instance) {
            instance = new GroupManager();
        }
        return instance;
    }

    public static LiteGroupDao getGroupDao() { // 获取DAO对象
        // Double-checked creation: the unlocked check keeps later calls cheap, and the check
        // inside the lock stops two threads that both saw null from building two DAOs.
        if (getInstance().groupDao == null) {
            synchronized (LiteGroupDao.class) {
                if (getInstance().groupDao == null) {
                    getInstance().groupDao = new LiteGroupDao(
                            AppContext.appContext);
                    // Loaded once together with the DAO, so group ids stored after this point are
                    // not in this list.
                    getInstance().lsGroupIds = getInstance().groupDao
                            .getAllGroupId();
                }
            }
        }
        return getInstance().groupDao;
    }

    /**
     * 根据ID获取群组
     *
     * @param mGroupId
     */
    public static LiteGroup getGroupById(String mGroupId) {
        // An empty or null id returns null at once, without a database query.
        if (TextUtils.isEmpty(mGroupId))
            return null;
        return getGroupDao().query(mGroupId);
    }

    /**
     * 是否已经加入群组
     *
     * @param mGroup
     */
    public static boolean isAlreadyJoin(LiteGroup mGroup) {
        // With no logged-in user the answer is always false, even if the group is flagged as
        // joined.
        if (!DBHandleHelper.isExistUser()) {
            return false;
        }
        // The owner counts as joined whatever the stored join flag says; any other user depends on
        // the flag.
        return isGroupOwner(mGroup) ? true : mGroup.isJoin();
    }

    /**
     * 是否需要加入群组
     *
     * @param groupId
     * @return true：表示需要加入群组。 false表示不需要加入群组。
     */
    public static boolean isNeedJoin(String groupId) {
        // The checks run in order, no user, group unknown locally, owner, already joined, so only
        // a known group that the user owns or has joined returns false.
        if (!DBHandleHelper.isExistUser()) {
            return true;
        }
        // Uses the DAO directly, so an empty id is not rejected early the way getGroupById rejects
        // it.
        LiteGroup mGroup = getGroupDao().query(groupId);
        if (mGroup != null) {
            return isGroupOwner(mGroup) ? false : mGroup.isJoin() ? false
                    : true;
        }
        return true;
    }

    /**
     * 本人是否为该群组的群主
     *
     * @param mGroup
     */
    public static boolean isGroupOwner(LiteGroup mGroup) {
        if (!DBHandleHelper.isExistUser()) {
            return false;
        }
        // A group with no stored owner is treated as not owned, which keeps the equals call below
        // from comparing against an empty owner.
        if (TextUtils.isEmpty(mGroup.getOwner())) {
            return false;
        }
        // Ownership means the logged-in user's VoIP account string equals the group's owner field
        // exactly.
        return Constants.userentity.getVoipAccount().equals(mGroup.getOwner());
    }

    /**
     * 同步群组信息
     *
     * @param mGroupId
     */
    public static void syncGroupInfo(final String mGroupId) {
        // Reads the SDK manager without storing it in mGroupManager; if the SDK gives none, the
        // method does nothing and no listener is told.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager != null) {
            groupManager.getGroupDetail(mGroupId,
                    new ECGroupManager.OnGetGroupDetailListener() {

                        @Override
                        public void onGetGroupDetailComplete(ECError error,
                                                             ECGroup group) {
                            if (getInstance().isRequestSuccess(error)) {
                                if (group != null) {
                                    // Only a successful reply that carries a group updates the
                                    // stored row; a success with no group is ignored without
                                    // notice.
                                    getGroupDao().updateGroup(group);
                                    if (getInstance().synchroListener != null) {
                                        getInstance().synchroListener
                                                .onSyncGroupInfo(mGroupId);
                                    }
                                }
                            } else {
                                onErrorListener("同步群组信息失败", error);
                            }
                        }

                        public void onComplete(ECError error) {

                        }
                    });
        }
    }

    /**
     * 同步群组
     */
    public static void syncGroup(OnGroupSynchroListener callbck) {
        // Refreshed on every call, even one that returns early because a sync is already running.
        getInstance().mGroupManager = SDKCoreHelper.getECGroupManager();
        if (getInstance().mGroupManager != null && !getInstance().isSynchro) {
            getInstance().isSynchro = true;
            // The given callback replaces the shared listener, so later quit, disband and edit
            // results also go to it, not only this sync.
            getInstance().synchroListener = callbck;
            getInstance().mGroupManager.queryOwnGroups(
                    ECGroupManager.Target.ALL,
                    new ECGroupManager.OnQueryOwnGroupsListener() {
                        @Override
                        public void onQueryOwnGroupsComplete(ECError error,
                                                             List<ECGroup> groups) {
                            if (getInstance().isRequestSuccess(error)) {
                                // An empty or missing server list means the user is in no groups,
                                // so all local group rows are deleted.
                                if (groups == null || groups.isEmpty()) {
                                    getGroupDao().delete();
                                } else {
                                    // Example: locally joined A and B, server returns B and C; A
                                    // is marked not joined, then B and C are written with join
                                    // value 1.
                                    List<String> lsByJoinIds = getGroupDao()
                                            .getAllGroupIdByJoin();
                                    List<String> lsGroupId = new ArrayList<String>();
                                    for (ECGroup g : groups) {
                                        lsGroupId.add(g.getGroupId());
                                    }
                                    // 本地标记为已加入但服务端已不存在的群组，标记为未加入
                                    if (lsByJoinIds != null
                                            && lsByJoinIds.size() > 0) {
                                        for (String groupId : lsByJoinIds) {
                                            if (!lsGroupId.contains(groupId)) {
                                                updateUNJoin(groupId);
                                            }
                                        }
                                    }
                                    // Written after the stale-join pass; the order is kept in this
                                    // method so that the fresh server list sets the final state of
                                    // every group it names.
                                    getGroupDao().insertGroupInfos(groups, 1);
                                }
                                // Cleared before the listener and the broadcast run.
                                getInstance().isSynchro = false;
                                if (getInstance().synchroListener != null) {
                                    getInstance().synchroListener.onSyncGroup();
                                }
                                // The broadcast goes out only when the application context exists,
                                // after the listener has been called.
                                if (AppContext.appContext != null) {
                                    AppContext.appContext
                                            .sendBroadcast(new Intent(
                                                    "com.elvaria.witcure.ACTION_SYNC_GROUP"));
                                }
                            } else {
                                // The flag is cleared on failure as well, so a failed sync does
                                // not block the next one.
                                getInstance().isSynchro = false;
                                onErrorListener("同步群组失败", error);
                            }
                        }
                    });
            ECDevice.getECGroupManager();
        }
    }

    /**
     * 申请加入群组
     *
     * @param groupId
     * @param declare 申请声明
     */
    public static void applyGroup(String groupId, String declare,
                                  final OnApplyJoinGroupListener listener) {
        // Re-reads the SDK manager so the null check below sees its current availability.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
            return;
        }
        getInstance().mGroupManager.joinGroup(groupId, declare,
                new ECGroupManager.OnJoinGroupListener() {
                    @Override
                    public void onJoinGroupComplete(ECError error, String groupId) {
                        // Error code 590017 is reported to the listener as success, just like code
                        // 200.
                        if (getInstance().isRequestSuccess(error)
                                || 590017 == error.errorCode) {
                            if (listener != null) {
                                listener.onApplyJoinGroup(true);
                            }
                        } else {
                            // With no listener, a failed request shows nothing at all; the toast
                            // appears only when a listener exists and an error object came back.
                            if (listener != null) {
                                listener.onApplyJoinGroup(false);
                                if (error != null) {
                                    ToastUtil.showMessage("申请加入群组失败: "
                                            + error.errorMsg + ", 错误码: "
                                            + error.errorCode);
                                }
                            }
                        }
                    }

                    public void onComplete(ECError error) {
                    }
                });
    }

    /**
     * Receives one boolean per join request: true on code 200 or 590017, false otherwise.
     */
    public interface OnApplyJoinGroupListener {
        public void onApplyJoinGroup(boolean success);
    }

    /**
     * 将数据库里面的群组标记成已经不再是群成员
     *
     * @param groupId
     */
    public static int updateUNJoin(String groupId) {
        // Keeps the group row and only clears its join flag; returns whatever count the DAO update
        // reports.
        return getGroupDao().updateJoinStatus(groupId, false);
    }

    /**
     * 更新字段
     *
     * @param Group
     */
    public static int updateGroupInfo(LiteGroup Group) {
        return getGroupDao().update(Group);
    }

    /**
     * Uses the DAO's updateData path rather than the update path used by updateGroupInfo and
     * updateNotice.
     */
    public static int updateGroupPhoto(LiteGroup Group) {
        return getGroupDao().updateData(Group);
    }

    public static int updateNotice(LiteGroup entity) {
        return getGroupDao().update(entity);
    }

    public static int getGroupNotice(String groupId) {
        return getGroupDao().getGroupNotice(groupId);
    }

    /**
     * 解散群组，成功后删除数据库中的群组信息
     *
     * @param groupId
     */
    public static void disGroup(final String groupId) {
        // Disbanding needs a live SDK manager; without one, the user gets a toast and no request
        // is sent.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("请求失败, 请稍后重试!");
            return;
        }
        getInstance().mGroupManager.deleteGroup(groupId,
                new ECGroupManager.OnDeleteGroupListener() {
                    @Override
                    public void onDeleteGroupComplete(ECError error,
                                                      String groupId) {
                        if (getInstance().isRequestSuccess(error)) {
                            // Local cleanup happens only after the server confirms the group was
                            // deleted.
                            deleteGroupInfo(groupId);
                            ToastUtil.showMessage("您已成功解散该群组!");
                        } else {
                            onErrorListener("解散群组失败, 请稍后重试!", error);
                        }
                    }

                    public void onComplete(ECError error) {

                    }
                });
    }

    /**
     * 删除群组的基本信息 1.删除群组数据 2. 删除群成员信息 3.删除会话信息 4.删除聊天信息
     *
     * @param groupId
     */
    public static void deleteGroupInfo(String groupId) {
        // 删除群组数据
        getGroupDao().delete(groupId);
        // 删除群成员信息
        GroupMemberManager.getMemberDao().delete(groupId);
        // 删除会话信息
        SessionManager.deleteSessionById(groupId);
        // 删除聊天信息
        MessageManager.deleteMessageBySessionId(groupId);
        // Runs after the session-based message delete, as a second message cleanup keyed by the
        // group id; the listener is told only once all these deletes are done.
        MessageManager.deleteMsg(groupId);
        if (getInstance().synchroListener != null) {
            getInstance().synchroListener.onGroupDel(groupId);
        }
    }

    /**
     * 退出群聊
     *
     * @param groupId
     */
    public static void quitGroup(final String groupId) {
        // Quitting uses the same availability check and toast as the other group actions.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
            return;
        }
        getInstance().mGroupManager.quitGroup(groupId,
                new ECGroupManager.OnQuitGroupListener() {
                    @Override
                    public void onQuitGroupComplete(ECError error,
                                                    String groupId) {
                        // Cleanup on quit removes the group row, its session and its session
                        // messages; unlike deleteGroupInfo it keeps the member rows and does not
                        // call deleteMsg.
                        if (getInstance().isRequestSuccess(error)) {
                            // 删除群组信息
                            getGroupDao().delete(groupId);
                            // 删除该会话
                            SessionManager.deleteSessionById(groupId);
                            // 删除产生的消息
                            MessageManager.deleteMessageBySessionId(groupId);
                            // 刷新界面
                            if (getInstance().synchroListener != null) {
                                getInstance().synchroListener.onGroupDel(groupId);
                            }
                            ToastUtil.showMessage("您已成功退出该群组!");
                        } else {
                            onErrorListener("退出群组失败, 请稍后重试!", error);
                        }
                    }

                    public void onComplete(ECError error) {

                    }
                });
    }

    /**
     * 修改当前群组
     *
     * @param liteGroup
     */
    public static void modifyGroup(final LiteGroup liteGroup) {
        // Sends the group built by liteGroup.getECGroup(); the stored row is then replaced with
        // the group the server returns, not with the local object.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
            return;
        }
        getInstance().mGroupManager.modifyGroup(liteGroup.getECGroup(),
                new ECGroupManager.OnModifyGroupListener() {
                    @Override
                    public void onModifyGroupComplete(ECError error, ECGroup group) {
                        if (getInstance().isRequestSuccess(error)) {
                            getGroupDao().updateGroup(group);
                            if (getInstance().synchroListener != null) {
                                getInstance().synchroListener
                                        .onSyncGroupInfo(group.getGroupId());
                            }
                            onErrorListener("您已成功修改群组信息!", error);
                        } else {
                            onErrorListener("修改群组信息失败, 请稍后重试!", error);
                        }
                    }

                    public void onComplete(ECError error) {

                    }
                });
    }

    /**
     * 群组级的一些管理 操作
     *
     * @param isInvite
     * @param groupId
     * @param member
     * @param ackType
     */
    public static void operationGroupApplyOrInvite(boolean isInvite,
                                                   final String groupId, String member, ECAckType ackType,
                                                   final OnAckGroupServiceListener listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
            return;
        }
        // The flag picks the SDK call: false answers a user's request to join, true answers an
        // invitation; the two calls take member and ackType in different orders.
        if (!isInvite) {
            getInstance().mGroupManager.ackJoinGroupRequest(groupId, member,
                    ackType, new ECGroupManager.OnAckJoinGroupRequestListener() {
                        @Override
                        public void onAckJoinGroupRequestComplete(ECError error,
                                                                  String groupId, String member) {
                            // The listener is called only with true; on failure it gets no call
                            // and the error goes to the shared routine.
                            if (getInstance().isRequestSuccess(error)) {
                                if (listener != null) {
                                    listener.onAckGroupService(true);
                                }
                            } else {
                                onErrorListener("操作失败", error);
                            }
                        }

                        public void onComplete(ECError error) {

                        }
                    });
        } else {
            getInstance().mGroupManager.ackInviteJoinGroupRequest(groupId,
                    ackType, member, new ECGroupManager.OnAckInviteJoinGroupRequestListener() {
                        @Override
                        public void onAckInviteJoinGroupRequestComplete(
                                ECError error, String groupId) {
                            // Same success and failure handling as the join-request branch above.
                            if (getInstance().isRequestSuccess(error)) {
                                if (listener != null) {
                                    listener.onAckGroupService(true);
                                }
                            } else {
                                onErrorListener("操作失败", error);
                            }
                        }

                        public void onComplete(ECError error) {

                        }
                    });
        }
    }

    /**
     * Called only on success, with true, by operationGroupApplyOrInvite.
     */
    public interface OnAckGroupServiceListener {
        void onAckGroupService(boolean isAccess);
    }

    /**
     * 设置群消息选项
     *
     * @param option
     * @param listener
     */
    public static void setGroupMessageOption(final ECGroupOption option,
                                             final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
            return;
        }
        // This overload reports to the given callback; the overload below reports to the shared
        // synchronisation listener.
        getInstance().mGroupManager.setGroupMessageOption(option,
                new ECGroupManager.OnSetGroupMessageOptionListener() {
                    @Override
                    public void onSetGroupMessageOptionComplete(ECError error,
                                                                String groupId) {
                        if (getInstance().isRequestSuccess(error)) {
                            // Stores the rule's enum ordinal, so the saved number follows the
                            // declaration order of the SDK's rule enum; reordering that enum
                            // changes what stored values mean.
                            getGroupDao().updateGroupNofity(
                                    option.getRule().ordinal(),
                                    option.getGroupId());
                            if (listener != null) {
                                listener.onComplete(option.getGroupId());
                            }
                        } else {
                            // Unlike onErrorListener, this path leaves the error message alone and
                            // shows only the numeric code.
                            if (listener != null) {
                                listener.onError(error);
                            }
                            ToastUtil.showMessage("操作失败[" + error.errorCode + "]");
                        }
                    }

                    public void onComplete(ECError error) {

                    }
                });
    }

    /**
     * 设置群消息选项，结果通过群组同步监听器回调
     *
     * @param option
     */
    public static void setGroupMessageOption(final ECGroupOption option) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
            return;
        }
        getInstance().mGroupManager.setGroupMessageOption(option,
                new ECGroupManager.OnSetGroupMessageOptionListener() {
                    @Override
                    public void onSetGroupMessageOptionComplete(ECError error,
                                                                String groupId) {
                        if (getInstance().isRequestSuccess(error)) {
                            // Same local update as the overload above; success is then announced
                            // through onSyncGroupInfo for that group id.
                            getGroupDao().updateGroupNofity(
                                    option.getRule().ordinal(),
                                    option.getGroupId());

                            if (getInstance().synchroListener != null) {
                                getInstance().synchroListener
                                        .onSyncGroupInfo(option.getGroupId());
                            }
                        } else {
                            onErrorListener("操作失败", error);
                        }
                    }

                    public void onComplete(ECError error) {

                    }
                });
    }

    /**
     * Gets the group id taken from the option on success, or the SDK error on failure.
     */
    public interface GroupOptionCallback {
        void onComplete(String groupId);

        void onError(ECError error);
    }

    private boolean isRequestSuccess(ECError error) {
        // Only code 200 counts as success; callers that accept other codes, such as applyGroup,
        // check them separately.
        return error.errorCode == 200;
    }

    /**
     * 处理对群组操作的错误码
     *
     * @param message
     * @param error
     */
    private static void onErrorListener(String message, ECError error) {
        // Changes the caller's error object: the context message is put in front of the SDK text,
        // e.g. "操作失败" plus "x" gives "操作失败x", and the listener sees this changed text.
        error.errorMsg = message + error.errorMsg;
        if (getInstance().synchroListener != null) {
            getInstance().synchroListener.onError(error);
        }
        // Text mapped from the error code is added to the toast only when the map has an entry for
        // it.
        String errorMsg = ErrorMap.getErrorMsg(error.errorCode);
        ToastUtil.showMessage(error.errorMsg + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
    }

    /**
     * 获得ECGroupManager实例接口
     */
    private static void getGroupManager() {
        // Called at the start of each group action so a manager that the SDK has created or
        // dropped since the last call is picked up.
        getInstance().mGroupManager = SDKCoreHelper.getECGroupManager();
    }

    /**
     * One shared listener receives events from full syncs, single-group refreshes, edits, option
     * changes, deletions and the shared error path.
     */
    public interface OnGroupSynchroListener {
        /**
         * 同步群组回调
         */
        public void onSyncGroup();

        /**
         * 同步群组信息
         */
        public void onSyncGroupInfo(String mGroupId);

        /**
         * 处理群组错误
         */
        public void onError(ECError error);

        /**
         * 群组被删除的回调
         *
         * @param groupId
         */
        public void onGroupDel(String groupId);
    }

    /**
     * 注册群组同步监听器
     *
     * @param listener
     */
    public static void setOnGroupSynchroListener(OnGroupSynchroListener listener) {
        // Replaces any earlier listener, including one set by syncGroup; passing null stops all
        // shared callbacks.
        getInstance().synchroListener = listener;
    }
}
