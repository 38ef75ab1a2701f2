/*
 * Handles a ping request: it fills a fresh PingActionForm from the request parameters, then either
 * answers directly with a timestamped reply or sends a ping through IPortalPingAdapter and turns
 * the reply into HTML in the request attribute "msg". In execute, loadFormFromParameters runs
 * first, because its normalized destination decides the branch: a null destination means the
 * portal replies itself. sendPing copies every form field onto the adapter and returns the
 * adapter's error object when no PingResponse comes back. Every exit path releases the
 * AcRequestHandlerBean before returning a forward.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.PingActionForm;
import com.obvivio.activeportal.idapiadapter.IPortalPingAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.PingResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Active Portal ping action.
 */
public class AcPingAction extends AcBaseAction
{
	/**
	 * Upper limit applied to both the numbytes value and the payloadSize value, so a request can
	 * never ask for more than 1024000 bytes.
	 */
	public static final int maxBytes = 1024000;
	
	public AcPingAction()
	{
		super();
	}
	/**
	 * The Struts-supplied pForm is not used; a new PingActionForm is built from the parameters
	 * each time. Forwards go to the common-operations target, to the message target on a ping
	 * error, or to "success".
	 */
	public ActionForward execute(ActionMapping pMapping, ActionForm pForm, HttpServletRequest pRequest, HttpServletResponse pResponseArg)
	throws IOException, ServletException
	{
        AcRequestHandlerBean parameterHandler = new AcRequestHandlerBean();
        parameterHandler.setRequest(pRequest);

		MessageItem errObj = null ;
		
		PingActionForm form = new PingActionForm();
		loadFormFromParameters(parameterHandler, form);

		// Destination is null when the parameter is absent and also when its value is not one of
		// the recognized names, because loadFormFromParameters maps unknown values to null.
		if (form.getDestination() == null) 
		{	// no destination given: just show "Reply from Active Portal"
			writeReplyMessage(pRequest);
		}
		else
		{
			String requestServerURL = parameterHandler.getParameter("serverURL");
			// The common checks run unless the destination is MDS and a non-blank serverURL
			// parameter was given. For example, destination=MDS with serverURL=" " still runs
			// them, because the trimmed length is 0.
			if ( ((!"MDS".equalsIgnoreCase(form.getDestination())) || 
					(requestServerURL == null) || (requestServerURL.trim().length() <= 0)) )
			{
				// common checks, skipped only when pinging MDS at an explicit server URL
				String target = commonActionOperations(parameterHandler, pResponseArg);
				if (target != null)
				{
		            parameterHandler.release();
					return pMapping.findForward(target);
				}
			}
			// Only a null return counts as success. In that case "msg" already holds the formatted
			// reply.
			errObj = sendPing(parameterHandler, pRequest, form);
			if (errObj != null)
			{
				parameterHandler.release();
				return pMapping.findForward(resolveMessageTarget(pRequest, errObj));
			}
		}
		
        parameterHandler.release();
		return pMapping.findForward("success");
	}
	public void writeReplyMessage(HttpServletRequest pRequest)
	{
		// of form: Reply from Active Portal (ServerName): date and time in GMT
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append("Reply from Active Portal (");
		sbuf.append(pRequest.getServerName());
		sbuf.append("): ");
		// Long date and time in US style, forced to GMT so the text does not depend on the
		// server's default time zone.
		DateFormat dformat = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG, Locale.US);
		dformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		sbuf.append(dformat.format(new Date()));
		pRequest.setAttribute("msg", sbuf.toString());
	}
	/**
	 * sends ping, sets text value in request attribute "msg"
	 * 
	 * @param pParameterHandler
	 * @param pHttpRequest
	 * @param pForm
	 * @return the adapter's error object, or null on success
	 */
	public MessageItem sendPing(AcRequestHandlerBean pParameterHandler, HttpServletRequest pHttpRequest, PingActionForm pForm)
	{
		IPortalPingAdapter adapter = new IPortalPingAdapter();
		adapter.setParameterHandler(pParameterHandler);
		
		adapter.setDestination(pForm.getDestination());
		adapter.setMode(pForm.getMode());
		adapter.setAction(pForm.getAction());
		adapter.setFileName(pForm.getFileName());
		adapter.setNumBytes(pForm.getNumBytes());
		adapter.setPartitionName(pForm.getPartitionName());
		adapter.setConnectionProperties(pForm.getConnectionProperties());
		adapter.setServer(pForm.getServer());
		adapter.setProcessId(pForm.getProcessId());
		adapter.setPayload(pForm.getPayload());

		// A null response means the call failed, so the caller gets whatever error object the
		// adapter recorded.
		PingResponse xresp = (PingResponse)adapter.execute();
		if (xresp == null)
		{
			return adapter.getErrorObj();
		}
		String responseStr = null;
		StringBuffer sbuf = null;
        StringTokenizer tok = null;
        String token = null;

		sbuf = new StringBuffer();
	    // Splitting on "\n" with StringTokenizer drops empty lines, so every token has at least
	    // one character and the charAt(0) check below cannot fail on an empty string.
	    tok = new StringTokenizer(xresp.getReply(), "\n");
	    while (tok.hasMoreTokens()) 
	    {
	        token = tok.nextToken();
	        // In normal mode, a line that begins with a space gets four non-breaking spaces so the
	        // indentation survives in HTML. The match ignores case, so the form's "Normal"
	        // qualifies. A null mode matches nothing.
	        if ("normal".equalsIgnoreCase(pForm.getMode()) && (token.charAt(0) == ' ')) 
	        {
	        	sbuf.append("&nbsp;&nbsp;&nbsp;&nbsp;");
	        }
	        sbuf.append(token);
		    // Each reply line ends with an HTML line break, so a two-line reply "a\nb" becomes
		    // "a<br>b<br>".
		    sbuf.append("<br>");
		}
		responseStr = sbuf.toString();        

		pHttpRequest.setAttribute("msg", responseStr);
		tok = null;
		token = null;
		return null;
	}
	/**
	 * Fills the form from the request parameters.
	 * 
	 * @param pParameterHandler
	 * @param pForm
	 */
	public void loadFormFromParameters(AcRequestHandlerBean pParameterHandler, PingActionForm pForm)
	{
        String defaultServer = UserInfoBean.getDefaultServerURL();
        try 
        {
        	// The URL is built only to check its syntax. A malformed default server URL is
        	// replaced with an empty string, and a serverURL parameter can still override it
        	// later.
        	new URL ( defaultServer );
        }
        catch (MalformedURLException e) 
        {
            defaultServer =  "";
        }
        pForm.setServerURL(defaultServer);

        String[] names = pParameterHandler.getParameterNames();
        // With no parameter names, the form keeps only the server URL set above and all other
        // fields stay at their initial values.
        if (names == null)
        	return;
        String name = null;
        String value = null;
        for (int i = 0; i < names.length; i ++)
        {
        	name = names[i];
        	value = pParameterHandler.getParameter(name);
        	
        	// Values are trimmed before matching. A null value falls through every
        	// equalsIgnoreCase test to the default branch, and Integer.parseInt(null) throws,
        	// which the catch blocks below handle.
        	if (value != null)
        		value = value.trim();

        	// Parameter names match case-insensitively. Destination values are mapped to their
        	// canonical upper-case spelling, so "mds" is stored as "MDS".
        	if (name.equalsIgnoreCase("destination")) 
        	{
                if ("MDS".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("MDS");
                } 
                else if ("EE".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("EE");
                }
                else if ("FS".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("FS");
                }
                else if ("VS".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("VS");
                }
                else if ("OSD".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("OSD");
                }
                else if ("ACS".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("ACS");
                }
                else if ("AIS".equalsIgnoreCase(value)) 
                {
                    pForm.setDestination("AIS");
                }
                else
                {
                	pForm.setDestination(null);
                }
            } 
        	else if (name.equalsIgnoreCase("mode")) 
        	{
                if ("Concise".equalsIgnoreCase(value)) 
                {
                    pForm.setMode("Concise");
                } 
                else if ("Normal".equalsIgnoreCase(value)) 
                {
                    pForm.setMode("Normal");
                }
                else if ("Trace".equalsIgnoreCase(value)) 
                {
                    pForm.setMode("Trace");
                }
                else 
                {
                	// An unknown or missing mode value falls back to "Normal".
                	pForm.setMode("Normal");
                }
            } 
        	else if (name.equalsIgnoreCase("action")) 
        	{
                if ("Echo".equalsIgnoreCase(value)) 
                {
                    pForm.setAction("Echo");
                } 
                else if ("ReadFile".equalsIgnoreCase(value)) 
                {
                    pForm.setAction("ReadFile");
                }
                else if ("WriteFile".equalsIgnoreCase(value)) 
                {
                    pForm.setAction("WriteFile");
                }
                else if ("Connect".equalsIgnoreCase(value)) 
                {
                    pForm.setAction("Connect");
                }
                else 
                {
                	pForm.setAction("Echo");	// default
                }
            } 
        	else if (name.equalsIgnoreCase("fileName")) 
        	{
        		pForm.setFileName(value);
            } 
        	else if (name.equalsIgnoreCase("numbytes")) 
        	{
        		// A value that is not an integer becomes -1. Only values above maxBytes are
        		// clamped, so "2000000" is stored as 1024000, while negative numbers are kept as
        		// they are.
        		int num = -1;
                try 
                {
                	num = Integer.parseInt(value);
                }
                catch(Exception e)
                {
                	num = -1;
                }
                if (num > maxBytes)
                	num = maxBytes;
                pForm.setNumBytes(num);
        	}
        	else if (name.equalsIgnoreCase("partitionName")) 
        	{
        		pForm.setPartitionName(value);
            } 
        	else if (name.equalsIgnoreCase("payloadSize")) 
        	{
        		// A value that is not an integer counts as 0, which leaves the payload null.
        		int num = 0;
        		
                try 
                {
                	num = Integer.parseInt(value);
                }
                catch(Exception e)
                {
                	num = 0;
                }
                if (num > maxBytes)
                	num = maxBytes;

                // A positive size builds a string of that many '*' characters. For example,
                // payloadSize=3 gives "***", and payloadSize=5000000 is first clamped and gives
                // 1024000 of them.
                if (num > 0)
                {
                    byte[] buf = new byte[num];
                    Arrays.fill(buf, (byte)'*');
                    
                    pForm.setPayload(new String(buf));
                }
                else
                	pForm.setPayload(null);
        	}
        	else if (name.equalsIgnoreCase("connectionProperties")) 
        	{
        		pForm.setConnectionProperties(value);
        	}
        	else if (name.equalsIgnoreCase("server")) 
        	{
        		pForm.setServer(value);
        	}
        	else if (name.equalsIgnoreCase("processId")) 
        	{
        		// -1 doubles as the "not given" marker, so an unparsable value and an explicit
        		// "-1" both leave the process id null. Any other integer is stored in canonical
        		// form, so "007" becomes "7".
        		int num = -1;
        		
                try 
                {
                	num = Integer.parseInt(value);
                }
                catch(Exception e)
                {
                	num = -1;
                }
                pForm.setProcessId(num == -1? null :  Integer.toString(num));
        	}
        	else if (name.equalsIgnoreCase("serverURL")) 
        	{
        		// An explicit serverURL replaces the default set before the loop. It is stored as
        		// given, without the URL syntax check applied to the default.
        		pForm.setServerURL(value);
        	}
        }
		return ;
	}

}
