/*
 * Runs the login queries on the users and dept tables through the shared BasicConnection. Each
 * method opens or reuses the connection first, binds its id as a parameter and maps at most the
 * first row. A SQL error is printed and gives the same result as a missing row.
 */
package com.mvc.login.check;

import com.mvc.connection.basic.BasicConnection;
import com.mvc.login.bean.UserBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Description : 登录用户的数据库查询
 */
public class UserCheckDao {

	/**
	 * setConn must run before getConn, since it opens the connection on first use or after it was
	 * closed.
	 */
	private Connection getConn() {
		BasicConnection.setConn();
		return BasicConnection.getConn();
	}

	// 验证用户名和密码 不匹配返回null
	public UserBean checkUser(int userId, String pass) {
		try (PreparedStatement ps = getConn().prepareStatement(
				"SELECT user_id, user_state FROM users WHERE user_id = ? AND user_pass = ?")) {
			ps.setInt(1, userId);
			ps.setString(2, pass);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				UserBean user = new UserBean();
				user.setUserId(rs.getInt("user_id"));
				user.setUserState(rs.getString("user_state"));
				return user;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached on no match or on a SQLException; callers can't tell which.
		return null;
	}

	// 查询用户的姓名和部门编号
	public UserBean selectUserInfo(int userId) {
		UserBean user = new UserBean();
		try (PreparedStatement ps = getConn().prepareStatement(
				"SELECT employee_name, dept_id FROM users WHERE user_id = ?")) {
			ps.setInt(1, userId);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				user.setEmployeeName(rs.getString("employee_name"));
				user.setDeptId(rs.getInt("dept_id"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With no row the bean comes back empty: employeeName null and deptId 0.
		return user;
	}

	// 查询部门名称
	public String selectUserDept(int deptId) {
		try (PreparedStatement ps = getConn().prepareStatement(
				"SELECT dept_name FROM dept WHERE dept_id = ?")) {
			ps.setInt(1, deptId);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("dept_name");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
