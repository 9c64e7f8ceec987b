/*
 * Binds health request entries (MissionEntity) to list rows showing author, title and update time,
 * with a photo grid under each row. One GridViewAdapter is built lazily from the datas list given
 * to the constructor. The same instance backs the grid of every row, so every row's grid shows the
 * same images. The title text switches between a single ellipsized line and the full text on each
 * tap.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.MissionEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HealthRequestAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list; null shows no rows. getView reads it directly by position.
	 */
	private List<MissionEntity> lsMissionEntity;
	private AssetManager assetManager = null;
	public static DisplayImageOptions mNormalImageOptions;
	List<String> datas = new ArrayList<String>();

	public HealthRequestAdapter(Context context,
			List<MissionEntity> lsMissionEntity, List<String> datas) {
		super();
		this.context = context;
		this.lsMissionEntity = lsMissionEntity;
		// Replaces the empty list created at the declaration with the caller's list, which later
		// feeds the photo grid.
		this.datas = datas;

		assetManager = context.getAssets();

	}

	public void setdata(List<MissionEntity> lsMissionEntity) {
		this.lsMissionEntity = lsMissionEntity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lsMissionEntity != null ? lsMissionEntity.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lsMissionEntity != null ? lsMissionEntity.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Built once, from datas, on the first bind. It is attached to the grid of every bound view.
	 */
	private GridViewAdapter adapter;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The tag is not checked here, so any non-null convertView must already carry this
		// ViewHolder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_health_item, null);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout_health_layout);
			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.health_user_priture);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.health_user_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.health_user_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.health_user_update_time);
			viewHolder.gv = (GridView) convertView
					.findViewById(R.id.health_user_photo_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (adapter == null) {
			adapter = new GridViewAdapter(context, datas);
		}
		// Setting the adapter only when it differs avoids resetting the grid each time a recycled
		// row is bound again.
		if (viewHolder.gv.getAdapter() != adapter) {
			viewHolder.gv.setAdapter(adapter);
		}

		viewHolder.name.setText(lsMissionEntity.get(position).officeAuthor);
		viewHolder.content.setText(lsMissionEntity.get(position).officeTitle);
		String timeStr = lsMissionEntity.get(position).officeDate;
		final ViewHolder holder = viewHolder;
		// A new listener is created on every bind, so its flag starts at true again. The first tap
		// after a bind clears the ellipsis and allows multiple lines; the next tap restores a
		// single line ending in an ellipsis.
		viewHolder.content.setOnClickListener(new View.OnClickListener() {
			Boolean flag = true;
			@Override
			public void onClick(View arg0) {
				if (flag) {
					flag = false;
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(flag);
				} else {
					flag = true;
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content.setSingleLine(flag);
				}
			}
		});

		// officeDate is epoch milliseconds as text, shown as yyyy-MM-dd HH:mm. When it is null,
		// the time view keeps whatever text it already had.
		if (timeStr != null) {
			long time = Long.parseLong(timeStr);
			Date date = new Date(time);

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateText = format.format(date);
			viewHolder.time.setText("" + dateText);
		}

		return convertView;
	}

	class ViewHolder {
		
		RelativeLayout layout = null;

		ImageView photo = null;  //图像
		
		TextView name = null;    //姓名
		
		TextView content = null; //健康需求
		
		TextView time = null;    //更新时间
		
		GridView gv = null;
	}

}
