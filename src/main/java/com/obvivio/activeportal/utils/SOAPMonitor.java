package com.obvivio.activeportal.utils;

import com.obvivio.reportcast.utils.StaticFuncs;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 *
 * SOAPMonitor, a class for logging SOAP Messages 
 * when the debug log option is enabled
 *
 */
public class SOAPMonitor 
       extends BasicHandler
{    
	private static final long serialVersionUID = 1L;

    public void invoke(MessageContext ctx)
        throws AxisFault
    {      
        // Log only once the pivot point has been passed
        if (ApplicationConfig.getDebugLog()!=null && ApplicationConfig.getDebugLog().booleanValue()) if (ctx.getPastPivot())
        {
            Message reqMsg = ctx.getRequestMessage();
            Message respMsg = ctx.getResponseMessage();
       
            if (reqMsg != null)
                StaticFuncs.dbgln("\n\n" + reqMsg.getSOAPPartAsString());

            if (respMsg != null)
                StaticFuncs.dbgln("\n\n" + respMsg.getSOAPPartAsString());
        }        
    }
}
