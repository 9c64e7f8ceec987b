/*
 * Shows the sections of one large case as a list whose rows use four layouts, chosen per entity by
 * its getType value. Type 0 is a title-with-content row, 1 is a row of sign readings, 2 is a set
 * of eight percussion values and 3 is an examination row. getViewTypeCount and getItemViewType
 * tell the list which layout each position uses, so a recycled view comes from a row of the same
 * type and carries the matching holder in its tag. getView creates or reuses that holder, clears
 * it on reuse, then binds the entity. The title, signs and examination rows show or hide their
 * detail according to the entity's isExpand flag, and empty text is replaced through getString.
 */
package com.elvaria.angelassistant.plugins.largecases.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.plugins.largecases.bean.BigCasesEntity;

import java.util.List;

public class LargeCasesDetailAdapter extends SuperAdapter {

	/**
	 * Holds the caller's list itself. It stays null until setDataSet is called, and getCount and
	 * getItem then report 0 and null.
	 */
	private List<BigCasesEntity> bigCasesEntities=null;
	public LargeCasesDetailAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<BigCasesEntity> bigCasesEntities) {
		this.bigCasesEntities=bigCasesEntities;
		super.setDataSet();
	}
	@Override
	public int getCount() {
		return bigCasesEntities!=null?bigCasesEntities.size():0;
	}
	@Override
	public Object getItem(int position) {
		return bigCasesEntities!=null?bigCasesEntities.get(position):null;
	}
	/**
	 * BigCasesEntity 的类型(0--详情)(1--体征)(2--叩诊)(3--检查)
	 */
	@Override
	public int getViewTypeCount() {
	    // Must match the four holder classes handled in getView. Each entity's getType has to be 0
	    // to 3, both to stay under this count and to match a case in getView's switches.
	    return 4;
	}

	@Override
	public int getItemViewType(int position) {
	    BigCasesEntity bigCasesEntity = (BigCasesEntity) getItem(position);
	    // A null entry reports type 0, the same type as a detail row.
	    return bigCasesEntity == null ? 0 : bigCasesEntity.getType();
	}
	
	public View getView(int position, View contentView, ViewGroup parent) {
		View returnView = null;
		BigCasesEntity bigEntity=bigCasesEntities.get(position);
		// A null entry gets a bare View with no tag instead of an inflated row.
		if (bigEntity == null) return new View(context);
		// A recycled view without a tag cannot supply a holder, for example the bare View made for
		// a null entry. Such a view is dropped here so that a new row is inflated below.
		if (contentView != null && contentView.getTag() == null) contentView = null;
		ViewHolder holder = null;
		SignsViewHolder holder_ = null;
		PercussViewHolder holder_per = null;
		ReviewViewHolder holder_rv=null;
		// Only one of the four holder variables is set per call, the one matching viewType. The
		// same viewType selects it again in the bind switch at the end.
		int viewType = getItemViewType(position);
		if (contentView == null) 
		{
			switch (viewType) 
			{
				case 0:
					holder = new ViewHolder();
					returnView = holder.onIinitialledView(inflater,bigEntity, position);
					returnView.setTag(holder);
			    	break;
			    case 1:
			    	holder_ = new SignsViewHolder();
			    	returnView = holder_.onIinitialledView(inflater,bigEntity, position);
			    	returnView.setTag(holder_);
			    	break;
			    case 2:
			    	holder_per = new PercussViewHolder();
			    	returnView = holder_per.onIinitialledView(inflater,bigEntity, position);
			    	returnView.setTag(holder_per);
			    	break;
			    case 3:
			    	holder_rv = new ReviewViewHolder();
			    	returnView = holder_rv.onIinitialledView(inflater,bigEntity, position);
			    	returnView.setTag(holder_rv);
			    	break;
			}
		}
		else 
		{
			returnView = contentView;
			// The tag cast relies on the list handing back a view from a row of the same type,
			// which getItemViewType provides. The holder is cleared before it is rebound.
			switch (viewType) 
			{
				case 0:
					holder = (ViewHolder) contentView.getTag();
					holder.onWipedData(position);
					break;
				case 1:
					holder_ = (SignsViewHolder) contentView.getTag();
			        holder_.onWipedData(position);
			        break;
			    case 2:
			        holder_per = (PercussViewHolder) contentView.getTag();
			        holder_per.onWipedData(position);
			        break;
			    case 3:
			        holder_rv = (ReviewViewHolder) contentView.getTag();
			        holder_rv.onWipedData(position);
			        break;
			}
		}
		// Binding runs for both new and recycled rows, after any clearing, so every row ends up
		// showing this entity's data.
		switch (viewType) 
		{
			case 0:
				holder.onInstalledDate(bigEntity, position);
				break;
		    case 1:
		        holder_.onInstalledDate(bigEntity, position);
		        break;
		    case 2:
		        holder_per.onInstalledDate(bigEntity, position);
		        break;
		    case 3:
		    	holder_rv.onInstalledDate(bigEntity, position);
		    	break;
		 }
		return returnView;
	}
	/**
	 * Holds the title-and-content row used for type 0 entries.
	 */
	class ViewHolder implements ViewReusability<BigCasesEntity> {
		
		private View big_title_view;
		private TextView c_title= null;
		private TextView c_content= null;
		private ImageView image_push=null;
		@Override
		public View onIinitialledView(LayoutInflater inflater,BigCasesEntity entity, int position) {
			View convertView = inflater.inflate(R.layout.item_cases_detail,null);
			c_title=(TextView) convertView.findViewById(R.id.c_title);
			c_content=(TextView) convertView.findViewById(R.id.c_content);
			image_push=(ImageView) convertView.findViewById(R.id.image_push);
			return convertView;
		}

		@Override
		public void onInstalledDate(BigCasesEntity entity, int position) {
			if (entity != null) {
				c_title.setText(getString(entity.getcTitle()));
				c_content.setText(getString(entity.getC_Content()));
				// Expansion is read from the entity on each bind, so a recycled view takes on the
				// new entity's state. Expanded shows the content with the down arrow, and
				// collapsed hides it with the push arrow.
				if (entity.isExpand) {
					c_content.setVisibility(View.VISIBLE);
					image_push.setBackgroundResource(R.drawable.rotate_title_down);
				}
				else {
					c_content.setVisibility(View.GONE);
					image_push.setBackgroundResource(R.drawable.rotate_title_push);
				}
			}
		}

		@Override
		public void onWipedData(int position) {
			c_title.setText("");
			c_content.setText("");
		}
	}
	/**
	 * 体征的适配器
	 */
	class SignsViewHolder implements ViewReusability<BigCasesEntity> {
		
		
		private TextView tz_big_titile=null;// 大标题
		private TextView tz_title= null;// 体征的标题
		private TextView tz_t= null;//体征的T
		private TextView tz_c= null;//体征的C
		private TextView tz_p= null;//体征的P
		private TextView tz_cf1= null; // 次分1
		private TextView tz_r=null;//体征的R
		private TextView tz_cf2= null; // 次分2
		private TextView tz_bp= null; // 血压
		private ImageView t_image_push;// 体征后面的推送
		
		private LinearLayout cases_linear;
		private LinearLayout cases_linear1;
		
		@Override
		public View onIinitialledView(LayoutInflater inflater,BigCasesEntity entity, int position) {
			View convertView = inflater.inflate(R.layout.item_cases_signs,null);
			tz_big_titile=(TextView) convertView.findViewById(R.id.tz_big_titile);
			tz_title=(TextView) convertView.findViewById(R.id.tz_title);
			tz_t=(TextView) convertView.findViewById(R.id.tz_t);
			tz_c=(TextView) convertView.findViewById(R.id.tz_c);
			tz_p=(TextView) convertView.findViewById(R.id.tz_p);
			tz_cf1=(TextView) convertView.findViewById(R.id.tz_cf1);
			tz_r=(TextView) convertView.findViewById(R.id.tz_r);
			tz_cf2=(TextView) convertView.findViewById(R.id.tz_cf2);
			tz_bp=(TextView) convertView.findViewById(R.id.tz_bp);
			
			cases_linear=(LinearLayout) convertView.findViewById(R.id.cases_linear);
			cases_linear1=(LinearLayout) convertView.findViewById(R.id.cases_linear1);
			t_image_push=(ImageView) convertView.findViewById(R.id.t_image_push);
			return convertView;
		}

		@Override
		public void onInstalledDate(BigCasesEntity entity, int position) {
			if (entity != null) {
				
				// The big title is hidden only when it is null. An empty string still shows the
				// title, which getString turns into 暂无数据.
				if (entity.getBigTitle()!=null) {
					tz_big_titile.setVisibility(View.VISIBLE);
					tz_big_titile.setText(getString(entity.getBigTitle()));
				} else {
					tz_big_titile.setVisibility(View.GONE);
				}
				tz_title.setText(getString(entity.getcTitle()));
				// Each reading is prefixed with its label and passed through getString, so a
				// missing value shows as, for example, "T: 暂无数据".
				tz_t.setText("T: "+getString(entity.getCsmtzT()));
				if (entity.getCsmtzC()==null) {
					tz_c.setText("");
				}
				tz_c.setText("C: "+getString(entity.getCsmtzC()));
				tz_p.setText("P:"+getString(entity.getCsmtzP()));
				tz_cf1.setText("次分:"+getString(entity.getCsmtzCf1()));
				tz_r.setText("R: "+getString(entity.getCsmtzR()));
				tz_cf2.setText("次分:"+getString(entity.getCsmtzCf2()));
				tz_bp.setText("BP: "+getString(entity.getCsmtzBp()));
				
				// Expanding shows both reading rows, the two LinearLayouts, together with the down
				// arrow.
				if (entity.isExpand) {
					cases_linear.setVisibility(View.VISIBLE);
					cases_linear1.setVisibility(View.VISIBLE);
					t_image_push.setBackgroundResource(R.drawable.rotate_title_down);
				}
				else {
					cases_linear.setVisibility(View.GONE);
					cases_linear1.setVisibility(View.GONE);
					t_image_push.setBackgroundResource(R.drawable.rotate_title_push);
				}
			}
		}

		@Override
		public void onWipedData(int position) {
			// The wipe leaves tz_big_titile and tz_bp as they are. onInstalledDate overwrites both
			// on every bind.
			tz_title.setText("");
			tz_t.setText("T:");
			tz_c.setText("C:");
			tz_p.setText("P:");
			tz_cf1.setText("次分:");
			tz_r.setText("R:");
			tz_cf2.setText("次分");
		}
	}
	
	
	/**
	 * 检查的适配器
	 */
	class ReviewViewHolder implements ViewReusability<BigCasesEntity> {
		
		private TextView r_big_title=null;// 检查的大标题
		private TextView rc_title= null;// 检查的分标题
		private TextView rc_content= null;//检查的内容
		private ImageView x_image_push;// 检查后面的推送
		
		@Override
		public View onIinitialledView(LayoutInflater inflater,BigCasesEntity entity, int position) {
			View convertView = inflater.inflate(R.layout.item_cases_review,null);
			r_big_title=(TextView) convertView.findViewById(R.id.r_big_title);
			rc_title=(TextView) convertView.findViewById(R.id.rc_title);
			rc_content=(TextView) convertView.findViewById(R.id.rc_content);
			x_image_push=(ImageView) convertView.findViewById(R.id.x_image_push);
			return convertView;
		}

		@Override
		public void onInstalledDate(BigCasesEntity entity, int position) {
			if (entity != null) {
				
				// All three texts go through getString, so empty fields show the placeholder. Only
				// rc_content is folded by isExpand; both titles stay visible.
				r_big_title.setText(getString(entity.getR_big_title()));
				rc_title.setText(getString(entity.getRc_title()));
				rc_content.setText(getString(entity.getRc_content()));
				if (entity.isExpand) {
					rc_content.setVisibility(View.VISIBLE);
					x_image_push.setBackgroundResource(R.drawable.rotate_title_down);
				}
				else {
					rc_content.setVisibility(View.GONE);
					x_image_push.setBackgroundResource(R.drawable.rotate_title_push);
				}
			}
		}

		@Override
		public void onWipedData(int position) {
			r_big_title.setText("");
			rc_title.setText("");
			rc_content.setText("");
		}
	}
	/**
	 * 叩诊
	 */
	class PercussViewHolder implements ViewReusability<BigCasesEntity> {
		/**
		 * Row for type 2 entries: two groups of four TextViews, the kz_y and kz_z fields, with no
		 * expand state.
		 */
		private TextView kz_y1;
		private TextView kz_y2;
		private TextView kz_y3;
		private TextView kz_y4;
		private TextView kz_z1;
		private TextView kz_z2;
		private TextView kz_z3;
		private TextView kz_z4;
		
		@Override
		public View onIinitialledView(LayoutInflater inflater,BigCasesEntity entity, int position) {
			View convertView = inflater.inflate(R.layout.item_cases_percuss,null);
			kz_y1=(TextView) convertView.findViewById(R.id.kz_y1);
			kz_y2=(TextView) convertView.findViewById(R.id.kz_y2);
			kz_y3=(TextView) convertView.findViewById(R.id.kz_y3);
			kz_y4=(TextView) convertView.findViewById(R.id.kz_y4);
			kz_z1=(TextView) convertView.findViewById(R.id.kz_z1);
			kz_z2=(TextView) convertView.findViewById(R.id.kz_z2);
			kz_z3=(TextView) convertView.findViewById(R.id.kz_z3);
			kz_z4=(TextView) convertView.findViewById(R.id.kz_z4);
			return convertView;
		}

		@Override
		public void onInstalledDate(BigCasesEntity entity, int position) {
			if (entity != null) {
				
				// Each of the eight fields is bound on its own, so an empty one shows 暂无数据 while
				// its neighbours keep their values.
				kz_y1.setText(getString(entity.getCkzy1()));
				kz_y2.setText(getString(entity.getCkzy2()));
				kz_y3.setText(getString(entity.getCkzy3()));
				kz_y4.setText(getString(entity.getCkzy4()));
				
				kz_z1.setText(getString(entity.getCkzz1()));
				kz_z2.setText(getString(entity.getCkzz2()));
				kz_z3.setText(getString(entity.getCkzz3()));
				kz_z4.setText(getString(entity.getCkzz4()));
			}
		}

		@Override
		public void onWipedData(int position) {
			kz_y1.setText("");
			kz_y2.setText("");
			kz_y3.setText("");
			kz_y4.setText("");
			
			kz_z1.setText("");
			kz_z2.setText("");
			kz_z3.setText("");
			kz_z4.setText("");
		}
	}
	/**
	 * Returns the placeholder 暂无数据 for null or empty input and the string unchanged otherwise. For
	 * example, "" becomes 暂无数据 and "36.5" stays "36.5". The holders pass the entity text they
	 * display through this method.
	 */
	private String getString(String string){
		return TextUtils.isEmpty(string)?"暂无数据":string;
	}
}
