<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%-- The error of an action called from a portlet (forward "errorportlet"): the message alone. --%>
<div class="error"><% printError( out, request ); %></div>
