package com.obvivio.myfiles.common.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * common exception class for language localization
 * use <code>MessageFormatter</code> to retrieve the localized message according to errorCode
 *
 */
public abstract class ActuLocalizedException extends Exception {
	private static final long serialVersionUID = 1L;
	
	protected final int errorCode; // the error code

	/**
	 * Parameters become MessageFormat arguments in insertion order, so the first added fills {0}.
	 */
	private final ArrayList<String> errorParam = new ArrayList<String>(); // the paramters for the error message formatter
	private java.util.Locale locale = null; // the locale


	/**
	 * The constructor for one exception has another inner exception and need to set two parameters for the error message
	 * 
	 * @param param1	String The first parameter used by the message
	 * @param param2	String The second parameter usbed by the message
	 * @param errorCode	int	The integer value for the error code
	 * @param cause	Throwable The exception caused this exception
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode,
			String param1,
			String param2,
			Throwable cause,
			java.util.Locale locale){
		super(cause);
		
		this.errorCode = errorCode;
		this.locale = locale;
		// Null parameters are kept here, so param2 always fills {1}.
		this.errorParam.add(param1);
		this.errorParam.add(param2);
	}

	/**
	 * The constructor for one exception has another inner exception and need to set only one parameter for the error message
	 * 
	 * @param param1	String The first parameter used by the message
	 * @param errorCode	int	The integer value for the error code
	 * @param cause	Throwable The exception caused this exception
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, 
			String param1, 
			Throwable cause,
			java.util.Locale locale) {
		super(cause);
		
		this.errorCode = errorCode;		
		this.locale = locale;
		this.errorParam.add(param1);	
	}
	
	/**
	 * The constructor for one exception has another inner exception and has no parameter for the error message
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param cause	Throwable The exception caused this exception
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode,			
			Throwable cause,
			java.util.Locale locale){
		super(cause);
		
		this.errorCode = errorCode;
		this.locale = locale;
	}
	
	/**
	 * The constructor for one exception has another inner exception and has no parameter for the error message
	 * and must have a cause exception
	 * 
	 * @param cause	Throwable The exception caused this exception
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(Throwable cause, java.util.Locale locale){
		super(cause);
		// A negative code makes retrieveMsgFromResources return an empty string, so
		// getLocalizedMessage falls back to the Throwable message, which super(cause) builds from
		// the cause.
		errorCode = -1;
		this.locale = locale;
	}
	
	/**
	 * The constructor for one exception has another inner exception and has a list of string as the parameter
	 * for the error message formatter
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param cause	Throwable The exception caused this exception
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, 
			List<String> params, 
			Throwable cause, 
			java.util.Locale locale) {
		super(cause);
		
		this.errorCode = errorCode;
		this.locale = locale;
		// params must not be null, or ArrayList.addAll throws NullPointerException.
		this.errorParam.addAll(params);	
	}

	/**
	 * The constructor for one exception has no inner exception and has a list of string as the parameter
	 * for the error message formatter
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, List<String> params,
			java.util.Locale locale) {
		// Constructors without a cause leave the Throwable message null, so an unresolved message
		// makes getLocalizedMessage return null.
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.addAll(params);	
	}

	/**
	 * The constructor for one exception has no inner exception and has two strings as the parameter
	 * for the error message formatter
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param param1	String The first parameter used by the message
	 * @param param2	String The second parameter usbed by the message
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, 
			String param1, 
			String param2, 
			java.util.Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;		
		this.errorParam.add(param1);		
		this.errorParam.add(param2);						
	}
	
	/**
	 * The constructor for one exception has no inner exception and has three strings as the parameter
	 * for the error message formatter
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param param1	String The first parameter used by the message
	 * @param param2	String The second parameter usbed by the message
	 * @param param3	String The third paramter usbed by the message
	 * @param locale	Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, 
			String param1, 
			String param2, 
			String param3,
			java.util.Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;
		// Null parameters are skipped here, so later ones move down: with param1 null, param2
		// fills {0}.
		if( param1 != null)
		{
			this.errorParam.add(param1);
		}
		if(param2 != null)
		{
			this.errorParam.add(param2);
		}
		if(param3 != null)
		{
			this.errorParam.add(param3);			
		}
	}	
	
	/**
	 * The constructor for one exception has no inner exception and has no parameter for the error message formatter
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param locale Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;
	}

	/**
	 * The constructor for one exception has no inner exception and has only one string as the parameter
	 * for the error message formatter
	 * 
	 * @param errorCode	int	The integer value for the error code
	 * @param param1	String The first parameter used by the message
	 * @param locale Locale The locale for the exception messages. If it is null, the default locale is used.
	 */
	public ActuLocalizedException(int errorCode, String param1, Locale locale) {
		this.errorCode = errorCode;
		this.locale = locale;		
		this.errorParam.add(param1);		

	}
	
	/**
	 * Uses the resource bundle text and falls back to the Throwable message only when that text is
	 * null or empty.
	 */
	public String getLocalizedMessage(){
		String localizedString = null;
		
		localizedString = retrieveMsgFromResources(this.locale );		
		
		if(localizedString == null || localizedString.length() == 0){
			localizedString = super.getLocalizedMessage();	
		}
		
		return localizedString;
	}	
	public String retrieveMsgFromResources(java.util.Locale locale){
		String strMsg = "";
		
		// Any negative code, not only -1, skips the lookup.
		if(this.errorCode<0)
			return strMsg;
		
		String msgResource = getMsgResource();
		String msgId = getMsgId();
		
		// A subclass returns a null id for codes it cannot map, which leads to the fallback.
		if(msgId == null || msgId.length() == 0)
			return strMsg;

		//use default locale if user does not set it  
		Locale defaultLocale;
		if(locale == null){
			defaultLocale = Locale.getDefault();
		}else{
			defaultLocale = locale;
		}
		
		//use MessageFormatter to get localized strings according to the message id and locale				
		String localizedMessage = null;
		
		// A missing bundle or key yields MessageFormatter's "Unable to find" text, not null, so
		// the fallback does not fire in that case.
		localizedMessage = MessageFormatter.format(msgId, this.errorParam.toArray(), defaultLocale, msgResource);

		return localizedMessage;

	}
	/**
	 * get the message id used by MessageFormatter
	 * 
	 * @return message id
	 */
	protected abstract String getMsgId();
	
	/**
	 * get the error code
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
	
	/**
	 * Return the parameter list that is used by derived class to generate a new exception
	 * 
	 * @return list of error parameters 
	 */
	public ArrayList<String> getErrorParamList()
	{
		// This is the exception's own list, not a copy, so changes by the caller alter its message
		// arguments.
		return this.errorParam;
	}
	
	/**
	 * Appends lcEx's parameters after this exception's own and returns true only if at least one
	 * was added.
	 */
	public boolean addParamFromException(ActuLocalizedException lcEx)
	{
		boolean addOK = false;
		ArrayList<String> tmpParamter = lcEx.getErrorParamList();
		if(tmpParamter == null || tmpParamter.size() == 0)
		{
			return addOK;
		}
		
		for(int i = 0; i< tmpParamter.size(); i++)
		{
			this.errorParam.add(tmpParamter.get(i));
			addOK = true;
		}
		
		return addOK;
	}
	
	/**
	 * get the message resource file name used by MessageFormatter
	 * 
	 * @return message resource file name
	 */
	protected abstract String getMsgResource();

	/**
	 * get the locale set in the exception
	 * @return Locale locale set in the exception
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * set the locale
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * ErrorItem class.
	 * 
	 *
	 */
	public static class ErrorItem {
		int errorCode = 0;
		String msgId = null;
		/**
		 * ErrorItem constructor.
		 * @param errorCode
		 * @param msgId
		 */
		public ErrorItem(int errorCode, String msgId) {
			this.errorCode = errorCode;
			this.msgId = msgId;
		}

		/**
		 * It gets the ErrorCode associated with the object instance.
		 *
		 * @return the ErrorCode
		 */
		public int getErrorCode() {
			return errorCode;
		}

		/**
		 * It gets the ErrorMsg associated with the object instance.
		 *
		 * @return the ErrorMsg
		 */
		public String getErrorMsg() {
			return msgId;
		}
	}
}
