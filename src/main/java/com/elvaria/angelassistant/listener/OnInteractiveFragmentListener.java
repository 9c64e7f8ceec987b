/*
 * Single callback through which a fragment hands a value of type T to its host.
 */
package com.elvaria.angelassistant.listener;

/**
 * Fragment 与宿主之间传递数据
 */
public interface OnInteractiveFragmentListener<T> {

	public void onSendMessage(T entity);
}
