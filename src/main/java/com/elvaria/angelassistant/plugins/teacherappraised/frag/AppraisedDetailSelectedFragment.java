/*
 * Builds the four rating options of one evaluation item and shows them as a single-choice list.
 * onCreateView reads the item, the evaluated teacher and an optional prior answer from its
 * arguments. A prior answer rebuilds the options with one of them pre-checked. Otherwise a list
 * cached in the static maps under the item id is reused, and new options are built and cached only
 * when neither source gives a non-empty list. The static maps outlive each fragment, so a page
 * recreated for the same item id gets back the same option objects.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.TeacherDetailAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepRevtchListEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsb;
import com.elvaria.angelassistant.selfViews.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppraisedDetailSelectedFragment extends Fragment {

	/**
	 * Cache of option lists keyed by DepRevtchListEntity.getId(). Only onCreateView fills it, and
	 * only with lists from onLoadScoreDataSet, never with the pre-checked lists built from a prior
	 * answer.
	 */
	public static Map<Long, List<AppraisedDetailEntity>> appraisedMap = new HashMap<Long, List<AppraisedDetailEntity>>();
	public static Map<Long, List<AppraisedDetailEntity>> appraisedMap2 = new HashMap<Long, List<AppraisedDetailEntity>>();
	/**
	 * Keyed by TeacherAppraisedEntity.getPodId(). Every value put here is the one appraisedMap2
	 * instance, so all podId keys see the same inner map of item lists.
	 */
	public static Map<Long, Map<Long, List<AppraisedDetailEntity>>> appraisedMap1 = new HashMap<Long, Map<Long, List<AppraisedDetailEntity>>>();
	private Activity activity;
	private MyListView appraisedListView;
	private TextView appraisedTM;
	/**
	 * Set from the arguments in onCreateView and read by both option builders, which therefore
	 * must not run before it is set.
	 */
	private DepRevtchListEntity entity = null;
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
	private Tevtchdetailsb sb = null;
	private List<AppraisedDetailEntity> list = null;
	private TeacherDetailAdapter adapter = null;

	/**
	 * 新建一个AppraisedDetailSelectedFragment
	 */
	public static AppraisedDetailSelectedFragment newInstance() {
		return new AppraisedDetailSelectedFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapter built in onCreateView; the fragment is attached at this point, so
		// getActivity() returns the host.
		activity = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_appraised_detail_selected, null);
		// Must run before the arguments are read, because the question text is put into
		// appraisedTM below.
		onInitializedUI(view);
		Bundle args = getArguments();
		if (args != null) {
			entity = (DepRevtchListEntity) args.getSerializable("DepRevtchListEntity");
			teacherAppraisedEntity = (TeacherAppraisedEntity) args.getSerializable("TeacherAppraisedEntity");
			sb = (Tevtchdetailsb) args.getSerializable("sb");
			// Null on the first visit to this item id. When arguments exist, entity and
			// teacherAppraisedEntity are dereferenced without checks, so both keys must be
			// present.
			list = appraisedMap.get(entity.getId());
			entity.getRevtchType();
			appraisedTM.setText(entity.getRevtchCount());
			if(sb!=null){
				// A prior answer replaces the cached list. A score of 10, 8, 6 or 4 gives four
				// entries, which skip the block below and so are not cached. Any other score gives
				// an empty list, which falls through to new, unchecked options.
				list = onLoadScoreDataSet1();
			}
			if (list == null || list.size() <= 0) {
				/**初始化获取的list数据*/
				list = onLoadScoreDataSet();
				appraisedMap.put(entity.getId(), list);
				appraisedMap2.put(entity.getId(), list);
				// Stores the new list in both flat maps, then links appraisedMap2 under the
				// teacher's podId.
				appraisedMap1.put(teacherAppraisedEntity.getPodId(), appraisedMap2);
			}
			adapter = new TeacherDetailAdapter(activity, list);
			appraisedListView.setAdapter(adapter);
		}
		return view;
	}

	private void onInitializedUI(View view){
		appraisedListView = (MyListView) view.findViewById(R.id.activity_appraised_detail_listview);
		appraisedTM = (TextView) view.findViewById(R.id.activity_appraised_detail_tm);
		// Single choice mode lets the list view hold at most one checked row.
		appraisedListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
	}
	
	/**
	 * 根据评价项生成四个选项
	 */
	public List<AppraisedDetailEntity> onLoadScoreDataSet(){
		// Options come in the fixed order optimal, good, fair, differen at indices 0 to 3. Each
		// shares the question and type, takes revCountId from entity.getHospitalRevId(), and gets
		// its content from Integer.parseInt, which throws NumberFormatException for a null or
		// non-numeric string.
		List<AppraisedDetailEntity> lsDepRevtchListEntities = new ArrayList<AppraisedDetailEntity>();
		for(int i=0;i<4;i++){
			AppraisedDetailEntity detailEntity = new AppraisedDetailEntity();
			detailEntity.setRevCountId(entity.getHospitalRevId());
			detailEntity.setAppraisedQuestion(entity.getRevtchCount());
			detailEntity.setType(entity.getRevtchType());
			if(i==0){
				detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchOptimal()));
				lsDepRevtchListEntities.add(detailEntity);
			}else if(i==1){
				detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchGood()));
				lsDepRevtchListEntities.add(detailEntity);
			}else if(i==2){
				detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchFair()));
				lsDepRevtchListEntities.add(detailEntity);
			}else if(i==3){
				detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchDifferen()));
				lsDepRevtchListEntities.add(detailEntity);
			}
		}
		return lsDepRevtchListEntities;
	}
	
	/**
	 * Builds the same four options but checks one according to sb.getScore(). Score 10 checks
	 * index 0, 8 checks index 1, 6 checks index 2, and 4 checks index 3. Any other score adds no options, so the
	 * method returns an empty list.
	 */
	public List<AppraisedDetailEntity> onLoadScoreDataSet1(){
		// Unlike onLoadScoreDataSet, revCountId here comes from entity.getId(). The same parse
		// rules apply.
		List<AppraisedDetailEntity> lsDepRevtchListEntities = new ArrayList<AppraisedDetailEntity>();
		for(int i=0;i<4;i++){
			AppraisedDetailEntity detailEntity = new AppraisedDetailEntity();
			detailEntity.setRevCountId(entity.getId());
			detailEntity.setAppraisedQuestion(entity.getRevtchCount());
			detailEntity.setType(entity.getRevtchType());
			// Every branch adds all four options in the same order and moves only the
			// setChecked(true) call, so exactly one option comes out checked.
			if(sb.getScore()==10){
				if(i==0){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchOptimal()));
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==1){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchGood()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==2){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchFair()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==3){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchDifferen()));
					lsDepRevtchListEntities.add(detailEntity);
				}
			}else if(sb.getScore()==8){
				if(i==0){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchOptimal()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==1){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchGood()));
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==2){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchFair()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==3){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchDifferen()));
					lsDepRevtchListEntities.add(detailEntity);
				}
			}else if(sb.getScore()==6){
				if(i==0){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchOptimal()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==1){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchGood()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==2){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchFair()));
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==3){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchDifferen()));
					lsDepRevtchListEntities.add(detailEntity);
				}
			}else if(sb.getScore()==4){
				if(i==0){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchOptimal()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==1){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchGood()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==2){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchFair()));
					lsDepRevtchListEntities.add(detailEntity);
				}else if(i==3){
					detailEntity.setAppraisedContent(Integer.parseInt(entity.getRevtchDifferen()));
					detailEntity.setChecked(true);
					lsDepRevtchListEntities.add(detailEntity);
				}
			}
		}
		return lsDepRevtchListEntities;
	}
}
