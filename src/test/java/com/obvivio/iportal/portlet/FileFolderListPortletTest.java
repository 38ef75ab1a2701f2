/*
 * Tests that the first portlet declared in portlet.xml renders a view whose iframe leads to a file
 * list for the user set in its preferences. The test maps PortletHost as a servlet and fetches it.
 * It then follows the iframe source found in the returned page with the same Browser. PortletHost
 * builds the context, config, preferences and session anew inside each doGet and renders once. It
 * appends the response title as an HTML comment, which the test then looks for.
 */
package com.obvivio.iportal.portlet;

import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.io.IOException;
import java.net.URI;
import java.util.ListResourceBundle;
import java.util.Locale;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The portlet of WEB-INF/portlet.xml rendered once in the running portal. PortletHost does the
 * portlet container's part: it reads portlet.xml, makes the portlet with its init parameters,
 * title and preferences, and renders its view with a portlet request and response (Spring's
 * portlet mocks); the view page is included through the portal's servlet context, with the
 * portlet request as the request attribute javax.portlet.request, and the application scope of the
 * portlet session is the web application's session.
 */
public class FileFolderListPortletTest extends PortalTestBase {

	public static class PortletHost extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			ServletContext servlets = getServletContext();
			// The context captures req, resp and servlets, so it belongs to this one GET only; its
			// init parameters come from the web application's context rather than the mock's own.
			MockPortletContext context = new MockPortletContext() {
				@Override
				public String getInitParameter(String name) {
					return servlets.getInitParameter(name);
				}

				@Override
				public PortletRequestDispatcher getRequestDispatcher(String path) {
					return new PortletRequestDispatcher() {
						public void include(RenderRequest request, RenderResponse response) throws PortletException, IOException {
							// The render variant only widens the argument types and delegates.
							include((PortletRequest) request, (PortletResponse) response);
						}

						// The portlet objects are set on the real servlet request before the
						// include so the included page can find them; the page writes straight
						// into resp, ahead of the title comment printed after render.
						public void include(PortletRequest request, PortletResponse response) throws PortletException, IOException {
							req.setAttribute("javax.portlet.request", request);
							req.setAttribute("javax.portlet.response", response);
							try {
								servlets.getRequestDispatcher(path).include(req, resp);
							} catch (ServletException e) {
								throw new PortletException(e);
							}
						}

						// Forwarding is refused, so a portlet that forwards instead of including
						// fails this render.
						public void forward(PortletRequest request, PortletResponse response) {
							throw new UnsupportedOperationException();
						}
					};
				}
			};
			try {
				// Only the first portlet element is used. If the file has none, item(0) is null,
				// text then throws, and the catch turns that into a ServletException.
				Element portlet = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(servlets.getResourceAsStream("/WEB-INF/portlet.xml")).getElementsByTagName("portlet").item(0);
				MockPortletConfig config = new MockPortletConfig(context, text(portlet, "portlet-name"));
				NodeList params = portlet.getElementsByTagName("init-param");
				// Each init-param contributes the text of its first name and first value
				// descendants.
				for (int i = 0; i < params.getLength(); i++)
					config.addInitParameter(text(params.item(i), "name"), text(params.item(i), "value"));
				String title = text(portlet, "title");
				// The title is offered under the javax.portlet.title key for the English locale;
				// GenericPortlet reads that key to set the response title during render, which is
				// what response.getTitle returns below.
				config.setResourceBundle(Locale.ENGLISH, new ListResourceBundle() {
					protected Object[][] getContents() {
						return new Object[][] { { "javax.portlet.title", title } };
					}
				});
				MockPortletPreferences preferences = new MockPortletPreferences();
				NodeList prefs = portlet.getElementsByTagName("preference");
				// As with init parameters, a preference with several value elements keeps only the
				// first.
				for (int i = 0; i < prefs.getLength(); i++)
					preferences.setValue(text(prefs.item(i), "name"), text(prefs.item(i), "value"));
				// what the user of the portlet sets: the server of the portal and his name and password
				URI server = URI.create(servlets.getInitParameter("DEFAULT_SERVERURL"));
				// Only the port is kept: a server URL with port 8000 stores "8000", and a URL
				// without a port stores "-1", since URI.getPort returns -1 then.
				preferences.setValue("iServerPort", String.valueOf(server.getPort()));
				preferences.setValue("actuateUser", "user1");
				preferences.setValue("actuatePassword", "user1");
				// The class named by portlet-class must have a no-argument constructor and extend
				// GenericPortlet, or the cast fails.
				GenericPortlet instance = (GenericPortlet) Class.forName(text(portlet, "portlet-class")).getDeclaredConstructor()
						.newInstance();
				// init must come before render so the portlet has its config, init parameters and
				// title bundle.
				instance.init(config);
				MockRenderRequest request = new MockRenderRequest(context);
				request.setPreferences(preferences);
				// the portlet session's application scope is the session of the web application
				HttpSession http = req.getSession();
				// Application scope goes to the HTTP session, so whatever the portlet stores there
				// is visible to later servlet requests that carry the same session. Other scopes
				// stay in the mock session.
				request.setSession(new MockPortletSession(context) {
					@Override
					public String getId() {
						// The portlet session reports the HTTP session's id, so ids the portlet
						// hands out match the web session.
						return http.getId();
					}

					@Override
					public Object getAttribute(String name, int scope) {
						return scope == APPLICATION_SCOPE ? http.getAttribute(name) : super.getAttribute(name, scope);
					}

					@Override
					public void setAttribute(String name, Object value, int scope) {
						if (scope == APPLICATION_SCOPE)
							http.setAttribute(name, value);
						else
							super.setAttribute(name, value, scope);
					}
				});
				// Paths the portlet builds from the request's context path then point into this
				// web application.
				request.setContextPath(req.getContextPath());
				MockRenderResponse response = new MockRenderResponse();
				instance.render(request, response);
				// Printed after render, so the comment follows the view's output in the body.
				resp.getWriter().print("<!-- title: " + response.getTitle() + " -->");
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}

		/**
		 * Searches all descendants, so a tag such as name also matches inside nested elements. A
		 * missing tag makes item(0) null and throws a NullPointerException.
		 */
		private static String text(Object element, String tag) {
			return ((Element) element).getElementsByTagName(tag).item(0).getTextContent().trim();
		}
	}

	@Test
	public void theViewShowsTheFolderOfThePreferencesInTheFolderView() throws Exception {
		webapp().addServlet(PortletHost.class, "/test/portlet");
		Browser browser = new Browser();
		String view = browser.get("/test/portlet").body();
		assertTrue(view, view.contains("<!-- title: Files and folders -->") && view.contains("<iframe src=\""));
		// The greedy leading .* selects the last iframe's src. The &amp; entities are then undone:
		// src="/list?a=1&amp;b=2" becomes /list?a=1&b=2.
		String url = view.replaceAll("(?s).*<iframe src=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
		String list = browser.get(url).body();
		// user1 comes from the preferences set in PortletHost, and Home/ is the folder link the
		// list is expected to show.
		assertTrue(list, list.contains("User user1") && list.contains(">Home/</a>"));
	}
}
