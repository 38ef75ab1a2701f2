package com.obvivio.activeportal.forms;

import org.apache.struts.action.ActionForm;

/**
 * Common base for the portal's Struts forms, adding a postback flag and a hook for decoding
 * submitted names.
 */
public class BaseActionForm extends ActionForm {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays false until a request or caller sets it; nothing in this class clears it again.
	 */
	private boolean postback = false;
	
	public BaseActionForm() {
	}
	
	/**
	 * @return Returns the postback.
	 */
	public boolean isPostback() {
		return postback;
	}

	/**
	 * @param postback The postback to set.
	 */
	public void setPostback(boolean postback) {
		this.postback = postback;
	}

	/**
	 * Forms override this to decode foreign file names.
	 */
	public void fixUTF8() {
		// do nothing
	}

}
