/*
 * Servlet filter that loads the whole configuration at startup and then routes each request. init
 * parses the XML action config and then the properties file into the shared store. doFilter sets
 * the encoding, applies a per-session login gate, and sends requests whose URI ends with an action
 * suffix to excuteAction. excuteAction turns the URI into an action name, instantiates the
 * configured class by reflection, calls its no-argument method, and maps the returned string to a
 * result that is redirected to or forwarded to; each configuration gap is answered through
 * sendError.
 */
package com.mvc.control.filter;

import com.mvc.config.bean.ActionBean;
import com.mvc.config.bean.ResultBean;
import com.mvc.config.data.save.once.SaveConfigDataOnce;
import com.mvc.config.sax.data.SaxConfig;
import com.mvc.config.sax.data.SaxConfigData;
import com.mvc.connection.basic.BasicConnection;
import com.mvc.http.aware.HttpAware;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.DocumentException;

/**
 * Description : MVC 核心控制器
 */
public class DispactherFilter implements Filter {
	SaveConfigDataOnce saveOnce = SaveConfigDataOnce.getOnce();

	public void init(FilterConfig filterConfig) throws ServletException {
		System.out.println("MVC过滤器");

		URL url = DispactherFilter.class.getClassLoader().getResource(
				"../mvc_config.xml");

		SaxConfigData saxData = new SaxConfigData();
		SaxConfig config = new SaxConfig();

		// XML actions are parsed before the properties file. An XML parse error stops filter
		// startup through ServletException, while a missing properties file only keeps the
		// defaults.
		try {
			// 开始解析插入保存配置的集合
			saxData.saxData(url);
			// 开始解析MVC的配置文件
			config.saxMessage();
		} catch (DocumentException e) {
			throw new ServletException(e);
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		// 强制cast 为HttpservletRequest
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;

		// 转码
		request.setCharacterEncoding(saveOnce.getChartEncoding());
		// Both request and response use the store's encoding, which is GBK unless the properties
		// file set UTF-8. The request side takes effect only if it is set before any parameter is
		// read.
		response.setCharacterEncoding(saveOnce.getChartEncoding());

		// 当前请求的session (filter只有一个实例, 不能存在字段中)
		HttpSession session = request.getSession();

		// 首次来访开始初始化
		if (session.getAttribute("isloginCheck") == null) {
			// The flag starts as the inverse of checkLogin. With login checking off it is true,
			// and requests go straight to action handling. With checking on it is false, and
			// requests are gated unless the attribute is later set to true.
			session.setAttribute("isloginCheck",!saveOnce.getCheckLogin());
		}
		
		// The attribute must hold a Boolean here, or the cast fails.
		if(!(Boolean) session.getAttribute("isloginCheck")){
			
			String uri = request.getRequestURI();
			// The whitelist is matched against the container's path, while the raw URI only
			// decides how deep a relative redirect must climb.
			String path = requestPath(request);
			
			if (path.endsWith("image")
					||path.endsWith("index.jsp") || path.endsWith("login.htm")
					|| path.endsWith("mvcCheckLogin")
					|| path.endsWith("mvcCheckVipLogin")
					
					|| checkOtherFile(path, request)) {
				chain.doFilter(request, response);
				return;
			}
			// 获取目标的访问的路径，跳转到对应的登录页面
			if (session.getAttribute("Verification_code") != null) {
				// Splitting "/app/page.do" gives "", "app", "page.do", which is length 3, so the
				// redirect is plain "login.htm". "/app/a/b.do" gives length 4 and "../login.htm".
				// Deeper paths use an absolute link built from the context path.
				String[] ur = uri.split("/");
				if (ur.length == 3) {
					response.sendRedirect("login.htm");
				} else if (ur.length == 4) {
					response.sendRedirect("../login.htm");
				} else if (ur.length == 5) {
					response.sendRedirect("../../login.htm");
				} else {
					response.sendRedirect(request.getContextPath() + "/login.htm");
				}
			} else {
				String[] ur = uri.split("/");
				if (ur.length == 3) {
					// Without the Verification_code session attribute, the same depth rule points
					// at index.jsp instead of login.htm.
					response.sendRedirect("index.jsp");
				} else if (ur.length == 4) {
					response.sendRedirect("../index.jsp");
				} else if (ur.length == 5) {
					response.sendRedirect("../../index.jsp");
				} else {
					response.sendRedirect(request.getContextPath() + "/index.jsp");
				}
			}
		}else{
			// 已登录或关闭了登录拦截
			
			if (isAction(request)) {
				// When the gate is open, only URIs with an action suffix are dispatched; every
				// other request continues down the chain.
				excuteAction(request, response);
			} else {
				// 目标资源 结束
				chain.doFilter(request, response);
			}
		
		}
	}

	/**
	 * @param request
	 * @param response
	 */
	public void excuteAction(HttpServletRequest request,
			HttpServletResponse response) {

		// 获取用户请求的action路径
		String actionName = findAction(request);

		// 验证 actionName是否在集合中
		if (saveOnce.getActionMap().containsKey(actionName)) {
			// 如果存在获取对应的action类
			ActionBean action = saveOnce.getActionMap().get(actionName);
			// 验证所访问的action 对应类是否配置
			if (action.getActionClass() != null
					&& !action.getActionClass().equals("")) {
				// 当前的类已经配置 准备去执行
				try {
					// 反射机制
					Class cla = Class.forName(action.getActionClass());
					// The action class needs a public no-argument constructor, and a new instance
					// is made for every request.
					Object obj = cla.newInstance();
					// 验证方法是否存在
					if (action.getActionMethod() != null
							&& !action.getActionMethod().equals("")) {
						// 当前访问的方法已经配置

						// 获取访问的method
						Method method = cla.getMethod(action.getActionMethod(),
								null);

						// 进行HTTP数据保存
						HttpAware.setRequest(request);
						// HttpAware and BasicConnection are set up only after the method has been
						// found, so a failed getMethod leaves them untouched.
						HttpAware.setResponse(response);

						// 开启数据库的连接对象
						BasicConnection.setConn();

						// 执行action访问的方法 返回null时同空字符串
						Object state = method.invoke(obj, null);
						// A return of null or "" counts as "success". If "/admin/login" returns
						// "fail", the lookup key is "/admin/loginfail". That result redirects when
						// its type equals "redirect" ignoring case or starts with lowercase
						// "redir"; otherwise it forwards.
						String returnVal = state == null ? "" : state.toString();

						// 判断返回的值
						returnVal = returnVal.equals("") ? "success"
								: returnVal;

						// 拼接获取与结果集合匹配的字符串
						String resultVal = actionName + returnVal;

						// 进行result结果判断
						if (saveOnce.getResultMap().containsKey(resultVal)) {

							// 获取result的结果对象
							ResultBean result = saveOnce
									.getResultMap().get(resultVal);
							// 判断result 中的数据是否正常保存
							if (result.getResultPage() != null
									&& !result.getResultPage().equals("")) {
								// result 中的数据保存正常 开始跳转

								// return,redirect 或者 redir
								if ((result.getResultType() != null && result
										.getResultType().equalsIgnoreCase(
												"redirect"))
										|| (result.getResultType().startsWith(
												"redir"))) {
									// 重定向
									response.sendRedirect(result
											.getResultPage());
								} else {
									// 默认以及后面所有的走这里
									// 请求转发

									// 获取请求转发对象 向目标对象 跳转传输HTTP
									RequestDispatcher rd = request
											.getRequestDispatcher(result
													.getResultPage());
									// 开始转发请求
									rd.forward(request, response);
								}
							} else {
								// result 中的数据保存不正常 即是为保存跳转的路径
								String errorMessage = "访问的action请求" + actionName
										+ " 配置文件中未包含指定的" + returnVal
										+ "对应项的跳转页面 ，请查看配置文件";
								// Reached when the result exists but its page is empty.
								sendError(HttpServletResponse.SC_NOT_FOUND,
										errorMessage, response);
							}

						} else {
							// result 集合中，不存在指行与当前action 调用指定方法返回的值 所匹配的信息
							// 即当前信息在xml文件中没有配置
							String errorMessage = "访问的action请求" + actionName
									+ " 配置文件中未包含此页面跳转项信息" + returnVal
									+ "请查看配置文件";
							// Reached when no result is stored under the action name plus the
							// returned state.
							sendError(HttpServletResponse.SC_NOT_FOUND,
									errorMessage, response);
						}
					} else {
						// 配置文件中没有配置action对应的方法
						String errorMessage = "访问的action请求" + actionName
								+ " 配置文件中对应的method方法未配置，请查看配置文件";
						sendError(HttpServletResponse.SC_NOT_FOUND,
								errorMessage, response);
					}

				} catch (ClassNotFoundException e) {
					// 反射机制中 class.forName 的异常
					// 没有找到对应的对象类型
					String errorMessage = "访问的action请求" + actionName
							+ " 配置文件中对应的class类<" + action.getActionClass()
							+ ">未找到，请查看是否创建此类";
					sendError(HttpServletResponse.SC_NOT_FOUND, errorMessage,
							response);
				} catch (InstantiationException e) {
					// These exceptions are only printed; no error status is sent from here.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					// 反射机制中 的getMethod 的异常
					String errorMessage = "访问的action请求" + actionName
							+ " 配置文件中对应的method方法:"
							+ action.getActionMethod()
							+ "()未找到，请查看配置文件和类文件，是否创建";
					sendError(HttpServletResponse.SC_NOT_FOUND, errorMessage,
							response);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					// action的方法执行时抛出异常
					e.printStackTrace();
					String errorMessage = "访问的action请求" + actionName
							+ " 执行method方法:" + action.getActionMethod()
							+ "()时出错";
					// InvocationTargetException means the action method itself threw, so it is
					// answered with 500 rather than the 404 used for configuration gaps.
					sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							errorMessage, response);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ServletException e) {
					e.printStackTrace();
				}
			} else {
				// 访问的action 对应的class 类名没有配置
				String errorMessage = "访问的action请求" + actionName
						+ " 配置文件中对应的class类未配置，请查看配置文件";
				sendError(HttpServletResponse.SC_NOT_FOUND, errorMessage,response);
			}
		} else {
			// 容器 集合中不存指定的 actionName中保存的字符串
			// 访问的配置文件不存在
			// 可能是访问路径有问题 也可能是 没有创建配置文件
			String errorMessage = "访问的action请求" + actionName
					+ " 配置文件中不存在，请查看配置文件";
			// Reached when no action is registered under the name findAction built, for example
			// after a wrong path or a module file that was not found.
			sendError(HttpServletResponse.SC_NOT_FOUND, errorMessage, response);
		}

	}

	/**
	 * @param request
	 * @return 去掉工程名和后缀的请求路径
	 */
	public String findAction(HttpServletRequest request) {

		// 获取请求路径 /MVC/logina.action事 表单action事项索要提交的路径
		String uri = request.getRequestURI();
		String projectName = request.getContextPath();
		uri = uri.replace(projectName, "");
		String[] uris = uri.split("\\.");
		// For "/MVC/admin/login.action" with context "/MVC", removing the context gives
		// "/admin/login.action". The last dot-separated piece is "action", and removing ".action"
		// leaves "/admin/login".
		uri = uri.replace("." + uris[uris.length - 1], "");
		return uri;
	}

	/**
	 * 判断请求是否为action请求
	 */
	public boolean isAction(HttpServletRequest request) {

		String uri = request.getRequestURI();

		List<String> suffixList = saveOnce.getSuffixList();
		// A non-empty suffix list replaces the defaults entirely, so ".action" and ".do" match
		// only when mvc.suffix was not set.
		if (suffixList.size() != 0) {
			for (int i = 0; i < suffixList.size(); i++) {
				if (uri.endsWith(suffixList.get(i))) {
					return true;
				}
			}
			return false;
		} else {
			if (uri.endsWith(".action")
					|| uri.endsWith(".do")) {
				return true;
			}
		}
		return false;
	}

	public void destroy() {

	}

	// 静态资源和免登录目录不拦截
	public boolean checkOtherFile(String uri, HttpServletRequest request) {
		String project = request.getContextPath();
		// The prefixes include the context path because requestPath returns the context path plus
		// the servlet path and path info.
		if (uri.startsWith(project + "/images/")||uri.startsWith(project + "/img/")) {
			return true;
		}

		if (uri.startsWith(project + "/css/")||
				uri.startsWith(project + "/js/")) {
			return true;
		}

		if (uri.startsWith(project + "/vip/")) {
			return true;
		}
		if (uri.startsWith(project + "/others/")) {
			return true;
		}
		return false;
	}

	// 容器解析后的请求路径（已去除路径参数并规范化）
	private String requestPath(HttpServletRequest request) {
		String path = request.getServletPath();
		if (request.getPathInfo() != null) {
			path += request.getPathInfo();
		}
		// The query string is not part of this path, so the endsWith checks in doFilter see only
		// the path.
		return request.getContextPath() + path;
	}

	/**
	 * @param errorCode
	 *            状态码 错误页面的状态码
	 * @param errorMessage
	 *            错误信息
	 * @param response
	 */
	public void sendError(int errorCode, String errorMessage,
			HttpServletResponse response) {
		try {
			// An IOException from sendError is printed and not rethrown, so the caller carries on
			// normally.
			response.sendError(errorCode, errorMessage);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
