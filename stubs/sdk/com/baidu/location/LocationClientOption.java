// Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption).
// Only the options that the app's BaiduLocationService sets.
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;
	int scanSpan;

	/**
	 * Whether the fix carries province, city and district.
	 */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/**
	 * Interval between fixes in ms; below 1000 means a single fix.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
