<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Main</title></head>
<body>
	<h1>Welcome, ${sessionScope.loginName}</h1>
	<p>Dept: ${sessionScope.loginDept}</p>
	<form action="example/hello.action">
		<p>Example action, your name: <input name="name"> <button type="submit">Go</button></p>
	</form>
</body>
</html>
