/*
 * Holds one action mapping read from config: the request path, the class to run and the method to
 * call on it. All three start as empty strings, not null, so unset values read as "".
 */
package com.mvc.config.bean;

/**
 * Description : 保存action请求相应的信息
 */
public class ActionBean {

	/**
	 * 请求名称(命名空间 + "/" + 请求名) 例如: /admin/login
	 */
	private String actionName = "";

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * action对应的类名
	 */
	private String actionClass = "";

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	/**
	 * action执行的方法名
	 */
	private String actionMethod = "";

	public String getActionMethod() {
		return actionMethod;
	}

	public void setActionMethod(String actionMethod) {
		this.actionMethod = actionMethod;
	}

}
