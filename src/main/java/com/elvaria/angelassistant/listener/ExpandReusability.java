package com.elvaria.angelassistant.listener;

import android.view.LayoutInflater;
import android.view.View;

/**
 * ListView item气泡样式的得到－复用View管理
 * 1. 返回为单一视图的，Layout.xml root直接为rootView，用onIinitialledView返回参数View即可。
 * 2. 返回多个独立视图的，Layout.xml为多View的集合(如一个RelativeLayout,ListView等), 直接生成这个原始root集合View即可。
 */
public interface ExpandReusability<T> {
	
	/**
	 * 得到初始化的item View
	 * @param inflater 布局填充器
	 * @param entity 数据Entity
	 * @param groupPosition 第几组
	 * @param childPosition 组内第几个
	 */
	public View onIinitialledView(LayoutInflater inflater,T entity,int groupPosition,int childPosition);
	
	/**
	 * Adapter--->Layout填充客户数据
	 * @param entity
	 * @param groupPosition
	 * @param childPosition
	 */
	public void onInstalledDate(T entity,int groupPosition,int childPosition);
	
	/**
	 * Adapter--->Layout填充数据需要恢复默认值的
	 * @param groupPosition
	 * @param childPosition
	 */
	public void onWipedData(int groupPosition, int childPosition); 
	
}
