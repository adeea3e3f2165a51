/*
 * Holds a member's numeric id, name and password through getters and setters, with no checks on
 * the values; vipId is 0 until it is set.
 */
package com.mvc.login.bean;

public class VipBean {
	
	private int vipId;
	private String vipName;
	private String vipPass;
		
	public String getVipName() {
		return vipName;
	}
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}
	public String getVipPass() {
		return vipPass;
	}
	public void setVipPass(String vipPass) {
		this.vipPass = vipPass;
	}
	public int getVipId() {
		return vipId;
	}
	public void setVipId(int vipId) {
		this.vipId = vipId;
	}
}
