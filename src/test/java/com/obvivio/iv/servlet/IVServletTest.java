package com.obvivio.iv.servlet;

import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import org.junit.Test;

/**
 * The interactive viewer's SOAP requests, posted to /iv as the viewer posts them. IVServlet hands
 * them to the Axis engine, which calls ActuateSoapBindingImpl.getIVUpdatedObjects. For a user of
 * the report server the action handlers run on the server: the request goes to the server
 * stand-in, which serves it in the viewer's server context.
 */
public class IVServletTest extends PortalTestBase {

	@Test
	public void dateFormatsOfALocaleComeFromTheReportServer() throws Exception {
		String answer = soap(login("standin", "Administrator", "admin"), "GetDateTimeFormats",
				"<Oprand><Name>language</Name><Value>de</Value></Oprand><Oprand><Name>country</Name><Value>CH</Value></Oprand>");
		assertTrue(answer, answer.contains("<GetIVUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\"><IVSessionID>"));
		assertTrue(answer, answer.contains("<Update><UpdateData><Data><Json>{&quot;language&quot;:&quot;de&quot;,&quot;country&quot;:&quot;CH&quot;"));
	}

	@Test
	public void unknownOperatorGetsError51() throws Exception {
		String answer = soap(login("standin", "Administrator", "admin"), "SpinAround", "");
		assertTrue(answer, answer.contains("<faultstring>The operation SPINAROUND is not supported by this component.</faultstring>"));
	}

	@Test
	public void workgroupUserIsRefusedTheLicensedViewer() throws Exception {
		String answer = soap(login("local", "Administrator", "admin"), "GetPage", "");
		assertTrue(answer, answer.contains("<faultstring>The interactive viewer is not licensed.</faultstring>"));
	}

	private static String soap(Browser browser, String operator, String oprands) throws Exception {
		return browser.postBody("/iv?__report=/Home/Administrator/sales.rptdesign", "text/xml; charset=utf-8",
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<GetIVUpdatedObjects xmlns=\"http://schemas.eclipse.org/birt\"><Operation><Target><Id>Document</Id>"
						+ "<Type>Document</Type></Target><Operator>" + operator + "</Operator>" + oprands
						+ "</Operation></GetIVUpdatedObjects></soap:Body></soap:Envelope>",
				"request-type", "soap", "SOAPAction", "\"\"").body();
	}
}
