<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%-- The parameter page of a report executable (GenericRedirector request): the report action,
  which shows it. --%><jsp:forward page="/executereport.do"/>
