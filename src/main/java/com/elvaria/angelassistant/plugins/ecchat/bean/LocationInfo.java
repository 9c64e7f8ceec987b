/*
 * Immutable serializable holder for a picked location, with latitude, longitude and an address
 * text all fixed at construction.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import java.io.Serializable;

/**
 * 选择的位置（经纬度及地址）
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lon;
	private String address;

	public LocationInfo(double lat, double lon, String address) {
		this.lat = lat;
		this.lon = lon;
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getAddress() {
		return address;
	}
}
