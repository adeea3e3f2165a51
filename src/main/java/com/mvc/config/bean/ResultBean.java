/*
 * Holds one configured result of an action: the state name it answers to, whether to redirect or
 * forward, and the target page. All three start as empty strings until the config parser fills
 * them.
 */
package com.mvc.config.bean;

/**
 * Description : 保存目标页面相应的信息
 */
public class ResultBean {

	/**
	 * 保存页面的状态 
	 * 例如: success error .... 
	 * 这里要与Action中的return 方法返回的值匹配,
	 * 如果不设置可以设置为默认值 success
	 */
	private String resultState = "";

	public String getResultState() {
		return resultState;
	}

	/**
	 * The parser stores a trimmed value here, or "success" when the name attribute is missing or
	 * empty.
	 */
	public void setResultState(String resultState) {
		this.resultState = resultState;
	}

	/**
	 * 保存的是跳转的类型 
	 * 默认的是使用转发 dispacther 
	 * 还可以使用的 redirect 或者 redir开头的字符
	 */
	private String resultType = "";

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
	
	/**
	 * 保存的链接地址
	 */
	private String resultPage = "";

	public String getResultPage() {
		return resultPage;
	}

	public void setResultPage(String resultPage) {
		this.resultPage = resultPage;
	}

	

}
