package com.mvc.http.aware;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpAware {
	
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
	
	/**
	 * Only the latest request and response are held here; each setter replaces the previous value.
	 */
	public static HttpServletRequest request;
	public static HttpServletResponse response;
	
	public static void setRequest(HttpServletRequest request){
		HttpAware.request = request;
	}
	
	public static void setResponse(HttpServletResponse response){
		HttpAware.response = response;
	}
}
