// Stand-in for the Baidu location SDK's location result (com.baidu.location.BDLocation).
// Written from the app's callers; holds the fix that the stand-in LocationClient reports.
package com.baidu.location;

public class BDLocation {

	private int locType;
	private String province;
	private String city;
	private String district;

	BDLocation(int locType, String province, String city, String district) {
		this.locType = locType;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public int getLocType() {
		return locType;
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

	public String getAddrStr() {
		if (province == null) {
			return null;
		}
		return province + city + district;
	}
}
