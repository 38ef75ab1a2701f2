<%--
  Where the mobile back end sends a request that it could not serve (context parameter
  ErrHandler), e.g. a subscription that does not exist.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Request failed</title>
</head>
<body>
<p id="mobileError">The request could not be served.</p>
</body>
</html>
