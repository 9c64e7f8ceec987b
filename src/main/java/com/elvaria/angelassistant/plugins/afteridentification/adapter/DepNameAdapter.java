/*
 * Lists DepIdinfo items, one department name per row, using a shared single-TextView item layout.
 * getView inflates a row once and keeps its ViewHolder in the tag. On reuse it wipes the text and
 * then binds the current item. setDataSet stores the new list and calls the superclass's
 * setDataSet.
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
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdinfo;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;

import java.util.ArrayList;
import java.util.List;

public class DepNameAdapter extends SuperAdapter {

    /**
     * Null until setDataSet is called. getCount then reports 0.
     */
    private List<DepIdinfo> depNameEntities=null;

    /**
     * Only accepts an ArrayList, although the field is typed as List. The reference is kept, not
     * copied.
     */
    public void setDataSet(ArrayList<DepIdinfo> depNameEntities) {
        this.depNameEntities =depNameEntities;
        super.setDataSet();
    }

    public DepNameAdapter(Context context) {
        super(context);
    }
    @Override
    public int getCount() {
        return depNameEntities != null?depNameEntities.size():0;

    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from List.get.
        return depNameEntities != null ?depNameEntities.get(position):null;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list is dereferenced without a null check. This depends on getCount having returned
        // more than zero, which requires a list.
        DepIdinfo entity = depNameEntities.get(position);
        View view = null;
        // A null entry returns a null view for that row.
        if (entity == null)
        {
            return null;
        }
        else
        {
            DepNameAdapter.ViewHolder viewHolder = null;
            // New rows get a fresh holder stored as the tag. Recycled rows reuse it after
            // onWipedData clears the text.
            if ((convertView == null)) {
                viewHolder = new DepNameAdapter.ViewHolder();
                view = viewHolder.onIinitialledView(inflater,entity,position);
                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (DepNameAdapter.ViewHolder) view.getTag();
                viewHolder.onWipedData(position);
            }
            viewHolder.onInstalledDate(entity, position);
        }
        return view;
    }


    @SuppressLint("SimpleDateFormat")
    class ViewHolder implements ViewReusability<DepIdinfo> {

        private TextView popwind_chcity_city;

        @Override
        public View onIinitialledView(LayoutInflater inflater, DepIdinfo entity, int position) {
            View convertView = inflater.inflate(R.layout.layout_listitem_popwind_chcity,null);
            popwind_chcity_city = (TextView) convertView.findViewById(R.id.popwind_chcity_city);
            return convertView;
        }

        @Override
        public void onInstalledDate(DepIdinfo entity, int position) {
            if (entity != null) {
                // String concatenation turns a null department name into the literal text "null"
                // rather than a blank.
                popwind_chcity_city.setText("" + entity.getDepName());
            }
        }

        @Override
        public void onWipedData(int position) {
            // Clears the single name field before the row is rebound to a different item.
            popwind_chcity_city.setText("");
        }

    }
}
