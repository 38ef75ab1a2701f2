/*
 * Logs in as a server user and drives /mobilesubscription.do through add, edit and delete, reading
 * the new subscription's id from the list page with a regex and passing it back as
 * __subscriptionID. Failed deletes and the local profile answer with messages instead.
 */
package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A user's mobile subscriptions (/mobilesubscription.do), kept in his profile file on the report
 * server stand-in.
 */
public class MobileSubscriptionTest extends PortalTestBase {

	@Test
	public void aSubscriptionIsAddedChangedAndDeleted() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		// The answers to the add and edit posts are not checked; the pages read afterwards are.
		browser.post("/mobilesubscription.do", "invokeSubmit", "true", "operation", "add", "fileName",
				"/Home/user1/sales.rptdocument", "displayName", "Sales");
		String list = browser.get("/mobilesubscription.do").body();
		// The id appears in the list's links as hex digits and dashes.
		Matcher id = Pattern.compile("__subscriptionID=([-0-9a-f]+)").matcher(list);
		// find() runs inside the assertion, so a missing id fails here before group(1) is used.
		assertTrue(list, list.contains("/Home/user1/sales.rptdocument") && id.find());
		browser.post("/mobilesubscription.do", "invokeSubmit", "true", "operation", "edit", "__subscriptionID",
				id.group(1), "fileName", "/Home/user1/sales.rptdocument", "displayName", "Sales by month");
		// __newRequest=true reopens the edit form with the saved values, which must hold the new
		// display name.
		assertTrue(browser.get("/mobilesubscription.do?operation=edit&__newRequest=true&__subscriptionID=" + id.group(1))
				.body().contains("name=\"displayName\" value=\"Sales by month\""));
		// A delete answers with a redirect, after which the list shows no subscriptions.
		assertEquals(302, browser.get("/mobilesubscription.do?operation=delete&invokeSubmit=true&__subscriptionID="
				+ id.group(1)).statusCode());
		assertTrue(browser.get("/mobilesubscription.do").body().contains("<i>None.</i>"));
	}

	@Test
	public void deletingNeedsAKnownSubscription() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		// Without an id the action says so; with an unknown id its message names the displayName
		// sent with it.
		assertTrue(browser.get("/mobilesubscription.do?operation=delete&invokeSubmit=true").body()
				.contains("No subscription id is given."));
		assertTrue(browser.get("/mobilesubscription.do?operation=delete&invokeSubmit=true&__subscriptionID=x&displayName=Old")
				.body().contains("The subscription file Old was not found."));
	}

	@Test
	public void theLocalRepositoryHasNoMobileSubscriptions() throws Exception {
		assertTrue(login("local", "user1", "user1").get("/mobilesubscription.do").body()
				.contains("You are not permitted to use the function Mobile."));
	}
}
