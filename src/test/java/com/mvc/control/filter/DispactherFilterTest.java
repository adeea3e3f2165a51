/*
 * Drives DispactherFilter with Mockito requests against the classpath config. Static files and
 * pages pass to the chain, actions run HelloAction and end in a forward, redirect, 404 or 500, and
 * users who are not logged in are sent to login pages. send replaces the shared mock fields, so
 * each step stubs again after calling it. The concurrency test nests a second user's full request
 * inside the first.
 */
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
import org.mockito.stubbing.Answer;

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
		// Login state is the session's isloginCheck flag. The URI carries the /mvc context path,
		// while getServletPath returns the path alone.
		when(session.getAttribute("isloginCheck")).thenReturn(loggedIn);
		when(request.getContextPath()).thenReturn("/mvc");
		when(request.getRequestURI()).thenReturn("/mvc" + path);
		when(request.getServletPath()).thenReturn(path);
	}

	// 另一个已登录用户的请求 在另一个线程中执行完后 返回value
	private Answer<Object> otherUserThenReturn(final Object value) throws Exception {
		// This calls send and overwrites the fields, so it must run before the main request's own
		// send.
		send("/example/hello.action", true);
		when(request.getParameter("name")).thenReturn("Bob");
		when(request.getRequestDispatcher("/example/hello.jsp")).thenReturn(mock(RequestDispatcher.class));
		final HttpServletRequest otherRequest = request;
		final HttpServletResponse otherResponse = response;
		final FilterChain otherChain = chain;
		// When the main request hits this stub, the other request runs to completion on a new
		// thread and is joined before value is returned, so it happens in the middle of the first
		// request.
		return invocation -> {
			Thread other = new Thread(() -> {
				try {
					filter.doFilter(otherRequest, otherResponse, otherChain);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			other.start();
			other.join();
			return value;
		};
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
		// The action sits under /example/, so the login page is addressed one level up.
		verify(response).sendRedirect("../login.htm");
	}

	@Test
	public void actionForwardsToItsPage() throws Exception {
		// .do is accepted just like .action.
		send("/example/hello.do", true);
		when(request.getParameter("name")).thenReturn("Ann");
		RequestDispatcher rd = mock(RequestDispatcher.class);
		when(request.getRequestDispatcher("/example/hello.jsp")).thenReturn(rd);
		filter.doFilter(request, response, chain);
		verify(request).setAttribute("greeting", "Hello, Ann");
		verify(rd).forward(request, response);
	}

	// 两个用户同时访问 各自的session和request不被对方覆盖
	@Test
	public void usersAtTheSameTimeKeepTheirOwnSessionAndRequest() throws Exception {
		Answer<Object> other = otherUserThenReturn(false);
		send("/main.jsp", false);
		// While the filter reads the first user's login flag, Bob's logged-in request runs; the
		// first request must still be treated as logged out.
		when(session.getAttribute("isloginCheck")).thenAnswer(other).thenReturn(false);
		filter.doFilter(request, response, chain);
		verify(response).sendRedirect("index.jsp");
		verify(chain, never()).doFilter(request, response);

		other = otherUserThenReturn("Ann");
		send("/example/hello.action", true);
		// Bob's request runs while HelloAction reads Ann's name, yet the greeting must land on
		// Ann's request with her name.
		when(request.getParameter("name")).thenAnswer(other);
		when(request.getRequestDispatcher("/example/hello.jsp")).thenReturn(mock(RequestDispatcher.class));
		filter.doFilter(request, response, chain);
		verify(request).setAttribute("greeting", "Hello, Ann");
	}

	@Test
	public void redirectResultAndUnknownAction() throws Exception {
		send("/example/hello.action", true);
		// No name parameter makes HelloAction return ERROR, whose redirect result goes to
		// ../main.jsp.
		filter.doFilter(request, response, chain);
		verify(response).sendRedirect("../main.jsp");

		send("/example/nope.action", true);
		filter.doFilter(request, response, chain);
		verify(response).sendError(eq(404), contains("/example/nope"));

		send("/example/hello.action", true);
		// An exception inside the action becomes a 500 whose message names the action path.
		when(request.getParameter("name")).thenThrow(new IllegalStateException("request gone"));
		filter.doFilter(request, response, chain);
		verify(response).sendError(eq(500), contains("/example/hello"));

		send("/main.jsp", true);
		filter.doFilter(request, response, chain);
		verify(chain).doFilter(request, response);
	}
}
