package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.ajax.IOperationHandler;
import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.exception.ServerException;
import com.obvivio.ac.schema.FilterableSecuredRequest;
import com.obvivio.ac.schema.Request;
import com.obvivio.ac.schema.Result;
import com.obvivio.ac.util.Utility;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract class for handling HTTP async requests from the front end. This 
 * class pulls out the operation name and properties of request parsing HTTP
 * parameters and will dispatch to the proper handler.
 */

public abstract class AbstractHandler implements IOperationHandler
{
	public static final String CONTENT_TYPE = "text/javascript;charset=utf-8";
	
	private static final String PARAM_LOCALE = "locale";
	private static final String PARAM_DATA = "data";
	private static final String PARAM_RESULTDEF = "resultDef";
	
	private static final List<String> FILTER_EXCLUDED = Arrays.asList("authtoken", 
		"pagesize", "page", "fetchhandle", "fetchdirection", "fetchsize", "isexternalsecurity");	//filter name excluded, in lower case
	
	private HttpServletRequest httpServletRequest;
	private HttpServletResponse httpServletResponse;
	private HttpWrapper wrapper;
	private JSONArray resultDef = null;	
	public Locale locale = null;
	
	public AbstractHandler() 
	{
	}
	
	/**
	 * Subclasses implement this to execute a particular operation.
	 * @return the result as JSON
	 * @throws ACException 
	 */
	public abstract JSON getResult () throws ACException, RemoteException;
	
	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) 
	{
		this.httpServletRequest = request;
		this.httpServletResponse = response;
		
		// Figure out the name of the operation, parameters
		try 
		{
			wrapper = new HttpWrapper(this.httpServletRequest);
				
			locale = Utility.parseStandardLocale(wrapper.getParameter(PARAM_LOCALE, false));
			wrapper.setLocale(locale);
			
			// Execute the operation, get results
			JSON result = getResult();
			
			this.sendResponse(result);
		}	
		catch (RemoteException e)
		{
			AxisFault fault = AxisFault.makeFault(e);
			String faultString = fault.getFaultString();
			QName code = fault.getFaultCode();
			
			if(faultString.equals("java.net.ConnectException: Connection refused: connect") ||
				   faultString.equals("java.net.SocketException: Connection reset") ||
			       "HTTP".equals(code.getLocalPart()))
			{
				// connection errors get no special handling here
			}
			
			String faultCode = fault.getFaultCode().getLocalPart();
			if ("Server".equals(faultCode) || "Client".equals(faultCode)) 
			{
				JSON obj = JSONSerializer.toJSON(
						checkException(fault));
				JSONObject result = new JSONObject();
				result.put("exception", obj);
				this.sendResponse(result);
			}
			else
			{
				JSON obj = JSONSerializer.toJSON(
						checkException(fault));
				JSONObject result = new JSONObject();
				result.put("exception", obj);
				this.sendResponse(result);
			}
		}	
		catch(ACException e)
		{
			JSON obj  = JSONSerializer.toJSON(
									new ServerException(e));
			
			JSONObject result = new JSONObject();
			result.put("exception", obj);
			this.sendResponse(result);
		}
	}
	
	public ServerException checkException(AxisFault fault) 
	{
		String code = "";
		String description = "";
		List<String> parameters = new ArrayList<String>();
		
		boolean descriptionFound = false;
		String descriptionMessage = "Description";
		String paramMessage = "Parameter";
		String messagePattern = "Message";
		String errorCode = "ErrorCode";
		
		Element[] elements =null;
		Element desc = null;
		elements = fault.getFaultDetails();
		String message3 = fault.getFaultString();
		QName faultCode = fault.getFaultCode();
		
		for(int i=0; i<elements.length; i++) {
			Element cur = elements[i];
			String name = cur.getTagName();
			if(name.indexOf(descriptionMessage) != -1) {
				desc = cur;
				descriptionFound = true;
			} else if(name.indexOf(errorCode) != -1) {
				 code = cur.getFirstChild().getNodeValue();
			}
		}
		if(descriptionFound) {
			String ns = desc.getNamespaceURI();
			NodeList list = desc.getElementsByTagNameNS(ns, messagePattern);
			int length  = list.getLength();
			if(length>0 && list.item(0)!=null && list.item(0).getFirstChild()!=null) {
				description = list.item(0).getFirstChild().getNodeValue();
			}
			int i=1;
			while(true) {
				//there are at most 9 parameters
				if(i>=10) {
					break;
				}
				list = null;
				list = desc.getElementsByTagNameNS(ns, paramMessage + i);
				if(list==null) {
					break;
				}
				length  = list.getLength();
				if(length>0 && list.item(0)!=null) {
					Node child = list.item(0).getFirstChild();
					if(child==null) {
						break;
					} else {
						parameters.add(child.getNodeValue());
					}
				}
				i++;
			}
		} else {
			if(message3 != null) {
				String message = message3;
				if("(0)null".equalsIgnoreCase(message3)) {
					if("HTTP".equals(faultCode.getLocalPart())) {
						message = "Check your connection.  It maybe caused by connection error and cannot connect to server.";
					}
				}
				parameters.add(message);
			}
		}
		
		return new ServerException(code, description, parameters);
	}

	/**
	 * Override this if the particular operation requires filters
	 * @param requestObject
	 * @return a map of valid filters, or null if the dataRequest shouldn't handle parsing filters.
	 */
	public HashMap<String, Object> getFilters(JSONObject requestObject)
	{
		return null;
	}
	
	/**
	 * Call this method to get a populated request object built from the 'data' and 'resultDef' parameters.
	 * @param <T>
	 * @param c
	 * @return
	 * @throws ACException 
	 */
	protected <T extends Request> T getRequest(Class<T> c) throws ACException
	{
		return createRequestClass(c, processDataParameter(), wrapper.getParameter(PARAM_RESULTDEF));
	}
	
	protected <T extends Request>  T createRequestClass(Class<T> c, JSONObject jsonObject, String resultDef)		
	{
		Request request = (Request) JSONObject.toBean(jsonObject, c);
		
		if (request instanceof FilterableSecuredRequest)
		{
			FilterableSecuredRequest sr = (FilterableSecuredRequest)request;
			HashMap<String, Object> filters = getFilters(jsonObject);
			sr.setFilters(filters);
		}
		
		// parse the requested result set definition, if given
		if (resultDef  != null && !resultDef.isEmpty())
			this.resultDef = JSONArray.fromObject(resultDef);
		
		if (null != locale)
			request.setLocale(locale);
		
		request.setUserAgent(Utility.getUserAgent(httpServletRequest));
		request.setClientIp(Utility.getClientAddress(httpServletRequest));
		
		return (T) request;
	}
	
	protected boolean excludeFromFilter(String name)
	{
		return FILTER_EXCLUDED.contains(name.toLowerCase());
	}
	
	/**
	 * Process the data parameter (which should be JSON) and turn it into a JSONObject
	 * @return
	 * @throws ACException 
	 */
	public JSONObject processDataParameter () throws ACException
	{
		JSONObject jsonObject = JSONObject.fromObject(httpServletRequest.getParameter(PARAM_DATA));
		
		for (Iterator<?> iter = jsonObject.keys(); iter.hasNext();)
		{
			// check every value for XSS
			String key = (String) iter.next();

			wrapper.checkXSS(key, jsonObject.get(key).toString(), true);
		}
		
		return jsonObject;
	}

	/**
	 * Return the resultset definitions listed in the request object.  
	 * @return The resultset definitions listed in the request object, null if
	 * no result set keys have been defined
	 */
	public String[] getResultSetDef()
	{
		String[] result = null;

		if (resultDef != null)
		{
			result = new String[resultDef.size()];
			resultDef.toArray(result);
		}

		return result;
	}
	
	/**
	 * Subclasses must submit the finished result
	 * @param jsonResult
	 */
	public void sendResponse (JSON jsonResult)
	{
		Utility.sendJSONResponse(httpServletResponse, jsonResult);
	}
	
	/**
	 * Returns a JSONOBject suitable for passing into Utility.sendJSONResponse given an instance of Result.
	 * @param result
	 * @return the JSONObject.
	 */
	protected JSONObject getJsonFromResult (Result result)
	{
		Integer responseCode = result.getResponseCode();
		String responseMessage = result.getResponseMessage();

		JSONObject resultObj = new JSONObject();
		resultObj.put("responseCode", responseCode);
		resultObj.put("responseMessage", responseMessage);
	
		return resultObj;
	}
	
	protected JsonConfig getJSONConfig(final String[] names) {
		// only the given property names are transformed into JSON format
		
		JsonConfig config = new JsonConfig();
		config.setJsonPropertyFilter( new PropertyFilter(){
	        public boolean apply( Object source, String name, Object value ){
	        	
	            for(int i=0; i< names.length; i++) {
		            	if(names[i].equals(name)) {
		            		return false; // keep
		            	}            	
	            }
	        	return true;
	        }
	    });
		
		return config;
	}
	
	/**
	 * Get the servlet context from the http session
	 * @return ServletContext
	 */
	public final ServletContext getServletContext() {
		return this.httpServletRequest.getSession().getServletContext();
	}

	/**
	 * Invalidate the current http session, if any
	 */
	public void invalidateSession() {
		HttpSession session = this.httpServletRequest.getSession(false);
		if(session != null) {
			session.invalidate();
		}
	}
	
	/**
	 * Get server port number 
	 * @return server port number
	 */
	public int getPortNumber() {

		return this.httpServletRequest.getServerPort();
	}
	
	/**
	 * ge the hostname of the server that receives the request.
	 * @return hostname of the server that receives the request.
	 */
	public String getHostName() {

		return this.httpServletRequest.getServerName();
	}
	
	/**
	 * get the context path of the request
	 * @return the context path of the request
	 */
	public String getContextPath() {
		return this.httpServletRequest.getContextPath();
	}
	
	/**
	 * Get HttpServlet request associated with this AbstractHandler
	 * @return httpServletRequest
	 */
	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}
}
