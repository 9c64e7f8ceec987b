/*
 * Binds AfterEntity records to list rows showing only the department name, the entry and exit
 * dates, and a filled or not-filled status. getView reuses rows through a ViewHolder kept in the
 * row's tag. A new row is inflated once. A recycled row is wiped before onInstalledDate writes the
 * current item's values. The list is replaced through setDataSet, which also calls the
 * superclass's setDataSet.
 */
package com.elvaria.angelassistant.plugins.afteridentification.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.afteridentification.bean.AfterEntity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 出科鉴定适配器
 */
public class AfterIdentificationAdapter extends SuperAdapter {

    /**
     * Null until setDataSet is called, in which case getCount returns 0 and no rows are requested.
     */
    private List<AfterEntity> afterEntities = null;

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setDataSet(List<AfterEntity> afterEntities) {
        this.afterEntities = afterEntities;
        super.setDataSet();
    }

    public AfterIdentificationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return afterEntities != null ? afterEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return afterEntities != null ? afterEntities.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No null check on the list. getView is reached only for positions below getCount, which
        // requires a list to be set.
        AfterEntity afterEntity = afterEntities.get(position);
        View view = null;
        // A null entry in the list yields a null row view.
        if (afterEntity == null) {
            return null;
        } else {
            ViewHolder viewHolder = null;
            // The first time a row is built its holder is attached as the tag. On reuse the tag is
            // cast back and wiped, so the holder always matches the row's layout.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = viewHolder.onIinitialledView(inflater, afterEntity, position);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.onWipedData(position);
            }
            viewHolder.onInstalledDate(afterEntity, position);
        }
        return view;
    }

    @SuppressLint("SimpleDateFormat")
    class ViewHolder implements ViewReusability<AfterEntity> {
        private TextView after_det_name;
        private TextView after_fill;
        private TextView after_det_start;
        private TextView after_det_end;

        @Override
        public View onIinitialledView(LayoutInflater inflater, AfterEntity afterEntity,
                                      int position) {
            View convertView = null;
            convertView = inflater.inflate(R.layout.item_after_indetification, null);
            after_det_name = (TextView) convertView.findViewById(R.id.after_det_name);
            after_fill = (TextView) convertView.findViewById(R.id.after_fill);
            after_det_start = (TextView) convertView.findViewById(R.id.after_det_start);
            after_det_end = (TextView) convertView.findViewById(R.id.after_det_end);
            return convertView;
        }

        @Override
        public void onInstalledDate(AfterEntity afterEntity, int position) {
            if (afterEntity != null) {
                long beginTime = afterEntity.getBeginTime();
                long endTime = afterEntity.getEndTime();
                System.currentTimeMillis();
                Date date = new Date(beginTime);
                Date date2 = new Date(endTime);
                // Epoch milliseconds are shown as yyyy-MM-dd in the default time zone. For
                // example, 0 in UTC prints 1970-01-01. A fresh formatter is made for every bind.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String str_begin = formatter.format(date);
                String str_end = formatter.format(date2);

                // A null department name shows as blank.
                after_det_name.setText(afterEntity.getDepName() != null ? afterEntity.getDepName() :
                        "");
                after_det_start.setText("入科时间:" + str_begin);
                after_det_end.setText("出科时间:" + str_end);

                // Both sumId and alsoId must be positive for the row to read as filled. Zero or a
                // negative value in either one shows as not filled.
                if (afterEntity.getSumId() > 0 && afterEntity.getAlsoId() > 0) {
                    after_fill.setText("已填写");
                } else {
                    after_fill.setText("未填写");
                }
            }
        }

        @Override
        public void onWipedData(int position) {
            // Clears all four fields before rebinding, so a recycled row never shows the previous
            // item's values.
            after_det_name.setText("");
            after_fill.setText("");
            after_det_start.setText("");
            after_det_end.setText("");
        }
    }

}
