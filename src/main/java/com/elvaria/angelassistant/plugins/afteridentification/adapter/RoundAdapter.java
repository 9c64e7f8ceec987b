/*
 * Shows RoundEntitys items as a single-column list of department names, reusing the same item
 * layout as the department picker. getView builds a row and its ViewHolder once and keeps the
 * holder in the row's tag. Recycled rows are cleared with onWipedData before onInstalledDate
 * writes the current item. setDataSet stores the list reference and then calls the superclass's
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
import com.elvaria.angelassistant.plugins.afteridentification.bean.RoundEntitys;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;

import java.util.List;

public class RoundAdapter extends SuperAdapter {
    /**
     * Null until setDataSet is called, so getCount returns 0 before then.
     */
    private List<RoundEntitys> rEntitys=null;

    /**
     * Holds on to the caller's list rather than copying it.
     */
    public void setDataSet(List<RoundEntitys> rEntitys) {
        this.rEntitys=rEntitys;
        super.setDataSet();
    }

    public RoundAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        return rEntitys != null?rEntitys.size():0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from List.get.
        return rEntitys != null ?rEntitys.get(position):null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No null check on the list. This is reachable only for positions below getCount, which is
        // non-zero only once a list is set.
        RoundEntitys entity = rEntitys.get(position);
        View view = null;
        // A null entry yields a null row view.
        if (entity == null)
        {
            return null;
        }
        else
        {
            RoundAdapter.ViewHolder viewHolder = null;
            // The holder is created alongside its row and stored as the tag. On reuse the holder
            // is read back and its text wiped.
            if ((convertView == null)) {
                viewHolder = new RoundAdapter.ViewHolder();
                view = viewHolder.onIinitialledView(inflater,entity,position);
                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (RoundAdapter.ViewHolder) view.getTag();
                viewHolder.onWipedData(position);
            }
            viewHolder.onInstalledDate(entity, position);
        }
        return view;
    }


    @SuppressLint("SimpleDateFormat")
    class ViewHolder implements ViewReusability<RoundEntitys> {

        private TextView popwind_chcity_city;

        @Override
        public View onIinitialledView(LayoutInflater inflater, RoundEntitys entity, int position) {
            View convertView = inflater.inflate(R.layout.layout_listitem_popwind_chcity,null);
            popwind_chcity_city = (TextView) convertView.findViewById(R.id.popwind_chcity_city);
            return convertView;
        }

        @Override
        public void onInstalledDate(RoundEntitys entity, int position) {
            if (entity != null) {
                // Concatenating with "" shows a null department name as the text "null".
                popwind_chcity_city.setText("" + entity.getDepName());
            }
        }

        @Override
        public void onWipedData(int position) {
            // Clears the text so a recycled row does not briefly show the previous item's name.
            popwind_chcity_city.setText("");
        }

    }
}
