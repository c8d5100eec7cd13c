/*
 * Copies the province, city and district strings out of a Baidu BDLocation into a small value
 * object. It has no setters, so the three values are fixed once the factory has built it.
 */
package com.valletia.common.location;

import com.baidu.location.BDLocation;

/**
 * 定位结果：省、市、区
 */
public class LocationModel {

	private String province;
	private String city;
	private String district;

	public static LocationModel getLocationModel(BDLocation location) {
		LocationModel model = new LocationModel();
		model.province = location.getProvince();
		model.city = location.getCity();
		model.district = location.getDistrict();
		return model;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
