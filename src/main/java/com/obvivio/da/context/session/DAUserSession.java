/*
 * Keeps one DAUserSession per user inside the UserInfoBean. Within it, DADocumentBean objects are
 * cached by the DA session id taken from IDAContext. getUserSession lazily creates and stores the
 * session. getDocumentBean returns a cached bean or builds a new one from the report service's
 * design handle. updateDocumentBean reloads the design into a bean already cached for the same
 * session id, so a getDocumentBean call for that id must come first.
 */
package com.obvivio.da.context.session;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.context.bean.DADocumentBean;
import com.obvivio.da.utility.DAParameterAccessor;
import com.ibm.icu.util.ULocale;

import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAUserSession implements Serializable
{

	private static final long serialVersionUID = -7793348760459139206L;

	/**
	 * On the first call the new session is stored in the user info bean, so later requests from
	 * the same user get this same instance.
	 */
	public static DAUserSession getUserSession(HttpServletRequest request,
			ULocale locale)
	{
		UserInfoBean userInfo = DAParameterAccessor.getUserInfoBean(request );

		DAUserSession session = userInfo.getDaUserSession( );

		if ( session == null )
		{
			Logger.getLogger( DAUserSession.class.getName( ) )
					.info( "Create New User Session For Interactive Crosstabs." );
			session = new DAUserSession( );

			userInfo.setDaUserSession( session );
		}

		return session;
	}

	/**
	 * Maps DA session id to DADocumentBean; HashMap accepts a null key, so beans built without a
	 * session id are stored under null.
	 */
	protected HashMap documentBeanTable = null;

	private DAUserSession( ) {
		documentBeanTable = new HashMap( );
	}

	public DADocumentBean getDocumentBean(String documentName,
			IDAContext context) throws ReportServiceException
	{

		DADocumentBean bean = (DADocumentBean) documentBeanTable
				.get( context.getDASessionId( ) );

		boolean createDesignHandle = false;

		// A null session id forces a fresh design handle on every call.
		if ( bean == null || context.getDASessionId( ) == null )
		{
			// no cached design handle, creates reportDesignHandle
			createDesignHandle = true;
		}
		else
		{
			
			String documentNameInBbean = bean.getReportDocumentName( );
			
			// Example: with a cached bean for "a" and a request for "b", the handle is rebuilt. If
			// isTransientFile is true for the cached name and false for the requested one, the
			// cached bean is kept. A null documentName always keeps the cached bean.
			if ( documentName != null && !documentName.equals( documentNameInBbean ) )
			{
				//if the cached document name is a transient file and the requested one is not, the cached design handle is kept.
				if(DAParameterAccessor.isTransientFile( documentName ) == false && 
						documentNameInBbean != null && 
						DAParameterAccessor.isTransientFile( documentNameInBbean ) == true)
				{
					createDesignHandle = false; //just use the temp file name. 
				} 
				//cached design handle is for a different document, creates reportDesignHandle
				else
				{
					createDesignHandle = true;
				}
			}
		}

		if ( createDesignHandle )
		{
			InputOptions _options = context.getReportServiceInputOptions( );

			IViewerReportDesignHandle reportDesign = context.getReportService( )
					.getReportDesignHandle( documentName, _options );
			bean = new DADocumentBean( reportDesign );
			// The connection handle comes from the request's "connectionHandle" parameter after
			// replaceBlanks.
			bean.setConnectionHandle( DAParameterAccessor.replaceBlanks( DAParameterAccessor.getParameter( context
					.getRequest( ), "connectionHandle" ) ) );
			// Replaces any bean previously stored under this session id.
			documentBeanTable.put( context.getDASessionId( ), bean );
			Logger.getLogger( DAUserSession.class.getName( ) )
					.info( "Create DesignSession. DesignSession = "
							+ documentBeanTable.size( ) );
		}
		return bean;
	}

	public DADocumentBean updateDocumentBean( String documentName,
			IDAContext context )
	{
		DADocumentBean bean = (DADocumentBean) documentBeanTable
				.get( context.getDASessionId( ) );

		// Requires a bean already cached for this session id; bean is not null-checked before
		// setReportDesign.
		InputOptions _options = context.getReportServiceInputOptions( );
		
		IViewerReportDesignHandle reportDesign = null;
		try
		{
			reportDesign = context.getReportService( ).getReportDesignHandle( documentName, _options );
		}
		catch ( ReportServiceException se )
		{
			// on failure the bean gets a null design handle
		}
		bean.setReportDesign( reportDesign );
		// Unlike getDocumentBean, the connection handle comes from the reloaded design, not from
		// the request parameter.
		bean.setConnectionHandle( ( reportDesign != null ) ? reportDesign
						.getConnectionHandle( )
						: null );
		
		return bean;
	}
}
