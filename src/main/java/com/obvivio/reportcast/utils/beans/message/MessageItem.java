package com.obvivio.reportcast.utils.beans.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One message to show the user: a resource key, a default message used when the key cannot be
 * resolved, the arguments that fill the message's {0}, {1}, ... placeholders and the locale to
 * resolve it in. Built by actions and adapters, resolved with MessageBean.
 */
public class MessageItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String key = null;
	private String message = null;
	private final List<Object> arguments = new ArrayList<Object>();
	private Locale locale = null;
	private String redirectURL = null;
	private boolean stayInThisPage = false;
	private boolean httpError = false;

	public MessageItem()
	{
	}

	public MessageItem(String key)
	{
		this.key = key;
	}

	/**
	 * Builds the message of a SOAP fault sent by the server, to be resolved in the default
	 * locale; see MessageItem(AxisFault, Locale).
	 */
	public MessageItem(AxisFault fault)
	{
		this(fault, null);
	}

	/**
	 * Builds the message of a SOAP fault sent by the server. The key is the server's error code
	 * (the ErrorCode detail element), the message its description (the Message element inside
	 * the Description detail element) and the arguments the description's Parameter1,
	 * Parameter2, ... elements. A fault without an error code, such as a connection or HTTP
	 * failure, gets the key "0" and the fault string as its message.
	 */
	public MessageItem(AxisFault fault, Locale locale)
	{
		this.locale = locale;
		this.key = "0";
		if (fault == null)
		{
			return;
		}
		QName faultCode = fault.getFaultCode();
		httpError = faultCode != null && "HTTP".equals(faultCode.getLocalPart());

		Element description = null;
		Element[] details = fault.getFaultDetails();
		if (details != null)
		{
			for (int i = 0; i < details.length; i++)
			{
				Element detail = details[i];
				if (detail == null)
				{
					continue;
				}
				String name = localName(detail);
				if (name.equals("ErrorCode"))
				{
					String code = text(detail);
					if (code != null && code.trim().length() > 0)
					{
						this.key = code.trim();
					}
				}
				else if (name.indexOf("Description") != -1)
				{
					description = detail;
				}
			}
		}

		if (description != null)
		{
			String msg = childText(description, "Message");
			if (msg != null)
			{
				this.message = msg;
			}
			for (int i = 1; i < 10; i++)
			{
				Element param = child(description, "Parameter" + i);
				if (param == null)
				{
					break;
				}
				arguments.add(text(param));
			}
		}
		if (this.message == null)
		{
			this.message = fault.getFaultString();
		}
	}

	private static String localName(Node node)
	{
		String name = node.getLocalName();
		if (name == null)
		{
			name = node.getNodeName();
			int colon = name.indexOf(':');
			if (colon != -1)
			{
				name = name.substring(colon + 1);
			}
		}
		return name;
	}

	private static Element child(Element parent, String name)
	{
		NodeList list = parent.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++)
		{
			Node n = list.item(i);
			if (name.equals(localName(n)))
			{
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String name)
	{
		Element e = child(parent, name);
		return (e == null) ? null : text(e);
	}

	private static String text(Node node)
	{
		StringBuilder sb = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node c = children.item(i);
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				sb.append(c.getNodeValue());
			}
		}
		return sb.toString();
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * The default message, used when the key cannot be resolved.
	 */
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void addArgument(Object argument)
	{
		arguments.add(argument);
	}

	public void addArgument(String argument)
	{
		arguments.add(argument);
	}

	public void addArguments(Object[] args)
	{
		if (args != null)
		{
			for (int i = 0; i < args.length; i++)
			{
				arguments.add(args[i]);
			}
		}
	}

	/**
	 * The arguments in the order they were added; an empty array when there are none.
	 */
	public Object[] getArguments()
	{
		return arguments.toArray();
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public String getRedirectURL()
	{
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL)
	{
		this.redirectURL = redirectURL;
	}

	public boolean isStayInThisPage()
	{
		return stayInThisPage;
	}

	public void setStayInThisPage(boolean stayInThisPage)
	{
		this.stayInThisPage = stayInThisPage;
	}

	/**
	 * True when the message was built from a fault that the HTTP transport raised (fault code
	 * "HTTP"), that is when the server could not be reached or answered with an HTTP error.
	 */
	public boolean isHttpError()
	{
		return httpError;
	}

	/**
	 * The default message followed by the arguments, for example
	 * "Invalid user name or password. Parameter1 = admin", as written to logs and exception
	 * messages. Empty when there is neither.
	 */
	public String generateErrorString()
	{
		StringBuilder sb = new StringBuilder();
		if (message != null)
		{
			sb.append(message);
		}
		for (int i = 0; i < arguments.size(); i++)
		{
			Object arg = arguments.get(i);
			if (arg == null)
			{
				continue;
			}
			if (sb.length() > 0)
			{
				sb.append(i == 0 ? " " : " , ");
			}
			sb.append("Parameter").append(i + 1).append(" = ").append(arg);
		}
		return sb.toString();
	}

	public String toString()
	{
		return "[" + key + "] " + generateErrorString();
	}
}
