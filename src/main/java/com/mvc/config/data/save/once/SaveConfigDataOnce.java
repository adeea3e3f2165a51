/*
 * Process-wide store for parsed configuration, reached through getOnce(). The XML parser fills the
 * action and result maps, the properties parser fills the suffix list and the two switches, and
 * the filter reads them on every request. The getters return the collections themselves, so
 * callers add to them in place.
 */
package com.mvc.config.data.save.once;

import com.mvc.config.bean.ActionBean;
import com.mvc.config.bean.ResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveConfigDataOnce {

	// 保存配置的数据结果
	private static SaveConfigDataOnce saveOnce = null;

	private SaveConfigDataOnce() {
	}

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static SaveConfigDataOnce getOnce() {
		if (saveOnce == null) {
			saveOnce = new SaveConfigDataOnce();
		}
		return saveOnce;
	}

	// 保存Action配置ActionBean
	private Map<String,ActionBean> actionMap = new HashMap<String,ActionBean>();

	public Map<String,ActionBean> getActionMap() {
		return actionMap;
	}

	// 保存Result配置ResultBean
	private Map<String,ResultBean> resultMap = new HashMap<String,ResultBean>();

	public Map<String,ResultBean> getResultMap() {
		return resultMap;
	}

	// 保存后缀列表
	private List<String> suffixList = new ArrayList<String>();

	public List<String> getSuffixList() {
		return suffixList;
	}
	
	//保存MVC配置的是否拦截开关
	private boolean checkLogin = true;

	public boolean getCheckLogin() {
		return checkLogin;
	}

	public void setCheckLogin(boolean checkLogin) {
		this.checkLogin = checkLogin;
	}
	
	// 保存系统的编码格式
	private String chartEncoding = "GBK";

	public String getChartEncoding() {
		return chartEncoding;
	}

	public void setChartEncoding(String chartEncoding) {
		this.chartEncoding = chartEncoding;
	}
	
	

}
