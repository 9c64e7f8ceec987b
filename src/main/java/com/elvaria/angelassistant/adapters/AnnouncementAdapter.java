/*
 * Binds announcement entities to list rows and lets a permitted user delete one from the server.
 * getView fills each row from an AnnouncementEntity: it loads an optional picture from the app's
 * assets, shows an unread marker and formats the timestamp. A tap on a row opens
 * OfficeInfoActivity with the row's officeId. A long press opens a delete dialog, but only when
 * the current user in Constants.userentity passes the check. Its delete button calls
 * deleteRequest, which posts through the shared static syncHttpClient. Only a reply whose result
 * is "true" removes the matching row from the backing list, in place, and redraws the list.
 */
package com.elvaria.angelassistant.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.OfficeInfoActivity;
import com.elvaria.angelassistant.bean.AnnouncementEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * List adapter for announcements. The delete handler edits the list passed in here in place, so
 * any caller holding the same list sees the row disappear.
 */
public class AnnouncementAdapter extends BaseAdapter
{
    private Context context;

    /**
     * Index of the row removed after a delete succeeds. It is reset and then set by the search loop
     * in the success handler.
     */
    private int  pos;

    PopupWindow mPopupWindow;

    View pView;

    /**
     * officeId of the last delete request. The success handler matches rows against the id of its
     * own request.
     */
    private long id;

    /**
     * Backing list. When it is null, getCount reports 0 rows. setdata replaces it, and the delete
     * handler removes from it directly.
     */
    private List<AnnouncementEntity> lsAnnuuncementEntity;

    private AssetManager assetManager = null;

    private Dialog passwordDlg = null;

    public AnnouncementAdapter(Context context, List<AnnouncementEntity> lsAnnuuncementEntity)
    {
        super();
        this.context = context;
        this.lsAnnuuncementEntity = lsAnnuuncementEntity;

        // Kept so that getView can open row pictures from the APK assets by name.
        assetManager = context.getAssets();
    }

    @Override
    public int getCount()
    {
        return lsAnnuuncementEntity != null ? lsAnnuuncementEntity.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return lsAnnuuncementEntity != null ? lsAnnuuncementEntity.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so they shift when a row above is removed.
        return position;
    }

    /**
     * Swaps in a new list and redraws. A null list shows no rows.
     */
    public void setdata(List<AnnouncementEntity> lsAnnuuncementEntity)
    {
        this.lsAnnuuncementEntity = lsAnnuuncementEntity;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;

        // A recycled view without a ViewHolder tag is treated like no view at all, and a new row
        // is inflated.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_announcement_item, null);
            holder.itemlayout = (LinearLayout)convertView.findViewById(R.id.newsList_item_layout);
            pView = holder.itemlayout;
            holder.image = (ImageView)convertView.findViewById(R.id.announcement_img);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.announcement_name);
            holder.tvsource = (TextView)convertView.findViewById(R.id.announcement_source);
            holder.tvdate = (TextView)convertView.findViewById(R.id.announcement_date);
            holder.isReadicon = (ImageView)convertView.findViewById(R.id.isRead_icon);
            // The picture starts hidden. Every branch below sets its visibility again, so a
            // recycled row never keeps the previous row's picture.
            holder.image.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        final AnnouncementEntity entity = lsAnnuuncementEntity.get(position);
        InputStream inStream = null;
        String imgPath = entity.officeImgPath;
        if (imgPath != null && !imgPath.equals(""))// 加载公告图片
        {
            try
            {
                // The asset name is the stored path plus ".jpg". AssetManager.open throws
                // IOException when no such asset exists, which falls into the catch and hides the
                // picture.
                inStream = assetManager.open(imgPath + ".jpg");
                if (inStream != null)
                {
                    // decodeStream returns null for data it cannot decode, and that case also
                    // hides the picture.
                    Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                    if (null != bitmap)
                    {
                        holder.image.setVisibility(View.VISIBLE);
                        holder.image.setImageBitmap(bitmap);
                    }
                    else
                    {
                        holder.image.setVisibility(View.GONE);
                    }
                    inStream.close();
                }
                else
                {
                    holder.image.setVisibility(View.GONE);// 隐藏图片
                }
            }
            catch (IOException e)
            {
                holder.image.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        else
        // 没有图片时隐藏
        {
            holder.image.setVisibility(View.GONE);
        }

        // An isRead of 0 marks an unread announcement and shows the marker; any other value hides
        // it.
        if (entity.isRead == 0)
        {
            holder.isReadicon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.isReadicon.setVisibility(View.GONE);
        }
        String dateString = entity.officeDate;
        if (dateString != null)
        {
            // officeDate holds epoch milliseconds as text. It is formatted in the default time
            // zone as yyyy-MM-dd HH:mm, and a non-numeric string makes parseLong throw
            // NumberFormatException.
            long time = Long.parseLong(dateString);
            Date date = new Date(time);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateText = format.format(date);
            holder.tvdate.setText("" + dateText);
        }
        else
        {
            holder.tvdate.setText("");
        }
        holder.tvTitle.setText(entity.officeTitle);
        holder.tvsource.setText(entity.officeSource);

        holder.itemlayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hides the unread marker inside the tapped row at once, then opens the detail
                // screen with the entity's officeId as the "officeId" extra.
                v.findViewById(R.id.isRead_icon).setVisibility(View.GONE);
                Intent intent = new Intent(context, OfficeInfoActivity.class);
                intent.putExtra("officeId", entity.officeId);
                context.startActivity(intent);
            }
        });
        // 长按删除本条数据
        holder.itemlayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View view)
            {
                // The dialog opens only when the current user's id is 2597 or the department name
                // equals the given string, and both fields are null-checked first. Otherwise false
                // is returned and the long press is not consumed.
                if ((Constants.userentity.id != null && Constants.userentity.id == 2597 || (Constants.userentity.hospitalDepartmentName != null && Constants.userentity.hospitalDepartmentName.equals("支持团队"))))
                {
                    // layout中是dialog中显示的布局
                    RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.officepopupwindow, null);

                    final Dialog dialog = new AlertDialog.Builder(context).create();
                    // show() has to run before setContentView, because AlertDialog installs its
                    // own content when first shown and would replace a layout set earlier.
                    dialog.show();
                    dialog.getWindow().setContentView(layout);


                    Button cpBtn = (Button)layout.findViewById(R.id.dialog_delete);
                    cpBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            // The dialog closes as soon as the request is sent. The row is removed
                            // later, and only if the server confirms.
                            id = entity.officeId;
                            deleteRequest(entity.officeId);

                            dialog.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * 删除公告
     */
    private void deleteRequest(final Long officeId)
    {

        final String url = "https://app.example/interfaces/doclient/doclientOffice/romve.action";
        // The server receives the announcement id and the current user's id. Utils.getHttpEntity
        // turns this map into the request body.
        final Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("officeId", officeId);
        paramMap.put("userId", Constants.userentity.getId());
        HttpEntity he = Utils.getHttpEntity(context, paramMap);
        // The post goes through the one static client shared by all adapters. The anonymous
        // handler routes replies to success or failure.
        syncHttpClient.post(context, url, he, null, new MsgpackHttpResponseHandler(context, url, false)
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                success(response);
            }

            @Override
            public void onFailure(Throwable e)
            {
                // Transport failures reach an empty handler, so the row simply stays in the list.
                failure();
            }

            // 加载成功的方法
            private void success(JSONObject response)
            {
                try
                {
                    // Only a "result" of "true" removes the row. A missing key throws and is logged.
                    parseData(response);
                    // The loop has no break, so if the id appears more than once the last match
                    // wins. For example, ids 5, 7, 7 with officeId 7 give pos 2.
                    pos = -1;
                    for (int i = 0; i < lsAnnuuncementEntity.size(); i++)
                    {
                        if (lsAnnuuncementEntity.get(i).officeId == officeId.longValue())
                        {
                            pos = i;
                        }
                    }
                    if (pos >= 0)
                    {
                        // remove(int) drops the row by index. setdata then passes the same list
                        // back, which only triggers notifyDataSetChanged.
                        lsAnnuuncementEntity.remove(pos);
                        setdata(lsAnnuuncementEntity);
                    }
                }
                catch (Exception e)
                {
                    // A reply whose result is not "true" arrives here with the server's "error"
                    // text as its message, and the list is left as it was.
                    LogUtil.e("AnnouncementAdapter", e.getMessage(), e);
                }
            }

            // 失败的方法
            private void failure()
            {

            }

            private void parseData(JSONObject response) throws Exception
            {
                // optString gives an empty message when "error" is absent, whereas getString
                // throws when "result" is absent.
                if (!"true".equals(response.getString("result"))) throw new Exception(response.optString("error"));
            }

        }

        );

    }

    /**
     * A single client instance is shared by every AnnouncementAdapter. Its onRequestFailed
     * override returns null.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient()
    {
        @Override
        public String onRequestFailed(Throwable error, String content)
        {
            return null;
        }
    };

    /**
     * Caches the row's views so that recycled rows skip findViewById. It is stored as the row
     * view's tag.
     */
    class ViewHolder
    {
        LinearLayout itemlayout;

        ImageView image = null;

        TextView tvTitle = null;

        TextView tvSummary = null;

        TextView tvdate = null;

        TextView tvsource = null;

        boolean hasImage = false;

        ImageView isReadicon;
    }

}
