/*
 * Tests the portal's JavaScript-facing services over HTTP. One test reads localized strings and
 * resources through WSServlet, by GET and by an XML POST. The other sends one proxied request in
 * two parts and checks that only the last part produces an answer.
 */
package com.obvivio.iportal.servlet;

import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/**
 * The services that the portal's JavaScript uses, in the running portal: WSServlet (localized
 * strings and resources), the JavaScript API page and AjaxJsonProxyServlet, which passes a request
 * that the browser sends in parts on to the portal.
 */
public class WebServicesTest extends PortalTestBase {

	@Test
	public void wsServletAnswersLocalizedStringsAndResources() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		// The same key is requested two ways: a GET flag returns the strings as JSON-like text,
		// and an XML POST returns name and value elements.
		assertTrue(admin.get("/servlet/WS?__localizedstrings=true").body().contains("\"LBL_SKINS\": \"Skins\""));
		String xml = admin.postBody("/servlet/WS", "text/xml",
				"<GetLocalizedResources><Key>LBL_SKINS</Key></GetLocalizedResources>").body();
		assertTrue(xml, xml.contains("<Name>LBL_SKINS</Name><Value>Skins</Value>"));
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void theProxyJoinsTheRequestsPartsAndPassesItOn() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		// The proxied request is the Base64 of fields joined by "&": the method, the Base64 target
		// URL, an empty field, and the Base64 header line.
		String data = b64("GET&" + b64(portal() + "/jsapi?from=proxy") + "&&" + b64("Accept: */*"));
		// For a length of 101, the first part gets 50 characters and the second gets 51.
		int half = data.length() / 2;
		// Both parts share id r1 with total=2; each slice is URL-encoded because Base64 may
		// contain + / and =.
		String first = admin.get("/servlet/AjaxJsonProxy?id=r1&part=0&total=2&data="
				+ URLEncoder.encode(data.substring(0, half), StandardCharsets.UTF_8)).body();
		String last = admin.get("/servlet/AjaxJsonProxy?id=r1&part=1&total=2&data="
				+ URLEncoder.encode(data.substring(half), StandardCharsets.UTF_8)).body();
		// The first part alone gives an empty answer, since the request is not complete yet.
		assertTrue(first.isEmpty());
		// The answer is wrapped in a call named by the id, and the target page's text shows the
		// query parameter reached it.
		assertTrue(last, last.startsWith("r1({\"success\":1") && last.contains("JavaScript API of the portal")
				&& last.contains("from = proxy"));
		// An empty id is rejected with Bad request.
		assertTrue(admin.get("/servlet/AjaxJsonProxy?id=&part=1&total=1").body().contains("Bad request"));
	}
}
