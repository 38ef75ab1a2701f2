/*
 * Deletes a channel through the delete-channel adapter, which reads its input through the handler
 * bean. On success it sets a "channelOperation" request attribute and forwards to "goto" if a
 * redirect target exists, else to "success". validateRequest accepts every request, and a failed
 * adapter call forwards to the adapter's error message.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcDeleteChannelAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcDeleteChannelAction extends AcBaseAction {
	
	/**
	 * 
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
		MessageItem msgobj = null;
		String page;
		

		// Validation runs here before the common operations; a non-null message forwards straight
		// to "error".
		if ( null != ( msgobj = validateRequest( hbean )) )
		{
			hbean.release( );
     		return mapping.findForward( "error" );
		}
     	page = commonActionOperations( hbean, response );
     	if ( null != page )
		{
	   		hbean.release( );
	   		return mapping.findForward( page );
		}
     	AcDeleteChannelAdapter aapt = new AcDeleteChannelAdapter( );
		aapt.setParameterHandler( hbean);
		// A null response means the delete failed.
		AdministrateResponse obj = (AdministrateResponse) aapt.execute( );
		if ( null == obj )
		{
			msgobj = aapt.getErrorObj( );
			hbean.release( );
			return mapping.findForward( resolveMessageTarget( request, msgobj ) );
		}
		// Tells the target page that a delete was performed.
		request.setAttribute("channelOperation", "delete" );// channel operation
		// Only whether a target exists matters; the value itself is not passed on.
		String catchPageForward = this.getRedirectTarget( hbean ); // get redirect to page
		hbean.release( );
		if ( null != catchPageForward )
		{
			return mapping.findForward( "goto" );
		}
		return mapping.findForward( "success" );	
	}
	 
	/**
	 * Returns null for every request, so no parameter is required.
	 */
	public MessageItem validateRequest( AcRequestHandlerBean hbean )
	{
		return null;
	}
}
