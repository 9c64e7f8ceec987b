/*
 * Base observer for publisher notifications: holds a typed listener, replaceable via
 * setOnSubscribeListener, which concrete subclasses call from update.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import java.util.Observer;

public abstract class AbsSubscriber<Entity> implements Observer{
	
	protected OnSubscribeListener<Entity> listener = null;
	
	public AbsSubscriber(OnSubscribeListener<Entity> listener) {
		this.listener = listener;
	}
	
	public void setOnSubscribeListener(OnSubscribeListener<Entity> listener) {
		this.listener = listener;
	}
	
}
