<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%-- The login page that the servlets send a user to who is not logged in (the request attribute
  targeturl is the page to go on to): the login action. --%><jsp:forward page="/login.do"/>
