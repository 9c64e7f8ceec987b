/*
 * Shows group and discussion-group notices stored as DemoGroupNotice and lets the user accept or
 * reject pending ones. BaseHolderAdapter gets a ViewHolder per row from getViewHolder. The holder
 * binds the texts, time and state, and wires the two buttons to operationGroupSystemMsg. That
 * method sends the answer through GroupManager. On success it writes the new confirm state into
 * the notice, saves it through GroupNoticeManager's DAO and refreshes the list, so the bound row
 * switches from buttons to result text.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupNoticeActivity;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupNoticeHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupNoticeManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.DateUtil;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class GroupNoticeAdapter extends BaseHolderAdapter<DemoGroupNotice> {

    public GroupNoticeAdapter(Context context) {
        super(context);
    }

    /**
     * 同意或者拒绝入群请求
     */
    protected void operationGroupSystemMsg(final boolean isAccept , final DemoGroupNotice imSystemMessage) {
        // Only the request call sits inside this block; the success callback runs whenever
        // GroupManager invokes the listener.
        synchronized (GroupNoticeActivity.class) {

            // An invite is detected by comparing the audit type with the INVITE ordinal. The
            // counterpart passed on is then the admin for an invite and the member for a join
            // request.
            final boolean isInvite = (imSystemMessage.getAuditType() == ECGroupNoticeMessage.ECGroupMessageType.INVITE.ordinal());
            ECAckType ackType = isAccept ? ECAckType.AGREE : ECAckType.REJECT;
            GroupManager.operationGroupApplyOrInvite(isInvite, imSystemMessage.getGroupId(), (isInvite ? imSystemMessage.getAdmin() : imSystemMessage.getMember()), ackType, new GroupManager.OnAckGroupServiceListener() {

                @Override
                public void onAckGroupService(boolean success) {
                    // On failure the notice is neither changed nor saved, so the buttons stay
                    // visible for another try.
                    if (!success) {
                        return;
                    }

                    // This value picks the branch in onInstalledDate: THROUGH or REFUSE hides the
                    // operation row and shows the matching result text.
                    imSystemMessage.setConfirm(isAccept ? GroupNoticeHelper.SYSTEM_MESSAGE_THROUGH : GroupNoticeHelper.SYSTEM_MESSAGE_REFUSE);
                    GroupNoticeManager.getInstance().gNoticeDao.update(imSystemMessage);
                    GroupNoticeAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    
    @Override
    protected ViewReusability<DemoGroupNotice> getViewHolder() {
        // A fresh holder is made for every newly inflated row; BaseHolderAdapter decides when that
        // happens.
        return new ViewHolder();
    }
    
    class ViewHolder implements ViewReusability<DemoGroupNotice> {
        TextView msgType = null;
        TextView nickname = null ;
        ImageView ImageViewHeader= null ;
        TextView msgTime = null ;
        TextView resultShow = null ;

        TextView resultSummary = null ;
        Button acceptBtn = null ;
        Button refuseBtn = null ;
        LinearLayout operationLy = null ;
        
        @Override
        public View onIinitialledView(LayoutInflater inflater,DemoGroupNotice entity, int position) {
            View convertView = inflater.inflate(R.layout.layout_listitem_group_notice, null);
            msgType = (TextView) convertView.findViewById(R.id.msg_type);
            nickname= (TextView) convertView.findViewById(R.id.user_nickname);
            ImageViewHeader= (ImageView) convertView.findViewById(R.id.ImageViewHeader);
            msgTime= (TextView) convertView.findViewById(R.id.msg_time);
            resultShow= (TextView) convertView.findViewById(R.id.result_show);
            resultSummary= (TextView) convertView.findViewById(R.id.result_summary);
            acceptBtn= (Button) convertView.findViewById(R.id.accept_btn);
            refuseBtn= (Button) convertView.findViewById(R.id.Refuse_btn);
            operationLy = (LinearLayout) convertView.findViewById(R.id.operation_ly);
            return convertView;
        }

        @Override
        public void onInstalledDate(final DemoGroupNotice entity, int position) {
            if(entity != null) {
                // Discussion notices hide both buttons, but the operation row's own visibility is
                // still decided by the confirm state below.
                if(entity.getIsDiscuss()) {
                    msgType.setText("讨论组通知");
                    acceptBtn.setVisibility(View.GONE);
                    refuseBtn.setVisibility(View.GONE);
                } else {
                    acceptBtn.setVisibility(View.VISIBLE);
                    refuseBtn.setVisibility(View.VISIBLE);
                    msgType.setText("群组通知");
                }
                // The string concatenation turns a null name or content into the text "null"
                // rather than throwing.
                nickname.setText(""+entity.getGroupName());
                resultSummary.setText(""+entity.getContent());
                // A creation time of zero or less shows an empty time field.
                if(entity.getDateCreate() > 0) {
                    String timeStr = DateUtil.getDateString(entity.getDateCreate(), DateUtil.STYLE_SHORT);
                    msgTime.setText("" + timeStr);
                } else {
                    msgTime.setText("");
                }
                // NEED_REPLAY shows the operation row. REFUSE and THROUGH show their result
                // string, and any other value hides both the row and the result.
                if(entity.getConfirm() == GroupNoticeHelper.SYSTEM_MESSAGE_NEED_REPLAY) {
                    operationLy.setVisibility(View.VISIBLE);
                    resultShow.setVisibility(View.GONE);
                } else {
                    operationLy.setVisibility(View.GONE);
                    resultShow.setVisibility(View.VISIBLE);
                    if(entity.getConfirm() == GroupNoticeHelper.SYSTEM_MESSAGE_REFUSE) {
                        resultShow.setText(R.string.str_system_message_operation_result_refuse);
                    } else if(entity.getConfirm() == GroupNoticeHelper.SYSTEM_MESSAGE_THROUGH){
                        resultShow.setText(R.string.str_system_message_operation_result_through);
                    }else{
                        resultShow.setVisibility(View.GONE);
                    }
                }

                // The listeners are replaced on every bind, so a recycled row acts on its current
                // notice rather than an earlier one.
                acceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operationGroupSystemMsg(true, entity);
                    }
                });
                refuseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operationGroupSystemMsg(false, entity);
                    }
                });
            }

        }

        @Override
        public void onWipedData(int position) {
            // Clears only the texts; visibility is set again by the next onInstalledDate.
            nickname.setText("");
            resultSummary.setText("");
            resultShow.setText("");
            msgTime.setText("");
            msgType.setText("");
        }
        
    }

}
