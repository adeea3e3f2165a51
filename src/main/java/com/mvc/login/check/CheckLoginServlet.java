/*
 * Handles a login sent by GET or POST in one path. It first checks the one-time verification code
 * held in the session. It then reads the numeric user id and the password and checks them through
 * UserCheckDao. On success it stores the user's id, name, department and role list in the session
 * and redirects to main.jsp; every failed step redirects to login.htm instead.
 */
package com.mvc.login.check;

import com.mvc.login.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckLoginServlet extends HttpServlet{
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Routing GET here means a login can also arrive as query parameters.
		this.doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		//判断验证码
		String code = req.getParameter("Verification_code");
		// The code check comes first and ignores case. A missing parameter or session value sends
		// the user back to login.
		// 验证码只能用一次, 检查时即从session中删除
		String sessionCode = (String)req.getSession().getAttribute("Verification_code");
		req.getSession().removeAttribute("Verification_code");
		if(code==null||!code.equalsIgnoreCase(sessionCode))
			resp.sendRedirect("login.htm");
		else{
		String id = req.getParameter("userId");
		String pass = req.getParameter("userPass");
		// Empty strings are rejected along with missing ones, before any database lookup is made.
		if(id==null||pass==null||id.equals("")||pass.equals("")){
			resp.sendRedirect("login.htm");
		}else{	
			UserCheckDao checkDao = new UserCheckDao();
			// 用户编号不是数字时返回登录页面
			int userId;
			try {
				userId = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				resp.sendRedirect("login.htm");
				// The return ends the method after the redirect, since userId has no value on this
				// path.
				return;
			}
			UserBean userBean = checkDao.checkUser(userId,pass);
			if (userBean != null) {
				req.getSession().setAttribute("loginId", userBean.getUserId());
				
				//session/cookie管理验证用户
				req.getSession().setAttribute("isloginCheck", true);
				
				//用户部门
				UserBean user = checkDao.selectUserInfo(userId);
				// checkUser only confirms the credentials, so the name and department come from a
				// second lookup by the same id.
				req.getSession().setAttribute("loginName",user.getEmployeeName());
				req.getSession().setAttribute("loginDeptId", user.getDeptId());
				String dept = checkDao.selectUserDept(user.getDeptId());
				req.getSession().setAttribute("loginDept", dept);
				//角色权限
				if(userBean.getUserState()!=null){
					// loginState is written only when the user's state is not null.
					List<String> stateList = new ArrayList<String>();
					// For example "admin,edit" becomes the list [admin, edit], while a value with
					// no comma becomes a one-item list.
					if(userBean.getUserState().contains(",")){
					String[] state = userBean.getUserState().split(",");
					for(int i=0;i<state.length;i++){
							stateList.add(state[i]);
					}
					}else{
						stateList.add(userBean.getUserState());
					}
					req.getSession().setAttribute("loginState", stateList);
				}	
				resp.sendRedirect("main.jsp");
			} else{
				resp.sendRedirect("login.htm");
		      }
		    }
		  }
	    }
}
