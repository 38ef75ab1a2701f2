// Stand-in for the report server: hands the viewers' GetUpdatedObjects requests to the portal's own server side (ActuateSoapBindingImpl) in that viewer's server context, as the server's viewer servlets do.
package com.obvivio.schemas.standin;

import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.erni.context.ERNIServerContext;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.context.InfoAppServerContext;
import com.obvivio.infoapp.context.InfoAppThreadLocal;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.context.IVThreadLocal;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.DashboardThreadLocal;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.schemas.ActuateSoapBindingImpl;
import com.obvivio.schemas.ArrayOfBookMark;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfResultSetSchema;
import com.obvivio.schemas.DataExtraction;
import com.obvivio.schemas.DataExtractionResponse;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.SelectJavaReportPage;
import com.obvivio.schemas.SelectJavaReportPageResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.message.Text;
import org.apache.axis.server.AxisServer;

/**
 * On the server, the viewers' requests are served by the portal's own server side: each viewer's
 * servlet makes its server context for the request (IVServerContext, DAServerContext,
 * ERNIServerContext, DashboardServerContext; InfoAppServerContext for the screens that come with
 * the interactive viewer's requests) and the Axis servlet hands the request to
 * ActuateSoapBindingImpl, which finds the context through the viewer's thread local. This class
 * does the same in process: it makes the server context over an HTTP request of the server, sets
 * up the Axis message context that the server side reads (the SOAP headers, the servlet request
 * and response, the response message whose attachments it fills), calls ActuateSoapBindingImpl
 * and hands the response attachments to the caller. The caller's own thread locals and message
 * context are put back afterwards, since the caller runs on the same thread.
 */
final class ViewerForwarding implements ViewerRequests
{
	private static final String[] HEADERS = { "AuthId", "TargetVolume", "Locale", "ConnectionHandle", "FileType", "SoapRequestID" };

	/** The portal's server side, made on the first request that it serves. */
	private ActuateSoapBindingImpl impl;

	/** The server's HTTP sessions, one per auth id, so that the server side keeps its state between requests. */
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<String, Map<String, Object>>();

	private final String url;

	/** The report service of the data analyzer's, the dashboards' and the interactive viewer's server side. */
	private final ServerReportService daReportService;

	ViewerForwarding(String url)
	{
		this.url = url;
		this.daReportService = new ServerReportService(url);
	}

	public GetUpdatedObjectsResponse forward(String viewer, GetUpdatedObjects request) throws RemoteException
	{
		// what the caller, running on this thread, has set up for itself
		IIVContext callerIV = IVThreadLocal.getContext();
		IDAContext callerDA = DAThreadLocal.getContext();
		IDashboardContext callerDashboard = DashboardThreadLocal.getContext();
		IContext callerInfoApp = InfoAppThreadLocal.getContext();
		IERNIContext callerERNI = ERNISessionInfo.getContext();
		IIVContext callerERNIIV = ERNISessionInfo.getIVContext();
		byte[] callerHTMLPage = ERNISessionInfo.getHTMLPage();
		MessageContext callerMessageContext = MessageContext.getCurrentContext();

		Map<String, String> headers = new HashMap<String, String>();
		for (String name : HEADERS)
		{
			String value = VolumeServer.header(name);
			if (value != null)
				headers.put(name, value);
		}
		HttpServletRequest httpRequest = request(headers);
		HttpServletResponse httpResponse = response();
		MessageContext messageContext = messageContext(headers, httpRequest, httpResponse);
		ActuateSoapBindingImpl impl;
		synchronized (this)
		{
			if (this.impl == null)
				this.impl = new ActuateSoapBindingImpl();
			impl = this.impl;
		}
		try
		{
			CurrentContext.set(messageContext);
			GetUpdatedObjectsResponse response;
			if (DA.equals(viewer))
			{
				new DAServerContext(httpRequest, httpResponse);
				response = daReportService.serve(() -> impl.getDAUpdatedObjects(request));
			}
			else if (ERNI.equals(viewer))
			{
				new ERNIServerContext(httpRequest, httpResponse);
				response = impl.getUpdatedObjects(request);
			}
			else if (DASHBOARD.equals(viewer))
			{
				new DashboardServerContext(httpRequest, httpResponse);
				response = daReportService.serve(() -> impl.getDashboardUpdatedObjects(request));
			}
			else
			{
				// the screens of the info apps come with the interactive viewer's requests
				new InfoAppServerContext(httpRequest, httpResponse);
				new IVServerContext(httpRequest, httpResponse);
				response = daReportService.serve(() -> impl.getIVUpdatedObjects(request));
			}
			List<AttachmentPart> parts = new ArrayList<AttachmentPart>();
			Message out = messageContext.getResponseMessage();
			if (out != null)
			{
				for (Iterator<?> it = out.getAttachments(); it.hasNext();)
					parts.add((AttachmentPart) it.next());
			}
			VolumeServer.respondWith(parts);
			return response;
		}
		finally
		{
			CurrentContext.set(callerMessageContext);
			IVThreadLocal.setContext(callerIV);
			DAThreadLocal.setContext(callerDA);
			DashboardThreadLocal.setContext(callerDashboard);
			InfoAppThreadLocal.setContext(callerInfoApp);
			ERNISessionInfo.setContext(callerERNI);
			ERNISessionInfo.setIVContext(callerERNIIV);
			ERNISessionInfo.setHTMLPage(callerHTMLPage);
		}
	}

	/** Pages of the document that the analyzer's and the dashboards' report service keeps for the connection. */
	public SelectJavaReportPageResponse selectJavaReportPage(SelectJavaReportPage request) throws RemoteException
	{
		return daReportService.selectJavaReportPage(VolumeServer.header("ConnectionHandle"), request);
	}

	/** Rows of a result set of the document that the report service keeps for the connection, or of the named file. */
	public DataExtractionResponse dataExtraction(DataExtraction request) throws RemoteException
	{
		return daReportService.dataExtraction(VolumeServer.header("ConnectionHandle"), request);
	}

	/** The result sets, or the cubes, of the document that the report service keeps for the connection, or of the named file. */
	public ArrayOfResultSetSchema resultSets(boolean cubes, ObjectIdentifier object, ArrayOfNameValuePair component)
			throws RemoteException
	{
		return daReportService.resultSets(cubes, VolumeServer.header("ConnectionHandle"), object, component);
	}

	/** The bookmarks of the design, or of the document, that the report service opens for the connection. */
	public ArrayOfBookMark bookmarks(ObjectIdentifier object) throws RemoteException
	{
		return daReportService.bookmarks(VolumeServer.header("ConnectionHandle"), object);
	}

	/** The Axis message context of a request that came to the server. */
	private MessageContext messageContext(Map<String, String> headers, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse)
	{
		SOAPEnvelope envelope = new SOAPEnvelope();
		for (Map.Entry<String, String> h : headers.entrySet())
		{
			SOAPHeaderElement header = new SOAPHeaderElement(Faults.NAMESPACE, h.getKey());
			// as text, which the server side reads with getValue()
			header.appendChild(new Text(h.getValue()));
			header.setPrefix("");
			envelope.addHeader(header);
		}
		MessageContext mc = new MessageContext(null);
		mc.setRequestMessage(new Message(envelope));
		mc.setResponseMessage(new Message(new SOAPEnvelope()));
		mc.setProperty("transport.http.servletRequest", httpRequest);
		mc.setProperty("transport.http.servletResponse", httpResponse);
		return mc;
	}

	/**
	 * The HTTP request of the server: its attributes, the server's session of the auth id, the
	 * locale of the Locale header, and the server URL. Every other query gives nothing.
	 */
	private HttpServletRequest request(Map<String, String> headers)
	{
		final Map<String, Object> attributes = new HashMap<String, Object>();
		String authId = headers.get("AuthId");
		final Map<String, Object> sessionAttributes = sessions.computeIfAbsent(authId == null ? "" : authId,
				k -> new ConcurrentHashMap<String, Object>());
		final String sessionId = "server-" + Integer.toHexString(System.identityHashCode(sessionAttributes));
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						String name = method.getName();
						if (name.equals("getAttribute") || name.equals("getValue"))
							return sessionAttributes.get(args[0]);
						if (name.equals("setAttribute") || name.equals("putValue"))
						{
							if (args[1] == null)
								sessionAttributes.remove(args[0]);
							else
								sessionAttributes.put((String) args[0], args[1]);
							return null;
						}
						if (name.equals("removeAttribute") || name.equals("removeValue"))
							return sessionAttributes.remove(args[0]);
						if (name.equals("getAttributeNames"))
							return Collections.enumeration(new ArrayList<String>(sessionAttributes.keySet()));
						if (name.equals("getId"))
							return sessionId;
						if (name.equals("getServletContext"))
							return SERVLET_CONTEXT;
						if (name.equals("invalidate"))
						{
							sessionAttributes.clear();
							return null;
						}
						return nothing(proxy, method, args);
					}
				});
		String localeHeader = headers.get("Locale");
		final Locale locale = localeHeader == null ? Locale.getDefault() : Locale.forLanguageTag(localeHeader.replace('_', '-'));
		final URI uri = URI.create(url);
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						String name = method.getName();
						if (name.equals("getAttribute"))
							return attributes.get(args[0]);
						if (name.equals("setAttribute"))
						{
							if (args[1] == null)
								attributes.remove(args[0]);
							else
								attributes.put((String) args[0], args[1]);
							return null;
						}
						if (name.equals("removeAttribute"))
							return attributes.remove(args[0]);
						if (name.equals("getAttributeNames"))
							return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
						if (name.equals("getSession"))
							return session;
						if (name.equals("getRequestedSessionId"))
							return sessionId;
						if (name.equals("getLocale"))
							return locale;
						if (name.equals("getLocales"))
							return Collections.enumeration(Collections.singletonList(locale));
						if (name.equals("getMethod"))
							return "POST";
						if (name.equals("getScheme"))
							return uri.getScheme();
						if (name.equals("getServerName"))
							return uri.getHost();
						if (name.equals("getServerPort"))
							return Integer.valueOf(uri.getPort());
						if (name.equals("getRequestURL"))
							return new StringBuffer(url + "/");
						if (name.equals("getRequestURI"))
							return "/";
						if (name.equals("getContextPath") || name.equals("getServletPath"))
							return "";
						if (name.equals("getCharacterEncoding"))
							return "UTF-8";
						if (name.equals("getRemoteAddr"))
							return "127.0.0.1";
						if (name.equals("getParameterMap"))
							return Collections.emptyMap();
						if (name.equals("getParameterNames") || name.equals("getHeaderNames") || name.equals("getHeaders"))
							return Collections.enumeration(Collections.emptyList());
						return nothing(proxy, method, args);
					}
				});
	}

	/** The HTTP response of the server: its headers are kept, what is written is kept. */
	private static HttpServletResponse response()
	{
		final Map<String, String> headers = new HashMap<String, String>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b)
			{
				body.write(b);
			}
		};
		final PrintWriter writer = new PrintWriter(new OutputStreamWriter(body, StandardCharsets.UTF_8), true);
		return (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args) throws IOException
					{
						String name = method.getName();
						if (name.equals("setHeader") || name.equals("addHeader"))
						{
							headers.put((String) args[0], String.valueOf(args[1]));
							return null;
						}
						if (name.equals("getHeader"))
							return headers.get(args[0]);
						if (name.equals("containsHeader"))
							return Boolean.valueOf(headers.containsKey(args[0]));
						if (name.equals("getOutputStream"))
							return out;
						if (name.equals("getWriter"))
							return writer;
						if (name.equals("getCharacterEncoding"))
							return "UTF-8";
						if (name.equals("encodeURL") || name.equals("encodeRedirectURL") || name.equals("encodeUrl")
								|| name.equals("encodeRedirectUrl"))
							return args[0];
						return nothing(proxy, method, args);
					}
				});
	}

	/** The server's servlet context: it has no settings of its own. */
	private static final ServletContext SERVLET_CONTEXT = (ServletContext) Proxy.newProxyInstance(
			ServletContext.class.getClassLoader(), new Class<?>[] { ServletContext.class }, ViewerForwarding::nothing);

	/** The answer of a query that the server's request or response has nothing for. */
	private static Object nothing(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (name.equals("equals"))
			return Boolean.valueOf(proxy == args[0]);
		if (name.equals("hashCode"))
			return Integer.valueOf(System.identityHashCode(proxy));
		if (name.equals("toString"))
			return "server request";
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return Boolean.FALSE;
		if (type == int.class)
			return Integer.valueOf(0);
		if (type == long.class)
			return Long.valueOf(0);
		return null;
	}

	static Field field(Class<?> type, String name)
	{
		try
		{
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static Object get(Field field)
	{
		try
		{
			return field.get(null);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void set(Field field, Object value)
	{
		try
		{
			field.set(null, value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Sets the current Axis message context of the thread, which only the engine may do. */
	private static final class CurrentContext extends AxisServer
	{
		private CurrentContext()
		{
		}

		static void set(MessageContext mc)
		{
			setCurrentMessageContext(mc);
		}
	}
}
