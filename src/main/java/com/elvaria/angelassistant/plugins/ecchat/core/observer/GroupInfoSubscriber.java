/*
 * Passes a published object to the listener only when it is a LiteGroup and a listener is set;
 * anything else, including null, is ignored.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;

import java.util.Observable;

public class GroupInfoSubscriber extends AbsSubscriber<LiteGroup> {

	public GroupInfoSubscriber(OnSubscribeListener<LiteGroup> listener) {
		super(listener);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof LiteGroup) {
			LiteGroup group = (LiteGroup) data;
			if (listener != null) {
				listener.update(observable, group);
			}
		}
	}

}
