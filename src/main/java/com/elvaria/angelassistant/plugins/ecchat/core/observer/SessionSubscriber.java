/*
 * Passes a published object to the listener only when it is a LiteSession and a listener is set;
 * anything else, including null, is ignored.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;

import java.util.Observable;

public class SessionSubscriber extends AbsSubscriber<LiteSession>{
	
	public SessionSubscriber(OnSubscribeListener<LiteSession> listener) {
		super(listener);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof LiteSession) {
			LiteSession session = (LiteSession) data;
			if (listener != null) {
				listener.update(observable, session);
			}
		}
	}

}
