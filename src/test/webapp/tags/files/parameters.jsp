<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%@
taglib uri="http://www.obvivio.com/tags/acjs" prefix="acjs" %><%
ErrorObject connectError = null;
String folder = request.getParameter("folder");
%>
<rc:setExecutableParameters fileName="<%= folder + \"/fleet.rptdesign\" %>"><rc:fileParameter name="owner" dataType="String" defaultValue="Bea"/></rc:setExecutableParameters>
set: <%= errorSetExecutableParameters == null ? "none" : errorSetExecutableParameters.getMessage() %>
<rc:getExecutableParameters id="design" executableName="<%= folder + \"/fleet.rptdesign\" %>"/>
parameters: <%= design.getParameters() %>
<rc:createParameterValuesFile executableName="<%= folder + \"/fleet.rptdesign\" %>">
<rc:parameterFileProperties name="fleet.rov" versionName="weekly"/>
<acjs:ParameterGroupList><acjs:ParameterValue name="trips" value="7"/></acjs:ParameterGroupList>
</rc:createParameterValuesFile>
values: <%= errorCreateParameterValuesFile == null ? "none" : errorCreateParameterValuesFile.getMessage() %>
<rc:selectFilesFolders id="listed" workingFolder="<%= folder %>"/>
listed: <%= listed.getCollection() %>
