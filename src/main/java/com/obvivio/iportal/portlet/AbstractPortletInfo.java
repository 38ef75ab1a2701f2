package com.obvivio.iportal.portlet;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.AcPortletPref;
import com.obvivio.iportal.portlet.helper.PortletPrefHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.FileTypes;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.portlet.RenderRequest;

public abstract class AbstractPortletInfo {

	protected String contextPath = "";
	protected PortletPrefHandler acPref = null;
	protected iPortalSession session = null;
	protected AcLocale portletLocale = null;
	protected AcTimeZone portletTimezone = null;
	
	private static final String RESOURCE = "com.obvivio.iportal.portlet.bundle.Messages";
	private static final HashMap localeBundles = new HashMap();

	protected void initInfo(RenderRequest request, boolean authenticate) throws ActuateException {

		try {
			contextPath = request.getContextPath();
			acPref = new PortletPrefHandler(request);
			setPortletLocale(Locale.getDefault());
			setPortletTimeZone(TimeZone.getDefault());
			setAdditionalPref();
			if(authenticate){
				session = IPortalAuth.authenticate(acPref);
				if ( session == null && acPref.getErrorObject() == null) {
					MessageItem msg = new MessageItem();
					msg.setMessage(getLocalizedMsg("ERR_MSG_SECURITY_MANAGER_AUTH_FAILED", getAclocale()));
					acPref.setErrorObject( msg );
				}
			}
		} catch (Exception x) {
			if(acPref.getErrorObject() == null ){
				MessageItem msg = new MessageItem();
				msg.setMessage(x.getLocalizedMessage());
				acPref.setErrorObject( msg );
			}
		}
	}
	
	public abstract void setAdditionalPref();
	
	public AbstractPortletInfo() {
	}
	
	public AbstractPortletInfo(RenderRequest request, boolean authenticate) throws ActuateException {
		initInfo(request, authenticate);
	}
	
	public AbstractPortletInfo(RenderRequest request) throws ActuateException {
		initInfo(request, true);
	}

	public String getTitle() {
		return acPref.getPortletPref().getTitle();
	}

	public String getServerPort() {
		return acPref.getPortletPref().getiServerPort();
	}

	public String getServerName() {
		return acPref.getPortletPref().getiServerName();
	}

	public String getPassWord() {
		return acPref.getPortletPref().getPassword();
	}

	public String getUserName() {
		return acPref.getPortletPref().getUsername();
	}

	public String getiServerURL() {
		return acPref.getiServerURL();
	}

	public String getiServerVolume() {
		return acPref.getVolumeName();
	}

	public String getAuthIDFromSession() {
		return (session == null) ? null : session.getAuthId();
	}

	public String getRepositoryType() {
		return acPref.getRepositoryType();
	}
	
	public FileTypes getFileTypeList(){
		
		FileTypes fileTypes = null;

		AcLocale locale = this.getAclocale();

		if( null != locale )
		{
			String authId = getAuthIDFromSession();
			IPortalFileTypeManager manager = IPortalFileTypeManager.instance();

			fileTypes = manager.getRepositoryFileTypes( getRepositoryType(), locale,
					getiServerURL(), getiServerVolume(), authId, false );
		}
		return fileTypes;
	}
	
	/**
	 * 
	 * @param parentPath
	 * @return
	 */
	protected boolean isFolderExist(String parentPath) {
		if (session == null) {
			return false; // should not come in here.
		} else if((parentPath.equalsIgnoreCase("/.") || parentPath.equalsIgnoreCase("./"))){
			return false;
		} else {
			try {
				Object folder = session.getFolderItem(parentPath);
				if (folder != null) {
					return true;
				}
			} catch (RepositoryFileInvalidItemException e) {
				e.printStackTrace();
			} catch (RepositoryFilePermissionException e) {
				e.printStackTrace();
			} catch (RepositoryFileException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 *
	 * @param filePath
	 * @return
	 */
	protected boolean isFileExist(String filePath)
	{
		if( session == null )
			return false; // should not come in here.

		try {
			Object fileItem = session.getFileItem (filePath);
			if( fileItem != null )
			{
				return true;
			}
		} catch (RepositoryFileInvalidItemException e) {
			e.printStackTrace();
		} catch (RepositoryFilePermissionException e) {
			e.printStackTrace();
		} catch (RepositoryFileException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get the localized string from the resource bundle of the given locale.
	 * Returns the key if no resource is found from the resource bundle.
	 * 
	 * @param key
	 *            string key
	 * @param bundle
	 *            locale resource bundle
	 * @return String the localized string
	 */
	private static String format(String key, ResourceBundle bundle) {
		try {
			return bundle.getString(key);
		} catch (Exception ex) {
			return key;
		}
	}

	/**
	 * Get the localized message with the string key and locale
	 * 
	 * @param key
	 *            string key
	 * @param locale
	 *            the requested locale
	 * @return String the localized string
	 */
	private static String format(String key, Locale locale) {

		// bundle is not created
		ResourceBundle resourceBundle = (ResourceBundle) localeBundles.get(locale);
		if (resourceBundle == null) {
			try {

				resourceBundle = ResourceBundle.getBundle(RESOURCE, locale);

			} catch (Exception ex) {
				return key;
			}

			localeBundles.put(locale, resourceBundle);
		}

		return format(key, resourceBundle);
	}
	
	/**
	 * Subclass overrides the method to handle the full return message. This
	 * method should be overridden if the error object returned by the
	 * portletPreference has point to a invalid key.
	 * 
	 * @return
	 */
	public String getErrorObjectMsg() {
		MessageItem item = acPref.getErrorObject();
		if(item == null){
			return null ;
		}
		String message = null;

		// these error keys are resolved from the reportcast error message resources
		String item_key = item.getKey();
		if(String.valueOf(19058).equalsIgnoreCase(item_key)){
			message = MessageBean.getMessage("com.obvivio.reportcast.resources.ErrorMessages", item);
		}else if(String.valueOf(19059).equalsIgnoreCase(item_key)){
			message = MessageBean.getMessage("com.obvivio.reportcast.resources.ErrorMessages", item);
		}else if(String.valueOf(19060).equalsIgnoreCase(item_key)){
			message = MessageBean.getMessage("com.obvivio.reportcast.resources.ErrorMessages", item);
		}else if(String.valueOf(19061).equalsIgnoreCase(item_key)){
			message = MessageBean.getMessage("com.obvivio.reportcast.resources.ErrorMessages", item);
		}else{
			message = item.getMessage();
			if(item_key != null && item_key.trim().length() > 0){
				String value = this.getLocalizedMsg(item_key, this.getAclocale());
				if(value != null && value.trim().length() > 0 && !item_key.equalsIgnoreCase(value)){
					message = value;
				}
			}
		}
		return message;
	}
	
	/**
	 * subclass should use this api when error object not empty
	 * @return
	 */
	public String getErrorKey() {
		return acPref.getErrorObject().getKey();
	}

	/**
	 * Only use this non-empty message object after confirming the object is not
	 * empty
	 * 
	 * @return The error object generated by the portletPreference
	 */
	public MessageItem getErrorObject() {
		return acPref.getErrorObject();
	}

	public String getLocalizedMsg(String key, AcLocale aclocale) {
		return format(key, aclocale.getJavaLocale());
	}

	/**
	 * Setting the time zone object, which will be used by all the user
	 * interface jsps.
	 * 
	 * @param tz
	 */
	private void setPortletTimeZone(TimeZone tz) {
		portletTimezone = TimeZoneManager.instance().getTimeZone(tz.getID());
	}

	/**
	 * Setting the locale object, which will be used by all the user interface
	 * jsps.
	 * 
	 * @param locale
	 */
	private void setPortletLocale(Locale locale) {
		portletLocale = LocaleManager.instance().getLocale(locale.toString());
	}

	/**
	 * Get the AcTimeZone object, the subclass should use this method to
	 * get the timezone object.
	 * 
	 * @return AcTimeZone
	 */
	protected AcTimeZone getAcTimeZone() {
		return portletTimezone;
	}

	/**
	 * Get the AcLocale object, the subclass should use this method to get
	 * the locale object.
	 * 
	 * @return AcLocale
	 */
	protected AcLocale getAclocale() {
		return portletLocale;
	}

	public AcPortletPref getAcPortletPref() {
		return acPref.getPortletPref();
	}
	
	public String getIportalSessionID()
	{
		return (session == null) ? null : session.getSessionID();			
	}
	
	public String  getHeight()
	{
		return acPref.getHeight();
	}
}
