/*
 * Groups one survey's ElvariaSysSurvey info with its list of SurveyResult rows and a countAcc
 * counter, using plain accessors; unlike the other beans here it is not Serializable.
 */
package com.elvaria.angelassistant.plugins.survey.bean;

import java.util.ArrayList;
import java.util.List;

public class SurveyDetail {

		private Integer countAcc;
	    /** 所有列表*/
	    private List<SurveyResult> resultList = new ArrayList<SurveyResult>();
	    
	    private ElvariaSysSurvey info;
	    
		public Integer getCountAcc() {
			return countAcc;
		}
		public void setCountAcc(Integer countAcc) {
			this.countAcc = countAcc;
		}
		public List<SurveyResult> getResultList() {
			return resultList;
		}
		/**
		 * Replaces the list reference, so passing null undoes the empty default list.
		 */
		public void setResultList(List<SurveyResult> resultList) {
			this.resultList = resultList;
		}
		public ElvariaSysSurvey getInfo() {
			return info;
		}
		public void setInfo(ElvariaSysSurvey info) {
			this.info = info;
		}
		@Override
		public String toString() {
			return "SurveyDetail [countAcc=" + countAcc + ", resultList=" + resultList + ", info=" + info + "]";
		}

}
