<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Example</title></head>
<body>
	<h1>${greeting.replaceAll('&', '&amp;').replaceAll('<', '&lt;')}</h1>
	<a href="../main.jsp">Back</a>
</body>
</html>
