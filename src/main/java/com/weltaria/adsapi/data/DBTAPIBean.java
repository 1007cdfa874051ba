/*
 * Holds one parsed ad-server reply: a status string, an error message, the position type, a change
 * time and the ad payload in DBTAPIResult, all changeable through plain getters and setters.
 */
package com.weltaria.adsapi.data;

public class DBTAPIBean {
	private String status;
	private String errMsg;
	private DBTAPIResult data;
	private String positionType;
	private int changeTime;
	
	/**
	 * The argument order differs from the field order: the position type comes third and the
	 * payload last, so callers pass (status, errMsg, type, changeTime, data).
	 */
	public DBTAPIBean(String status, String errMsg, String type, int changeTime, DBTAPIResult data) {
		super();
		this.status = status;
		this.errMsg = errMsg;
		this.data = data;
		this.positionType = type;
		this.changeTime = changeTime;
	}
	
	public int getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(int changeTime) {
		this.changeTime = changeTime;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getPositionType() {
		return positionType;
	}

	public void setPositionType(String type) {
		this.positionType = type;
	}

	public DBTAPIResult getData() {
		return data;
	}

	public void setData(DBTAPIResult data) {
		this.data = data;
	}

}
