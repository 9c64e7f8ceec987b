/*
 * Overall-impression page: a single-choice list of four grades worth 10, 8, 6 and 4 points.
 * onCreateView picks the list from its arguments: with a teachMapEntity whose podId is non-empty,
 * it takes the static cache entry for the item's podId, replaced by a list with the 10-point grade
 * checked when the teacher's status, or else the department's, is "1". If that leaves no list, the
 * unchecked default is built and cached under the podId. The chosen list is handed to
 * AppraisedImpressAdapter.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.AppraisedImpressAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.selfViews.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppraisedDetailImpressFragment extends Fragment  {
	
	
	/** 按podId缓存的印象选项 */
	public static Map<Long, List<AppraisedDetailEntity>> appraisedMap = new HashMap<Long, List<AppraisedDetailEntity>>();
	public static Map<Long, List<AppraisedDetailEntity>> appraisedMap2 = new HashMap<Long, List<AppraisedDetailEntity>>();
	
	
	/**
	 * Returns a fragment without arguments; the list view then gets no adapter.
	 */
	public static AppraisedDetailImpressFragment newInstance() {
		return new AppraisedDetailImpressFragment();
	}
	
	private Activity activity = null;
	// 印象选项列表
	private MyListView appraisedListView;
	// 评价问题
	private TextView appraisedTM;
	// list值
	private List<AppraisedDetailEntity> list = null;
	// adapter 
	private AppraisedImpressAdapter adapter = null;
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
	private TeachMapEntity teachMapEntity = null;
	private DepMapEntity depMapEntity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_appraised_detail_selected, null);
		appraisedListView = (MyListView) view.findViewById(R.id.activity_appraised_detail_listview);
		appraisedTM = (TextView) view.findViewById(R.id.activity_appraised_detail_tm);
		// Single-choice mode lets the list view hold at most one selected grade.
		appraisedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		appraisedTM.setText("总体印象");
		Bundle args = getArguments();
		if (args != null) {
			teacherAppraisedEntity = (TeacherAppraisedEntity) args.getSerializable("TeacherAppraisedEntity");
			teachMapEntity = (TeachMapEntity) args.getSerializable("teachMapEntity");
			depMapEntity = (DepMapEntity) args.getSerializable("depMapEntity");
			// This type is copied onto every entity built below; the department pager passes "ks".
			String type = args.getString("type");
			// 已有评价时取缓存，状态为"1"时选中"优秀"；否则使用默认数据集
			if (teachMapEntity != null  && !TextUtils.isEmpty(teachMapEntity.getPodId())) {
				// The cache is read by the TeacherAppraisedEntity podId; a status of "1" on the
				// teacher map, or else on the department map, discards the cached list for a fresh
				// one with 优秀 checked. Example: teacher status "0" and department status "1" gives
				// the checked list.
				list = appraisedMap.get(teacherAppraisedEntity.getPodId());
				if (teachMapEntity.getStatus().equals("1")) {
					list = onLoadScoreDataSet1("10", type);
				} else if (depMapEntity.getStatus().equals("1")) {
					list = onLoadScoreDataSet1("10", type);
				}
				
			} 
			
			// Covers a missing or empty cache entry and any arguments without teachMapEntity, such
			// as the department pager's; the new default is stored, so a later view of the same
			// podId without status "1" gets this same list object back.
			if (list == null || list.size() <= 0) {
				list = onLoadScoreDataSet(type);
				appraisedMap.put(teacherAppraisedEntity.getPodId(), list);
			}
			
			
			// A new adapter is made on every view creation, over the list chosen above.
			adapter = new AppraisedImpressAdapter(activity, list);
			appraisedListView.setAdapter(adapter);
			
		}
		return view;
	}
	
	/**
	 * 给予数据集 
	 */
	public List<AppraisedDetailEntity> onLoadScoreDataSet(String type) {
		List<AppraisedDetailEntity> lsDepRevtchListEntities =  new ArrayList<AppraisedDetailEntity>();
		for (int i = 0; i < 4; i++) {
			AppraisedDetailEntity detailEntity = new AppraisedDetailEntity();
			detailEntity.setType(type);
			if (i == 0) {
				detailEntity.setAppraisedContent(10);
				detailEntity.setAppraisedQuestion("优秀");
				lsDepRevtchListEntities.add(detailEntity);
			} else if(i == 1) {
				detailEntity.setAppraisedContent(8);
				detailEntity.setAppraisedQuestion("良好");
				lsDepRevtchListEntities.add(detailEntity);
			} else if (i == 2) {
				detailEntity.setAppraisedContent(6);
				detailEntity.setAppraisedQuestion("中等");
				lsDepRevtchListEntities.add(detailEntity);
			} else if (i == 3) {
				detailEntity.setAppraisedContent(4);
				detailEntity.setAppraisedQuestion("较差");
				lsDepRevtchListEntities.add(detailEntity);
			}
		}
		return lsDepRevtchListEntities;
	}
	
	/**
	 * 给予数据集 
	 */
	public List<AppraisedDetailEntity> onLoadScoreDataSet1(String oveimpr, String type) {
		List<AppraisedDetailEntity> lsDepRevtchListEntities =  new ArrayList<AppraisedDetailEntity>();
		for (int i = 0; i < 4; i++) {
			AppraisedDetailEntity detailEntity = new AppraisedDetailEntity();
			detailEntity.setType(type);
			// The grade order is identical in all four branches; only the position of
			// setChecked(true) changes.
			if (oveimpr.equals("10")) {
				if (i == 0) {
					detailEntity.setAppraisedContent(10);
					detailEntity.setAppraisedQuestion("优秀");
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				} else if(i == 1) {
					detailEntity.setAppraisedContent(8);
					detailEntity.setAppraisedQuestion("良好");
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 2) {
					detailEntity.setAppraisedContent(6);
					detailEntity.setAppraisedQuestion("中等");
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 3) {
					detailEntity.setAppraisedContent(4);
					detailEntity.setAppraisedQuestion("较差");
					lsDepRevtchListEntities.add(detailEntity);
				}
			} else if (oveimpr.equals("8")){
				if (i == 0) {
					detailEntity.setAppraisedContent(10);
					detailEntity.setAppraisedQuestion("优秀");
					lsDepRevtchListEntities.add(detailEntity);
				} else if(i == 1) {
					detailEntity.setAppraisedContent(8);
					detailEntity.setAppraisedQuestion("良好");
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 2) {
					detailEntity.setAppraisedContent(6);
					detailEntity.setAppraisedQuestion("中等");
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 3) {
					detailEntity.setAppraisedContent(4);
					detailEntity.setAppraisedQuestion("较差");
					lsDepRevtchListEntities.add(detailEntity);
				}
			} else if (oveimpr.equals("6")){
				if (i == 0) {
					detailEntity.setAppraisedContent(10);
					detailEntity.setAppraisedQuestion("优秀");
					lsDepRevtchListEntities.add(detailEntity);
				} else if(i == 1) {
					detailEntity.setAppraisedContent(8);
					detailEntity.setAppraisedQuestion("良好");
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 2) {
					detailEntity.setAppraisedContent(6);
					detailEntity.setAppraisedQuestion("中等");
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 3) {
					detailEntity.setAppraisedContent(4);
					detailEntity.setAppraisedQuestion("较差");
					lsDepRevtchListEntities.add(detailEntity);
				}
				
			} else if(oveimpr.equals("4")) {
				if (i == 0) {
					detailEntity.setAppraisedContent(10);
					detailEntity.setAppraisedQuestion("优秀");
					lsDepRevtchListEntities.add(detailEntity);
				} else if(i == 1) {
					detailEntity.setAppraisedContent(8);
					detailEntity.setAppraisedQuestion("良好");
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 2) {
					detailEntity.setAppraisedContent(6);
					detailEntity.setAppraisedQuestion("中等");
					lsDepRevtchListEntities.add(detailEntity);
				} else if (i == 3) {
					detailEntity.setAppraisedContent(4);
					detailEntity.setAppraisedQuestion("较差");
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				}
				
			}
		}
		return lsDepRevtchListEntities;
	}
}
