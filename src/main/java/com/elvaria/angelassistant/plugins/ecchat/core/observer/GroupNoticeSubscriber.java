/*
 * Passes a published object to the listener only when it is a DemoGroupNotice and a listener is
 * set; any other object, including null, is dropped.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;

import java.util.Observable;

public class GroupNoticeSubscriber extends AbsSubscriber<DemoGroupNotice> {

	public GroupNoticeSubscriber(OnSubscribeListener<DemoGroupNotice> listener) {
		super(listener);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof DemoGroupNotice) {
			DemoGroupNotice notice = (DemoGroupNotice) data;
			if (listener != null) {
				listener.update(observable, notice);
			}
		}
	}

}
