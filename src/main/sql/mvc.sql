-- 登录模块的库表和应用的数据库用户
CREATE DATABASE IF NOT EXISTS mvc DEFAULT CHARACTER SET utf8mb4;
USE mvc;

CREATE TABLE IF NOT EXISTS dept (
	dept_id INT PRIMARY KEY,
	dept_name VARCHAR(50) NOT NULL
);

-- user_state: 角色, 多个用逗号隔开 例如 1,3
CREATE TABLE IF NOT EXISTS users (
	user_id INT PRIMARY KEY,
	user_pass VARCHAR(50) NOT NULL,
	user_state VARCHAR(50),
	employee_name VARCHAR(50),
	dept_id INT
);

-- 服务器跳过主机名解析时 TCP 登录的主机是 127.0.0.1
CREATE USER IF NOT EXISTS 'mvc'@'localhost' IDENTIFIED BY 'mvc';
CREATE USER IF NOT EXISTS 'mvc'@'127.0.0.1' IDENTIFIED BY 'mvc';
GRANT SELECT, INSERT, UPDATE, DELETE ON mvc.* TO 'mvc'@'localhost';
GRANT SELECT, INSERT, UPDATE, DELETE ON mvc.* TO 'mvc'@'127.0.0.1';
