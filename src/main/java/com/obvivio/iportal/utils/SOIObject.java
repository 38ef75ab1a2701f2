/*
 * Renders a report executable into an in-memory buffer through the report service and streams the
 * bytes to the HTTP response as a spreadsheet, or forwards to the Struts "error" forward when
 * rendering fails. The constructor stores the executable name, mapping, request info and parameter
 * values. viewSOIOutput then resolves the user, obtains the service, renders and writes. release
 * drops the parameters and releases the request handler and request info, and it relies on
 * viewSOIOutput having created that handler first.
 */
package com.obvivio.iportal.utils;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.RequestInfo;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.ParameterValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class SOIObject
{
	
	String executableName = null;
	
    ActionMapping mapping = null;
    RequestInfo requestInfo = null;
    ParameterValue[] pValues = null;
    AcRequestHandlerBean reqParaHandler = null;
	
	public static final String SOI_OBJECT_ATTR = "soiObject";

	/**
	 * Keeps the values viewSOIOutput needs later; mapping must be non-null whenever an error
	 * forward happens.
	 */
	public SOIObject( String executable, 
					  String executableName,
					  java.util.Map params,
					  boolean useID,
					  ActionMapping mapping,
					  RequestInfo requestInfo,
					  ParameterValue[] pValues )
	{
		this.executableName = executableName;
		this.mapping = mapping;
		this.requestInfo = requestInfo;
		this.pValues = pValues;		
	}

	/**
	 * Should be called only after viewSOIOutput, which is where reqParaHandler is assigned.
	 */
	public void release() 
	{

		pValues = null;
		reqParaHandler.release();
		if (requestInfo != null)
			requestInfo.release();
	}
	
	public void viewSOIOutput(HttpServletRequest request, HttpServletResponse response)
	{
		UserInfoBean userInfoBean = null;
		// A new handler is bound to the current request so that the user lookup and the report
		// service proxy act on this request's session.
		reqParaHandler = new AcRequestHandlerBean();
        reqParaHandler.setRequest( request );
        
        if( requestInfo != null )
        	userInfoBean = reqParaHandler.findUserInfoBean(requestInfo.getProperty("iportalid"));
        
        // The user named by the "iportalid" property takes priority, and the session user is only
        // a fallback; if both are missing, the error page is shown.
        if( userInfoBean == null )
        	userInfoBean = reqParaHandler.getUserInfoBeanFromSession();
        
        if( userInfoBean == null )
        {
        	request.setAttribute( "__ERROR__MESSAGE", Utility.createErrorObj( "ERRMSG_FAILED_VIEW_REPORT", null, null ) );
        	forwardToError( request, response );
        	return;
        }
        
        reqParaHandler.setCurrentUserInfoBean(userInfoBean);
        MessageItem error = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		java.util.Map renderOptions = new HashMap();
		java.util.Map renderContext= new HashMap();

        	// A user without an AcLocale yields a null locale, which is passed unchanged to
        	// renderReport.
        	java.util.Locale locale = userInfoBean.getAcLocale() == null ? null : userInfoBean.getAcLocale().getJavaLocale();

			IActuReportService reportService = null;
			try
			{
				// If no service can be obtained, the trace is printed and the method returns
				// without writing output or forwarding.
				reportService = ReportServiceProxy.getService(reqParaHandler);
			}
			catch( ReportServiceException rptSrvXcp )
			{
				rptSrvXcp.printStackTrace();
				return;
			}
			// Turns the SOAP parameter values into the list form that renderReport accepts.
			List params = ConversionUtil.convertSoapParameterValuesToJREMReportParameterValues(pValues);
			try
			{
				// Output goes to the buffer rather than to the response, so a failed render can
				// still be forwarded to the error page before anything is committed.
				renderOptions.put("__fileType", "soi");
				reportService.renderReport( executableName,
						  					"",
						  					locale,
						  					"",
						  					params,
						  					renderOptions,
						  					renderContext,
						  					buffer,
						  					null);
			}
			catch( ActuLicenseException licExc )
			{
				licExc.printStackTrace();
				// A nonzero code becomes the message key as text, so code 3001 gives key "3001";
				// code 0 keeps the generic key.
				int errCode = licExc.getErrorCode();
				String key = "ERRMSG_FAILED_VIEW_REPORT";
				if( errCode != 0 )
					key = Integer.toString(errCode);
				
				error = Utility.createErrorObj( key, licExc.getLocalizedMessage(), null );
				//show the popup window
				request.setAttribute("showerrorinpopup", "true");
			}
			catch( ActuReportServiceException actuRptSrvXcp )
			{
				actuRptSrvXcp.printStackTrace();
				int errCode = actuRptSrvXcp.getErrorCode();
				String key = "ERRMSG_FAILED_VIEW_REPORT";
				if( errCode != 0 )
					key = Integer.toString(errCode);
				
				error = Utility.createErrorObj( key, actuRptSrvXcp.getLocalizedMessage(), null );
			}
			catch( ServerSoapFault soapFault )
			{
				soapFault.printStackTrace();
				int errCode = soapFault.getErrorCode();
				String key = "ERRMSG_FAILED_VIEW_REPORT";
				if( errCode != 0 )
					key = Integer.toString(errCode);
				
				error = Utility.createErrorObj( key, soapFault.getLocalizedMessage(), null );
				//in case of license error throw a popup window
				if(Utility.isLicenseError(Integer.toString(soapFault.getErrorCode())))
					request.setAttribute("showerrorinpopup", "true");
			}
           	
			// An empty buffer with no exception still counts as a failure, so an empty spreadsheet
			// is never sent.
			if( buffer.size() <= 0 && error ==null)
				error = Utility.createErrorObj( "ERRMSG_FAILED_VIEW_REPORT", null, null );			
				
			if( error != null )
			{
				request.setAttribute( "__ERROR__MESSAGE", error );
				// The finally block releases the service even if forwardToError throws.
				try
				{
					forwardToError( request, response );
				}
				finally
				{
					if( reportService != null )
						reportService.release();
				}
			}
			else
			{
				response.setContentType("application/x-msexcel");
				response.setHeader("Content-Disposition", "inline; filename=");
				// Marks the response with the browser cache headers through the shared helper.
				StaticFuncs.setBrowserCacheResponseHeader(response, true);
				
				try
				{
					// The whole buffer is written in one call; an IOException is printed and ends
					// the method, and the finally block still releases the service.
					ServletOutputStream outStream = response.getOutputStream();
					outStream.write(buffer.toByteArray());
					outStream.flush();
				}
		        catch (IOException ioe)
		        {        
		        	ioe.printStackTrace();
		            return;
		        } 
		        finally
		        {
	            	// The report service is released here on the success path; the error-forward
	            	// path releases it after forwarding.
	            	if( reportService != null )
	            		reportService.release();
		        }
			}
	 
	    
	}

	private void forwardToError(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			// Any failure, whether from a missing "error" forward or from dispatching, is rethrown
			// as an unchecked IllegalStateException that leaves viewSOIOutput.
			RequestDispatcher dispatcher = request.getRequestDispatcher( mapping.findForward("error").getPath() );
			dispatcher.forward(request, response);
		}
		catch ( Exception e)
		{
			throw new IllegalStateException();
		}
	}

}
