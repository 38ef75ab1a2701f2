package com.obvivio.schemas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.service.IVReportServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.axis.transport.http.AxisServlet;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The interactive viewer's SOAP requests: posted to the Axis servlet that deploys
 * ActuateSoapBindingImpl through WEB-INF/server-config.wsdd, in the server context that the
 * server's viewer servlet makes, and sent by the portal to the report server, which hands them on.
 */
public class ActuateSoapBindingImplTest {

	private static final Map<String, Object> contextAttributes = new HashMap<String, Object>();

	private final Map<String, String> responseHeaders = new HashMap<String, String>();

	@BeforeClass
	public static void registerTheReportService() {
		// as the viewer servlet does when it starts
		BirtViewerReportService service = new BirtViewerReportService();
		IVReportServiceFactory.init(service, new IVReportDataService(service));
	}

	@Test
	public void dateFormatsOfALocaleComeBackInTheViewersElements() throws Exception {
		String answer = post(operation("GetDateTimeFormats", "<Oprand><Name>language</Name><Value>de</Value></Oprand>"
				+ "<Oprand><Name>country</Name><Value>CH</Value></Oprand><Oprand><Name>target</Name><Value>formatDialog</Value></Oprand>"));
		assertTrue(answer, answer.contains("<GetIVUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\">"
				+ "<IVSessionID>iv1</IVSessionID><Update><UpdateData><Data><Json>"));
		assertTrue(answer, answer.contains("</Json></Data><Target>formatDialog</Target></UpdateData></Update>"));
		String json = answer.substring(answer.indexOf("<Json>") + 6, answer.indexOf("</Json>")).replace("&quot;", "\"");
		assertEquals("de", JSONObject.fromObject(json).getString("language"));
	}

	@Test
	public void unknownOperatorIsRefusedWithError51() throws Exception {
		String answer = post(operation("SpinAround", ""));
		assertTrue(answer, answer.contains("<faultstring>The operation SPINAROUND is not supported by this component.</faultstring>"));
		assertEquals("true", responseHeaders.get("SoapFault"));
	}

	@Test
	public void theReportServerServesAViewerRequestInTheServerContext() throws Exception {
		URL server = new URL("http://localhost:8000");
		ActuateAPIEx api = new ActuateAPIEx();
		Login login = new Login();
		login.setUser("Administrator");
		login.setPassword("admin");
		api.setAuthId(api.getActuateSoapPort(server).login(login).getAuthId());

		GetUpdatedObjects request = new GetUpdatedObjects();
		request.setObject(new ObjectIdentifier());
		request.getObject().setName("/Home/administrator/sales.rptdesign");
		request.setIVContext(new Context());
		request.getIVContext().setPage(1);
		Oprand language = new Oprand();
		language.setName("language");
		language.setValue("fr");
		ReportId target = new ReportId();
		target.setType(ReportIdType.Document);
		request.setOperation(new Operation[] { new Operation(target, "GetDateTimeFormats", new Oprand[] { language }, null) });
		GetUpdatedObjectsResponse response = api.getActuateSoapPort(server).getIVUpdatedObjects(request);
		assertEquals("fr", JSONObject.fromObject(response.getUpdate(0).getUpdateData().getData().getJson()).getString("language"));
	}

	private static String operation(String operator, String oprands) {
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<GetIVUpdatedObjects xmlns=\"http://schemas.eclipse.org/birt\"><Operation><Target><Id>Document</Id>"
				+ "<Type>Document</Type></Target><Operator>" + operator + "</Operator>" + oprands + "</Operation>"
				+ "<IVContext><IVSessionID>iv1</IVSessionID><Page>1</Page></IVContext>"
				+ "<Object><Name>/Home/administrator/sales.rptdesign</Name></Object></GetIVUpdatedObjects></soap:Body></soap:Envelope>";
	}

	/** Posts a SOAP envelope to the Axis servlet in the interactive viewer's server context. */
	private String post(String envelope) throws Exception {
		ServletContext servletContext = proxy(ServletContext.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getRealPath":
				return new File("src/main/webapp" + a[0]).getAbsolutePath();
			case "getAttribute":
				return contextAttributes.get(a[0]);
			case "setAttribute":
				contextAttributes.put((String) a[0], a[1]);
				return null;
			default:
				return null;
			}
		});
		AxisServlet servlet = new AxisServlet();
		servlet.init(proxy(ServletConfig.class, (p, m, a) -> "getServletContext".equals(m.getName()) ? servletContext
				: "getServletName".equals(m.getName()) ? "AxisServlet"
						: "getInitParameterNames".equals(m.getName()) ? Collections.emptyEnumeration() : null));

		ByteArrayInputStream in = new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8));
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getHeader":
				return "content-type".equalsIgnoreCase((String) a[0]) ? "text/xml; charset=utf-8"
						: "SOAPAction".equalsIgnoreCase((String) a[0]) ? "\"\"" : null;
			case "getContentType":
				return "text/xml; charset=utf-8";
			case "getInputStream":
				return new ServletInputStream() {
					@Override
					public int read() {
						return in.read();
					}
				};
			case "getHeaders":
			case "getHeaderNames":
				return Collections.emptyEnumeration();
			case "getScheme":
				return "http";
			case "getRequestURL":
				return new StringBuffer("http://localhost/iv");
			default:
				return null;
			}
		});
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse response = proxy(HttpServletResponse.class, (p, m, a) -> {
			if ("getOutputStream".equals(m.getName()))
				return new ServletOutputStream() {
					@Override
					public void write(int b) {
						body.write(b);
					}
				};
			if ("setHeader".equals(m.getName()))
				responseHeaders.put((String) a[0], (String) a[1]);
			return null;
		});
		new IVServerContext(request, response);
		servlet.doPost(request, response);
		return body.toString("UTF-8");
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object result = handler.invoke(p, m, a);
			return result != null || !m.getReturnType().isPrimitive() ? result
					: m.getReturnType() == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
		});
	}
}
