package com.obvivio.reportcast.utils;

import com.obvivio.reportcast.upload.FilePart;
import com.obvivio.reportcast.upload.MultipartParser;
import com.obvivio.reportcast.upload.ParamPart;
import com.obvivio.reportcast.upload.Part;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Parameter handler for multipart requests; values are read from the request once, when setRequest
 * is called.
 */
public class MultipartParamHandlerBean extends ParamHandlerBean
{
	private Properties paramValues = new Properties();
	private HttpServletRequest request = null;
	
	public void setRequest(HttpServletRequest request1)
	{
		this.request = request1;
		
		try
		{
			// Parse errors are logged rather than thrown, so parts read before the failure stay
			// available and later ones read as absent.
			processMultipart();
		}
		catch (Exception e)
		{
			StaticFuncs.error(getClass().getName(), "Failed to set Request", e);
		}
	}
	
	/**
	 *  Get the trimmed value of the parameter.
	 */
	public String getParameter(String val)
	{
		String actualParam;
		String returnValue;
		// Lookup names are lowercased and then mapped to the name as sent, so parameter matching
		// is case insensitive; a null name throws.
		val = val.toLowerCase();

		// Get actual parameter name.
		actualParam =  paramMap.getProperty(val);
		if (actualParam == null)
			return null;

		// Get value.
		returnValue = (String)paramValues.get(actualParam);
		// A file parameter is stored as a Hashtable, so the String cast throws ClassCastException
		// for it; use getMultiPartParameter for files.
		if (returnValue == null)
			return null;
		else
			returnValue = returnValue.trim();
		
		return returnValue;
	}
	
	/**
	 *  This method will handle null values before calling getParameter
	 *  
	 *  @param val 	The name of the parameter
	 *   
	 *  @return value 	The parameter value or an empty string if null
	 */
	public String getNonNullParameter(String val)
	{
		String actualParam;
		String returnValue;
		val = val.toLowerCase();

		// Get actual parameter name.
		actualParam =  paramMap.getProperty(val);
		if (actualParam == null)
			return "";
		
		// actualParam is the original-case name; getParameter lowercases it again and maps it
		// back, which gives the same entry.
		returnValue = this.getParameter(actualParam);
		if (returnValue == null)
			returnValue = "";

		return returnValue;
	}

	/**
	 * Get the value of the parameter, which may be a string or a file table.
	 */
	public Object getMultiPartParameter(String val)
	{
		String actualParam;
		val = val.toLowerCase();

		// Get actual parameter name.
		actualParam =  paramMap.getProperty(val);
		if (actualParam == null)
			return null;

		// Get value.
		Object returnValue = paramValues.get(actualParam);
		if (returnValue == null)
			return null;

		return returnValue;
	}
	
	private void processMultipart() throws Exception
	{
		Part part = null;
		MultipartParser mp = new MultipartParser(request);

		while ((part = mp.readNextPart()) != null)
		{
    		String name = part.getName();
    		// If two parts have names that differ only in case, the later part decides which name
    		// the lowercase key maps to.
    		paramMap.put(name.toLowerCase(), name);
    		
    		if (part.isParam())
    		{
    			ParamPart paramPart = (ParamPart) part;
    			String value = paramPart.getStringValue("UTF-8");
    			// Field values are decoded as UTF-8, and a repeated name keeps only the last
    			// value.
    			paramValues.put(name, value);
    		}
    		else if (part.isFile())
    		{
    			// it's a file part
    			FilePart filePart = (FilePart) part;
    			// A file part with no file name, as from an empty file input, is skipped and its
    			// name maps to no value.
    			if (filePart.getFileName() != null)
    			{
    				String filename = filePart.getFileName();
    				String filext = filePart.getFileExtension();
    				
    				if (filename != null)
    				{
	    				byte[] data = filePart.read();
	    				String contentType = filePart.getContentType();
	
	    				// File value keys: filename, contenttype, content (the bytes), and
	    				// extension only when one is known.
	    				Hashtable<String,Object> file = new Hashtable<String,Object>();
	    				file.put("filename", filename);
	    				if (filext != null)
	    				file.put("extension", filext);
	    				file.put("contenttype", contentType);
	    				file.put("content", data);
	    				
	    				paramValues.put(name, file);
    				}
    			}
    		} 
		}
	}

}
