package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.ajax.IOperationHandler;
import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.myfiles.exception.ServerException;
import com.obvivio.myfiles.schema.FilterableSecuredRequest;
import com.obvivio.myfiles.schema.Request;
import com.obvivio.myfiles.schema.Result;
import com.obvivio.myfiles.util.Utility;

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

public abstract class AbstractHandler implements IOperationHandler {
	
	public static final String CONTENT_TYPE = "text/javascript;charset=utf-8";
	
	private static final String PARAM_LOCALE = "locale";
	private static final String PARAM_DATA = "data";
	private static final String PARAM_RESULTDEF = "resultDef";
	
	/**
	 * Keys are compared lower-cased by excludeFromFilter, so entries here must stay lower case.
	 */
	private static final List<String> FILTER_EXCLUDED = Arrays.asList( "authtoken", "pagesize",
			"page" );
	
	private JSONArray resultDef = null;
	
	protected HttpServletRequest httpServletRequest = null;
	protected HttpServletResponse httpServletResponse = null;
	
	// Wrapper for processing parameters of http request
	private HttpWrapper httpWrapper = null;
	
	public Locale locale = null;

	
	 /**
	* Process the http request and return proper result.
	*/

	public void processRequest(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
	 {
	 	this.httpServletRequest = httpRequest;
	 	this.httpServletResponse = httpResponse;
	 	try
	    {
	        httpWrapper = new HttpWrapper( httpServletRequest ) ;
		 	// The locale parameter is read without the cross-site check throwing, so suspicious
		 	// input becomes null rather than an error.
		 	locale = Utility.parseStandardLocale(httpWrapper.getParameter(PARAM_LOCALE, false));
		 	httpWrapper.setLocale( locale );
		 	JSON result = getResult();
		 	// GetUserGroups hands the request on to the admin console's handler, which has sent the
		 	// answer itself and leaves no result here.
		 	if( result != null )
		 		sendResponse( result );
	    }
		catch(RemoteException rex)
		{
			AxisFault e = AxisFault.makeFault(rex);
			String errMsg = e.getFaultString();
			QName faultCode = e.getFaultCode();
			if( !errMsg.equals("java.net.ConnectException: Connection refused: connect") && !errMsg.equals("java.net.SocketException: Connection reset")
				&& "HTTP".equals( faultCode.getLocalPart() ))
			{

			}
			
			// Every remote fault, whatever its code, is sent back as the exception.
			ServerException s = checkException(e);
			JSON jsonException =  JSONSerializer.toJSON(s);
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("exception", jsonException);
			sendResponse( jsonRet );
			
		}
		catch( MyFilesException ex)
	 	{
	 		ServerException s = new ServerException(ex);
	 		JSON jsonException =  JSONSerializer.toJSON(s);
	 		JSONObject jsonRet = new JSONObject();
	 		jsonRet.put("exception", jsonException);
	 		sendResponse( jsonRet );
	 	}
	 	
	 }
	 
	/**
	 * Get a friendly readable exception for axis fault
	 * 
	 * @param e
	 * @return
	 */
	public ServerException checkException(AxisFault e)
	{
		// Error code and message default to empty strings when the fault details carry neither
		// element.
		String errCode = "";
		String errMsg = "";
		List<String> errParams = new ArrayList<String>();
		Element[] details = e.getFaultDetails();
		Element desc = null;

		String faultStr = e.getFaultString();
		QName faultCode = e.getFaultCode();
		for( int i = 0; i < details.length; i++ )
		{			
			Element detail = details[i];
			String targetTag = detail.getTagName();

			
			// Try to find the Description tag which contains the exception
			// information
			// otherwise just find out error code
			if( targetTag.indexOf("Description") != -1)
			{
				desc = detail;
			}
			else if( targetTag.indexOf("ErrorCode") != -1)
			{
				errCode = detail.getFirstChild().getNodeValue();
			}
		}
		if( desc != null )
		{
			String generalTag = "Parameter";

			String namespace = desc.getNamespaceURI();
			NodeList f = desc.getElementsByTagNameNS(namespace, "Message");
			if( f.getLength()>0 && f.item(0) != null )
			{
				if( f.item(0).getFirstChild() != null )
				{
					errMsg = f.item(0).getFirstChild().getNodeValue();
				}
			}
			
			// Try 10 available parameter tags to get parameter in order
			// If a parameter is null, it means there is no more parameters.
			for( int i = 1; i < 10; i++)
			{
				NodeList l = desc.getElementsByTagNameNS(namespace, generalTag+i);
				if( l == null )
				{
					break;
				}
				else if( l.getLength() > 0 )
				{
					if( l.item(0) != null )
					{
						Node firstChild = l.item(0).getFirstChild();
						if( firstChild == null )
						{
							break;
						}
						else
						{
							errParams.add(firstChild.getNodeValue());
						}
					}
				}
			}
		}
		else if( faultStr != null )
		{
			String errorStr = faultStr;

			// For such error: er:(0)null
			// it is mainly caused by a http error
			
			if( "(0)null".equalsIgnoreCase(faultStr) && "HTTP".equals( faultCode.getLocalPart() ))
			{
				errorStr = "Check your connection.  It maybe caused by connection error and cannot connect to server.";
			}

			errParams.add(errorStr);
		}
		return new ServerException(errCode,	errMsg, errParams);
	}

	public HashMap<String, Object> getFilters(JSONObject parametersData) {
		return null;
	}
    
	 /**
     * Returns the json response of the current request.
     * @return {@link JSON}
     * @exception  MyFilesException
     * @exception  RemoteException
     */
	public  abstract JSON getResult() throws MyFilesException, RemoteException ;

    /**
     * This method creates the request for the operation request by processing the http servlet request
     *
     * @param <T>
     * @param requestClass - The request bound class, which must extend {@link Request}
     * @return
     * @throws MyFilesException
     */
    protected <T extends Request> T getRequest( Class<T> requestClass )
            throws MyFilesException
    {
        // resultDef is a checked parameter, so cross-site content in it throws MyFilesException.
        return createRequestClass( requestClass, processDataParameter(), httpWrapper.getParameter( PARAM_RESULTDEF ) );
    }
	protected <T extends Request> T createRequestClass( Class<T> requestClass, JSONObject jsonData, String resultDefStr )
    {

        // Properties of the data object are bound to the request bean by name through json-lib.
        Request request = (Request) JSONObject.toBean( jsonData, requestClass );

        if( request instanceof FilterableSecuredRequest )
        {
            HashMap<String, Object> filters = getFilters( jsonData );
            ( (FilterableSecuredRequest) request ).setFilters( filters );
        }

        if( resultDefStr != null && !resultDefStr.isEmpty())
        {
            // Kept on the handler so getResultSetDef can return it later in the same request; left
            // unchanged when the parameter is absent or empty.
            resultDef = JSONArray.fromObject( resultDefStr );
        }
        if( locale != null )
        {
            request.setLocale( locale );
        }

        request.setUserAgent( Utility.getUserAgent( this.httpServletRequest ) );
        
        request.setClientIp(Utility.getClientAddress(this.httpServletRequest));

        return (T) request;
    }

	protected boolean excludeFromFilter(String propId) {
		return FILTER_EXCLUDED.contains( propId.toLowerCase() );
	}
    /**
     * Parses the data parameter into a JSON object and checks each value for cross-site content.
     *
     * @return JSONObject
     * @throws MyFilesException
     */

    public JSONObject processDataParameter() throws MyFilesException {
        // Every top-level value is converted to a string and checked; any cross-site match aborts
        // the whole request.
        JSONObject data = JSONObject.fromObject( httpServletRequest.getParameter( PARAM_DATA ) );

        Iterator<String> itr = data.keys();
        while( itr.hasNext() )
        {
            String key = itr.next();
            httpWrapper.checkXSS( key, data.get( key ).toString(), true );
        }
        return data;
    }


	/**
	 * Returns null, not an empty array, when no resultDef was supplied.
	 */
	public String[] getResultSetDef() {
		String[] columns = null;
		if (resultDef != null){
			columns = new String[resultDef.size()];
			resultDef.toArray(columns);
		}
		return columns;
	}
	
	public void sendResponse( JSON json )
	{
		Utility.sendJSONResponse(httpServletResponse, json);
	}
	
	
	 protected JSONObject getJsonFromResult ( Result result )
	 {
		Integer returnCode = result.getResponseCode();
		String returnMsg = result.getResponseMessage();
		JSONObject returnValue = new JSONObject();
		returnValue.put( "responseCode",  returnCode);
		returnValue.put( "responseMessage", returnMsg);
		return returnValue;
	}

	protected JsonConfig getJSONConfig( final String[] keys)
	// Filters out the unwanted attributes
	{

		JsonConfig config = new JsonConfig();
		config.setJsonPropertyFilter( new PropertyFilter()
		{
			// Returning true tells json-lib to drop the property, so only names listed in keys are
			// kept.
			public boolean apply( Object arg0, String arg1, Object arg2 )
			{
				for( int i = 0; i < keys.length; i++ )
				{
					if( keys[i].equals( arg1 ) )
					{
						return false;
					}
				}
				return true;
			}
		} );
		return config;

	}
	public final ServletContext getServletContext()
    {
        // getSession() creates a session if none exists.
        return httpServletRequest.getSession().getServletContext();
    }
	
	 /**
     * Invalidates the current session, if there is one.
     */
    public void invalidateSession()
    {
        HttpSession session = httpServletRequest.getSession( false );
        if( session != null )
        {
            session.invalidate();
        }
    }

    public int getPortNumber()
    {
        return httpServletRequest.getServerPort();
    }

    public String getHostName()
    {
        return httpServletRequest.getServerName();
    }

	public String getContextPath() {
		return httpServletRequest.getContextPath();
	}

}
