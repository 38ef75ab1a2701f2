// Stand-in for the report server: its HTTP endpoint, for the SOAP requests that the portal's tags and servlets post as XML of their own.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.Attachment;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The server's HTTP endpoint on the host and port of its URL. Several tags (OutermostTag and its
 * subclasses), AcServlet's subclasses (FileUploadServlet and SetLicenseTermsServlet among them)
 * write SOAP requests as XML of their own and post them to the server URL, some as MIME multipart
 * with an attachment, and IDAPIAdapter.uploadFile (report studio's save) posts an UploadFile call
 * there. This endpoint reads such a request: the headers, the operation (the body's element), its
 * fields into the operation's request type; it has the VolumeServer of the URL do the operation
 * (the system administration's operations that the client port lacks, its Cluster), on the same
 * in-memory volume, and writes the response type's fields back as XML (a SOAP fault
 * with the ErrorCode and Description details when the operation is refused). An operation that the
 * server does not do is refused the same way. Other operations (the viewers' GetUpdatedObjects and
 * the others that the portal calls through the client stub) are not found here (404).
 */
final class SoapHttpEndpoint implements HttpHandler
{
	private static final Logger logger = Logger.getLogger(SoapHttpEndpoint.class.getName());

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private static final String SCHEMAS = "com.obvivio.schemas.";

	/** The operations that the portal posts here: the tags' root elements, AcServlet's subclasses', UploadFile. */
	private static final Set<String> POSTED = new HashSet<String>(Arrays.asList("AddConfigurationObject", "Administrate",
			"CancelJob", "CheckCPULimit", "CreateCluster", "CreateParameterValuesFile", "DisableService", "DownloadFile",
			"EnableService", "ExecuteReport", "ExecuteVolumeCommand", "ExportParameterDefinitionsToFile",
			"ExtractParameterDefinitionsFromFile", "FindConfigurationObjects", "GetChannelACL", "GetConfigurationAttributes",
			"GetConfigurationList", "GetConfigurationObject", "GetContent", "GetCounterValuesReq", "GetDynamicData",
			"GetEmbeddedComponent", "GetFileACL", "GetFileCreationACL", "GetFileDetails", "GetFileTypeParameterDefinitions",
			"GetFolderItems", "GetFormats", "GetJobDetails", "GetLicenseTerms", "GetNoticeJobDetails", "GetPageCount",
			"GetReportParameters", "GetServerStatus", "GetStaticData", "GetStyleSheet", "GetSystemMDSInfo", "GetSystemPrinters",
			"GetSystemServerList", "GetSystemVolumeList", "GetSystemVolumeNames", "GetTOC", "GetUserPrinterOptions",
			"GetVolumeProperties", "Login", "MasterFailover", "ODBOTunnel", "PrintReport", "PutVolumeOffline",
			"RemoveConfigurationAttributes", "RemoveConfigurationObject", "SearchReport", "SelectChannels", "SelectFileTypes",
			"SelectFiles", "SelectGroups", "SelectJobNotices", "SelectJobSchedules", "SelectJobs", "SelectPage", "SelectRoles", "SelectUsers",
			"SetConfigurationAttributes", "SetConfigurationList", "SetLicenseTerms", "StartServer", "StopServer", "SubmitJob",
			"SystemLogin", "TakeVolumeOnline", "TestConfigurationAttributes", "UpdateSystemInformation", "UploadFile"));

	private final VolumeServer server;

	private final HttpServer http;

	private SoapHttpEndpoint(VolumeServer server, HttpServer http)
	{
		this.server = server;
		this.http = http;
	}

	/**
	 * Starts the endpoint on the host and port of the URL, when the URL names this machine; returns
	 * null when it does not, or when the port is taken (then the requests go wherever it points).
	 */
	static SoapHttpEndpoint start(String url, VolumeServer server)
	{
		try
		{
			URI uri = URI.create(url);
			if (!"http".equals(uri.getScheme()) || !isThisMachine(uri.getHost()))
				return null;
			HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			SoapHttpEndpoint endpoint = new SoapHttpEndpoint(server, http);
			http.createContext("/", endpoint);
			ExecutorService executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "report server stand-in " + url);
				t.setDaemon(true);
				return t;
			});
			http.setExecutor(executor);
			http.start();
			logger.info("The report server stand-in answers SOAP posts at " + url);
			return endpoint;
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "The report server stand-in cannot listen at " + url + ": " + e.getMessage());
			return null;
		}
		catch (RuntimeException e)
		{
			logger.log(Level.WARNING, "The report server stand-in cannot listen at " + url, e);
			return null;
		}
	}

	private static boolean isThisMachine(String host)
	{
		if (host == null)
			return false;
		try
		{
			InetAddress address = InetAddress.getByName(host);
			return address.isLoopbackAddress() || address.isAnyLocalAddress()
					|| java.net.NetworkInterface.getByInetAddress(address) != null;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	void stop()
	{
		http.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		byte[] body;
		InputStream in = exchange.getRequestBody();
		try
		{
			body = in.readAllBytes();
		}
		finally
		{
			in.close();
		}
		byte[] reply;
		int status = HttpURLConnection.HTTP_OK;
		try
		{
			Map<String, byte[]> attachments = new HashMap<String, byte[]>();
			byte[] envelope = split(body, attachments);
			reply = answer(envelope, attachments, exchange.getResponseHeaders());
			if (reply == null)
			{
				status = HttpURLConnection.HTTP_NOT_FOUND;
				reply = new byte[0];
			}
		}
		catch (AxisFault fault)
		{
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			reply = fault(fault);
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "A SOAP post to the report server stand-in failed", e);
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			reply = fault(Faults.fault("The request cannot be read: " + e));
		}
		if (!exchange.getResponseHeaders().containsKey("Content-Type"))
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		try
		{
			out.write(reply);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * The SOAP part of a MIME multipart request (the attachments go into the map, by content id),
	 * or the request itself.
	 */
	static byte[] split(byte[] body, Map<String, byte[]> attachments)
	{
		String head = new String(body, 0, Math.min(body.length, 400), StandardCharsets.ISO_8859_1).trim();
		if (!head.startsWith("--"))
			return body;
		int lineEnd = head.indexOf('\r') >= 0 ? head.indexOf('\r') : head.indexOf('\n');
		byte[] boundary = ("--" + head.substring(2, lineEnd).trim()).getBytes(StandardCharsets.ISO_8859_1);
		List<byte[]> parts = new ArrayList<byte[]>();
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0)
		{
			int start = pos + boundary.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, boundary, start);
			int end = next < 0 ? body.length : next;
			// the line break before a boundary belongs to the boundary
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			byte[] part = new byte[Math.max(0, end - start)];
			System.arraycopy(body, start, part, 0, part.length);
			parts.add(part);
			pos = next;
		}
		byte[] soap = body;
		for (int i = 0; i < parts.size(); i++)
		{
			byte[] part = parts.get(i);
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int split = indexOf(part, crlf2, 0);
			String headers = split < 0 ? "" : new String(part, 0, split, StandardCharsets.ISO_8859_1);
			byte[] content = new byte[split < 0 ? part.length : part.length - split - 4];
			System.arraycopy(part, split < 0 ? 0 : split + 4, content, 0, content.length);
			String id = "";
			for (String line : headers.split("\r\n"))
			{
				if (line.toLowerCase(Locale.ROOT).startsWith("content-id:"))
					id = line.substring("content-id:".length()).trim().replace("<", "").replace(">", "");
			}
			if (i == 0)
				soap = content;
			else
				attachments.put(id, content);
		}
		return soap;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
			{
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	/**
	 * The response to a request; with attachments, a MIME multipart answer (the response's content
	 * type set in the headers) of the envelope and the attachments; null for an operation that the
	 * portal does not post here.
	 */
	private byte[] answer(byte[] envelope, Map<String, byte[]> attachments, Headers responseHeaders) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(envelope));
		Element header = child(doc.getDocumentElement(), "Header");
		Element bodyElement = child(doc.getDocumentElement(), "Body");
		Element operation = bodyElement == null ? null : firstElement(bodyElement);
		if (operation == null)
			throw Faults.fault("The request has no operation.");
		Map<String, String> headers = new HashMap<String, String>();
		if (header != null)
		{
			for (Element h : elements(header))
				headers.put(localName(h), h.getTextContent().trim());
		}
		String opName = localName(operation);
		if (!POSTED.contains(opName))
			return null;
		Method method = portMethod(com.obvivio.schemas.ActuateSoapPort.class, opName);
		Object target = server;
		if (method == null)
		{
			// the system administration's operations that the client port does not have
			method = portMethod(Cluster.class, opName);
			target = server.cluster();
		}
		if (method == null)
			throw Faults.unsupported(opName);
		Object request = decode(operation, method.getParameterTypes()[0], attachments);
		VolumeServer.beginHttpRequest(headers);
		Object response;
		List<AttachmentPart> parts;
		try
		{
			response = method.invoke(target, request);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof AxisFault)
				throw (AxisFault) cause;
			if (cause instanceof Exception)
				throw (Exception) cause;
			throw e;
		}
		finally
		{
			parts = VolumeServer.endHttpRequest();
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(SOAP_NS).append("\"><SOAP-ENV:Body>");
		String responseName = opName + "Response";
		xml.append('<').append(responseName).append(" xmlns=\"").append(Faults.NAMESPACE).append("\">");
		if (response != null)
			encodeFields(response, xml);
		xml.append("</").append(responseName).append('>');
		xml.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		if (parts.isEmpty())
			return xml.toString().getBytes(StandardCharsets.UTF_8);
		String boundary = "standin-part";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("--" + boundary + "\r\nContent-Type: text/xml; charset=utf-8\r\n\r\n" + xml).getBytes(StandardCharsets.UTF_8));
		for (AttachmentPart part : parts)
		{
			out.write(("\r\n--" + boundary + "\r\nContent-Type: " + part.getContentType() + "\r\nContent-Id: <"
					+ part.getContentId() + ">\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			part.getDataHandler().writeTo(out);
		}
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		responseHeaders.set("Content-Type", "multipart/related; type=\"text/xml\"; boundary=" + boundary);
		return out.toByteArray();
	}

	/** The port operation (a public method of the type) whose request type has the element's name. */
	private static Method portMethod(Class<?> port, String opName)
	{
		for (Method m : port.getMethods())
		{
			Class<?>[] types = m.getParameterTypes();
			if (types.length == 1 && types[0].getSimpleName().equals(opName))
				return m;
		}
		return null;
	}

	private static byte[] fault(AxisFault fault)
	{
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(SOAP_NS).append("\"><SOAP-ENV:Body><SOAP-ENV:Fault>");
		xml.append("<faultcode>SOAP-ENV:Server</faultcode><faultstring>").append(escape(fault.getFaultString()))
				.append("</faultstring><detail>");
		Element[] details = fault.getFaultDetails();
		if (details != null)
		{
			for (Element d : details)
				write(d, xml, true);
		}
		xml.append("</detail></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void write(Element e, StringBuilder xml, boolean withNamespace)
	{
		String name = localName(e);
		xml.append('<').append(name);
		if (withNamespace && e.getNamespaceURI() != null)
			xml.append(" xmlns=\"").append(e.getNamespaceURI()).append('"');
		xml.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
				write((Element) n, xml, false);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				xml.append(escape(n.getNodeValue()));
		}
		xml.append("</").append(name).append('>');
	}

	// ---------------------------------------------------------------- XML to request, response to XML

	/** Reads an element into a value of the type: text, an enumeration value, or a bean by its fields. */
	static Object decode(Element e, Class<?> type, Map<String, byte[]> attachments) throws Exception
	{
		if ("true".equals(e.getAttributeNS(XSI_NS, "nil")))
			return null;
		String text = e.getTextContent() == null ? "" : e.getTextContent().trim();
		if (type == String.class)
			return e.getTextContent();
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(text);
		if (type == Long.class || type == long.class)
			return Long.valueOf(text);
		if (type == Short.class || type == short.class)
			return Short.valueOf(text);
		if (type == Double.class || type == double.class)
			return Double.valueOf(text);
		if (type == Float.class || type == float.class)
			return Float.valueOf(text);
		if (type == Calendar.class)
			return datatypes().newXMLGregorianCalendar(text).toGregorianCalendar();
		if (type == byte[].class)
		{
			String href = e.getAttribute("href");
			if (href != null && href.length() > 0)
				return attachments.get(href.startsWith("cid:") ? href.substring(4) : href);
			if (text.length() == 0 && attachments.size() == 1)
				return attachments.values().iterator().next();
			return Base64.getMimeDecoder().decode(text);
		}
		if (isEnumeration(type))
			return enumeration(type, text);
		Object bean = newInstance(type);
		Field items = itemsField(type);
		if (items != null)
		{
			set(bean, items, elements(e), attachments);
			return bean;
		}
		Map<String, List<Element>> children = new HashMap<String, List<Element>>();
		for (Element child : elements(e))
		{
			String key = localName(child).toLowerCase(Locale.ROOT);
			List<Element> list = children.get(key);
			if (list == null)
				children.put(key, list = new ArrayList<Element>());
			list.add(child);
		}
		for (Field f : fields(type))
		{
			List<Element> values = children.remove(f.getName().toLowerCase(Locale.ROOT));
			if (values != null)
				set(bean, f, values, attachments);
		}
		// the children that no field takes: an operation's children given without its
		// ...OperationGroup/...Operation wrapper go into the group that has operations of their names
		for (Field f : fields(type))
		{
			Field groupItems = itemsField(f.getType());
			f.setAccessible(true);
			if (children.isEmpty() || groupItems == null || f.get(bean) != null)
				continue;
			List<Element> operations = new ArrayList<Element>();
			for (Element child : elements(e))
			{
				if (children.containsKey(localName(child).toLowerCase(Locale.ROOT))
						&& field(groupItems.getType().getComponentType(), localName(child)) != null)
					operations.add(child);
			}
			for (Element operation : operations)
				children.remove(localName(operation).toLowerCase(Locale.ROOT));
			if (operations.isEmpty())
				continue;
			Object group = newInstance(f.getType());
			set(group, groupItems, operations, attachments);
			f.set(bean, group);
		}
		// an attachment that names its content only by id: the MIME part of that id, or the one part
		if (bean instanceof Attachment && ((Attachment) bean).getContentData() == null && !attachments.isEmpty())
		{
			byte[] part = attachments.get(((Attachment) bean).getContentId());
			((Attachment) bean).setContentData(part != null || attachments.size() > 1 ? part : attachments.values().iterator().next());
		}
		return bean;
	}

	/**
	 * Sets the field of the bean from the elements: an array of their values, or the first one's.
	 * The items of an array may have any element name; an item that is named after a field of the
	 * item type is that field of a new item (an operation given without its ...Operation wrapper).
	 */
	private static void set(Object bean, Field f, List<Element> values, Map<String, byte[]> attachments) throws Exception
	{
		f.setAccessible(true);
		if (!f.getType().isArray() || f.getType() == byte[].class)
		{
			f.set(bean, decode(values.get(0), f.getType(), attachments));
			return;
		}
		Class<?> component = f.getType().getComponentType();
		Object array = Array.newInstance(component, values.size());
		for (int i = 0; i < values.size(); i++)
		{
			Element value = values.get(i);
			Field wrapped = localName(value).equalsIgnoreCase(f.getName()) ? null : field(component, localName(value));
			Object item = wrapped == null ? decode(value, component, attachments) : newInstance(component);
			if (wrapped != null)
				set(item, wrapped, Arrays.asList(value), attachments);
			Array.set(array, i, item);
		}
		f.set(bean, array);
	}

	/** The one field of a list type (an ArrayOf type, an operation group), an array; null for other types. */
	private static Field itemsField(Class<?> type)
	{
		List<Field> fields = type.getName().startsWith(SCHEMAS) ? fields(type) : new ArrayList<Field>();
		return fields.size() == 1 && fields.get(0).getType().isArray() && fields.get(0).getType() != byte[].class
				? fields.get(0) : null;
	}

	/** The field of a type of the element's name, in any case; null when there is none. */
	private static Field field(Class<?> type, String name)
	{
		for (Field f : type.getName().startsWith(SCHEMAS) ? fields(type) : new ArrayList<Field>())
		{
			if (f.getName().equalsIgnoreCase(name))
				return f;
		}
		return null;
	}

	/** Writes the fields of a bean as elements, in the API's names (the field name, capitalized). */
	static void encodeFields(Object bean, StringBuilder xml) throws IllegalAccessException
	{
		for (Field f : fields(bean.getClass()))
		{
			f.setAccessible(true);
			Object value = f.get(bean);
			if (value == null)
				continue;
			String name = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
			if (value.getClass().isArray() && !(value instanceof byte[]))
			{
				for (int i = 0; i < Array.getLength(value); i++)
					encode(name, Array.get(value, i), xml);
			}
			else
				encode(name, value, xml);
		}
	}

	private static void encode(String name, Object value, StringBuilder xml) throws IllegalAccessException
	{
		if (value == null)
			return;
		xml.append('<').append(name).append('>');
		if (value instanceof Calendar)
		{
			GregorianCalendar c = new GregorianCalendar();
			c.setTimeInMillis(((Calendar) value).getTimeInMillis());
			c.setTimeZone(((Calendar) value).getTimeZone());
			xml.append(datatypes().newXMLGregorianCalendar(c).toXMLFormat());
		}
		else if (value instanceof byte[])
			xml.append(Base64.getEncoder().encodeToString((byte[]) value));
		else if (value instanceof String || value instanceof Number || value instanceof Boolean)
			xml.append(escape(value.toString()));
		else if (isEnumeration(value.getClass()))
			xml.append(escape(value.toString()));
		else
			encodeFields(value, xml);
		xml.append("</").append(name).append('>');
	}

	/** The instance fields of a type and its supertypes. */
	private static List<Field> fields(Class<?> type)
	{
		List<Field> result = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic())
					result.add(f);
			}
		}
		return result;
	}

	/** A generated enumeration type: a value field, getValue() and static instances. */
	private static boolean isEnumeration(Class<?> type)
	{
		try
		{
			type.getDeclaredField("_value_");
			type.getMethod("getValue");
			return true;
		}
		catch (NoSuchFieldException e)
		{
			return false;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	private static Object enumeration(Class<?> type, String text) throws Exception
	{
		for (Field f : type.getDeclaredFields())
		{
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == type)
			{
				f.setAccessible(true);
				Object value = f.get(null);
				// the tags write some values in another case ("shared" for Shared)
				if (value != null && text.equalsIgnoreCase(value.toString()))
					return value;
			}
		}
		throw Faults.fault("The value " + text + " is not a " + type.getSimpleName() + ".", text);
	}

	private static Object newInstance(Class<?> type) throws Exception
	{
		if (!type.getName().startsWith(SCHEMAS))
			throw Faults.fault("The request holds a value of an unknown type " + type.getName() + ".");
		java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	private static DatatypeFactory datatypes()
	{
		try
		{
			return DatatypeFactory.newInstance();
		}
		catch (DatatypeConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String localName(Node n)
	{
		String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private static Element child(Element parent, String name)
	{
		for (Element e : elements(parent))
		{
			if (localName(e).equals(name))
				return e;
		}
		return null;
	}

	private static Element firstElement(Element parent)
	{
		List<Element> list = elements(parent);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> elements(Element parent)
	{
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i) instanceof Element)
				result.add((Element) nodes.item(i));
		}
		return result;
	}

	private static String escape(String s)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			switch (c)
			{
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
