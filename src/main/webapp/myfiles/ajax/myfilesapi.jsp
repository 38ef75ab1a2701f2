<%--
  What /myfiles/jsapi answers (MyFilesServlet forwards here): the MyFiles console's JavaScript API in
  its plainest form, a script that only names the address that the console's operations are sent to.
--%><%@ page contentType="text/javascript; charset=UTF-8" pageEncoding="UTF-8" %>/*
 * MyFiles console operations: <%= request.getContextPath( ).replace( "*/", "* /" ) %>/myfiles/ajax?operation=...&data=...
 */
