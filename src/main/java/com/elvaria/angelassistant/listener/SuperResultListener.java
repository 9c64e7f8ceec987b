/*
 * Completion callback that hands its caller a result of a generic type.
 */
package com.elvaria.angelassistant.listener;

public interface SuperResultListener<Result> {
	
	/**
	 * 回调函数
	 */
	public void onPostComplete(Result result);
	
	
}
