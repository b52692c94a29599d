/** Stand-in for the Baidu location SDK (a device): request options; the stand-in's one fix ignores them. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
