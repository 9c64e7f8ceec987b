/*
 * Callback with no arguments that signals completion.
 */
package com.elvaria.angelassistant.listener;

public interface SuperListener {
	
	/**
	 * 回调函数
	 */
	public void onPostComplete();

}
