<%--
  Where UpdateUserSettings sends the user once the mobile settings are saved (context parameter
  UpdateSuccess).
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Settings saved</title>
</head>
<body>
<p id="mobileSuccess">The settings are saved.</p>
</body>
</html>
