/*
 * Binds a list of team members to list rows, showing each member's name, hospital and department
 * plus a photo loaded through the app's shared image loader. getView reuses the ViewHolder cached
 * as a recycled view's tag, or inflates the row layout and caches its views in a new holder. Each
 * call blanks the row first, then fills it only when the member at that position is not the
 * account held in the shared Constants.cabinBriefEntity, which must be set before rows are drawn.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.TeamBrieEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TeamBriefAdapter extends  BaseAdapter {

	/**
	 * Last photo address built by getView; every row that has a photo overwrites it.
	 */
	String imgPath;

	
	private Context context=null;

	/**
	 * The constructor replaces this list; a null list is allowed and makes getCount return 0.
	 */
	private List<TeamBrieEntity> teamBrieEntity =new ArrayList<TeamBrieEntity>();

	/***
	 * 
	 * @param context:上下文
	 */
	public TeamBriefAdapter(Context context,List<TeamBrieEntity> teamBrieEntity ) {
		this.context = context;
		// Keeps the caller's list object itself, not a copy, so later changes to that list are
		// what later rows read.
		this.teamBrieEntity = teamBrieEntity;
	}

	public int getCount() {
		return teamBrieEntity != null ? teamBrieEntity.size() : 0;
	}

	public Object getItem(int position) {
		// The position goes straight to List.get, so an index outside 0 to size-1 throws rather
		// than returning null.
		return teamBrieEntity != null ? teamBrieEntity.get(position) : null;
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when items are inserted or
		// removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final LayoutInflater inflater = LayoutInflater.from(context);
		
		if (convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.teambrie_item, null);
			holder.teambrief_name = (TextView) convertView.findViewById(R.id.teambrief_name);
			holder.teambrief_hospital = (TextView) convertView.findViewById(R.id.teambrief_hospital);
			holder.teambrief_department = (TextView) convertView.findViewById(R.id.teambrief_department);
			holder.teambrief_icon= (ImageView) convertView.findViewById(R.id.teambrief_icon);

			convertView.setTag(holder);
		}
		
		// Clearing before filling matters because a recycled row still shows the previous member,
		// and a row for the cabin's own account stays blank.
		if (teamBrieEntity != null) {
			holder.teambrief_name.setText("");
			holder.teambrief_hospital.setText("");
			holder.teambrief_department.setText("");
			AppContext.getImageLoader().displayImage(null, holder.teambrief_icon);
			for(int i=0;i<teamBrieEntity.size();i++){
				// Skip the member that is the current cabin's own account
				if (teamBrieEntity.get(position).appUserId != Constants.cabinBriefEntity.accId) {
					holder.teambrief_name.setText(teamBrieEntity.get(position).name);
					holder.teambrief_hospital.setText(teamBrieEntity.get(position).hospitalName);
					holder.teambrief_department.setText(teamBrieEntity.get(position).hospitalDepartmentName);
					if (teamBrieEntity.get(position).photo != null) {
						String imgString=teamBrieEntity.get(position).photo;
						imgPath="http://media.example/"+imgString;
						// The callback reads the icon through this holder, sets the finished
						// bitmap and invalidates the view so it redraws.
						final ViewHolder iconHolder = holder;
						AppContext.getImageLoader().displayImage(imgPath, holder.teambrief_icon,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view,
			                    FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										iconHolder.teambrief_icon.setImageBitmap(loadedImage);
										iconHolder.teambrief_icon.invalidate();
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					}
					
				}
			}

		}
		return convertView;
	}

	/**
	 * Caches the four row views found once at inflation, so a reused row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView teambrief_name = null;
		TextView teambrief_hospital = null;
		TextView teambrief_department = null;
		ImageView teambrief_icon = null;
	}
}
