package com.obvivio.reportcast.actions;

import com.obvivio.activeportal.actions.ActionResponse;
import com.obvivio.activeportal.actions.BaseAction;
import com.obvivio.activeportal.idapiadapter.AcCreateCacheAdapter;
import com.obvivio.reportcast.forms.CreateCacheActionForm;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.CreateIOCacheResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that asks the server to create an IO cache file from a source file, using a
 * database connection definition.
 */
public class CreateCacheAction extends BaseAction {

	/**
	 * check input data, the file name and the source file name are required.
	 */
	@Override
	public MessageItem validate(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		CreateCacheActionForm cacheForm = (CreateCacheActionForm) form;
		MessageItem mi = null;
		
		// Process operation flag is included and set to TRUE
		if ( cacheForm.isProcess( ) )
		{
			// Check mandatory parameters
			// the file name is mandatory
			if ( cacheForm.getFileName( ) == null ) {
				// A missing file name is reported here, but a missing source file name below
				// replaces this message, so only the last missing parameter is named.
				mi = new MessageItem( );
				mi.setKey( "ERRMSG_MISSING_REQUIRED_PARA" );
				mi.addArgument( "FileName" );
			}

			// if no database connection is mention then use default.
			if ( cacheForm.getDatabaseConnectionName( ) == null ) {
				// Fills in the default cache connection path before processing, so the adapter
				// never receives a null connection name when the flag is set.
				cacheForm.setDatabaseConnectionName( "/$$$Connections/cacheconnection.dcd" );
			}

			// the sourcefilename is mandatory.
			if ( cacheForm.getSourceFileName( ) == null ) {
				mi = new MessageItem( );
				mi.setKey( "ERRMSG_MISSING_REQUIRED_PARA" );
				mi.addArgument( "SourceFileName" );
			}
		}

		// Null means the input passed; a non-null item names one missing parameter.
		return mi;

	}

	/**
	 * call action to create the IO cache file
	 */
	@Override
	public ActionResponse processAction(AcRequestHandlerBean bean, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		ActionResponse ar = new ActionResponse();
		CreateCacheActionForm cacheForm = (CreateCacheActionForm) form;
		ar.setError(null);
		ar.setActionForward(mapping.findForward("success"));
		
		// Process operation flag is included and set to TRUE
		if ( cacheForm.isProcess( ) )
		{
			// The working folder is normalized to end in "/" so it can be prefixed directly to the
			// file name; a blank or missing value means the root, e.g. " reports " becomes
			// "reports/" and the cache file "reports/x".
			String workingfolder = bean.getParameter( "workingfolder" );
			if ( workingfolder == null || workingfolder.trim( ).length( ) == 0 ) {
				workingfolder = "/";
			} else {
				workingfolder = workingfolder.trim( );
				if ( !workingfolder.endsWith( "/" ) ) {
					workingfolder += "/";
				}
			}

			// Call adapter
			AcCreateCacheAdapter adapter = new AcCreateCacheAdapter( );
			adapter.setParameterHandler( bean );
			adapter.setCacheFileName( workingfolder + cacheForm.getFileName( ) );
			adapter.setDatabaseConnectionFileName( cacheForm.getDatabaseConnectionName( ) );
			adapter.setSourceFileName( cacheForm.getSourceFileName( ) );

			// A null response means the adapter failed; its error object is then passed on and the
			// success forward is kept.
			CreateIOCacheResponse aResp = (CreateIOCacheResponse) adapter.execute( );
			if ( aResp == null ) {
				// get error
				ar.setError( adapter.getErrorObj( ) );
			} else {
				// The new file id is exposed to the next page under this request attribute.
				request.setAttribute( "com.obvivio.newfile.id", aResp.getFileId( ) );
			}
		}

		return ar;
	}

	/**
	 * populate the bean value to the form.
	 * 
	 * @param bean
	 * @param form
	 */
	protected void populateForm(AcRequestHandlerBean bean, ActionForm form) {
		// Request parameters only fill fields the form does not already hold, so form values take
		// precedence.
		CreateCacheActionForm cacheForm = (CreateCacheActionForm) form;
		if ( cacheForm.getFileName( ) == null ) {
			cacheForm.setFileName( bean.getParameter( "filename" ) );
		}

		if ( cacheForm.getDatabaseConnectionName( ) == null ) {
			cacheForm.setDatabaseConnectionName( bean.getParameter( "databaseconnectionname" ) );
		}

		if ( cacheForm.getSourceFileName( ) == null ) {
			cacheForm.setSourceFileName( bean.getParameter( "sourcefilename" ) );
		}

	}
}
