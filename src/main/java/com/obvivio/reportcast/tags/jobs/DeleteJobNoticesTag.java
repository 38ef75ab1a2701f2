/*
 * Sends an Administrate request that deletes job notices. The start tag builds a bare
 * DeleteJobNotices operation. If the job id is a String or a String[], the end tag discards that
 * document and rebuilds it with one search operation per id. It then submits the request and
 * stores any fault under errorDeleteJobNotices.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class DeleteJobNoticesTag
extends OutermostTag {
	/**
	 * Must be a String or a String[]. Any other type, or null, sends the bare operation from
	 * doStartTag with no search.
	 */
	private Object jobId = null;
	private String notifiedUserId = null;
	private String notifiedUserName = null;
	private String notifiedChannelId = null;
	private String notifiedChannelName = null;

	public int doStartTag() throws JspException {
		constructElements();
		return 2;
	}

	public void setJobId(Object jobId) {
		this.jobId = jobId;
	}

	public int doEndTag() throws JspException {
		// The document is rebuilt because each id needs its own AdminOperation; ids {"a","b"} give
		// two operations, each matching JobId to one id.
		if (jobId != null && (jobId instanceof String || jobId instanceof String[])) {
			resetDocument();
			createRootElementForTag("Administrate");
			String[] jobIdIterator = null;
			if (jobId instanceof String) {
				jobIdIterator = new String[] { (String) jobId} ;
			} else {
				jobIdIterator = (String[]) jobId;
			}
			for (int i = 0 ; i < jobIdIterator.length ; i++) {
				Element adminOpgroupElem = createChildElement(elem, "AdminOperation");
				Element adminOpElem = createChildElement(adminOpgroupElem, "DeleteJobNotices");
				Element searchElem = createChildElement(adminOpElem, "Search");
				Element conditionElem = createChildElement(searchElem, "Condition");
				Element fieldElem = createChildElement(conditionElem, "Field");
				setElementBody(fieldElem, "JobId");
				Element matchElem = createChildElement(conditionElem, "Match");
				setElementBody(matchElem, jobIdIterator[i]);
				// Only the first filter that is set gets written, in the order user id, user name,
				// channel id, channel name.
				if (notifiedUserId != null) {
					Element notifiedUserIdElem = createChildElement(searchElem, "NotifiedUserId");
					setElementBody(notifiedUserIdElem, notifiedUserId);
				} else if (notifiedUserName != null) {
					Element notifiedUserNameElem = createChildElement(searchElem, "NotifiedUserName");
					setElementBody(notifiedUserNameElem, notifiedUserName);
				} else if (notifiedChannelId != null) {
					Element notifiedChannelIdElem = createChildElement(searchElem, "NotifiedChannelId");
					setElementBody(notifiedChannelIdElem, notifiedChannelId);
				} else if (notifiedChannelName != null) {
					Element notifiedChannelNameElem = createChildElement(searchElem, "NotifiedChannelName");
					setElementBody(notifiedChannelNameElem, notifiedChannelName);
				}
			}
		}
		// - read off the output of the request
		HttpResponse response = submitRequest();
		// A fault from submitting is recorded before the null-response check, so the page still
		// gets the error when no response came back.
		if (didFaultOccur()) {
			pageContext.setAttribute ("errorDeleteJobNotices", getErrorObject());
			return EVAL_PAGE;
		} else if (response == null) {
			return EVAL_PAGE;
		} else {
			processResponse(response);
		}
		// Checked again because processing the response can record a new fault.
		if (didFaultOccur()) {
			pageContext.setAttribute ("errorDeleteJobNotices", getErrorObject());
		} 
		return EVAL_PAGE;
	}

	/**
	 * The elem field ends up pointing at the DeleteJobNotices element, not at the root.
	 */
	public void constructElements() throws JspException {
		createRootElementForTag("Administrate");
		Element adminOpgroupElem = createChildElement(elem, "AdminOperation");
		elem = createChildElement(adminOpgroupElem, "DeleteJobNotices");
	}

	public void release() {
		super.release();
	}

	public void setNotifiedChannelId(String notifiedChannelId) {
		this.notifiedChannelId = notifiedChannelId;
	}

	public void setNotifiedChannelName(String notifiedChannelName) {
		this.notifiedChannelName = notifiedChannelName;
	}

	public void setNotifiedUserId(String notifiedUserId) {
		this.notifiedUserId = notifiedUserId;
	}

	public void setNotifiedUserName(String notifiedUserName) {
		this.notifiedUserName = notifiedUserName;
	}
}
