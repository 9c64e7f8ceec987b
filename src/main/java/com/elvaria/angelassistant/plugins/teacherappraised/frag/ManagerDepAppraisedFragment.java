/*
 * Shows one teacher's department-side appraisal by reading a TeacherAppraisedEntity and a
 * MapEntity from the fragment arguments, filling header text views from them, and turning each
 * item of the map entity's dep map list into an AppraisedDetailEntity row for a ListView.
 * onCreateView drives the order: onInitializedUI binds the views and their text, then loadData
 * builds the rows, and only then is the adapter attached, because the list view field is set by
 * onInitializedUI. The activity captured in onCreate serves as the adapter's context.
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
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.AppraiseDetailAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.MapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;

import java.util.ArrayList;
import java.util.List;

public class ManagerDepAppraisedFragment extends Fragment {
	
	
	/**
	 * Static, so every instance of this fragment shares one client, whose failure callback returns
	 * null for any error.
	 */
	private static SyncHttpClient httpClient = new SyncHttpClient(){
		
		@Override
		public String onRequestFailed(Throwable error, String responseString) {
		
			return null;
		}
	};
	

    /**
     * Captured in onCreate, which the fragment lifecycle runs before onCreateView, so it is set by
     * the time the adapter needs a context.
     */
    private Activity  activity =null;
    
    private TextView depName = null;
	private TextView teacherName = null;
	private TextView appraisedDetail = null;
	private TextView wholeAppraise = null;
	private ListView standardDetailsLV =null;
	
	private AppraiseDetailAdapter  adapter = null;
	
	 private List<AppraisedDetailEntity> lsAppraisedDetailEntities = null;
	
	 private TeachMapEntity teaMapEntity = null;
    private MapEntity mapEntity = null;
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
    
    public static ManagerDepAppraisedFragment newInstance() {
    	return new ManagerDepAppraisedFragment();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = getActivity();
    }
    
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	// With a null root the inflated view is returned unattached and no root layout params
    	// apply; the fragment manager adds the returned view to the container.
    	View view = inflater.inflate(R.layout.manager_appraised_detail_fragment, null);
    	
    	Bundle  bundle = getArguments();
    	if(bundle != null) {
    		// The teacher entity is read from the "teachMapEntity" key, while the map entity comes
    		// from "mapEntity".
    		teacherAppraisedEntity = (TeacherAppraisedEntity) bundle.getSerializable("teachMapEntity");
    		mapEntity = (MapEntity) bundle.getSerializable("mapEntity");
    		if(mapEntity != null) {
    			onInitializedUI(view);
    			
    			loadData();
    		}
    	}
    	
    	// The list is only built when arguments with a map entity were supplied
    	if(lsAppraisedDetailEntities != null && lsAppraisedDetailEntities.size() > 0) {
    		// standardDetailsLV is non-null here because a non-empty list means loadData ran, and
    		// onInitializedUI always runs just before it.
    		adapter = new AppraiseDetailAdapter(activity, lsAppraisedDetailEntities);
        	
        	standardDetailsLV.setAdapter(adapter);
    	}
    	
    	
    	
    	return view;
    }

  
	/**
	 * Requires teacherAppraisedEntity, mapEntity and its dep map to be non-null.
	 */
	private void onInitializedUI(View view) {
    	   
		depName = (TextView)view.findViewById(R.id.activity_manager_detail_depname);
		teacherName = (TextView) view.findViewById(R.id.activity_manager_detail_teacher_name);
	    appraisedDetail = (TextView) view.findViewById(R.id.activity_manager_detail_appraise);
		wholeAppraise = (TextView) view.findViewById(R.id.activity_manager_whole_detail);
		standardDetailsLV = (ListView) view.findViewById(R.id.activity_manager_detail_listview);
	   	
		// Each name follows a fixed label, and string concatenation turns a null name into the
		// text "null".
		depName.setText("科室："+ teacherAppraisedEntity.getDepName());
		teacherName.setText("带教老师："+ teacherAppraisedEntity.getTeacherName());
		// The overall impression is applied only when non-null, so the layout's default text stays
		// otherwise; the evaluation below is set without such a check.
		if( mapEntity.getDepMap().getOveimpr() != null) {
		    appraisedDetail.setText(mapEntity.getDepMap().getOveimpr());
		}
		wholeAppraise.setText(mapEntity.getDepMap().getEvaluation());
	}
    private void loadData()
    {
    	
    	lsAppraisedDetailEntities = new ArrayList<AppraisedDetailEntity>();
    	
    	// A null or empty list leaves lsAppraisedDetailEntities empty, so onCreateView attaches no
    	// adapter.
    	if(mapEntity.getDepMap().getTevtBList() != null && mapEntity.getDepMap().getTevtBList().size() > 0) {
    		for(int i=0; i<mapEntity.getDepMap().getTevtBList().size(); i++) {
    			AppraisedDetailEntity  entity = new AppraisedDetailEntity();
    		
    			// A null score is stored as 0, otherwise its intValue, so items with scores null,
    			// 3 and 5 give rows with content 0, 3 and 5, in list order.
    			entity.setAppraisedContent(mapEntity.getDepMap().getTevtBList().get(i).getScore() != null ? mapEntity.getDepMap().getTevtBList().get(i).getScore().intValue() :0);
    		    
    			// The review count is copied as is, so a null count passes through unchanged.
    			entity.setAppraisedQuestion(mapEntity.getDepMap().getTevtBList().get(i).getRevCount() != null ? mapEntity.getDepMap().getTevtBList().get(i).getRevCount() : null );
    		
    			lsAppraisedDetailEntities.add(entity);
    		
    		}
    	}
	}
}
