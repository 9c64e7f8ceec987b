/*
 * Base fragment for practice pages hosted by LTStartPractiseActivity. It holds view fields for
 * subclasses to fill and the LTSubjectSign passed in through setParams. It can show or hide the
 * analysis panel, scrolling the page to the bottom when the panel appears.
 */
package com.elvaria.angelassistant.plugins.libtest.frags;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvaria.angelassistant.database.ProtoDBManager;
import com.elvaria.angelassistant.plugins.libtest.activity.LTStartPractiseActivity;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;

public class CursorFragment extends Fragment {

	protected LTStartPractiseActivity activity=null;
	protected TextView paperTitle=null;
	protected TextView subjectContent=null;
	protected TextView subjectNumber=null;
	protected TextView subjectAnalyzeText=null;
	public LinearLayout rightAnalyzePanel=null;
	protected ScrollView scrollView=null;
	protected Cursor currentCursor=null;
	protected ProtoDBManager dbManager=null;
	public LTSubjectSign subjectSign=null;
	public LTSubjectSign getParams(){
		return subjectSign;
	}
	public void setParams(LTSubjectSign params){
		this.subjectSign=params;
	}
	protected TextView subjectTotalCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast once here, so the host must be an LTStartPractiseActivity.
		this.activity=(LTStartPractiseActivity) getActivity();
	}
	
    
	/**
	 * 自动滚到到底端部
	 */
    public void scrollToButtom(){
        // Posting defers the scroll until pending layout has run, so the panel just made visible
        // already has its height. new Handler() binds to the calling thread's looper.
        new Handler().post(new Runnable() {  
            public void run() {  
            	if(scrollView!=null) scrollView.fullScroll(ScrollView.FOCUS_DOWN);  
            }  
        });  
    }
	
	/**
	 * 设置解析面板的状态
	 * @param falg true->显示；false->隐藏
	 */
	public void setAnalyzePanelStatus(boolean falg){
		// Does nothing until a subclass assigns rightAnalyzePanel.
		if(rightAnalyzePanel!=null){
			if(falg){
				rightAnalyzePanel.setVisibility(View.VISIBLE);
				scrollToButtom();
			}else{
				rightAnalyzePanel.setVisibility(View.GONE);
			}
		}
	}
}
