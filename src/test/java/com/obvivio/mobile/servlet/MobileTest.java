package com.obvivio.mobile.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.test.PortalTestBase;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mobile back end, called as the mobile client calls it (user, password and volume profile in
 * each request), on a design in the report server's volume. The subscription is added as the
 * portal's mobile subscription page adds it after its check of the licensed mobile option.
 */
public class MobileTest extends PortalTestBase {

	private static final String AS_ADMINISTRATOR = "?user=Administrator&password=admin&vol=standin&subID=sales";

	/** A design whose output greets its parameter who, subscribed to with who=East (greeting). */
	private static final String GREETING = "/Home/Administrator/greeting.rptdesign";

	@BeforeClass
	public static void subscribeToADesignOfTheVolume() throws Exception {
		upload("/Home/Administrator/sales.rptdesign", Files.readAllBytes(Paths.get("src/test/resources/com/obvivio/mobile/servlet/sales.rptdesign")));

		Subscription sales = new Subscription();
		sales.setSubID("sales");
		sales.setDispName("Sales");
		sales.setTargetRpt("/Home/Administrator/sales.rptdesign");
		sales.setQualifiedTarget("/Home/Administrator/sales.rptdesign");
		new SubscriptionManager("Administrator", "admin", "Default Volume", "http://localhost:8000", "http").AddMobilization(sales);

		upload(GREETING, Files.readAllBytes(Paths.get("src/test/resources/com/obvivio/activeportal/actions/hello.rptdesign")));
		Subscription greeting = new Subscription();
		greeting.setSubID("greeting");
		greeting.setDispName("Greeting");
		greeting.setTargetRpt(GREETING);
		greeting.setQualifiedTarget(GREETING);
		greeting.setParams(new HashMap<String, String>());
		greeting.getParams().put("who", "East");
		new SubscriptionManager("Administrator", "admin", "Default Volume", "http://localhost:8000", "http").AddMobilization(greeting);
	}

	@Test
	public void subscriptionsOfTheUserAreListed() throws Exception {
		String subscriptions = get("/mobile/GetUserSubscriptions");
		assertTrue(subscriptions, subscriptions.contains("<subscription id=\"sales\">"));
		assertTrue(subscriptions, subscriptions.contains("<disp>Sales</disp><rpt>/Home/Administrator/sales.rptdesign</rpt>"));
	}

	@Test
	public void aNoteIsAddedToASubscriptionAndRemoved() throws Exception {
		assertTrue(get("/mobile/CreateNote", "&notes=call%20Bern").contains("<![CDATA[call Bern]]></notes>"));
		String subscriptions = get("/mobile/DeleteNote");
		assertTrue(subscriptions, subscriptions.contains("<subscription id=\"sales\">"));
		assertFalse(subscriptions, subscriptions.contains("<notes"));
	}

	@Test
	public void parametricInputsAreTheParametersOfTheDesign() throws Exception {
		String inputs = get("/mobile/GetParametricInputs");
		assertTrue(inputs, inputs.contains("<parameter name=\"minimum\" dataType=\"integer\""));
		assertTrue(inputs, inputs.contains("<default>15</default>"));
	}

	@Test
	public void parametricInputsOfAnUnknownSubscriptionAreAnError() throws Exception {
		String inputs = new Browser().get("/mobile/GetParametricInputs?user=Administrator&password=admin&vol=standin&subID=none").body();
		assertTrue(inputs, inputs.contains("<error code=\"-1\">"));
	}

	@Test
	public void parametricRequestPageNamesTheSubscribedDesign() throws Exception {
		assertTrue(get("/mobile/PrepareParametricRequest").contains("<h1 id=\"target\">/Home/Administrator/sales.rptdesign</h1>"));
	}

	@Test
	public void parametricRequestRunsTheDesignWithTheValues() throws Exception {
		assertTrue(location("/mobile/ProcessParametricRequestStub", "&minimum=25&respFormat=pdf").endsWith(
				"/executereport.do?__executablename=%2FHome%2FAdministrator%2Fsales.rptdesign&invokeSubmit=true"
						+ "&repositoryType=Enterprise&__format=pdf&__vp=standin&minimum=25"));
	}

	@Test
	public void aParametricRequestRunsWithItsValueOrTheSavedOne() throws Exception {
		Browser browser = new Browser();
		String greeting = "?user=Administrator&password=admin&vol=standin&subID=greeting";
		assertTrue(output(browser, browser.get("/mobile/ProcessParametricRequest" + greeting + "&who=West").body()).contains("Hello West"));
		assertTrue(output(browser, browser.get("/mobile/ProcessParametricRequest" + greeting).body()).contains("Hello East"));
	}

	@Test
	public void aProtectedStringIsThePasswordOfARun() throws Exception {
		Browser browser = new Browser();
		Matcher protectedString = Pattern.compile("<getProtectedString>([^<]+)<").matcher(
				browser.get("/mobile/GetProtectedString?str=admin").body());
		assertTrue(protectedString.find());
		String viewer = browser.get("/mobile/GetMobileContent?user=Administrator&vol=standin&subID=greeting&enc=1&password="
				+ URLEncoder.encode(protectedString.group(1), StandardCharsets.UTF_8)).body();
		assertTrue(output(browser, viewer).contains("Hello East"));
	}

	/** The report page that the viewer frames. */
	private static String output(Browser browser, String viewer) throws Exception {
		Matcher frame = Pattern.compile("<iframe src=\"([^\"]+)\"").matcher(viewer);
		assertTrue(viewer, frame.find());
		return browser.get(frame.group(1).replace("&amp;", "&")).body();
	}

	@Test
	public void contentOfASubscriptionIsTheDesignRunAtOnce() throws Exception {
		String location = location("/mobile/GetMobileContentStub", "");
		assertTrue(location, location.contains("/executereport.do"));
		assertTrue(location, location.contains("?__executablename=%2FHome%2FAdministrator%2Fsales.rptdesign&__requesttype=immediate"));
	}

	@Test
	public void readOnlySettingIsSaved() throws Exception {
		assertTrue(location("/mobile/UpdateUserSettings", "&servletUser=Administrator&servletPW=admin&readOnly=false")
				.endsWith("/mobile/pages/Success.jsp"));
	}

	private static String get(String path, String... more) throws Exception {
		HttpResponse<String> response = new Browser().get(path + AS_ADMINISTRATOR + String.join("", more));
		assertEquals(200, response.statusCode());
		return response.body();
	}

	private static String location(String path, String more) throws Exception {
		return new Browser().get(path + AS_ADMINISTRATOR + more).headers().firstValue("Location").orElse("");
	}
}
