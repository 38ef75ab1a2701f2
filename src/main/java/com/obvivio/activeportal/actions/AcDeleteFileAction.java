/*
 * Deletes a file or folder named by the "name" or "id" parameter. After common checks and
 * validation, for an Enterprise repository and unless ignoredependents is "true", it searches for
 * that file and forwards to "confirm" when the search returns any file. Otherwise it deletes
 * through the adapter, records the parent folder in the session when a directory was removed, and
 * forwards to an error or success target. The forward parameters and the redirect flag depend on
 * whether the user's skin is treeview.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcDeleteFileAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectFilesAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.SelectFilesResponse;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcDeleteFileAction extends AcBaseAction
{
	public AcDeleteFileAction( )
	{
		
	}
	
	/**
	 * This action is to handle delete file, 
	 * processing is as below:
	 * 1 check required parameter name/id,
	 * 2 ask for confirmation if the file has dependents, unless ignoredependents is true,
	 * 3 delete the file.
	 * @throws IOException 
	 * @throws ServletException 
	 */
	 public ActionForward execute( ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response )
				throws IOException,ServletException
	{
		AcRequestHandlerBean hbean = new AcRequestHandlerBean();
		hbean.setRequest(request);
		hbean.setResponse(response);
		MessageItem msgobj = null;
		String page;
		ActionForward fwd = null;
		
     	page = commonActionOperations( hbean, response );
     	if ( null != page )
		{
   		    hbean.release( );
     		return mapping.findForward( page );
		}
     	if ( ( msgobj = validateRequest( hbean )) != null )
     	{
	   		hbean.release( );
     		return mapping.findForward( resolveMessageTarget( request, msgobj ) );
     	}
	    	// Any value other than "true", in any case, including the "false" default, keeps the
	    	// confirmation check on.
	    	String ignoreDependents = hbean.getParameterFromHttpRequest ("ignoredependents", "false");
	     	UserInfoBean ubean =   hbean.getUserInfoBeanFromSession( );
	     	if ( !ignoreDependents.equalsIgnoreCase("true") 
	     			&& "Enterprise".equalsIgnoreCase( ubean.getRepositoryType( )))
	     	{
	     		FileSearch fs = new FileSearch( );
	     		// The id is preferred over the name as the search key.
	     		if ( hbean.getParameterFromHttpRequest("id", null ) != null )
	     			fs.setRequiredFileId(hbean.getParameterFromHttpRequest("id", "" ));
	     		else if ( hbean.getParameterFromHttpRequest("name", null ) != null )
	     			fs.setRequiredFileName(hbean.getParameterFromHttpRequest("name", "" ));
	     		String[] returns = new String[]{"Id","Name","FileType","Version"};
		     	AcSelectFilesAdapter aapt = new AcSelectFilesAdapter(returns,fs);
		     	aapt.setParameterHandler(hbean);
		     	SelectFilesResponse fileList = (SelectFilesResponse) aapt.execute( );
		     	// A failed search (null response) falls through to deletion without confirmation.
		     	if ( fileList != null )
		     	{
		     		if ( fileList.getItemList().getFile( ) != null
		     				 && fileList.getItemList().getFile().length >0 )
		     		{  	
		     			hbean.release( );
		     			return mapping.findForward( "confirm" );
		     		}
		     	}
	     	}
     	// The breadcrumb trail is set before deleting and holds only the status label.
     	addBreadcrumbs( mapping, form, hbean, response );
     	msgobj = deleteFile( request, hbean );
     	    	
		String forwardPara = null;
		boolean isRedirect = false;
        // The parameter string starts as "doframe=false" only for the treeview skin.
        String skinName = ubean.getSkinName( );
        if("treeview".equalsIgnoreCase( skinName ))
        {
           	forwardPara = "doframe=false";
        }
		
		// On failure the message is stored on the request and the error forward is built from the
		// dashboard; it is a redirect only for treeview.
		if(msgobj!=null){
			//... forward to error page
			hbean.release( );
			setErrorMessage( request, msgobj );
			forwardPara =  forwardPara + "&error=true";
			fwd = this.createForwardFromDashboard( hbean, mapping, "error", forwardPara );
			if("treeview".equalsIgnoreCase( skinName ))
	        {
	           	isRedirect=true;
	        }
		}else{
			// A redirect target selects "goto" with no parameters and no redirect.
			String catchPageForward = this.getRedirectTarget( hbean ); // get redirect to page
			if ( null != catchPageForward )
			{
				fwd = this.createPortletForward( hbean, mapping, "goto",null );
			}
			else
			{
				//... forward to success page
				forwardPara = "doframe=false";
				if("treeview".equalsIgnoreCase( skinName ))
		        {
		           	// Example: parentname "/a" gives
		           	// "doframe=false&refresh=true&folder=/a&parentname=/a"; a missing parentname
		           	// uses "/".
		           	forwardPara = forwardPara + "&refresh=true&folder="+hbean.getParameterFromHttpRequest("parentname","/")+"&parentname="+hbean.getParameterFromHttpRequest("parentname","/");
		           	isRedirect=true;
		        }

				fwd = this.createPortletForward( hbean, mapping, "success", forwardPara );
			}
		}
		hbean.release( );
		// The flag is true only on the treeview error and success paths.
		fwd.setRedirect(isRedirect);
		
		return fwd;
	}
	 
	 private void addBreadcrumbs( ActionMapping mapping, ActionForm form, AcRequestHandlerBean hbean, HttpServletResponse response )
		{						
			hbean.getUserInfoBeanFromSession().setSideBarSelected("/getfolderitems.do");
		    Vector breadcrumbs = new Vector();
		    String label;
		    label = getResources( hbean.getRequest( ) ).getMessage(hbean.getUserInfoBeanFromSession().getLocale(), "STATUS_INDICATOR" );
		    breadcrumbs.add( new LinkBean("", label) );
		    hbean.getRequest().setAttribute("breadcrumbs", breadcrumbs);
		}
	 
	/**
	 * The name is checked first and the id is checked only when the name is empty. A
	 * missing-parameter message naming "name/id" is returned only when both are empty.
	 */
	public MessageItem validateRequest( AcRequestHandlerBean hbean )
	{
		MessageItem msgobj = null;
		String s = hbean.getParameterFromHttpRequest("name", "" );
		if ( s == null || s.length() <= 0 )
		{
			s = hbean.getParameterFromHttpRequest("id", "" );
			if ( s == null || s.length() <= 0 )
			{
				msgobj = new MessageItem( );
				msgobj.setKey("ERRMSG_MISSING_REQUIRED_PARA");
				msgobj.addArgument("name/id");
			}
		}
		return msgobj;
	}
	 
	/**
	 * Returns the adapter's error object on failure, else null. When the deleted item was a
	 * directory, the session's current folder is set to the folder part of its name.
	 */
	public MessageItem deleteFile( HttpServletRequest request, AcRequestHandlerBean hbean )
	{
		MessageItem msgobj = null;
		AcDeleteFileAdapter aapt = new AcDeleteFileAdapter( );
		
		aapt.setParameterHandler(hbean);
		AdministrateResponse obj = (AdministrateResponse) aapt.execute( );
		if ( null == obj )
		{
			msgobj = aapt.getErrorObj( );
			return msgobj;
		}
		else{
			// record new location to session, if delete folder
			if ( aapt.isDirectory  )
			{
				String curdir = StaticFuncs.getFolderFromFilename( aapt.fileDetail.getName( ));
				hbean.getUserInfoBeanFromSession( ).setCurrentfolder( curdir );
			}
		}
		return null;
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
