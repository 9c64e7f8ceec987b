/*
 * Callback that receives the publisher and an entity whose type a subscriber has already checked.
 */
package com.elvaria.angelassistant.plugins.ecchat.core.observer;

import java.util.Observable;

public interface OnSubscribeListener<Entity> {

	public void update(Observable observable, Entity entity);
}
