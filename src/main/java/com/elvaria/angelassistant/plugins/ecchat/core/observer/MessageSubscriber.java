/*
 * Passes a published object to the listener only when it is a LiteMessage and a listener is set;
 * anything else, including null, is ignored.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;

import java.util.Observable;

public class MessageSubscriber extends AbsSubscriber<LiteMessage>{

	public MessageSubscriber(OnSubscribeListener<LiteMessage> listener) {
		super(listener);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof LiteMessage) {
			LiteMessage message = (LiteMessage) data;
			if (listener != null) {
				listener.update(observable, message);
			}
		}
	}

}
