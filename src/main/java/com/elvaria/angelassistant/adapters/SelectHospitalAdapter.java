/*
 * Lists hospital names for a selection dialog, building on SuperAdapter, which supplies the
 * inflater used here. Rows follow the ViewReusability steps: onIinitialledView builds a new row,
 * onWipedData clears a recycled one, and every bind then fills the name through onInstalledDate.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.Hospitals;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalAdapter extends SuperAdapter
{
    /**
     * The adapter owns this list. setDataSet copies into it, so later changes to the caller's list
     * are not seen here.
     */
    private List<Hospitals> lsHospitals = new ArrayList<Hospitals>();

    public SelectHospitalAdapter(Context context)
    {
        super(context);
    }

    public void setDataSet(List<Hospitals> lsHospitals)
    {
        // A null or empty list is ignored, and the hospitals already shown are kept.
        if (lsHospitals != null && lsHospitals.size() > 0)
        {
            this.lsHospitals.clear();
            this.lsHospitals.addAll(lsHospitals);
            super.setDataSet();
        }
    }

    @Override
    public int getCount()
    {
        return lsHospitals.size();
    }

    @Override
    public Object getItem(int position)
    {
        return lsHospitals.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        Hospitals entity = lsHospitals.get(position);
        // A null entry yields a null view instead of a row.
        if (entity != null)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = holder.onIinitialledView(inflater, entity, position);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
                // Clearing the old name first means a recycled row never briefly shows the
                // previous hospital.
                holder.onWipedData(position);
            }
            holder.onInstalledDate(entity, position);

            view = convertView;
        }

        return view;
    }

    class ViewHolder implements ViewReusability<Hospitals>
    {
        private TextView name;

        private CheckBox ck;

        @Override
        public View onIinitialledView(LayoutInflater inflater, Hospitals entity, int position)
        {
            View convertView = inflater.inflate(R.layout.dialog_list_item, null);
            name = (TextView)convertView.findViewById(R.id.dialog_list_name);
            return convertView;
        }

        @Override
        public void onInstalledDate(Hospitals entity, int position)
        {
            String hosName = entity.getName();
            // A null or empty name is shown as an empty string.
            name.setText(TextUtils.isEmpty(hosName) ? "" : hosName);
        }

        @Override
        public void onWipedData(int position)
        {
            name.setText("");
        }
    }
}
