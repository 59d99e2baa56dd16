/*
 * Mutable holder of device and channel attributes: channel, device id, PTZ type, device name,
 * resolution id, an interface value and a reset function code.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Body {


	public int getChannel() {
		return Channel;
	}

	/**
	 * The fields have package-private access, so classes in this package can read them without the
	 * getters.
	 */
	int Channel;

	public int getDevID() {
		return DevID;
	}

	public int getPTZType() {
		return PTZType;
	}

	public String getDevName() {
		return DevName;
	}

	public String getResolutionID() {
		return ResolutionID;
	}

	int DevID;

	int PTZType;
	String DevName;
	String ResolutionID;

	public void setDevID(int devID) {
		DevID = devID;
	}

	public void setPTZType(int PTZType) {
		this.PTZType = PTZType;
	}

	public void setDevName(String devName) {
		DevName = devName;
	}

	public void setResolutionID(String resolutionID) {
		ResolutionID = resolutionID;
	}

	public void setChannel(int channel) {
		Channel = channel;
	}

	/**
	 * getIfName and setIfName read and write the field IfNo; no field is named IfName.
	 */
	public String getIfName() {
		return IfNo;
	}

	public void setIfName(String ifname) {
		IfNo = ifname;
	}

	String IfNo;

	public int getResetFunction() {
		return ResetFunction;
	}

	public void setResetFunction(int resetFunction) {
		this.ResetFunction = resetFunction;
	}

	int ResetFunction;


}
