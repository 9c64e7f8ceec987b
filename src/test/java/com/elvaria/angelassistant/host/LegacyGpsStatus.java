package com.elvaria.angelassistant.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric's LocationManager refuses the old GpsStatus listener on SDK 35, while Android still
 * takes it from an app that targets an SDK before S, as this one (19) does: the device's part.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatus extends ShadowLocationManager {

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
