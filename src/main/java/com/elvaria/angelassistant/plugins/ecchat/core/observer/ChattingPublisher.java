/*
 * Process-wide observable that pushes each non-null published object to every registered observer.
 * destory removes the observers and drops the instance, so getInstance builds a new one.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import java.util.Observable;

public class ChattingPublisher extends Observable{
	
	private static ChattingPublisher instance = null;
	
	public static ChattingPublisher getInstance() {
		synchronized(ChattingPublisher.class) {
			if(instance == null) {
				instance = new ChattingPublisher();
			}
			return instance;
		}
	}
	
	public static void publishSubscribe(Object subscribe) {
		if(subscribe != null) {
			// notifyObservers delivers nothing unless the changed flag is set first.
			getInstance().setChanged();
			getInstance().notifyObservers(subscribe);
		}
	}
	
	public static void destory() {
		getInstance().clearChanged();
		getInstance().deleteObservers();
		instance = null;
	}
	
}
