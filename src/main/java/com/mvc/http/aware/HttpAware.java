/*
 * Keeps the current request and response in per-thread slots, so code on the same thread can reach
 * them without passing them along. Nothing here clears the slots, so a thread keeps its last
 * values until the setters run again.
 */
package com.mvc.http.aware;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpAware {
	
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
	
	/**
	 * 当前线程(请求)的request和response, 同时访问的用户互不覆盖; 用 request.get() 取得
	 */
	public static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	public static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();
	
	public static void setRequest(HttpServletRequest request){
		HttpAware.request.set(request);
	}
	
	public static void setResponse(HttpServletResponse response){
		HttpAware.response.set(response);
	}
}
