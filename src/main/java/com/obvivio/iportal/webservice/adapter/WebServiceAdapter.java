/*
 * Runs an incoming SOAP request object by handing it to a matching per-operation adapter. The
 * adapter is chosen by the request's runtime type: report parameters, parameter pick list or
 * folder items. The request is fixed at construction. The request handler and HTTP request come
 * from base-class fields and are passed on to each delegate. Optional ConnectionHandle and
 * FileType values are read from the current Axis message's SOAP header and forwarded to the first
 * two delegates when present. After a delegate runs, the shared request handler is released.
 */
package com.obvivio.iportal.webservice.adapter;

import com.obvivio.activeportal.idapiadapter.AcGetParameterPickListAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetReportParametersAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalBaseAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFolderItemsAdapter;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.parameter.ReportParameterUtil;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.GetFolderItems;
import com.obvivio.schemas.GetParameterPickList;
import com.obvivio.schemas.GetReportParameters;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.ParameterValue;

import java.rmi.RemoteException;
import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;

public class WebServiceAdapter extends IPortalBaseAdapter 
{
	/**
	 * The SOAP operation object to dispatch; when it is null, invokeService returns null before
	 * reading any header.
	 */
	protected Object soapRequest = null;
	
	public WebServiceAdapter(Object request)
	{
		soapRequest = request;	
	}

	protected void error() {
		
	}

	/**
	 * Scans the direct child elements of the current Axis request's SOAP header and returns the
	 * value of the first one whose node name matches headerName, ignoring case. Returns null when
	 * the header is absent, when no child matches, or when reading it throws a SOAPException,
	 * which is dropped.
	 */
	protected String getSoapHeaderValue(String headerName) {
		SOAPHeader header = null;
		try {
			header = MessageContext.getCurrentContext().getRequestMessage().getSOAPHeader();
		} catch (SOAPException e) {			
		}
		if(header != null) {
			Iterator it = header.getChildElements();
			if(it != null) {
				while(it.hasNext()) {
					SOAPElement element = (SOAPElement)it.next();
					if(element.getNodeName().compareToIgnoreCase(headerName) == 0)
						return element.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Derives the file type from the name of the pick-list request's target object, and returns
	 * null when the request carries no object identifier.
	 */
	protected String getDependentFileType(GetParameterPickList request)
	{
		ObjectIdentifier oid = request.getObject(); 
		
		if(oid != null)
		{
			String objectId = oid.getName();
			return Utility.getExecutableFileType(m_requestHandler, objectId, null);
		}
		return null;
	}
	
	@Override
	protected Object invokeService() throws RemoteException {
		Object object = null;
		
		if(soapRequest == null)
			return null;

		String connectionHandle = getSoapHeaderValue("ConnectionHandle");
		String fileType = getSoapHeaderValue("FileType");
		
		// Each supported type gets its own adapter; a request of any other type leaves object
		// null, so null is returned.
		if(soapRequest instanceof GetReportParameters)
		{
			AcGetReportParametersAdapter adapter = new AcGetReportParametersAdapter((GetReportParameters)soapRequest);
			adapter.setParameterHandler(m_requestHandler);
			adapter.setHttpRequest(m_httpRequest);
			
			if(connectionHandle != null)
				adapter.setConnectionHandle(connectionHandle);
			if(fileType != null)
				adapter.setDependentFileType(fileType);
			object = adapter.executeWebService();
			
			// For a non-null response, parameter values set on the URL or in the session replace
			// the defaults in the returned definitions; when there are none, the response is
			// returned unchanged.
			if(object != null)
            {
                GetReportParametersResponse grpResponse = (GetReportParametersResponse)object;
                ParameterValue[] paramValues = ReportParameterUtil
                                .getURLAndSessionLevelReportParameters(m_httpRequest);
                if (paramValues != null)
                {
                    ArrayOfParameterDefinition paramDefinitions = grpResponse
                                    .getParameterList();
                    com.obvivio.schemas.ParameterDefinition[] ptDefs = paramDefinitions
                                    .getParameterDefinition();

                    // Update the default values with the session/url set parameter
                    // values.
                    ReportParameterUtil.updateParameterDefinition(ptDefs, paramValues);
                    grpResponse.setParameterList(paramDefinitions);
                    object = grpResponse;
                }
            }
			
			m_requestHandler.release();
		}
        else if (soapRequest instanceof GetParameterPickList)
        {
            AcGetParameterPickListAdapter adapter = new AcGetParameterPickListAdapter((GetParameterPickList)soapRequest);
            adapter.setParameterHandler(m_requestHandler);
            adapter.setHttpRequest(m_httpRequest);
            
            // Unlike the report-parameter branch, the file type is always passed here: from the
            // FileType header if one was sent, otherwise derived from the object's name, which may
            // still yield null.
            if(fileType == null)
            	fileType = this.getDependentFileType((GetParameterPickList)soapRequest);
            
            adapter.setDependentFileType(fileType);
            
            if(connectionHandle != null)
            	adapter.setConnectionHandle(connectionHandle);
            
            object = adapter.executeWebService();
			m_requestHandler.release();
        }
        else if (soapRequest instanceof GetFolderItems) 
        {
            // Folder listing uses neither the ConnectionHandle nor the FileType header value.
            IPortalGetFolderItemsAdapter adapter = new IPortalGetFolderItemsAdapter((GetFolderItems)soapRequest);
            adapter.setParameterHandler(m_requestHandler);
            adapter.setHttpRequest(m_httpRequest);
            object = adapter.executeWebService();
			m_requestHandler.release();
        }
		
		return object;
	}
}
