/*
 * Struts action that runs the channel update adapter with the current request's parameters. On
 * success it sets the request attribute channelOperation to "update" and forwards to "success". If
 * the adapter returns no response, it forwards to a message target built from the adapter's error.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcUpdateChannelAdapter;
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

public class AcUpdateChannelAction extends AcBaseAction
{
	public AcUpdateChannelAction()
	{
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		 AcRequestHandlerBean	AcReqBean = new AcRequestHandlerBean();
		 AcReqBean.setRequest(request);

		 MessageItem errorObj = null;
		 
		 // Runs before commonActionOperations, and a failure goes to the fixed "error" forward;
		 // validateRequest always returns null.
		 if (validateRequest(AcReqBean) != null)
		 {
			 AcReqBean.release();
			 return(mapping.findForward("error"));
		 }
		 
	     String errorTarget = commonActionOperations(AcReqBean, response);
	     if( errorTarget != null ) 
		 {
			 AcReqBean.release();
			 return(mapping.findForward(errorTarget));
		 }
	     
	     AcUpdateChannelAdapter	cba =	new AcUpdateChannelAdapter();
		 cba.setParameterHandler(AcReqBean);
		 AdministrateResponse rObj =	(AdministrateResponse)cba.execute();
  	     // A null response means the adapter failed, and its error object chooses the forward.
  	     if (rObj == null)
  	     {
  	        errorObj = cba.getErrorObj();
		    AcReqBean.release();
			return( mapping.findForward(resolveMessageTarget( request, errorObj )));
  	    }	
  	     
  	     request.setAttribute("channelOperation", "update");
         
		 AcReqBean.release();
		 
	     errorTarget = "success";
		 return(mapping.findForward(errorTarget));
	}
	
	public MessageItem validateRequest(AcRequestHandlerBean AcReqBean)
	{
		return( null );
	}

}
