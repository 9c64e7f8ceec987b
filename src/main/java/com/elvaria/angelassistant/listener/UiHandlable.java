/*
 * Three hooks a screen implements to set up its views, refresh its adapter and handle results.
 */
package com.elvaria.angelassistant.listener;

/**
 * 界面的初始化、刷新与结果处理
 */
public interface UiHandlable {

	public void onInitializedUI();

	public void onRefreshAdapter();

	public void onHandleResult();
}
