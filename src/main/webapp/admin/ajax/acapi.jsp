<%--
  What /admin/jsapi answers (AdminServlet forwards here): the admin console's JavaScript API in its
  plainest form, a script that only names the address that the console's operations are sent to.
--%><%@ page contentType="text/javascript; charset=UTF-8" pageEncoding="UTF-8" %>/*
 * Admin console operations: <%= request.getContextPath( ).replace( "*/", "* /" ) %>/admin/ajax?operation=...&data=...
 */
