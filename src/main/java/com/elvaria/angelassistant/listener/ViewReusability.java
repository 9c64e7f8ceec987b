package com.elvaria.angelassistant.listener;

import android.view.LayoutInflater;
import android.view.View;

/**
 * ListView item 视图的复用管理: 生成视图, 填充数据, 恢复默认值
 */
public interface ViewReusability<T> {

	/**
	 * 得到初始化的 item View
	 */
	public View onIinitialledView(LayoutInflater inflater, T entity, int position);

	/**
	 * Adapter--->Layout 填充数据
	 */
	public void onInstalledDate(T entity, int position);

	/**
	 * Adapter--->Layout 恢复默认值
	 */
	public void onWipedData(int position);
}
