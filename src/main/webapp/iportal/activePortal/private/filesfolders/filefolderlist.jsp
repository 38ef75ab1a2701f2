<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="java.util.Collection,
                 com.obvivio.activeportal.beans.UserInfoBean,
                 com.obvivio.activeportal.forms.FileListActionForm,
                 com.obvivio.reportcast.utils.AcRequestHandlerBean,
                 com.obvivio.schemas.File" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%
	// The items of a folder (AcGetFolderItemsAction, forward "success"): the form bean
	// fileListActionForm holds the folder and its items, by category; the request holds the
	// breadcrumbs and the lists of the categories.
	FileListActionForm listForm = (FileListActionForm) actionForm( request );
	if ( listForm == null )
		listForm = (FileListActionForm) request.getAttribute( "fileListActionForm" );
	String folder = null;
	UserInfoBean userInfo = null;
	AcRequestHandlerBean handler = new AcRequestHandlerBean( );
	handler.setRequest( request );
	try
	{
		userInfo = handler.getUserInfoBeanFromSession( );
		if ( userInfo != null )
			folder = userInfo.getCurrentfolder( );
	}
	finally
	{
		handler.release( );
	}
	if ( folder == null && listForm != null )
		folder = listForm.getFolderName( );
	if ( folder == null || folder.length( ) == 0 )
		folder = "/";
	String base = folder.endsWith( "/" ) ? folder : folder + "/";
	String ctx = request.getContextPath( );
	Object[] items = listForm == null ? null : listForm.getArray( null );
	Collection breadcrumbs = (Collection) request.getAttribute( "breadcrumbs" );
%><html>
<head><title>Files and folders</title>
<script type="text/javascript">
function gotoFolder( folder, id )
{
	var url = "<%= h( ctx ) %>/getfolderitems.do?folder=" + encodeURIComponent( folder );
	if ( id ) url += "&id=" + encodeURIComponent( id );
	window.location.href = url;
}
</script>
</head>
<body>
<h1>Files and folders</h1>
<% printNav( out, request ); %>
<% if ( userInfo != null ) { %><p>User <%= h( userInfo.getUserid( ) ) %>, <%= h( userInfo.getRepositoryType( ) ) %><%= userInfo.isEnterpriseRepository( ) ? " " + h( userInfo.getServerurl( ) ) + ", volume " + h( userInfo.getVolume( ) ) : "" %></p><% } %>
<% if ( request.getAttribute( "startupmessage" ) != null ) { %><p><%= h( request.getAttribute( "startupmessage" ) ) %></p><% } %>
<% printError( out, request ); %>
<p>Folder: <b><%= h( folder ) %></b>
<% if ( breadcrumbs != null ) { %> &nbsp; (<% int n = 0; for ( Object crumb : breadcrumbs ) { %><%= n++ > 0 ? " &gt; " : "" %><%= crumb %><% } %>)<% } %>
<% if ( !"/".equals( folder ) ) { %> &nbsp; <a href="javascript:gotoFolder('/','')">Top</a><% } %>
</p>

<table border="1" cellpadding="3">
<tr><th>Name</th><th>Type</th><th>Version</th><th>Size</th><th>Modified</th><th>Owner</th><th>Description</th><th></th></tr>
<%
	if ( items == null || items.length == 0 )
	{
%><tr><td colspan="8"><i>No items.</i></td></tr><%
	}
	else
	{
		for ( int i = 0; i < items.length; i++ )
		{
			if ( !( items[i] instanceof File ) )
				continue;
			File f = (File) items[i];
			String path = base + f.getName( );
			boolean isFolder = "Directory".equalsIgnoreCase( f.getFileType( ) );
			String idParam = f.getId( ) == null ? "" : "&id=" + u( f.getId( ) );
%><tr>
<td><% if ( isFolder ) { %><a href="<%= h( ctx + "/getfolderitems.do?folder=" + u( path ) + idParam ) %>"><%= h( f.getName( ) ) %>/</a><% } else { %><a href="<%= h( ctx + "/getfiledetails.do?name=" + u( path ) ) %>"><%= h( f.getName( ) ) %></a><% } %></td>
<td><%= h( f.getFileType( ) ) %></td>
<td><%= h( f.getVersion( ) ) %></td>
<td><%= h( f.getSize( ) ) %></td>
<td><% printValue( out, f.getTimeStamp( ), 1 ); %></td>
<td><%= h( f.getOwner( ) ) %></td>
<td><%= h( f.getDescription( ) ) %></td>
<td><% if ( !isFolder ) { %><a href="<%= h( ctx + "/servlet/DownloadFile?name=" + u( path ) + idParam ) %>">download</a>
 <a href="<%= h( ctx + "/executereport.do?__executablename=" + u( path ) + idParam ) %>">run</a><% } else { %><a href="<%= h( ctx + "/renamefolder.do?name=" + u( path ) + idParam ) %>">rename</a><% } %>
 <a href="<%= h( ctx + "/movefilefolder.do?command=move&name=" + u( f.getName( ) ) + idParam + "&fileType=" + u( f.getFileType( ) ) ) %>">move</a>
 <a href="<%= h( ctx + "/movefilefolder.do?command=copy&name=" + u( f.getName( ) ) + idParam + "&fileType=" + u( f.getFileType( ) ) ) %>">copy</a>
 <a href="<%= h( ctx + "/deletefile.do?name=" + u( path ) + idParam + "&parentname=" + u( folder ) ) %>">delete</a>
 <a href="<%= h( ctx + "/filefoldersprivilege.do?name=" + u( path ) + idParam ) %>">privileges</a></td>
</tr>
<%
		}
	}
%>
</table>

<h2>Filter</h2>
<form method="get" action="<%= h( ctx + "/getfolderitems.do" ) %>">
<input type="hidden" name="folder" value="<%= h( folder ) %>"/>
<input type="hidden" name="applyfilter" value="true"/>
Name <input type="text" name="filter" value="<%= h( listForm == null ? "" : listForm.getFilter( ) ) %>"/>
<input type="checkbox" name="showfolders" value="true"<%= listForm == null || listForm.isShowFolders( ) ? " checked=\"checked\"" : "" %>/> folders
<input type="checkbox" name="showdocuments" value="true"<%= listForm == null || listForm.isShowDocuments( ) ? " checked=\"checked\"" : "" %>/> documents
<input type="checkbox" name="showexecutables" value="true"<%= listForm == null || listForm.isShowExecutables( ) ? " checked=\"checked\"" : "" %>/> executables
<input type="checkbox" name="onlylatest" value="true"<%= listForm != null && listForm.isOnlyLatest( ) ? " checked=\"checked\"" : "" %>/> latest versions only
<input type="submit" value="Apply"/>
<a href="<%= h( ctx + "/getfolderitems.do?resetFilter=true&folder=" + u( folder ) ) %>">Reset</a>
</form>

<h2>New folder</h2>
<form method="post" action="<%= h( ctx + "/createfolder.do" ) %>">
<input type="hidden" name="workingFolderName" value="<%= h( folder ) %>"/>
<input type="hidden" name="command" value="createFolder"/>
Name <input type="text" name="name" value=""/> <input type="submit" value="Create"/>
</form>

<h2>Upload</h2>
<form method="post" enctype="multipart/form-data" action="<%= h( ctx + "/servlet/FileUpload" ) %>">
<input type="hidden" name="workingfolder" value="<%= h( folder ) %>"/>
<input type="hidden" name="redirecturl" value="<%= h( ctx + "/getfolderitems.do" ) %>"/>
<input type="file" name="file"/> <input type="submit" value="Upload"/>
</form>

<% printRequest( out, request ); %>
</body>
</html>
