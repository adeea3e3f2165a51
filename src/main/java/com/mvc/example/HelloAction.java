/*
 * Example action: returns ERROR for a missing or blank name, otherwise sets request attribute
 * greeting to "Hello, " plus the trimmed name and returns SUCCESS.
 */
package com.mvc.example;

import com.mvc.http.aware.HttpAware;

/**
 * Description : 示例action, 配置见 WEB-INF/example.xml
 * 请求 /example/hello.action?name=...
 */
public class HelloAction {

	public String hello() {
		String name = HttpAware.request.get().getParameter("name");
		if (name == null || name.trim().equals("")) {
			return HttpAware.ERROR;
		}
		HttpAware.request.get().setAttribute("greeting", "Hello, " + name.trim());
		return HttpAware.SUCCESS;
	}
}
