<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>MVC</title></head>
<body>
	<h1>MVC</h1>
	<p>Please <a href="login.htm">log in</a>.</p>
</body>
</html>
