/*
 * Opens one JDBC connection from db.properties on the classpath and keeps it in a static field
 * shared by all callers. Callers run setConn before getConn, and setConn reuses the connection
 * while it is still open.
 */
package com.mvc.connection.basic;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Description : 数据库连接, 配置读取 classpath 下的 db.properties
 */
public class BasicConnection {

	// 当前打开的连接 未关闭时重复使用
	private static Connection conn;

	// 开启数据库的连接对象
	public static void setConn() {
		try {
			if (conn != null && !conn.isClosed()) {
				return;
			}
			Properties ps = new Properties();
			InputStream in = BasicConnection.class.getClassLoader()
					.getResourceAsStream("db.properties");
			try {
				ps.load(in);
			} finally {
				in.close();
			}
			Class.forName(ps.getProperty("db.driver"));
			conn = DriverManager.getConnection(ps.getProperty("db.url"),
					ps.getProperty("db.user"), ps.getProperty("db.password"));
		} catch (Exception e) {
			// Errors are printed and swallowed, so conn keeps its old value and getConn can return
			// null.
			e.printStackTrace();
		}
	}

	public static Connection getConn() {
		return conn;
	}
}
