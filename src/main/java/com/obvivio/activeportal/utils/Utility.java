package com.obvivio.activeportal.utils;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForward;

/**
 * @description This class defines some common functions used by action class
 *              in ActivePortal.
 */
public class Utility
{

	public Utility()
	{
		// Defalut constructor.
	}

	/**
	 * @description Get file extension from the file name.
	 * 
	 * @param fileName
	 * @return the file extension. Empty, if no extension found.
	 */
	public static String getExtensionFromPath(String fileName)
	{

		if (fileName != null)
		{
			int index = fileName.lastIndexOf(".");
			if (index > -1 && index + 1 < fileName.length())
				return fileName.substring(index + 1);
		}

		return "";
	}

	/**
	 * @description Returns the size of object if it is an instance of
	 *              Serializable, 0 otherwise
	 * 
	 * @param o
	 *            An object
	 * @return the size of object
	 */
	public static int getSize(Object o)
	{
		if (null == o)
			return 0;
		byte[] bytes = null;
		try
		{
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			oos.flush();
			bytes = baos.toByteArray();
		}
		catch (Throwable e)
		{
		}

		return bytes != null ? bytes.length : 0;
	}

    /**
     * Serializes a Java object, Base64 encodes it, and then HTML encodes it.
     * 
     * @param obj the object to serialize
     * @return    the encoded String of obj
     * @throws IOException
     */
    public static String serializeForHtml( Object obj ) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream( );
        ObjectOutputStream oos = new ObjectOutputStream( baos );
        oos.writeObject( obj );
        return StaticFuncs.htmlEncode( Base64Encode.encode( baos.toByteArray( ) ) );
    }

    /**
     * Base64 decodes the given String and deserializes the result. Only an array of
     * connection property values (PropertyValue), as serializeForHtml writes it for the
     * connection properties form, is read; any other class is refused.
     * 
     * @param encoded the String to decode/deserialize.
     * @return encoded as an Object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserializeFromHtml( String encoded ) throws IOException,
            ClassNotFoundException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream( Base64Encode.decode( encoded ) );
        ObjectInputStream ois = new ObjectInputStream( bais )
        {
            protected Class resolveClass( ObjectStreamClass desc ) throws IOException,
                    ClassNotFoundException
            {
                if ( !isAllowedClass( desc.getName( ) ) )
                {
                    throw new InvalidClassException( desc.getName( ), "class not allowed" );
                }
                return super.resolveClass( desc );
            }
        };
        return ois.readObject( );
    }

    private static boolean isAllowedClass( String name )
    {
        String n = name;
        while ( n.startsWith( "[" ) )
            n = n.substring( 1 );
        if ( n.length( ) != name.length( ) )
        {
            if ( n.startsWith( "L" ) && n.endsWith( ";" ) )
                n = n.substring( 1, n.length( ) - 1 );
        }
        return n.equals( "com.obvivio.schemas.PropertyValue" );
    }

    /**
     * If client side redirect is enabled, sets the redirect path and
     * additional query parameters, then includes and executes the jsp
     * /iportal/activePortal/private/common/processredirect.jsp.
     * Otherwise sends a redirect directly.
     * 
     * @param ctx is the current PageContext.
     * @param path is the relative redirect path
     * @param queryParams are any additional query parameters to append to the path
     * @throws ServletException if the include fails.
     * @throws IOException if the include fails.
     */
    public static void processRedirect( PageContext ctx,
                                        String path,
                                        String queryParams ) throws ServletException,
            IOException
    {
        if ( ApplicationConfig.getEnableClientSideRedirect( ))
        {
            ctx.getRequest( ).setAttribute( "redirectPath", path );
            if ( queryParams != null && queryParams.trim().length() > 0 )
            {
                ctx.getRequest( ).setAttribute( "redirectParams", queryParams );
            }
            ctx.include("/iportal/activePortal/private/common/processredirect.jsp" );
        }
        else
        {
            doSendRedirect( (HttpServletRequest) ctx.getRequest( ),
                            (HttpServletResponse) ctx.getResponse( ),
                            path,
                            queryParams );
        }
    }

    /**
     * If client side redirect is enabled, sets the redirect path and
     * additional query parameters, then includes and executes the jsp
     * /iportal/activePortal/private/common/processredirect.jsp.
     * Otherwise sends a redirect directly.
     * 
     * @param app is the current ServletContext.
     * @param request is the current HttpServletRequest.
     * @param response is the current HttpServletResponse.
     * @param path is the relative redirect path.
     * @param queryParams are any additional query parameters to append to the path.
     * @throws ServletException if the include fails.
     * @throws IOException if the include fails.
     */
    public static void processRedirect( ServletContext app,
                                        HttpServletRequest request,
                                        HttpServletResponse response,
                                        String path,
                                        String queryParams ) throws ServletException,
            IOException
    {
        if ( ApplicationConfig.getEnableClientSideRedirect( ))
        {
            request.setAttribute( "redirectPath", path );
            if ( queryParams != null && queryParams.trim().length() > 0 )
            {
                request.setAttribute( "redirectParams", queryParams );
            }
            response.setContentType( "text/html" );
            RequestDispatcher rd =
                    app.getRequestDispatcher( "/iportal/activePortal/private/common/processredirect.jsp" );
            rd.include( request, response );
        }
        else
        {
            doSendRedirect( request, response, path, queryParams );
        }
    }

    /**
     * Perform <code>sendRedirect()</code> on the response, but with some
     * additional parameter processing for the specified path and query
     * string.
     * 
     * @param request is the HttpServletRequest.
     * @param response is the HttpServletResponse.
     * @param path is the redirect URL. Ex.: "/iportal/foo.do"
     * @param queryString is the query string that should be appended
     *                    to the URL, if any. Note that this can be "" empty string.
     *                    If null, the query string is built from the request
     *                    parameters by the ParamHandlerBean.
     * 
     * @throws IOException if an I/O error occurs.
     */
    private static void doSendRedirect(HttpServletRequest request,
                                       HttpServletResponse response,
                                       String path,
                                       String queryString) throws IOException
    {
		String queryStringToUse = queryString;
		String path2send = request.getContextPath() + response.encodeURL(path);
		if (queryStringToUse == null)
        {
            ParamHandlerBean phb = new ParamHandlerBean();
            phb.setRequest(request);
            // The following call will generate a query string
            // containing all necessary parameters.
            queryStringToUse = phb.createQueryString(null, "");
        }
		if (path2send.endsWith("?"))
        {
            if (queryStringToUse != null && queryStringToUse.trim().length() > 0)
            {
            	path2send += queryStringToUse;
            }
        }
        else if (path2send.indexOf('?') == -1)
        {
            if (queryStringToUse != null && queryStringToUse.trim().length() > 0)
            {
            	path2send += "?" + queryStringToUse;
            }
        }
        response.sendRedirect(path2send);
    }
	
    /**
     * Creates a targeturl based on the request URI and the existing
     * parameters in the request, and stores it in the request scope
     * and in the session.
     * 
     * @param request is the current HttpServletRequest
     */
    public static void saveOriginalURL( HttpServletRequest request )
    {
        ParamHandlerBean phb = new ParamHandlerBean();
        phb.setRequest( request );
        // Create a targeturl based on the request URI,
        // not including loadtab.
        StringBuffer buf = new StringBuffer(request.getRequestURI());
        Vector excludeParamNames = new Vector();
        excludeParamNames.addElement("loadtab");
        buf.append(phb.createQueryString(excludeParamNames));
        String targeturl = buf.toString();
        request.setAttribute("targeturl", targeturl);
        request.getSession().setAttribute("targeturl", targeturl);
        return;
    }    
    
    /**
     * Stores the userid request parameter as the default user name
     * of the user info bean in the session.
     * 
     * @param bean
     * @param response
     */
    public static void saveUserIdOnCookie(AcRequestHandlerBean bean,
                                          HttpServletResponse response)
    {
        UserInfoBean ubean = bean.getUserInfoBeanFromSession();
        String userid = bean.getGenericParameter("userid", null);
        if(userid != null)
        {
            ubean.setDefaultUserName(userid);
        }    	
    }    
    
    /**
      * method to create an action forward for the given path, with
      * the configure common parameters, if they exist.
      * @param userBean
      * @param targetpath
      * @return
      */
     public static ActionForward createActionForward(UserInfoBean userBean,
                                                     String targetpath)
     {
         StringBuffer path = new StringBuffer(targetpath);
         StringBuffer params = 
    	 com.obvivio.iportal.utils.Utility.getCommonConfigureParam(userBean);
         if (params != null && params.length() > 0)
         {
             path.append("?").append(params);
         }
         return new ActionForward(path.toString());
     }
    
 	/**
 	 * @description getFileType - This method resolves the doc file type.
 	 * 				This method will also update fileType to the UserMap
 	 *
 	 * @param docName
 	 * @return the file type, or null if it could not be resolved
 	 */
 	/*
 	 * In order to avoid computing fileType of the same file name multiple times, 
 	 * we call this method and store the fileType in the UserMap.
 	 */
 	public static String getFileType(HttpServletRequest request, UserMap umap, 
 			String extName, String docName, ParamHandlerBean phb)
     {
 		String extType = docName;
 		String serverURL = null;
 		String volume= null;
 		String authenticationId = null;
 		AcLocale locale = null;
 		
 		if(umap != null)
 		{
 			serverURL = umap.getServerURL();
 			volume = umap.getVolume();
 			authenticationId = umap.getAuthID();
 			locale = umap.getLocale();
 		}
 		
 		try
        {
 			extType = StaticFuncs.checkAndGetFileType( phb.getFileType( ), 
 					docName, extName, serverURL, volume, authenticationId, locale, request);
        }
 		catch ( AuthenticationException e )
        {
 			extType = null;
        }
        catch ( RemoteException e )
        {
        	extType = null;
        } 
       
 		// update UserMap
        if(umap != null)
        {
        	umap.setFileType(extType);
        }
        return extType;
     }
 	
 	/**
 	 * @param arr the arrayList for containing the response message.
 	 * @param hres the response handler.
 	 * @param message the response message.
 	 * @param status the status. 
 	 */
 	public static void printInfo2Response(ArrayList arr, HttpServletResponse hres, String message, String status)
 	{
 		ServletOutputStream out;
 		try
 		{
 			hres.setCharacterEncoding("utf-8");
 			hres.setContentType("text/xml");
 			hres.setStatus(HttpServletResponse.SC_OK);
 			hres.setHeader("Cache-Control", "no-cache");
 			hres.setHeader("Pragma", "no-cache");
 			hres.setDateHeader ("Expires", 0);
 			out = hres.getOutputStream();
 			
 			StringBuffer sbuf = new StringBuffer();
 			sbuf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
 			sbuf.append("<IPortalLoginResponse xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
 			
 			
 			if (message == null) message = "";
 			sbuf.append("<Message>" + message + "</Message>");           
 			sbuf.append("<Status>" + status + "</Status>");   		
 			if (arr != null)
 			{							
 				for (int i = 0, n = arr.size(); i < n; i++)
 				{
 					String name, value, tmp;
 					tmp = (String)arr.get(i);
 					int ii = tmp.indexOf("=");
 					if (ii > 0)
 					{
 						name = tmp.substring(0, ii);
 						value = tmp.substring(ii + 1);				
 						sbuf.append("<Param id=\"" + name + "\">" + value + "</Param>");						
 					}				
 				}				
 			}			
 			
 			sbuf.append("</IPortalLoginResponse>"); 
 			out.write(sbuf.toString().getBytes("utf-8"));
 			out.flush();
 			
 		}
 		catch (IOException e)
 		{
 		}
 	}
}
