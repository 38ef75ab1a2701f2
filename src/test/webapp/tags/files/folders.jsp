<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%!
String m(ErrorObject e) { return e == null ? "none" : e.getMessage(); } %><%
ErrorObject connectError = null;
String folder = request.getParameter("folder");
%>
<rc:createFolder name="<%= folder + \"/shared\" %>" accessType="shared"/>
create: <%= m(errorCreateFolder) %>
<rc:copyFileFolder workingFolderName="<%= folder %>" targetPath="<%= folder + \"/shared\" %>"><rc:string name="Name" value="a.txt"/></rc:copyFileFolder>
copy: <%= m(errorCopyFileFolder) %>
<rc:moveFileFolder workingFolderName="<%= folder %>" targetPath="<%= folder + \"/shared\" %>" newName="b2.txt"><rc:string name="Name" value="b.txt"/></rc:moveFileFolder>
move: <%= m(errorMoveFileFolder) %>
<rc:deleteFileFolder workingFolder="<%= folder + \"/shared\" %>" name="a.txt"/>
delete: <%= m(errorDeleteFileFolder) %>
<rc:selectFilesFolders id="top" workingFolder="<%= folder %>"/>
top: <%= top.getCollection() %>
<rc:selectFilesFolders id="shared" workingFolder="<%= folder + \"/shared\" %>"/>
shared: <%= shared.getCollection() %>
