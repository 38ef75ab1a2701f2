/*
 * Servlet that, for an authenticated user, fetches the embedded Google gadget markup for one
 * dashboard gadget and returns it as XML. It reads the web app path, volume, dashboard, session,
 * gadget and tab identifiers from the request. From these it builds a GetUpdatedObjects request
 * holding a single "GetEmbeddedGGadget" operation aimed at the Engine target. The request goes to
 * the SOAP binding service, and the metadata of the first update returned is written to the
 * response.
 */
package com.obvivio.mashboard.servlet;

import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.ActuateSoapBindingImpl;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DashboardGetGoogleGadget extends DashboardHttpDispatcher {

	private static final long serialVersionUID = 1L;


	public DashboardGetGoogleGadget() {
		super();
	}
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Unauthenticated requests are redirected to login and never reach handleRequest; doPost
		// follows the same rule.
		if (!authenticate(request, response))
		{
			redirectToLogin(request, response);
			return;
		}
		handleRequest(request, response);
	}
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if (!authenticate(request, response))
		{
			redirectToLogin(request, response);
			return;
		}
		handleRequest(request, response);
	}
	@Override
	
    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
    		throws ServletException, IOException {		
		
		AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
		reqHandler.setRequest(request);
		reqHandler.setResponse(response);
		
		String webAppPath = reqHandler.getParameter("webappPath");
		String volumeName = reqHandler.getParameter("iportalID");
		String dashboardName = reqHandler.getParameter("dashboardName");
		String iGadgetId= reqHandler.getParameter("gadgetId");
		String dashboardSessionId= reqHandler.getParameter("dashboardSessionId");
		String iTabId= reqHandler.getParameter("tabId");
		String currentTabId = reqHandler.getParameter("currentTabId");

		new DashboardContext(request, response);
		
		ActuateSoapBindingImpl service = new ActuateSoapBindingImpl();
		GetUpdatedObjects updateobject = new GetUpdatedObjects();
		
		Context context = new Context();
		
		context.setWebAppPath(webAppPath);
		context.setIPortalID(volumeName);
		context.setDashboardSessionID(dashboardSessionId);
		updateobject.setDashboardContext(context);
		
		ObjectIdentifier obj = new ObjectIdentifier();
		obj.setName(dashboardName);
		updateobject.setObject(obj);
		
		Operation op = new Operation();
		String operationName="";
		operationName="GetEmbeddedGGadget";
		op.setOperator(operationName);
		
		ReportId target = new ReportId();
		target.setId("Engine");
		target.setType(ReportIdType.Engine);  
		
		op.setTarget(target);
		
		Data data = new Data();
		
		ParameterValues parameterValues=new ParameterValues();
	
		// Three slots are filled in order: GadgetId, then TabId if present, then CurrentTabId if
		// not blank. The pre-increment puts each optional value in the next free slot, so with no
		// TabId and CurrentTabId "7" the array is [GadgetId, CurrentTabId, null]. Unused slots
		// stay null.
		ParameterValue[] parameterValue = new ParameterValue[3];
		
		int i=0;
		parameterValue[i] = new ParameterValue();
		parameterValue[i].setName("GadgetId");
		parameterValue[i].setValue(iGadgetId);
		
		// TabId only has to be non-null, so an empty string is still sent, whereas CurrentTabId is
		// skipped when blank after trimming.
		if(iTabId != null){
			parameterValue[++i] = new ParameterValue();
			parameterValue[i].setName("TabId");
			parameterValue[i].setValue(iTabId);
		}
		
		if(currentTabId != null && currentTabId.trim().length() > 0){
			parameterValue[++i] = new ParameterValue();
			parameterValue[i].setName("CurrentTabId");
			parameterValue[i].setValue(currentTabId);
		}
		parameterValues.setParameterValue(parameterValue);
		data.setParameterValues(parameterValues);
		
		op.setData(data);
		updateobject
		.setOperation(new Operation[] { op });
		
		String functionCallJScript="";
		// Only the first update in the reply is read, and its metadata is written using the
		// platform's default charset.
		functionCallJScript=service.getDashboardUpdatedObjects(updateobject).getUpdate()[0].getUpdateData().getData().getMetadata();
		response.setContentType("application/xml");
		response.getOutputStream().write(functionCallJScript.getBytes());
		
	}
}
