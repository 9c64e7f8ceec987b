/*
 * Generic list adapter that keeps a list of items and delegates row views to a ViewReusability
 * object from the subclass's getViewHolder. A new row is built by onIinitialledView, and its
 * holder is stored as the view's tag. A recycled row reuses that holder after onWipedData. Every
 * row then gets onInstalledDate with its item.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvaria.angelassistant.listener.ViewReusability;

import java.util.ArrayList;
import java.util.List;

/**
 * 以ViewReusability作为ViewHolder的列表适配器: 子类只提供getViewHolder
 */
public abstract class BaseHolderAdapter<T> extends BaseAdapter {

	protected Context context = null;
	protected LayoutInflater inflater = null;
	protected List<T> lsDataSet = new ArrayList<T>();

	public BaseHolderAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDataSet(List<T> lsDataSet) {
		// Null becomes an empty list, so getCount never fails. The given list is kept by
		// reference, so changes made to it later need notifyDataSetChanged.
		this.lsDataSet = lsDataSet != null ? lsDataSet : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lsDataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return lsDataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected abstract ViewReusability<T> getViewHolder();

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T entity = lsDataSet.get(position);
		ViewReusability<T> holder;
		if (convertView == null) {
			// Each new row needs its own holder, so getViewHolder must return a new object on
			// every call, as the subclasses here do.
			holder = getViewHolder();
			convertView = holder.onIinitialledView(inflater, entity, position);
			convertView.setTag(holder);
		} else {
			// Relies on every convertView having come from this adapter, so that its tag is a
			// holder.
			holder = (ViewReusability<T>) convertView.getTag();
			holder.onWipedData(position);
		}
		holder.onInstalledDate(entity, position);
		return convertView;
	}
}
