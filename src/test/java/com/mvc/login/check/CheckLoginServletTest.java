/*
 * Exercises CheckLoginServlet against a real database through BasicConnection. A test user and
 * department are inserted before the class and deleted after it, and each post builds a request
 * whose session holds the code AB12. The tests check the session attributes a login fills, and
 * that every failed attempt uses up the code.
 */
package com.mvc.login.check;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.mvc.connection.basic.BasicConnection;

import java.sql.PreparedStatement;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// 使用MariaDB中的mvc库 (src/main/sql/mvc.sql), 测试自己添加和删除数据
public class CheckLoginServletTest {

	static final int USER_ID = 990001;
	static final int DEPT_ID = 990001;

	HttpServletResponse response = mock(HttpServletResponse.class);
	/**
	 * Every post in a test shares this session mock, so verify counts add up across posts.
	 */
	HttpSession session = mock(HttpSession.class);

	@BeforeClass
	public static void addUser() throws Exception {
		// Deleting first clears rows left by a run that stopped before AfterClass, so the inserts
		// start clean.
		removeUser();
		update("INSERT INTO dept (dept_id, dept_name) VALUES (?, 'Test dept')", DEPT_ID);
		update("INSERT INTO users (user_id, user_pass, user_state, employee_name, dept_id)"
				+ " VALUES (?, 'pw', '1,3', 'Test user', ?)", USER_ID, DEPT_ID);
	}

	@AfterClass
	public static void removeUser() throws Exception {
		update("DELETE FROM users WHERE user_id = ?", USER_ID);
		update("DELETE FROM dept WHERE dept_id = ?", DEPT_ID);
	}

	/**
	 * Binds each id to the next placeholder in order, e.g. the users insert gets USER_ID as the
	 * first ? and DEPT_ID as the second.
	 */
	private static void update(String sql, int... ids) throws Exception {
		BasicConnection.setConn();
		try (PreparedStatement ps = BasicConnection.getConn().prepareStatement(sql)) {
			for (int i = 0; i < ids.length; i++) {
				ps.setInt(i + 1, ids[i]);
			}
			ps.executeUpdate();
		}
	}

	private void post(String code, String userId, String userPass) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		when(session.getAttribute("Verification_code")).thenReturn("AB12");
		when(request.getParameter("Verification_code")).thenReturn(code);
		when(request.getParameter("userId")).thenReturn(userId);
		when(request.getParameter("userPass")).thenReturn(userPass);
		new CheckLoginServlet().doPost(request, response);
	}

	@Test
	public void loginFillsSessionAndGoesToMain() throws Exception {
		// Lower-case ab12 still matches AB12 in the session, so the code check ignores case.
		post("ab12", String.valueOf(USER_ID), "pw");
		verify(response).sendRedirect("main.jsp");
		verify(session).setAttribute("loginId", USER_ID);
		verify(session).setAttribute("isloginCheck", true);
		verify(session).setAttribute("loginName", "Test user");
		verify(session).setAttribute("loginDeptId", DEPT_ID);
		verify(session).setAttribute("loginDept", "Test dept");
		// user_state '1,3' is expected split on commas into the list [1, 3].
		verify(session).setAttribute("loginState", Arrays.asList("1", "3"));
	}

	@Test
	public void badInputGoesBackToLogin() throws Exception {
		post("XXXX", String.valueOf(USER_ID), "pw");
		// A non-numeric userId must fail like a wrong password, not throw.
		post("AB12", "abc", "pw");
		post("AB12", String.valueOf(USER_ID), "wrong");
		verify(response, times(3)).sendRedirect("login.htm");
		// 每次检查都用掉验证码 不能拿同一个验证码反复猜密码
		verify(session, times(3)).removeAttribute("Verification_code");
		verify(session, never()).setAttribute(eq("isloginCheck"), any());
	}
}
