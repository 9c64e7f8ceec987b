/*
 * Binds a list of AfterEntity records to rows that show a person's name, sex, department, entry
 * and exit dates, and whether the record is filled in. getView recycles rows through a ViewHolder
 * stored in the row's tag. A new row is inflated and its views looked up once. A recycled row is
 * first wiped with onWipedData and then refilled by onInstalledDate. setDataSet swaps in a new
 * list and then calls the superclass's setDataSet.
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

public class AdminIdentificationAdapter extends SuperAdapter {

    /**
     * Null until setDataSet is called. getCount reports 0 in that state.
     */
    private List<AfterEntity> afterEntities = null;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up in this adapter.
     */
    public void setDataSet(List<AfterEntity> afterEntities) {
        this.afterEntities = afterEntities;
        super.setDataSet();
    }

    public AdminIdentificationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return afterEntities != null ? afterEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes List.get throw.
        return afterEntities != null ? afterEntities.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads the list without a null check. This relies on the list view only asking for
        // positions below getCount, which is non-zero only when a list is set.
        AfterEntity afterEntity = afterEntities.get(position);
        View view = null;
        // A null entry produces no view for that position.
        if (afterEntity == null) {
            return null;
        } else {
            ViewHolder viewHolder = null;
            // The holder is created together with its row and travels with it in the tag, so a
            // recycled row always brings its own bound TextViews.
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

        private TextView admin_name;
        private TextView admin_sex;
        private TextView admin_det;
        private TextView admin_fill;
        private TextView admin_start_date;
        private TextView admin_end_date;

        @Override
        public View onIinitialledView(LayoutInflater inflater, AfterEntity afterEntity,
                                      int position) {
            View convertView = null;
            convertView = inflater.inflate(R.layout.item_admin_indetification, null);
            admin_name = (TextView) convertView.findViewById(R.id.admin_name);
            admin_sex = (TextView) convertView.findViewById(R.id.admin_sex);
            admin_det = (TextView) convertView.findViewById(R.id.admin_det);
            admin_fill = (TextView) convertView.findViewById(R.id.admin_fill);
            admin_start_date = (TextView) convertView.findViewById(R.id.admin_start_date);
            admin_end_date = (TextView) convertView.findViewById(R.id.admin_end_date);
            return convertView;
        }

        @Override
        public void onInstalledDate(AfterEntity afterEntity, int position) {
            if (afterEntity != null) {
                // Both timestamps are epoch milliseconds, formatted as yyyy-MM-dd in the device's
                // default time zone. For example, 86400000 in UTC becomes 1970-01-02. A new
                // formatter is built on each bind.
                long beginTime = afterEntity.getBeginTime();
                long endTime = afterEntity.getEndTime();
                Date date = new Date(beginTime);
                Date date2 = new Date(endTime);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String str_begin = formatter.format(date);
                String str_end = formatter.format(date2);

                admin_name.setText(afterEntity.getUserName() != null ? afterEntity.getUserName() :
                        "");

                // Sex code 1 and code 2 each get their own label. Any other value, including 0,
                // shows blank.
                if (afterEntity.getSex() == 1) {
                    admin_sex.setText("男");
                } else if (afterEntity.getSex() == 2) {
                    admin_sex.setText("女");
                } else {
                    admin_sex.setText("");
                }

                admin_det.setText(afterEntity.getDepName() != null ? afterEntity.getDepName() : "");
                admin_start_date.setText("入科时间:" + str_begin);
                admin_end_date.setText("出科时间:" + str_end);

                // The row counts as filled only when both sumId and alsoId are positive. If only
                // one of them is set, it still shows as not filled.
                if (afterEntity.getSumId() > 0 && afterEntity.getAlsoId() > 0) {
                    admin_fill.setText("已填写");
                } else {
                    admin_fill.setText("未填写");
                }
            }
        }

        @Override
        public void onWipedData(int position) {
            // All six fields are cleared so that no text from the row's previous item remains if
            // binding skips a field.
            admin_name.setText("");
            admin_sex.setText("");
            admin_det.setText("");
            admin_fill.setText("");
            admin_start_date.setText("");
            admin_end_date.setText("");

        }

    }
}
