// Stand-in for the Yuntongxun IM SDK's ECGroupMatch: a public group search, by group id or by name.
package com.yuntongxun.ecsdk.im;

public class ECGroupMatch {
	public enum SearchType {GROUPID, GROUPNAME}

	private SearchType searchType;
	private String keywords;

	public ECGroupMatch(SearchType searchType) {
		this.searchType = searchType;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	public String getkeywords() {
		return keywords;
	}

	public void setkeywords(String keywords) {
		this.keywords = keywords;
	}
}
