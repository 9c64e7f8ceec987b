/*
 * Shows one teacher's teaching-side appraisal with the same layout as the department view, but
 * reads the MapEntity's teach map instead of its dep map. onCreateView takes the teacher and map
 * entities from the arguments. It then calls onInitializedUI to bind and fill the header views and
 * loadData to convert each teach map list item into an AppraisedDetailEntity, and finally attaches
 * an AppraiseDetailAdapter to the list view. Without arguments, only the layout is inflated and
 * returned.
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

public class ManagerTeaAppraisedFragment extends Fragment{
	
	/**
	 * Static, so one client whose failure callback returns null serves every instance of this
	 * fragment.
	 */
	private static SyncHttpClient httpClient = new SyncHttpClient(){
		
		@Override
		public String onRequestFailed(Throwable error, String responseString) {
		
			return null;
		}
	};
	

    private Activity  activity =null;
   
    private TextView depName = null;
	private TextView teacherName = null;
	private TextView appraisedDetail = null;
	private TextView wholeAppraise = null;
	private ListView standardDetailsLV =null;
	
	private AppraiseDetailAdapter  adapter = null;
	
	/**
	 * Replaced by a fresh list on each loadData call, holding one entry per teach map item in list
	 * order.
	 */
	private List<AppraisedDetailEntity> lsAppraisedDetailEntities = null;
	
	private TeachMapEntity teaMapEntity = null;
    private MapEntity mapEntity = null;
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
    
	
	
	  public static ManagerTeaAppraisedFragment newInstance() {
		  
		  	return new ManagerTeaAppraisedFragment();
	    }
	    
	    
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // This activity becomes the adapter's context when rows are attached in onCreateView.
	        activity = getActivity();
	    }
	    
	   
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        
	    	// A null root means the inflated view is returned unattached; the fragment manager
	    	// places it in the container.
	    	View view = inflater.inflate(R.layout.manager_appraised_detail_fragment, null);
	    	
	    	Bundle  bundle = getArguments();
	    	// With any arguments present, the views are bound and rows built, so
	    	// teacherAppraisedEntity, mapEntity and its teach map must all be non-null here.
	    	if(bundle != null) {
	    		teacherAppraisedEntity = (TeacherAppraisedEntity) bundle.getSerializable("teachMapEntity");
	    		mapEntity = (MapEntity) bundle.getSerializable("mapEntity");
	    		if(bundle != null) {
    			     onInitializedUI(view);
    			
    			    loadData();
	    	
		    	// loadData always assigns a new list just before this test, so the test passes and
		    	// the adapter is attached even when there are zero rows.
		    	if(lsAppraisedDetailEntities != null || lsAppraisedDetailEntities.size() > 0) {
		    		adapter = new AppraiseDetailAdapter( activity,lsAppraisedDetailEntities);
		        	
		        	// standardDetailsLV was bound by onInitializedUI above, which is why the UI
		        	// setup has to come before this call.
		        	standardDetailsLV.setAdapter(adapter);
		    	  }
	    		}
	    	}
	    	
	    	
	    	return view;
	    }
	  private void loadData()
	    {
	    	
	    	lsAppraisedDetailEntities = new ArrayList<AppraisedDetailEntity>();
	    	// With a null or empty teach map list the loop is skipped and the row list stays
	    	// empty.
	    	if(mapEntity.getTeachMap().getTevtBList() != null && mapEntity.getTeachMap().getTevtBList().size() > 0) {
	    		for(int i=0; i<mapEntity.getTeachMap().getTevtBList().size(); i++) {
	    			AppraisedDetailEntity  entity = new AppraisedDetailEntity();
	    			
	    			// A null score is stored as 0, otherwise its intValue; for example, scores
	    			// null and 4 give contents 0 and 4.
	    			entity.setAppraisedContent(mapEntity.getTeachMap().getTevtBList().get(i).getScore() != null ? mapEntity.getTeachMap().getTevtBList().get(i).getScore().intValue() :0);
	    		    
	    			
	    			// The review count passes through unchanged, including null.
	    			entity.setAppraisedQuestion(mapEntity.getTeachMap().getTevtBList().get(i).getRevCount() != null ?mapEntity.getTeachMap().getTevtBList().get(i).getRevCount() : null );
	    		
	    		
	    			lsAppraisedDetailEntities.add(entity);
	    		
	    		}
	    	}
		}
	  
	  /**
	   * Requires teacherAppraisedEntity, mapEntity and its teach map to be non-null.
	   */
	  private void onInitializedUI(View view) {
	    	   
			
		  depName = (TextView)view.findViewById(R.id.activity_manager_detail_depname);
		
		  teacherName = (TextView) view.findViewById(R.id.activity_manager_detail_teacher_name);
		
	      appraisedDetail = (TextView) view.findViewById(R.id.activity_manager_detail_appraise);
		
		  wholeAppraise = (TextView) view.findViewById(R.id.activity_manager_whole_detail);
		
		  standardDetailsLV = (ListView) view.findViewById(R.id.activity_manager_detail_listview);
		   	
		    // Each name follows a fixed label; string concatenation turns a null name into the
		    // text "null".
		    depName.setText("科室："+ teacherAppraisedEntity.getDepName());
		
		    teacherName.setText("带教老师："+ teacherAppraisedEntity.getTeacherName());
		// The overall impression is applied only if non-null, keeping the layout's default
		// otherwise, while the evaluation is always set.
		if( mapEntity.getTeachMap().getOveimpr() != null) {
		    appraisedDetail.setText(mapEntity.getTeachMap().getOveimpr());
		}
		
		wholeAppraise.setText(mapEntity.getTeachMap().getEvaluation());
	}
}
