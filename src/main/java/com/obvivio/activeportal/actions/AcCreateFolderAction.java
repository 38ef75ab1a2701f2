/*
 * Shows a create-folder form or creates a folder under a working folder, then forwards with the
 * new folder's path. The request is wrapped in a handler bean, common checks and the create-folder
 * permission are applied, and the working folder is taken from the workingFolderName parameter or,
 * failing that, looked up by workingFolderId. When the form command is createFolder, the name
 * parameter is validated, the create-folder adapter runs, and a "success" forward carries
 * refreshtree=true and the folder path. Any other command builds breadcrumbs and forwards to
 * "showform". The handler bean is released before every return.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.CreateFolderActionForm;
import com.obvivio.activeportal.idapiadapter.AcCreateFolderAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class AcCreateFolderAction extends AcBaseAction
{
	
	/**
	 * This action is to handle create folder, 
	 * processing is as below:
	 * 1 resolve the working folder from workingFolderName/workingFolderId, check required parameter name
	 * 2 create new folder according to workingFolderName.
	 * @throws IOException 
	 * @throws ServletException 
	 */
	 public ActionForward execute( ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response )
				throws IOException,ServletException
	{
		// The bean reads request parameters and the session user; each exit path below releases it
		// before returning.
		AcRequestHandlerBean hbean = new AcRequestHandlerBean();
		hbean.setRequest(request);
		MessageItem msgobj = null;
		CreateFolderActionForm cform = (CreateFolderActionForm)form;
		
     	// A non-null result is a forward name that ends processing here.
     	String page = commonActionOperations( hbean, response );
     	if ( null != page )
		{
   		    hbean.release( );
     		return mapping.findForward( page );
		}
     	UserInfoBean ubean =   hbean.getUserInfoBeanFromSession( );
        // Users without the create-folder subfeature get a permission-denied message naming
        // "CreateFolder".
        if ( !ubean.getFeatureOptionsBean().isCreateFolderSubfeature() )
        {
        	msgobj = new MessageItem("errors.functionality.permissiondenied");
        	msgobj.addArgument("CreateFolder" );
        	hbean.release( );
     		return mapping.findForward( resolveMessageTarget( request, msgobj) );
        }

        // get specified working folder information
        // specified working folder name and ID
		String parentName =  hbean.getParameterFromHttpRequest("workingFolderName", null );
		String parentId = hbean.getParameterFromHttpRequest("workingFolderId", null );
		
		// The name parameter wins over the id; when both are empty the form's working folder name
		// is left unchanged.
		if ( null != parentName && parentName.length() > 0 ) 
		{
			cform.setWorkingFolderName(parentName, false );
		}
		else
		{
			// by parent fileId
			if ( null != parentId && parentId.length() > 0 )
			{
				IPortalGetFileDetailsAdapter2 gapt = new IPortalGetFileDetailsAdapter2( );
				gapt.setParameterHandler(hbean);
				gapt.setFileId(parentId);
				gapt.setResultDef( new String[]{"Name"} );
				// A null result means the name lookup failed, so the adapter's error object
				// becomes the shown message.
				if ( null == gapt.execute( ) )
				{
					msgobj = gapt.getErrorObj( );
					hbean.release( );
					return mapping.findForward( resolveMessageTarget( request, msgobj ) );
				}
				cform.setWorkingFolderName( gapt.getFileName( ), false );
			}
		}
		// equalsIgnoreCase returns false for a null command, so a missing command shows the form.
		if ( "createFolder".equalsIgnoreCase(cform.getCommand( )) )
		{
			// do create folder request
			msgobj = validateRequest(hbean );
			if ( null != msgobj )
			{
				hbean.release( );
				return mapping.findForward( resolveMessageTarget( request, msgobj ) );
			}
			else
			{
				AcCreateFolderAdapter aapt = new AcCreateFolderAdapter( );
				aapt.setParameterHandler( hbean);
				aapt.setName( cform.getName( ));
				aapt.setDescription(cform.getDescription( ));
				// An empty working folder name sends no working folder to the adapter.
				if ( cform.getWorkingFolderName().length() > 0 )
				{
					aapt.setWorkingFolderName( cform.getWorkingFolderName( ));
				}
				
				AdministrateResponse obj = (AdministrateResponse) aapt.execute( );
				if ( null == obj )
				{
					msgobj = aapt.getErrorObj( );
					hbean.release( );
					return mapping.findForward( resolveMessageTarget( request, msgobj ) );
				}
				// success
				StringBuffer forwardPara=new StringBuffer( "refreshtree=true" );
				String curdir = cform.getWorkingFolderName( );
				String newTmp = cform.getName( );
				String folderPath;
				
				// Example: working folder "/reports/" and name "q1" gives "/q1", then "/reports" +
				// "/q1" = "/reports/q1". Working folder "/" trims to "" and leaves "/q1".
				if ( !newTmp.startsWith( "/" ) )
				{
					newTmp = "/" + newTmp; 
				}
				if ( curdir.length( ) > 0 )
				{
					if(curdir.endsWith("/")){
						curdir=curdir.substring(0, curdir.length( ) - 1);
					}
					newTmp = curdir + newTmp;
				}
				
				// Collapses doubled slashes. For example, working folder "/a//" trims to "/a/" and
				// joins to "/a//q1", which becomes "/a/q1".
				Pattern p = Pattern.compile("//");			
				Matcher m = p.matcher(newTmp);
				folderPath = m.replaceAll("/");
				
				// The path is passed through StaticFuncs.encode before it is appended as the
				// folder parameter.
				forwardPara.append("&folder=").append(StaticFuncs.encode(folderPath) );
				
				ActionForward fwd = createPortletForward( hbean, mapping, "success", forwardPara.toString( ));
				hbean.release( );
				return fwd;
			}
		}
		else
		{
			// Sets the breadcrumb trail for the form page from the working folder path.
			addBreadcrumbs(hbean.getUserInfoBeanFromSession( ), request, cform.getWorkingFolderName( ));
			ActionForward fwd =  createPortletForward( hbean, mapping, "showform","" );
			hbean.release( );
			// show form page
			return fwd;
		}
	}
	/*
	 * to check if required parameters is provided.
	 */
	public MessageItem validateRequest(AcRequestHandlerBean hbean)
	{
		// Returns null when "name" is present and non-empty. Otherwise it returns a
		// missing-parameter message whose argument is "name".
		MessageItem msgobj = null;
		String s = hbean.getParameterFromHttpRequest("name", null );
		if ( null == s  || s.length() == 0 )
		{
			msgobj = new MessageItem( );
			msgobj.setKey("ERRMSG_MISSING_REQUIRED_PARA");
			msgobj.addArgument("name");
		}
		return msgobj;
	}
	
	/**
	 * The first link points to "/" and is labelled with the volume profile label. Each path
	 * segment then adds a link to the cumulative path; for segments abc and xyz, the links go to
	 * '/abc/' and '/abc/xyz/'. An unlinked create-folder label in the user's locale ends the list.
	 */
	private void addBreadcrumbs( UserInfoBean ubean, HttpServletRequest request, String parentDirectory )
	{	
		ubean.setSideBarSelected("/getfolderitems.do");
	    Vector breadcrumbs = new Vector();
	    String path = "/";
	    String[] rlbls = StaticFuncs.getArrayFromList(parentDirectory, "/");
	    String link = "javascript:gotoFolder('" + path + "')";

	    breadcrumbs.add( new LinkBean(link, Utility.getVolumeProfileLabel(ubean) ) );

	    for (int i = 0; i < rlbls.length; i++) 
	    {
	      // e.g. javascript:gotoFolder('/abc/xyz/')
	      // build the path to directory
	      path = path + rlbls[i] + "/";
	      // Only the segment paths are passed through jsEncode; the root link's "/" is inserted as
	      // is.
	      link = "javascript:gotoFolder('" + StaticFuncs.jsEncode( path ) + "')";
	      breadcrumbs.add( new LinkBean(link, rlbls[i] ) );

	    }
	    MessageResources msgs = getResources(request);
	    Locale locale = ubean.getAcLocale().getJavaLocale();
	    String label = msgs.getMessage(locale, "INDICATOR_CREATE_FOLDER" );
	    breadcrumbs.add( new LinkBean("", label) );
	    request.setAttribute("breadcrumbs", breadcrumbs);
	}
	
	/**
	 * Gated on the Documents feature, which getRequiredFeature names.
	 */
	@Override
	public boolean hasRequiredFeature(UserInfoBean userinfo )
	{
		return  userinfo.getFeatureOptionsBean().isDocumentsFeature();
	}
	@Override
	public String getRequiredFeature( )
	{
		return "Documents";
	}
}
