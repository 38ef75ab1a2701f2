package com.obvivio.ac.common.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class a general class that defines a standard structure for exceptions that need support for localization.
 */
public abstract class ActuLocalizedException extends Exception {

	private static final long serialVersionUID = 1L;
	/** the error code of this exception */
	protected final int errorCode;
	/** the parameters of the message */
	private final ArrayList<String> errorParam = new ArrayList<String>();
	/** the locale this object is using*/
	private Locale locale = null;
	/*----------------------------------------------------------------------
	 * Constructors
	 ----------------------------------------------------------------------*/
	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param param1 the first message parameter
	 * @param param2 the second message parameter
	 * @param cause the cause of this exception (e.g. another exception that caused this excception to be raised)
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final Throwable cause, final Locale locale){
		// Null parameters are stored as they are here, unlike the three-parameter constructor, and
		// are later rendered as "null" by the formatter.
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
		this.errorParam.add(param2);
	}

	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param param1 the message parameter
	 * @param cause the cause of this exception (e.g. another exception that caused this excception to be raised)
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final Throwable cause, final Locale locale){
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
	}
	
	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param cause the cause of this exception (e.g. another exception that caused this excception to be raised)
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final Throwable cause, final Locale locale){
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
	}
	
	/**
	 * The constructor of this class.
	 * 
	 * @param cause the cause of this exception (e.g. another exception that caused this excception to be raised)
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final Throwable cause, final Locale locale){
		super(cause);
		// An error code of -1 marks this exception as having no message key; see
		// retrieveMsgFromResources.
		this.errorCode = -1;
		this.locale = locale;
	}
	
	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param errorParamList the message parameters
	 * @param cause the cause of this exception (e.g. another exception that caused this excception to be raised)
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final List<String> errorParamList, final Throwable cause, final Locale locale){
		super(cause);
		this.errorCode = errorCode;
		this.locale = locale;
		// The list's elements are copied in, so later changes to the caller's list do not affect
		// this exception.
		this.errorParam.addAll(errorParamList);
	}
	
	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param errorParamList the message parameters
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final List<String> errorParamList, final Locale locale){
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.addAll(errorParamList);
	}
	
	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param param1 the first message parameter
	 * @param param2 the second message parameter
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final Locale locale){
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
		this.errorParam.add(param2);
	}

	/**
	 * The constructor of this class. Null parameters are skipped.
	 * 
	 * @param errorCode the error code of this exception
	 * @param param1 the first message parameter
	 * @param param2 the second message parameter
	 * @param param3 the third message parameter
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, final String param2, final String param3, final Locale locale){
		this.errorCode = errorCode;
		this.locale = locale;
		
		if (param1 != null)
			this.errorParam.add(param1);
		if (param2 != null)
			this.errorParam.add(param2);
		if (param3 != null)
			this.errorParam.add(param3);
	}

	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final Locale locale){
		this.errorCode = errorCode;
		this.locale = locale;
	}

	/**
	 * The constructor of this class.
	 * 
	 * @param errorCode the error code of this exception
	 * @param param1 the message parameter
	 * @param locale the locale of this exception
	 */
	public ActuLocalizedException(final int errorCode, final String param1, Locale locale){
		this.errorCode = errorCode;
		this.locale = locale;
		this.errorParam.add(param1);
	}

	/*----------------------------------------------------------------------
	 * Methods
	 ----------------------------------------------------------------------*/
	/**
	 * This method is used to retrieve the message for the exception.
	 * 
	 * @return the message string
	 */
	@Override
	public String getLocalizedMessage(){
		// An empty string from the lookup counts as a miss, as does null, so the superclass
		// message is used instead.
		final String message = retrieveMsgFromResources(locale);

		if ((message != null) && (message.length() != 0)){
			return message;
		} else {
			return super.getLocalizedMessage();
		}
	}

	/**
	 * This method is used to retrieve the message for the exception.
	 * 
	 * @return the message string
	 */
	public String retrieveMsgFromResources(final Locale locale){
		String message = "";
		
		// Returns the empty string, not null, so getLocalizedMessage treats it as absent.
		if (this.errorCode < 0)
			return message;

		final String msgResource = this.getMsgResource();
		final String msgId = this.getMsgId();

		if ((msgId != null) && (msgId.length() != 0)){
			// The default locale is applied here rather than passing null on, so the formatter
			// always receives a concrete locale from this path.
			Locale newLocale = locale;
			if (newLocale == null)
				newLocale = Locale.getDefault();

			message = MessageFormatter.format(msgId, this.errorParam.toArray(), newLocale, msgResource);
		}

		return message;
	}
	
	/**
	 * Retrieve the message id in the message resource
	 * 
	 * @return the message id string
	 */
	protected abstract String getMsgId();

	/**
	 * Get the error code of this exception
	 * 
	 * @return the error code
	 */
	public int getErrorCode(){
		return errorCode;
	}

	/**
	 * Get the error parameters from this exception
	 * 
	 * @return the error parameters as a list
	 */
	public ArrayList<String> getErrorParamList(){
		// The live internal list is returned; callers that add to it change this exception's
		// parameters.
		return this.errorParam;
	}

	/**
	 * Add parameters from another exception
	 * 
	 * @param exception another exception to get the parameter from
	 * 
	 * @return true if parameters can be retrieved from that exception
	 */
	public boolean addParamFromException(final ActuLocalizedException exception){
		boolean ret = false;
		final ArrayList<String> list = exception.getErrorParamList();
		// Parameters are appended after any already present, so their placeholder positions shift
		// by the current count.
		if (list != null && list.size() != 0){
			for (int i = 0; i < list.size(); i++){
				this.errorParam.add(list.get(i));
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Get the message resrouce of this exception. Must be implemented by derived class.
	 * 
	 * @return the message resrouce
	 */
	protected abstract String getMsgResource();

	/**
	 * Get the locale associated with this exception
	 * 
	 * @return the locale associated with this exception
	 */
	public Locale getLocale(){
		return locale;
	}

	/**
	 * Set the locale for this exception
	 * 
	 * @params locale the locale to be set to this exception
	 */
	public void setLocale(final Locale locale){
		this.locale = locale;
	}

	public static class ErrorItem {
		int errorCode = 0;
		String msgId = null;

		public ErrorItem(int errorCode, String msgId) {
			this.errorCode = errorCode;
			this.msgId = msgId;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorMsg() {
			return msgId;
		}
	}
}
