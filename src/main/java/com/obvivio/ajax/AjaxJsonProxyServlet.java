package com.obvivio.ajax;

import com.obvivio.ajax.json.JsonRequest;
import com.obvivio.ajax.json.JsonTools;
import com.obvivio.ajax.request.MapProxyRequestsHandlerFactory;
import com.obvivio.ajax.request.ProxyRequest;
import com.obvivio.ajax.request.ProxyRequestsHandler;
import com.obvivio.ajax.request.ProxyRequestsHandlerFactory;
import com.obvivio.web.xss.XssUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is part of an AJAX proxy which does some pre-processing of the requests.<p>
 * A request may be split into multiple parts by the client. The parts are passed to the
 * servlet in several consecutive calls, collected at the server side and assembled
 * into one request, which is then forwarded as a Json request.
 */
public class AjaxJsonProxyServlet extends HttpServlet
{
	private static final long serialVersionUID = -5386840583905716140L;

	private static final String ATTRIBUTE_SESSION_TIMEOUT = "sessionTimeout";
	
	private static final String ATTRIBUTE_FOLLOW_REDIRECT = "followRedirect";
	
	/**
	 * The response content type at the web browser client.
	 */
	private static final String RESPONSE_CONTENT_TYPE = "text/javascript; charset=UTF-8";
	
	/**
	 * The proxyRequestsHandler request parameter.<br>
	 * <code>id=1231341234124FG3S14&part=4&total=12</code>
	 * 
	 */
	private static final String PARAMETER_ID = "id";
	/**
	 * The proxyRequestsHandler part parameter.<br> 
	 * Relatively to the total number of parts.<br>
	 * <code>id=1231341234124FG3S14&part=4&total=12</code>
     * 
	 */
	private static final String PARAMETER_PART = "part";
	/**
     * The proxyRequestsHandler total parameter.<br>
     * <code>id=1231341234124FG3S14&part=4&total=12</code>
     * 
	 */
	private static final String PARAMETER_TOTAL = "total";
	
	/**
	 * The post data of the called url.
	 */
	private static final String PARAMETER_DATA = "data";
	
	/**
	 * A default timeout of 15000 milliseconds
	 */
	private static final int DEFAULT_SESSION_TIMEOUT = 15000;	

	/**
	 * The name of the servlet context attribute holding the proxy requests handler.
	 */
	private static final String ATTRIBUTE_PROXY_REQUESTS_HANDLER = "proxyRequestsHandler";
	
	private static final String ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY = "proxyRequestsHandlerFactory";	
	
	private void configureServlet(ServletConfig config) throws ServletException
	{
		// configure session timeout
		int sessionTimeout = DEFAULT_SESSION_TIMEOUT;
		
		String attrValue = config.getInitParameter(ATTRIBUTE_SESSION_TIMEOUT);
		
		try
		{
			if (attrValue!=null) sessionTimeout =	Integer.parseInt(attrValue);
		}
		catch (NumberFormatException nfe)
		{
			throw new ServletException("Invalid session timeout value \""+attrValue +"\" specified in the servlet configuration attribute \""+ATTRIBUTE_SESSION_TIMEOUT+"\"", nfe);
		}
		
		// configure the factory
		ProxyRequestsHandlerFactory proxyRequestsHandlerFactory = null;
		
		String proxyRequestsHandlerFactoryClassName = config.getInitParameter(ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY);
		
		if (proxyRequestsHandlerFactoryClassName==null)
		{
			
			proxyRequestsHandlerFactory = new MapProxyRequestsHandlerFactory();
		}
		else
		{
			try
			{
				Class proxyRequestsHandlerFactoryClass = Class.forName(proxyRequestsHandlerFactoryClassName);
				
				proxyRequestsHandlerFactory = (ProxyRequestsHandlerFactory)proxyRequestsHandlerFactoryClass.newInstance();
			}
			catch (InstantiationException ie)
			{
				throw new ServletException("Exception instantiating class \""+proxyRequestsHandlerFactoryClassName+"\" specified in the servlet configuration attribute \""+ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY+"\"", ie);
			}
			catch (IllegalAccessException iae)
			{
				throw new ServletException("Illegal access while instantiating class \""+proxyRequestsHandlerFactoryClassName+"\" specified in the servlet configuration attribute \""+ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY+"\"", iae);
			}
			catch (ClassNotFoundException cnfe)
			{
				throw new ServletException("The class \""+proxyRequestsHandlerFactoryClassName+"\" specified in the servlet configuration attribute \""+ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY+"\" is not found.", cnfe);
			} 
		}
		
		
		// configure the servlet context
		config.getServletContext().setAttribute(ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY, proxyRequestsHandlerFactory);
		
		if (sessionTimeout>0) config.getServletContext().setAttribute(ATTRIBUTE_SESSION_TIMEOUT, new Integer(sessionTimeout));
		
		attrValue = config.getInitParameter(ATTRIBUTE_FOLLOW_REDIRECT);
		
		Boolean followRedirect = Boolean.FALSE;
		
		if (attrValue!=null) followRedirect = Boolean.valueOf(attrValue);
		
		config.getServletContext().setAttribute(ATTRIBUTE_FOLLOW_REDIRECT, followRedirect);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	/**
	 *  Processes the incoming request.<br>
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String id = request.getParameter(PARAMETER_ID);		 
//		 the cross site security audit point (CWE-79), with parameter id
		if(XssUtil.isCrossSite(id)){
			id = "";
		}
		if (id==null || "".equals(id))
		{
			returnError(response, id, "Bad request");
			
			return;
		}
		
		
		int parts = 1;
		
		int part = 1;
		
		try
		{
			part = Integer.parseInt(request.getParameter(PARAMETER_PART));
		}
		catch (NumberFormatException nfe)
		{
			returnError(response, id, "Bad request");
					
			return;
		}
		
		try
		{
			parts = Integer.parseInt(request.getParameter(PARAMETER_TOTAL));
		}
		catch (NumberFormatException nfe)
		{
			returnError(response, id, "Bad request");
			
			return;
		}
		
		String data = prepareProxyRequestData(request, id, part, parts, request.getParameter(PARAMETER_DATA));
		
		
		if (data!=null) 
		{
			// the request is completely filled
			
			try
			{
				response.setContentType (RESPONSE_CONTENT_TYPE);
				
				processProxyRequest(request, response, id, data);				
			}
			catch (MalformedURLException mue)
			{
				returnException(response, id, mue);
			}
			catch (SocketException se)
			{
				
			}
			catch (IOException ioe)
			{
				returnException(response, id, ioe);
			}
			catch (Exception e)
			{
				returnException(response, id, e);
			}			
		}
	}
	
	
	/**
	 * 
	 * @param request this is the incoming request
	 * @param jsonRequest this is the processed request for the Json target
	 */
	private void forwardRequestCookies(HttpServletRequest request, JsonRequest jsonRequest)
	{
		Collection cookies = Collections.list(request.getHeaders("Cookie")); 
		
		if (!cookies.isEmpty()) jsonRequest.addHeader("Cookie", implodeStrings(cookies, ", "));
	}
	
	/**
	 * 
	 * @param jsonRequest this is the processed request for the Json target
	 * @param response this is the outgoing response
	 */
	private void forwardResponseCookies(JsonRequest jsonRequest, HttpServletResponse response) throws IOException
	{
		// get the Set-Cookie header collection
		Collection cookies = (Collection)jsonRequest.getResponseHeaders().get("Set-Cookie");
		
		// add the headers to the new response
		
		if (cookies!=null)
		{
			Iterator iterator = cookies.iterator();
			
			while (iterator.hasNext())
			{
				String cookieValue = (String)iterator.next();
				
				response.addHeader("Set-Cookie", cookieValue);
			}
		}		
	}
	
	/**
	 * 
	 * Get the <code>proxyRequestsHandler</code> from the servlet context.
	 * If the <code>proxyRequestsHandler</code> is null, create a new one and store
	 * it into the servlet context.
	 * Then return the <code>proxyRequestsHandler</code>
	 * 
	 * @param request Retrieve the context from the request at this moment.
	 * @return Returns the <code>proxyRequestsHandler</code> stored in the servlet context with the name <code>proxyRequestsHandler</code>
	 */
	protected ProxyRequestsHandler getProxyRequestsHandler(HttpServletRequest request)
	{
		ServletContext servletContext = request.getSession().getServletContext();
		
		ProxyRequestsHandler result = null;
		
		// get the result into the proxyRequestsHandler variable
		result = (ProxyRequestsHandler)servletContext.getAttribute(ATTRIBUTE_PROXY_REQUESTS_HANDLER);
		
		// test the result for null value and create if necessary
		if (result==null) 
		{
			result = ((ProxyRequestsHandlerFactory)getServletContext().getAttribute(ATTRIBUTE_PROXY_REQUESTS_HANDLER_FACTORY)).create();
			
			// store the new proxyRequestsHandler
			servletContext.setAttribute(ATTRIBUTE_PROXY_REQUESTS_HANDLER, result);
		}	
		
		return result;
	}
	
	
	
	/**
	 * Initializes the servlet and reads its configuration.
	 * 
	 * @param config
	 * @throws ServletException
	 * 
	 */
	public void init(ServletConfig config) throws ServletException 
	{
		super.init(config);
		
		// configuration stuff
		configureServlet(config);
	}


	private boolean isFollowRedirect()
	{
		return ((Boolean)getServletContext().getAttribute(ATTRIBUTE_FOLLOW_REDIRECT)).booleanValue();
	}


	/**
	 * The proxy request data may be split into several parts.<br>
	 * 
	 * @param request the client request to process.
	 * @param id the request id.
	 * @param part the part number of the actual request part.
	 * @param parts the total number of request parts to be submitted.
	 * @param requestData the request data in that part.
	 * @return the complete putativly aggregated request data. Or <code>null</code> if the request is not completely submitted.
	 */
	private String prepareProxyRequestData(HttpServletRequest request, String id, int part, int parts, String requestData) 
	{
		if (parts>1)
		{
			ProxyRequestsHandler proxyRequestsHandler = getProxyRequestsHandler(request);
			
			// get the proxy request from the storage
			ProxyRequest proxyRequest = proxyRequestsHandler.getProxyRequest(id);
			
			// create the request if it was not there before
			if (proxyRequest==null) proxyRequest = new ProxyRequest(id, parts);
			
			// store the part into the proxy request
			proxyRequest.setPart(part, request.getParameter(PARAMETER_DATA));
			
			if (proxyRequest.isComplete())
			{
				proxyRequestsHandler.removeProxyRequest(id);
				
				requestData = proxyRequest.getSerializedRequest();

			}
			else
			{
				// store the new proxy request into the storage
				proxyRequestsHandler.setProxyRequest(proxyRequest);
				
				requestData = null;
			}
		}
		else
		{
			// just normal post data
		}
		
		return requestData;
	}	
	
	
	
	/**
	 * Processes a complete proxy request by opening a Json request and
	 * writing its response to the client.
	 * 
	 * @param request
	 * @param response
	 * @param id the unique id of the request.
	 * @param data the URL with parameters to call.
	 * @throws ProtocolException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private void processProxyRequest(HttpServletRequest request, HttpServletResponse response, String id, String data) throws ProtocolException, MalformedURLException, IOException
	{
		JsonRequest jsonRequest = new JsonRequest(id, data, request);
		
		jsonRequest.setFollowRedirect(isFollowRedirect());
		
		forwardRequestCookies(request, jsonRequest);
		
		OutputStream out = null;
		
		try
		{
			jsonRequest.open();
			
			forwardResponseCookies(jsonRequest, response);
			
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Expires", "Thu, 01 Jan 1970 00:00:00 GMT"); // a date in the past

			out = response.getOutputStream();
			jsonRequest.writeResponse(out);
	
			out.flush();
		}
		finally
		{
			jsonRequest.close();
			if (out!=null) out.close();
		}
	}
		

	/**
	 * Writes a Json error message into the response.
	 * 
	 * @param response the response to write the error messages into.
	 * @param id the unique id of the request.
	 * @param message the message to write into the response.
	 * @throws IOException
	 */
	
	private void returnError(HttpServletResponse response, String id, String message) throws IOException
	{
		response.setContentType (RESPONSE_CONTENT_TYPE);
		
		JsonTools.writeJsonError(response.getOutputStream(), id, message);
	}
	
	
	
	/**
	 * 
	 * @param response
	 * @param id the unique id of the request.
	 * @param e the exception that shall be translated to a Json error to the external consumer.
	 * @throws IOException
	 * @see {@link JsonTools#writeJsonError(OutputStream, String, Throwable) writeJsonError(OutputStream out, String id, Throwable e)}.
	 * @see {@link JsonTools#writeJsonError(OutputStream, String, String) writeJsonError(OutputStream out, String id, String errorMessage)}.
	 */
	
	private void returnException(HttpServletResponse response, String id, Throwable e) throws IOException
	{
		response.setContentType (RESPONSE_CONTENT_TYPE);
		
		JsonTools.writeJsonError(response.getOutputStream(), id, e);		
	}
	
	
	private String implodeStrings(Collection collection, String glue)
	{
		StringBuffer result = new StringBuffer();
		
		Iterator iterator = collection.iterator();
		
		while (iterator.hasNext())
		{
			String string = (String)iterator.next();
			
			result.append(string);
			
			if (iterator.hasNext()) result.append(glue);
		}
		
		return result.toString();
	}
}
