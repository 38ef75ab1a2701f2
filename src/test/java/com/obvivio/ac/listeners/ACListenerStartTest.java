/*
 * Reads web.xml from the source tree, collects every context-param into a map and hands that map
 * to each declared listener through a ServletContext proxy. It then checks the mail settings that
 * ACListener exposes through static getters. The proxy answers only getInitParameter; every other
 * context method returns null.
 */
package com.obvivio.ac.listeners;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the listeners that web.xml registers, with the context parameters that web.xml sets, as the
 * servlet container does, and checks that the admin console's mail settings come from them.
 */
public class ACListenerStartTest {

	@Test
	public void webXmlStartsACListenerWithItsMailSettings() throws Exception {
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml"));
		final Map<String, String> params = new HashMap<String, String>();
		NodeList contextParams = webXml.getElementsByTagName("context-param");
		for (int i = 0; i < contextParams.getLength(); i++) {
			Element param = (Element) contextParams.item(i);
			params.put(text(param, "param-name"), text(param, "param-value"));
		}
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (proxy, method, args) ->
						"getInitParameter".equals(method.getName()) ? params.get(args[0]) : null);

		NodeList listeners = webXml.getElementsByTagName("listener-class");
		for (int i = 0; i < listeners.getLength(); i++) {
			// Each listener is created with its no-argument constructor and started in web.xml
			// order.
			ServletContextListener listener = (ServletContextListener) Class
					.forName(listeners.item(i).getTextContent().trim()).getDeclaredConstructor().newInstance();
			listener.contextInitialized(new ServletContextEvent(context));
		}

		// The values are read through static getters, so no reference to the listener instance is
		// needed.
		assertEquals("localhost", ACListener.getEmailServer());
		assertEquals("mail.smtp.host", ACListener.getEmailServerType());
		assertEquals("admin@localhost", ACListener.getSenderEmailAdress());
	}

	/**
	 * Returns the trimmed text of the first child with the tag. A context-param missing either
	 * child throws NullPointerException.
	 */
	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
