package com.elvaria.angelassistant.listener;

/**
 * 文件下载结果的回调
 */
public interface OnHttpDloadCompleteListener<T> {

	public void onDloadSuccess(T result);

	/**
	 * @param tag true 为下载失败, false 为下载后的处理失败
	 */
	public void onDloadFailure(String error, boolean tag);
}
