/*
 * Wraps a servlet request so that extra parameters can be added after it arrives. Values set
 * through addParameter win over the wrapped request's values in getParameter, and
 * getParameterNames lists both sets.
 */
package com.obvivio.mobile.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MobileHttpRequest extends HttpServletRequestWrapper {

	public MobileHttpRequest(HttpServletRequest request)
	{
		super(request);
	}
	
    /**
     * Holds one value per name, so adding the same key again replaces the earlier value.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    @Override
    public String getParameter( String paramName)
    {
        // A null stored value falls through to the wrapped request, so adding a key with null
        // never hides a real parameter.
        if( params.get(paramName) != null )
            return params.get(paramName);
        else
            return ((HttpServletRequest) super.getRequest()).getParameter(paramName);
    }
    
    public void addParameter( String key, String value)
    {
        params.put( key, value);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<String> getParameterNames()
    {
        Enumeration retVal = super.getRequest().getParameterNames();       
        Vector<String> allParams = new Vector<String>();
        
        while( retVal.hasMoreElements())
            allParams.add( (String)retVal.nextElement());
        // A name present in both places is listed twice, since no duplicate check is made.
        for ( String s : params.keySet())
        	allParams.add( s);
        
        return ( allParams.elements());
    }
}
