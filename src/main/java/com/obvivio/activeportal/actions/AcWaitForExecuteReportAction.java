/*
 * Reports the status of a report execution. execute first requires an "id" parameter and the
 * common session checks. waitForExecuteReport then asks the report service to wait on the
 * execution named by "id" and "connectionHandle" and copies the status details into request
 * attributes. A status other than "Failed" sets a cookie and forwards to "success"; other outcomes
 * get an error forward built from the "fail" mapping's path. waitForExecuteReportViaAdapter fills
 * the same request attributes through an adapter instead.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcWaitForExecuteReportAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.schemas.WaitForExecuteReportResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * This Action calls the report service to check the report status.
 * 
 */
public class AcWaitForExecuteReportAction extends AcBaseAction
{
   public ActionForward execute( ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response ) throws IOException, ServletException
   {	
		AcRequestHandlerBean handlerBean = new AcRequestHandlerBean();
		handlerBean.setRequest( request );
		ActionForward forwardTo = null;
		MessageItem error = validateRequest(
				handlerBean);
		if ( error != null )
		{
			// Errors are marked to stay on the current page; the forward itself is always built
			// from the "fail" path.
			error.setStayInThisPage(true);
			resolveMessageTarget( request, error );
			forwardTo = createErrorForward(request,
                mapping.findForward("fail").getPath(), 
                mapping, error, handlerBean.getBooleanParameter("isPortlet"));
			handlerBean.release();
			return forwardTo;
		}
        
		String resultForward = commonActionOperations(handlerBean,response);
		// "failed": the session-expired reply is written already
		if( "failed".equals(resultForward) ){
			handlerBean.release();
			return null;
		}
		// Any other non-null result is a forward name, used for an error forward that carries no
		// message.
		if( resultForward != null ){
			forwardTo = createErrorForward(request,
	                mapping.findForward(resultForward).getPath(), 
	                mapping, null, handlerBean.getBooleanParameter("isPortlet"));
			handlerBean.release();
			return forwardTo;
		}
        
		// Get report status.
		error = waitForExecuteReport(
				request, handlerBean);
		if ( error != null )
       {
			error.setStayInThisPage(true);
			resolveMessageTarget( request, error );
			forwardTo = createErrorForward(request,
                mapping.findForward("fail").getPath(), mapping, error, 
                handlerBean.getBooleanParameter("isPortlet"));
			handlerBean.release();
			return forwardTo;
       }
		// The status is set by waitForExecuteReport. Any non-null status except "Failed" (any
		// case) counts as success; a null status goes to the fail forward.
		String status = (String)request.getAttribute( "status" );
		if ( status != null && !status.equalsIgnoreCase( "Failed" ) )
       {
			CookieHandlerBean.createCookie( request, response,
					"AcWaitForExecuteReport",
					"true", -1 );
			handlerBean.release();
			return mapping.findForward("success");
       }
		forwardTo = createErrorForward(request,
                mapping.findForward("fail").getPath(), 
                mapping, null, handlerBean.getBooleanParameter("isPortlet"));
		handlerBean.release();
		return forwardTo;
  }

	/**
	 * The error item starts with a null message, so only a caught exception with a non-null
	 * localized message makes it returned. A "Done" result returns null early, and any other
	 * result with no exception also ends up returning null.
	 */
	public MessageItem waitForExecuteReport(
			HttpServletRequest request,	AcRequestHandlerBean handlerBean)
	{	
		String wait = null;
		MessageItem error = new MessageItem();
		error.setMessage( null );
		error.setKey("EXECUTE_REPORT_FAILED");
		UserInfoBean userInfo = handlerBean.getUserInfoBeanFromSession();
		try
		{
			IActuReportService service = ReportServiceProxy.getService(handlerBean);
			Map statusInfo = new HashMap();
			wait = service.waitForReportExecution( 
					handlerBean.getParameter("id"),
					handlerBean.getParameter("connectionHandle"),
					statusInfo, userInfo.getLocale() );
			// The status map is filled by the service call; these attribute names are what execute
			// and the target pages read.
			request.setAttribute( "status", statusInfo.get("taskStatus") );
			request.setAttribute( "connectionHandle", statusInfo.get("connectionHandle") );
			request.setAttribute( "objectId", statusInfo.get("ObjectID") );
			request.setAttribute( "outputFileType", statusInfo.get("FileType") );
			request.setAttribute( "errorDescription", statusInfo.get("ErrorDescription") );
			if (wait.equalsIgnoreCase("Done"))
				return null;
		}
		catch(ReportServiceException ex)
		{
			StaticFuncs.error("AcWaitForExecuteReportAction", ex
					.getLocalizedMessage());

			ex.printStackTrace();
			error.setMessage( ex.getLocalizedMessage() );
		}
		catch(ActuReportServiceException ex)
		{
			StaticFuncs.error("AcWaitForExecuteReportAction", ex
					.getLocalizedMessage());

			ex.printStackTrace();
			error.setMessage( ex.getLocalizedMessage() );
		}
       catch(Exception e)
       {
             e.printStackTrace();
   			error.setMessage( e.getLocalizedMessage() );
       }
	
		if ((  error.getMessage() ) == null )
			return null;
		return error;
	}
	
	/**
	 * A null result means the adapter failed, and its own error item is returned. A null status is
	 * only logged, and the method still reports no error.
	 */
	public MessageItem waitForExecuteReportViaAdapter( 	HttpServletRequest request, 
										AcRequestHandlerBean handlerBean)
	{	
		AcWaitForExecuteReportAdapter adapter = new AcWaitForExecuteReportAdapter();
		adapter.setParameterHandler(handlerBean);
		WaitForExecuteReportResponse result = 
				(WaitForExecuteReportResponse)adapter.execute();
		if(result ==null)
			return adapter.getErrorObj();
		
		request.setAttribute("status", result.getStatus() ); 
		request.setAttribute("connectionHandle", result.getConnectionHandle() );
		request.setAttribute("objectId", result.getObjectId() );
		request.setAttribute("outputFileType", result.getOutputFileType() );
		request.setAttribute( "errorDescription", result.getErrorDescription() );
        
		if ( result.getStatus() == null )
		{
			StaticFuncs.error("AcWaitForExecuteReportAction", "Null status for objectId = " + result.getObjectId() );
		}
		return null; // no error
	}
	
   public MessageItem validateRequest(AcRequestHandlerBean handlerBean)
   {    
   		// Reads "id" from the HTTP request itself, and a missing ID is the only failure checked.
   		if ( handlerBean.getParameterFromHttpRequest("id",null) == null ){
   			MessageItem errorObj = new MessageItem();
    		errorObj.setKey("ERR_MSG_PARA_MISSING_OBJECTID");
   			return  errorObj;
    	}      
   		return null;

   }   
}
