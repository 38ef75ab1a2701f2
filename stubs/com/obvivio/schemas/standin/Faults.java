// Stand-in for the report server: the SOAP faults it answers with, shaped as the portal reads them.
package com.obvivio.schemas.standin;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The faults of the server. The fault code is the SOAP Server code, the fault string the message,
 * and the detail holds, in the API's namespace, an ErrorCode element when the error has a code
 * that the portal knows, and a Description element with a Message element and the message's
 * arguments as Parameter1, Parameter2, ... (the portal's MessageItem and the fault parsers read
 * exactly these).
 */
public final class Faults
{
	public static final String NAMESPACE = "http://schemas.obvivio.com/actuate11";

	/** The authentication id is missing, unknown or expired: the portal sends the user to log in. */
	public static final String NOT_LOGGED_IN = "6001";

	/** The user name or password is not valid. */
	public static final String BAD_LOGIN = "3009";

	/** The file or folder does not exist. */
	public static final String NOT_FOUND = "3033";

	/** Job details were asked for as a query, but the job is not a query job. */
	public static final String NOT_A_QUERY = "3073";

	private Faults()
	{
	}

	/** A fault without an error code. */
	public static AxisFault fault(String message, String... parameters)
	{
		return coded(null, message, parameters);
	}

	/** A fault with the error code that the portal acts on. */
	public static AxisFault coded(String errorCode, String message, String... parameters)
	{
		AxisFault fault = new AxisFault(new QName(Constants.URI_SOAP11_ENV, "Server"), message, null, null);
		fault.clearFaultDetails();
		Document doc = newDocument();
		if (errorCode != null)
		{
			Element code = doc.createElementNS(NAMESPACE, "ErrorCode");
			code.appendChild(doc.createTextNode(errorCode));
			fault.addFaultDetail(code);
		}
		Element description = doc.createElementNS(NAMESPACE, "Description");
		Element msg = doc.createElementNS(NAMESPACE, "Message");
		msg.appendChild(doc.createTextNode(message == null ? "" : message));
		description.appendChild(msg);
		if (parameters != null)
		{
			for (int i = 0; i < parameters.length && i < 9; i++)
			{
				Element p = doc.createElementNS(NAMESPACE, "Parameter" + (i + 1));
				p.appendChild(doc.createTextNode(parameters[i] == null ? "" : parameters[i]));
				description.appendChild(p);
			}
		}
		fault.addFaultDetail(description);
		return fault;
	}

	/** The fault of every operation that this server does not carry out. */
	public static AxisFault unsupported(String operation)
	{
		return fault("The operation " + operation + " is not supported by this server.", operation);
	}

	private static Document newDocument()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
