package com.obvivio.reportcast.tags.cluster;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The GetSystemState retrieves the system state of the server.
 * This information includes the serverState, the system type,
 * the state error code and description, and the server and OS versions.
 *
 * If no <code>systemPassword</code> is set, it is taken from the
 * Basic authorization header of the request; without one, the client
 * is asked to authenticate.
 * <br>The request is sent to the Master server or the current daemon.
 */
public class GetSystemStateTag extends OutermostTag
{
	private transient String sSystemPassword = null;
	private transient String sCurKey = null;	
	private transient UserMap userMap = null;
	
	/**
	 * Sets the system password.
	 * @param sSystemPassword
	 */
	public final void setSystemPassword(String sSystemPassword)
	{
		this.sSystemPassword = sSystemPassword;
	}


	//***********************************************
	// Methods implemented from TagSupport
	//***********************************************	
	/**
	 * Begins tag processing
	 * @return value {@link javax.servlet.jsp.tagext.Tag#SKIP_BODY}
	 */
	public int doStartTag()
		throws JspException
	{
		return Tag.SKIP_BODY;
	}
	
	/**
	 * Ends tag processing
	 */
	public int doEndTag()
		throws JspException
	{
		// The password attribute wins over the request header; the header is read only when no
		// password was set on the tag.
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

		//Extract the Authorization string
		if (sSystemPassword == null && (request.getHeader("AUTHORIZATION") != null))
		{
			String cecAuth = request.getHeader("AUTHORIZATION").trim();
			// The scheme is the text before the first space; a header with no space makes indexOf
			// return -1 and substring throw.
			int indexBasic = cecAuth.indexOf(" ");
			String sAuthentication = cecAuth.substring(0,indexBasic);
			if ( sAuthentication.equalsIgnoreCase("Basic") )
			{
				String sTmp = cecAuth.substring(indexBasic + 1).trim();
				try
				{
					// If decoding fails the raw encoded text is kept and parsed below as if it
					// were "user:password".
					sTmp = new String( Base64Encode.decode(sTmp) );
				}
				catch( Exception e)
				{
					StaticFuncs.dbgln("GetSystemStateTag : exception=" + e);
				}
				//Parse through the decoded String
				int indexUsername = sTmp.indexOf(":");
				String sUserName = sTmp.substring(0, indexUsername);
				sSystemPassword  = sTmp.substring(indexUsername+1);
						
				// Only the user name "Administrator", in any case, is accepted; any other name is
				// reported as an error without contacting the server.
				if (!sUserName.equalsIgnoreCase("Administrator"))
				{
					pageContext.setAttribute("errorGetSystemState", new ErrorObject());
					return Tag.EVAL_PAGE;
				}
			}				
		}

		//Construct the request XML, send it to the master or current daemon and 
		//store the appropriate output into page scope
		constructElements();
		// A null response means the request never completed; the page continues with no state
		// attributes set.
		HttpResponse response = submitRequestToMasterOrCurrentDaemon();
		if (response == null)
		{
			return Tag.EVAL_PAGE;
		}
		else
		{
			processResponse(response);
		}
		// The password is cached and exposed only when the server accepted it, since a fault here
		// usually means a wrong password.
		if( !didFaultOccur() && sSystemPassword != null ) 
		{
			//try to get the user map
			if (sSystemPassword != null && getServerURL() != null && getDaemonURL() != null)
			{
				userMap = Utility.getSystemAdminUserMap(sSystemPassword, getServerURL(), getDaemonURL(), false);
			}
			if (userMap == null)
			{
				//put a user map with admin name into cache
				userMap = new UserMap();
				userMap.setUserName("Administrator");
				userMap.setPassword(sSystemPassword);
				userMap.setServerURL(getServerURL());
				userMap.setDaemonURL(getDaemonURL());
				userMap.setLocale(getLocale());
				userMap.setTimeZone(getTimeZone());
				Utility.addSystemAdminUserMap(userMap);
			}
			pageContext.setAttribute("systemPassword", sSystemPassword);
		}
		//send authentication error if system password is null
		else if( sSystemPassword == null )
		{
			try
			{
				((HttpServletResponse)pageContext.getResponse()).setHeader("WWW-Authenticate", "Basic realm=\"Actuate\"");
				((HttpServletResponse)pageContext.getResponse()).sendError(HttpServletResponse.SC_UNAUTHORIZED, "Enter User name, Password");
				return Tag.SKIP_PAGE;
			}
			catch (Exception iex) {}
		}
		else
		{
			// A password was supplied but the server reported a fault.
			pageContext.setAttribute("errorGetSystemState", eo);
		}
		return Tag.EVAL_PAGE;
	}

	//***********************************************
	// Methods implemented from OutermostTag
	//***********************************************
	/**
	 * Creates new DOM document to use in creating the request XML for this tag.
	 * Creates the DOM elements for this tag.
	 */
	public void constructElements()
		throws JspException
	{
		Element childElem, pwdElem;
		createRootElementForTag("GetServerStatus");
		if (sSystemPassword != null)
		{
			// The password goes out encrypted, and the encrypt level element tells the server how
			// to read it.
			pwdElem = createChildElement(elem, "SystemPassword");
			childElem = createChildElement(elem, "SystemPasswordEncryptLevel");
			setElementBody(childElem, "1");
			try
			{
				// encrypt password before sending to server
				String encryptedPwd = StaticFuncs.getEncryptedUTF8PWD(sSystemPassword);
				setElementBody(pwdElem, encryptedPwd);
			}
			catch(Exception ex)
			{
				// On an encryption failure the error is logged and the tag fails, so no request
				// is sent.
				StaticFuncs.error(this.getClass().getName(), ex.toString(), ex);
				throw new JspException(ex.toString());
			}		
		}
	}

	/**
	 * Handle the start of an element
	 *
	 * Remembers the element name as the current key
	 */
	public void startBodyElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		// The key is lower-cased, but the checks in bodyCharacters ignore case, so they still
		// match.
		sCurKey = localName.toLowerCase();
	}

	/**
	 * Handle character data.  Builds up strings assuming it will read the server state, error code and description
	 */
	public void bodyCharacters(char[] ch, int start, int length)
		throws SAXException
	{
		// Character data may arrive in several chunks, so each attribute keeps only the last chunk
		// it receives.
		String s = new String(ch, start, length);
		StaticFuncs.dbgln("GetSystemState : bodyCharacters() sCurKey = " + sCurKey + " s = " + s);
		//if sCurKey contains what we're looking for...set the contents in page scope
		if(sCurKey.equalsIgnoreCase("ServerState"))
		{
			pageContext.setAttribute("serverState", s);
		}		
		if(sCurKey.equalsIgnoreCase("SystemType"))
		{
			pageContext.setAttribute("systemType", s);
		}

		if(sCurKey.equalsIgnoreCase("ServerStateErrorCode"))
		{
			// Throws NumberFormatException if the error code text is not a whole number.
			pageContext.setAttribute("statusErrorCode", new Integer(s));
		}
		
		if(sCurKey.equalsIgnoreCase("ServerStateDescription"))
		{
			pageContext.setAttribute("statusErrorDescription", s);
		}

		//version information of Server and OS
		if(sCurKey.equalsIgnoreCase("ServerVersion"))
		{
			pageContext.setAttribute("serverVersion", s);
		}
		
		if(sCurKey.equalsIgnoreCase("OSVersion"))
		{
			pageContext.setAttribute("oSVersion", s);
		}	
	}

	/**
	 * Reset tag
	 */
	public void release()
	{
		super.release();
		// userMap is not cleared here.
		this.sSystemPassword = null;
		sCurKey = null;
	}
}
