package com.obvivio.test;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UploadFile;

import java.io.File;
import java.net.URL;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves the portal (src/main/webapp with the built classes) in an embedded Jetty, started once
 * for all tests, as mvn jetty:run serves it, with the tests' own pages (src/test/webapp) laid over
 * it; the tests use it as a browser does: a Browser keeps its session cookie and does not follow
 * redirects.
 */
public abstract class PortalTestBase {

	private static String base;

	private static WebAppContext webapp;

	/** The portal's address, http://localhost:port, after starting it on first use. */
	protected static synchronized String portal() throws Exception {
		if (base == null) {
			Server server = new Server(0);
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			webapp = new WebAppContext("src/main/webapp", "/");
			webapp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
			webapp.setTempDirectory(new File("target/portal-tmp"));
			webapp.setThrowUnavailableOnStartupException(true);
			server.setHandler(webapp);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/** The portal's web application, after starting it. */
	protected static WebAppContext webapp() throws Exception {
		portal();
		return webapp;
	}

	/** A browser that has logged in through the login form with the volume profile __vp. */
	protected static Browser login(String profile, String user, String password) throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> r = browser.post("/login.do", "loginpostback", "true", "__vp", profile,
				"userid", user, "password", password);
		if (r.statusCode() != 302)
			throw new AssertionError(user + " cannot log in: " + r.body());
		return browser;
	}

	/** The report server stand-in's API, logged in as its administrator. */
	protected static ActuateSoapPort volume() throws Exception {
		return volume("Administrator", "admin");
	}

	/** The report server stand-in's API of the portal, logged in as the user. */
	protected static ActuateSoapPort volume(String user, String password) throws Exception {
		portal();
		ActuateAPIEx api = new ActuateAPIEx();
		ActuateSoapPort port = api.getActuateSoapPort(new URL("http://localhost:8000"));
		Login login = new Login();
		login.setUser(user);
		login.setPassword(password);
		api.setAuthId(port.login(login).getAuthId());
		return port;
	}

	/** Puts a file into the volume of the report server stand-in; returns its id. */
	protected static String upload(String path, byte[] content) throws Exception {
		return upload(volume(), path, content);
	}

	/** Puts a file into the volume as the user of the port; returns its id. */
	protected static String upload(ActuateSoapPort port, String path, byte[] content) throws Exception {
		NewFile file = new NewFile();
		file.setName(path);
		file.setReplaceExisting(true);
		Attachment attachment = new Attachment();
		attachment.setContentData(content);
		UploadFile upload = new UploadFile();
		upload.setNewFile(file);
		upload.setContent(attachment);
		return port.uploadFile(upload).getFileId();
	}

	public static class Browser {
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NEVER).build();

		public HttpResponse<String> get(String path) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(portal() + path)).GET());
		}

		public HttpResponse<byte[]> getBytes(String path) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(portal() + path)).GET().build(),
					HttpResponse.BodyHandlers.ofByteArray());
		}

		/** Posts the form of the name-value pairs. */
		public HttpResponse<String> post(String path, String... nameValues) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2)
				form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
			return send(HttpRequest.newBuilder(URI.create(portal() + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
		}

		/** Posts a body of the content type, with the headers of the name-value pairs. */
		public HttpResponse<String> postBody(String path, String contentType, String body, String... headers)
				throws Exception {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(portal() + path))
					.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body));
			for (int i = 0; i < headers.length; i += 2)
				request.header(headers[i], headers[i + 1]);
			return send(request);
		}

		private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}
	}
}
