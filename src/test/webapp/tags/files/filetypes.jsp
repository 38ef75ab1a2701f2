<%@ page contentType="text/plain; charset=UTF-8" import="com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
String type = request.getParameter("type");
%>
<rc:createFileType name="<%= type %>" extension="<%= type %>" executable="false" shortDescription="Made by a tag" contentType="text/plain"/>
create: <%= errorCreateFileType == null ? "none" : errorCreateFileType.getMessage() %>
<rc:selectFileTypes id="all"/>
listed: <%= all.getCollection() %>
<rc:updateFileType name="<%= type %>" shortDescription="Changed by a tag"/>
<rc:setFileTypeParameters name="<%= type %>"><rc:fileParameter name="pages" dataType="Integer" defaultValue="12"/></rc:setFileTypeParameters>
<rc:uploadIcons fileType="<%= type %>" smallWebIcon="<%= \"icon\".getBytes() %>"/>
<rc:getFileTypeProperties id="found" typeName="<%= type %>"><rc:stringList name="ResultDef" items="<%= new String[] { \"Name\", \"SmallWebIcon\" } %>"/></rc:getFileTypeProperties>
found: <%= found.getCollection() %> <%= errorUpdateFileType == null ? "" : errorUpdateFileType.getMessage() %>
<rc:getFileTypeParameters id="parameters" typeName="<%= type %>"/>
parameters: <%= parameters.getCollection() %>
<rc:deleteFileType name="<%= type %>"/>
<rc:getFileTypeProperties id="gone" typeName="<%= type %>"/>
deleted: <%= gone.getCollection() %> <%= errorDeleteFileType == null ? "" : errorDeleteFileType.getMessage() %> <%= errorGetFileTypeProperties == null ? "" : errorGetFileTypeProperties.getMessage() %>
