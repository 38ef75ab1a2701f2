<%@ include file="head.jspf" %>
<ac:GetServerPropertyList id="logOptions" name="localhost" listName="DiagnosticLogOptions"/>
list empty=<%= logOptions.isEmpty() %>
