/*
 * Carries login user data out of UserCheckDao. checkUser fills only userId and userState, and
 * selectUserInfo fills only employeeName and deptId, so the full record needs both queries.
 */
package com.mvc.login.bean;

/**
 * Description : 登录用户的信息
 */
public class UserBean {

	private int userId;
	private String userPass;
	// 用户的角色, 多个用逗号隔开 例如: 1,3
	private String userState;
	private String employeeName;
	/**
	 * Stays 0 when selectUserInfo finds no row.
	 */
	private int deptId;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserPass() {
		return userPass;
	}
	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public int getDeptId() {
		return deptId;
	}
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
}
