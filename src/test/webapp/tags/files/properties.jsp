<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
String folder = request.getParameter("folder");
String[] names = request.getParameterValues("file");
try { %>
<rc:setPropertiesFilesFolders workingFolder="<%= folder %>" description="Described by a tag">
<% if (names != null) { %><rc:stringList name="NameList" items="<%= names %>"/><% } %>
<rc:privilegeList action="GrantPermissions"><rc:privilege userName="user1" permissions="VR"/></rc:privilegeList>
<rc:archiveInfoList action="Add"><rc:archiveInfo fileType="txt" expirationAge="3600" archiveBeforeDel="true"/></rc:archiveInfoList>
</rc:setPropertiesFilesFolders>
set: <%= errorSetPropertiesFilesFolders == null ? "none" : errorSetPropertiesFilesFolders.getMessage() %>
<% } catch (javax.servlet.jsp.JspException e) { %>refused: <%= e.getMessage() %>
<% return; } %>
<rc:getFileFolderDetail id="detail" name="<%= folder + \"/a.txt\" %>"/>
description: <%= detail.getDetail().getProperty("description") %>
detail archives: <%= autoArchives.getCollection() %> privileges: <%= privileges.getCollection() %> dependencies: <%= dependencies.getCollection() %>
<rc:getFileFolderPrivileges id="privileges" name="<%= folder + \"/a.txt\" %>"/>
privileges: <%= privileges.getCollection() %>
<rc:getArchivePolicies id="policies" name="<%= folder + \"/a.txt\" %>"/>
policies: <%= policies.getCollection() %>
