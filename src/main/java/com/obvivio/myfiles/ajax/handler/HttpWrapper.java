package com.obvivio.myfiles.ajax.handler;

import com.obvivio.myfiles.common.ResponseCode;
import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.web.xss.XssUtil;

import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class HttpWrapper {
	private HttpServletRequest httpServletRequest = null;


    private Locale locale = null;

    
    /**
     * Holds the request only to read parameters; the locale is used for the messages of thrown
     * errors.
     */
    public HttpWrapper( HttpServletRequest httpServletRequest )
    {
        this.httpServletRequest = httpServletRequest;
    }

    /**
     * Gets the value for the given name from the servlet request.
     * @param name name of param
     * @param checkXss true to throw on cross-site content, otherwise null is returned for it
     * @return value of param
     * @throws MyFilesException
     */
    public String getParameter( String name, boolean checkXss )
            throws MyFilesException
    {
        String value = httpServletRequest.getParameter( name );
        return checkXSS( name, value, checkXss );
    }

    /**
     * Gets the value for the given name from the servlet request.
     * @param name name of param
     * @return value of param
     * @throws MyFilesException
     */
    public String getParameter( String name )throws MyFilesException{

        return getParameter( name,true );
    }

    /**
     * Sets the standard locale.
     *
     * @param locale the standard locale
     */
    public void setLocale( Locale locale )
    {
        this.locale = locale;
    }

    /**
     * With checkXss true, cross-site content throws 80001 carrying the name and value; otherwise
     * such a value becomes null. A clean value is returned unchanged.
     */
    public String checkXSS( String name, String value, boolean checkXss )
            throws MyFilesException
    {
        String result = null;
        if ( XssUtil.isCrossSite( value ) )
        {
            if( checkXss )
            {
                java.util.List<String> params = new ArrayList<String>();
                params.add( name );
                params.add( value );
                throw new MyFilesException(
                        ResponseCode.INVALID_PARAM_ENTRY, params, locale );
            }
            else
            {
                result = null;
            }
        }
        else
        {
            result = value;
        }
        return result;
    }


}
