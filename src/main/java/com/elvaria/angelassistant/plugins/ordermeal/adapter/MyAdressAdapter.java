/*
 * Backs a list of saved delivery addresses: setdata swaps in the address list and asks the list to
 * redraw, and getView fills each row with the contact's name, phone and address from it. Row views
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.database.dao.LiteUsualAddressDao;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 我的地址列表适配器
 */
public class MyAdressAdapter extends BaseAdapter{
	Context mContext;
	List<LiteUsualAddress> mLuaddresslist= new ArrayList<LiteUsualAddress>();
	LiteUsualAddressDao luadao; 
	private boolean mychoose;
	
	List<LiteUsualAddress> luaddresslists= new ArrayList<LiteUsualAddress>();
	HashMap<String ,Boolean> states = new HashMap<String, Boolean>();
	
	/**
	 * The list stays empty until setdata is called, so getCount returns 0 before then.
	 */
	public MyAdressAdapter(Context context,boolean choosead){
		mContext = context;
		luadao = new LiteUsualAddressDao(mContext);
		mychoose = choosead;
	}

	@Override
	public int getCount() {
		return mLuaddresslist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * 设置设配器的数据源并设置适配器
	 * @param luaddresslist	地址实体数据源
	 */
	public void setdata(List<LiteUsualAddress> luaddresslist){
		// The caller's list is kept, not copied, so its later changes show on the next redraw; a
		// null list makes the next getCount throw NullPointerException.
		mLuaddresslist = luaddresslist;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		ViewHolder holder;
		// A recycled view without a holder tag is treated like a missing one and inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			// With a null parent, the item layout root's layout attributes are not applied.
			convertView = mInflater.inflate(R.layout.list_myadress_item, null);

			holder.addressLayout = (RelativeLayout) convertView.findViewById(R.id.address_layout);
			
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.phoneTv = (TextView) convertView
					.findViewById(R.id.order_phone);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.order_adress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LiteUsualAddress usualAddress = mLuaddresslist.get(position);

		holder.nameTv.setText(usualAddress.getShName());
		holder.phoneTv.setText(usualAddress.getShPhone());
		holder.addressTv.setText(usualAddress.getShAddress());
		
		return convertView;
	}



	
	/**
	 * Caches one row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		RadioButton selectBtn;
		RelativeLayout addressLayout;
		TextView nameTv;
		TextView phoneTv;
		TextView addressTv;
	}
}
