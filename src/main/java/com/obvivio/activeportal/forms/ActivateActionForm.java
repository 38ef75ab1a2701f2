package com.obvivio.activeportal.forms;

/**
 * Form holding an activation code and an error message; both start null and are not reset between
 * requests by this class.
 */
public class ActivateActionForm extends BaseActionForm
{

	private static final long serialVersionUID = -4954709118262997041L;
	private String activationCode = null;
	private String errorMsg = null;
	
	/**
	 * @return the activationCode
	 */
	public String getActivationCode()
	{
		return activationCode;
	}
	
	/**
	 * @param activationCode the activationCode to set
	 */
	public void setActivationCode(String activationCode)
	{
		this.activationCode = activationCode;
	}

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg()
	{
		return errorMsg;
	}

	/**
	 * @param errorMsg the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}
	
}
