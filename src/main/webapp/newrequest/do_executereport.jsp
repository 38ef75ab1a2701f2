<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%-- Runs a report executable (ProcessFileServlet, GenericRedirector submit, the reportlet): the
  report action with the request's parameters (__executablename, ...). --%><jsp:forward page="/executereport.do"/>
