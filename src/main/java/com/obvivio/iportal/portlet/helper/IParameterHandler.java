package com.obvivio.iportal.portlet.helper;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.sso.MCLoginResponse;

/**
 * This interface is an abstraction layer which defines the methods needed to
 * access request parameters, configuration file variables, and session
 * variables.
 * 
 */
public interface IParameterHandler {
	/**
	 * @return String
	 */
	public String getUserid();

	/**
	 * @return String
	 */
	public String getPassword();
	
		/**
	 * @return String
	 */
	public String getPasswordFromRequest();
	

	/**
	 * @return String
	 */
	public String getiServerURL();

	/**
	 * @return String
	 */
	public String getVolumeName();

	/**
	 * @return String
	 */
	public String getRepositoryType();
	
	/**
	 * @return String
	 */
	public String getVolumeProfile();

	/**
	 * @param strParamName
	 *            parameter name
	 * @return parameter value (if exists)
	 */
	public String getProperty(String strParamName);

	/**
	 * @param strVarName
	 *            variable name
	 * @return variable value (or null)
	 */
	public String getConfigVariable(String strVarName);

	/**
	 * @return Extended Credentials
	 */
	public byte[] getExtendedCredentials();

	/**
	 * @param strName
	 *            session variable name
	 * @return session variable value (or null)
	 */
	public Object getFromSession(String strName);

	/**
	 * @param strName
	 *            variable's name
	 * @param strValue
	 *            variable's value
	 */
	public void setInSession(String strName, Object strValue);

	/**
	 * @param strName
	 *            variable name
	 * @return variable value (or null)
	 */
	public Object getAttrFromRequest(String strName);

	/**
	 * @param strVal
	 *            variable's name
	 * @param obj
	 *            variable's value
	 */
	public void setAttrInRequest(String strVal, Object obj);

	/**
	 * @return Error Object
	 */
	public MessageItem getErrorObject();

	/**
	 * @param obj
	 *            Error Object
	 */
	public void setErrorObject(MessageItem obj);

	/**
	 * @return MCLoginResponse
	 */
	public MCLoginResponse getSharedLoginResponse();

	/**
	 * @param user
	 *            String
	 * @return MCLoginResponse
	 */
	public MCLoginResponse getSharedLoginResponse(String user);
	
	/**
	 * @param param parameter
	 * @return parameter value
	 */
	public String getParamter(String param);
	
	/**
	 * @return Request Handler Bean
	 */
	public AcRequestHandlerBean getReqHandlerBean();
}
