/*
 * Callback reporting whether a contacts update finished or failed.
 */
package com.elvaria.angelassistant.plugins.ecchat.realizable;

/**
 * 联系人更新结果的回调
 */
public interface OnUpdateContactsListener {

	void onUpdateComplete();

	void onUpdateFailure();
}
