package com.obvivio.activeportal.actions;

import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.Serializable;

import org.apache.struts.action.ActionForward;

//This class is to encapsulate the response of next step.
//Two Object support currently, which are actionForward and Error Message.
public class ActionResponse implements Serializable 
{
	/**
	 * Both fields are transient, so a serialized instance carries neither the forward nor the
	 * error.
	 */
	private static final long serialVersionUID = 1L;
	private transient ActionForward actionForward = null ;
	private transient MessageItem error = null;
	
	public ActionForward getActionForward() {
		return actionForward;
	}
	public MessageItem getError() {
		return error;
	}
	public void setActionForward(ActionForward actionForward) {
		this.actionForward = actionForward;
	}
	public void setError(MessageItem error) {
		this.error = error;
	}
}
