package com.mvc.control.filter;

import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.mvc.config.sax.data.SaxConfig;
import com.mvc.config.sax.data.SaxConfigData;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

public class DispactherFilterTest {

	DispactherFilter filter = new DispactherFilter();
	HttpServletRequest request;
	HttpServletResponse response;
	HttpSession session;
	FilterChain chain;

	@BeforeClass
	public static void loadConfig() throws Exception {
		new SaxConfigData().saxData(DispactherFilterTest.class.getClassLoader().getResource("mvc_config.xml"));
		new SaxConfig().saxMessage();
	}

	// 新的请求 path为工程内路径 如 /main.jsp
	private void send(String path, boolean loggedIn) throws Exception {
		request = mock(HttpServletRequest.class);
		response = mock(HttpServletResponse.class);
		session = mock(HttpSession.class);
		chain = mock(FilterChain.class);
		when(request.getSession()).thenReturn(session);
		when(session.getAttribute("isloginCheck")).thenReturn(loggedIn);
		when(request.getContextPath()).thenReturn("/mvc");
		when(request.getRequestURI()).thenReturn("/mvc" + path);
		when(request.getServletPath()).thenReturn(path);
	}

	@Test
	public void sessionNotLoggedInReachesOnlyFreePaths() throws Exception {
		send("/css/x.css", false);
		filter.doFilter(request, response, chain);
		verify(chain).doFilter(request, response);

		send("/main.jsp", false);
		filter.doFilter(request, response, chain);
		verify(response).sendRedirect("index.jsp");
		verify(chain, never()).doFilter(request, response);

		send("/example/hello.action", false);
		when(session.getAttribute("Verification_code")).thenReturn("ab12");
		filter.doFilter(request, response, chain);
		verify(response).sendRedirect("../login.htm");
	}

	@Test
	public void actionForwardsToItsPage() throws Exception {
		send("/example/hello.do", true);
		when(request.getParameter("name")).thenReturn("Ann");
		RequestDispatcher rd = mock(RequestDispatcher.class);
		when(request.getRequestDispatcher("/example/hello.jsp")).thenReturn(rd);
		filter.doFilter(request, response, chain);
		verify(request).setAttribute("greeting", "Hello, Ann");
		verify(rd).forward(request, response);
	}

	@Test
	public void redirectResultAndUnknownAction() throws Exception {
		send("/example/hello.action", true);
		filter.doFilter(request, response, chain);
		verify(response).sendRedirect("../main.jsp");

		send("/example/nope.action", true);
		filter.doFilter(request, response, chain);
		verify(response).sendError(eq(404), contains("/example/nope"));

		send("/main.jsp", true);
		filter.doFilter(request, response, chain);
		verify(chain).doFilter(request, response);
	}
}
