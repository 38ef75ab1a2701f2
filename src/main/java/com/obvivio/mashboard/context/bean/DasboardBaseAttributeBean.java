package com.obvivio.mashboard.context.bean;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.mashboard.resource.DashboardResources;
import com.obvivio.schemas.Context;

import java.util.Iterator;
import java.util.Locale;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;

public class DasboardBaseAttributeBean
{
	/**
	 * Every field stays null until a setter or initialize assigns it, and a missing SOAP header
	 * leaves them all null.
	 */
	private AcLocale acLocale                   =   null;
	private String 	 authId						=	null;
	private String   targetVolume				=	null;
	private String   connectionHandle			=	null;
	private String   requestID                  =   null;
	


	public DasboardBaseAttributeBean()
	{
	
	}

  /**
   * The method is called to get ActuateLocale for rest of the request logic.
   *
   * @return ActuateLocale for rest of the request logic to use.
   *
   */
  public AcLocale getAcLocale()
  {
    return acLocale;
  }
  
  /**
   * The method is called to set ActuateLocale for rest of the request logic.
   *
   * @return void.
   *
   */
  public void setAcLocale(AcLocale locale)
  {
    // The field is assigned even when locale is null, so a null argument clears the locale that
    // was stored before.
    acLocale = locale;
    
    /**
     * Set the Java locale into Dashboard resource.
     * The side effect is that, if the locale is not set correctly
     * at time of calling DashboardResource, the locale will be the one set earlier.
     */

    if(acLocale!=null)
    {
      Locale jLocale = acLocale.getJavaLocale();
      if(jLocale!=null)
      {
        // DashboardResources holds the locale outside this bean, so every later resource lookup
        // uses the most recent locale passed here.
        DashboardResources.setLocale(jLocale);
      }
    } 
  }
	
	public String getAuthId()
	{
		return authId;
	}


	public String getConnectionHandle()
	{
		return connectionHandle;
	}
	
	
	public String getTargetVolume()
	{
		return targetVolume;
	}	
	
	/**
	 * The context argument is never read. Values come only from the SOAP header of the current
	 * Axis request, so outside an Axis call this method does nothing.
	 */
	protected void initialize(Context context)
	{
 		SOAPHeader		header	=	null;
		
		try 
		{
			
		   MessageContext msgContext	=	MessageContext.getCurrentContext();
		   
		   if(msgContext!=null)
		   {
					header	=	msgContext.getRequestMessage().getSOAPHeader();	
		   }

		   
		} catch (SOAPException e) 
		{
			// A header that cannot be read is treated the same as no header, so the fields keep
			// their earlier values.
			header	=	null;
		}
		
		if(header==null)
		{
			return;
		}

		Iterator iterator	=	header.getChildElements();
		if(iterator!=null)
		{
			while (iterator.hasNext()) 
			{
				SOAPElement element = (SOAPElement) iterator.next();
				
				// Names match case-insensitively. If an element repeats, the last one wins, and
				// any other name is ignored.
				if(element.getNodeName().compareToIgnoreCase("AuthId")==0)
				{
					authId						=	element.getValue();
				}
				else if(element.getNodeName().compareToIgnoreCase("Locale")==0)
				{
					// A Locale header overrides a locale set earlier, for example one taken from
					// the servlet request.
					setAcLocale(LocaleManager.instance().getLocale(element.getValue()));
				}
				else if(element.getNodeName().compareToIgnoreCase("TargetVolume")==0)
				{
					targetVolume				=	element.getValue();
				}				
				else if(element.getNodeName().compareToIgnoreCase("ConnectionHandle")==0)
				{
					connectionHandle			=	element.getValue();
				}
				else if(element.getNodeName().compareToIgnoreCase("RequestID")==0)
                {
				    requestID                   =   element.getValue();
				}
			}
		
		}
		
			
	}

  public String getRequestId()
  {
    return requestID;
  }
}
