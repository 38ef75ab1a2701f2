/*
 * Dashboard failure with a numeric code from 24000 to 24050, each code mapped to a resource key
 * that is resolved in the dashboard exception bundle. Every constructor turns its code into a key
 * through getMsgId before anything else. getMessage and getLocalizedMessage return a
 * caller-supplied final message when one was given, and otherwise the localized text for that key.
 * createAxisFault turns any exception into an Axis SOAP fault, taking the fault code from a
 * DashboardExecutionException and the message and stack trace from the deepest cause.
 */
package com.obvivio.mashboard.exception;

import com.obvivio.common.exception.AbstractLocalizedException;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.localization.ActuLocalizedException;
import com.obvivio.mashboard.resource.DashboardResources;

import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**+-------------------------------------------------------------------------+
 *  DashboardExecutionException
 *  
 *  dashboard execution exception class.
 *  
 * +-------------------------------------------------------------------------+
*/
public class DashboardExecutionException extends AbstractLocalizedException
{

	/**
	 * Resource bundle searched by getLocalizedMessageString for every message key in errorMsgMap.
	 */
	private static final String DEFAULT_BUNDLE_NAME     = "com.obvivio.mashboard.resource.Exception";
	private static final long   serialVersionUID        = -1986881669771519009L;
    	
	/**
	 * Set only by the (int, String) constructor; when non-null it replaces the bundle lookup in
	 * both getMessage and getLocalizedMessage.
	 */
	private String finalMessage = null; 
	
	/**
	 * Codes are offsets from this base, and getMsgId subtracts it to index errorMsgMap, so the
	 * constants must stay contiguous starting here.
	 */
	final static int ERROR_CODE_BASE = 24000;
	public final static int NO_ERROR		= ERROR_CODE_BASE;
	public final static int LICENSE_ERROR		= ERROR_CODE_BASE + 1;
	public final static int CREATING_JSON_RESPONSE_ERROR		= ERROR_CODE_BASE+ 2;
	public final static int REPORT_SERVICE_EXCEPTION_ERROR		= ERROR_CODE_BASE + 3;
	public final static int SET_GADGET_TITLE_ERROR		= ERROR_CODE_BASE + 4;
	public final static int SET_TAB_TITLE_ERROR		= ERROR_CODE_BASE + 5;
	public final static int SAVE_DASHBOARD_ERROR		= ERROR_CODE_BASE + 6;
	public final static int RESIZE_COLUMN_ID_ERROR		= ERROR_CODE_BASE + 7;
	public final static int RESIZE_COLUMN_WIDTH_ERROR     = ERROR_CODE_BASE + 8;
	public final static int NO_DASHBOARD_HANDLE_ERROR      = ERROR_CODE_BASE + 9;
	public final static int SET_TITLE_HEADER_BAR_FLAG_ERROR      = ERROR_CODE_BASE + 10;
	public final static int ILLEGAL_ARGUMENT_PROCESSOR_ERROR      = ERROR_CODE_BASE + 11;
	public final static int ILLEGAL_ACCESS_PROCESSOR_ERROR      = ERROR_CODE_BASE + 12;
	public final static int INVOCATION_TARGET_PROCESSOR_ERROR      = ERROR_CODE_BASE + 13;
	public final static int ADD_TAB_ERROR      = ERROR_CODE_BASE + 14;
	public final static int ADD_GADGET_ERROR      = ERROR_CODE_BASE + 15;
	public final static int CHANGE_LAYOUT_ERROR      = ERROR_CODE_BASE + 16;
	public final static int DELETE_GADGET_ERROR      = ERROR_CODE_BASE + 17;
	public final static int DELETE_TAB_ERROR      = ERROR_CODE_BASE + 18;
	public final static int MOVE_GADGET_ERROR      = ERROR_CODE_BASE + 19;
	public final static int RESIZE_GADGET_ERROR      = ERROR_CODE_BASE + 20;
	public final static int UNKNOWN_ERROR      = ERROR_CODE_BASE + 21;
	public final static int COPY_TAB_ERROR      = ERROR_CODE_BASE + 22;
	public final static int SAVE_TAB_ERROR      = ERROR_CODE_BASE + 23;
	public final static int SAVE_GADGET_ERROR      = ERROR_CODE_BASE + 24;
	public final static int FLOAT_GADGET_ERROR      = ERROR_CODE_BASE + 25;
	public final static int UNFLOAT_GADGET_ERROR      = ERROR_CODE_BASE + 26;
	public final static int START_UP_ERROR      = ERROR_CODE_BASE + 27;
	public final static int DASHBOARD_FILE_READ_ERROR      = ERROR_CODE_BASE + 28;
	public final static int CHANGE_ZINDEX_ERROR      = ERROR_CODE_BASE + 29;
	public final static int SET_TAB_OPTIONS_ERROR      = ERROR_CODE_BASE + 30;
	public final static int SET_GADGET_OPTIONS_ERROR      = ERROR_CODE_BASE + 31;
	public final static int EDIT_GADGET_ERROR      = ERROR_CODE_BASE + 32;
	public final static int EDIT_GADGET_NOT_SPECIFIED_ERROR      = ERROR_CODE_BASE + 33;
	public final static int EDIT_GADGET_ID_NOT_FOUND_ERROR      = ERROR_CODE_BASE + 34;
	public final static int SET_ACTIVE_TAB_ERROR      = ERROR_CODE_BASE + 35;
	public final static int GET_BOOKMARK_ERROR      = ERROR_CODE_BASE + 36;
	public final static int REORDER_TAB_ERROR      = ERROR_CODE_BASE + 37;
	public final static int UPLOAD_DASHBOARD_TEMPLATE_FAILED      = ERROR_CODE_BASE + 38;
	public final static int CHANGE_TO_FREE_FORM_LAYOUT_ERROR      = ERROR_CODE_BASE + 39;
	public final static int DASHBOARD_EXECUTION_ERROR      = ERROR_CODE_BASE + 40;
	public final static int UPDATE_GADGET_DEPENDENCY_ERROR      = ERROR_CODE_BASE + 41;
	public final static int GET_GENERATION_STATUS_ERROR      = ERROR_CODE_BASE + 42;
	public final static int SET_SYSTEM_DOCUMENT_OPTIONS_ERROR      = ERROR_CODE_BASE + 43;
	public final static int MOVE_FLOATING_GADGET_ERROR      = ERROR_CODE_BASE + 44;
	public final static int CONVERT_LOCALE_NEUTRAL_PARAMETER_VALUE      = ERROR_CODE_BASE + 45;
    /**
     * New codes go at the end as the next offset, with a matching entry appended to errorMsgMap at
     * the same position.
     */
    public final static int DASHBOARD_LICENSE_ERROR      = ERROR_CODE_BASE + 46;
    public final static int ADD_TEMPLATE_ERROR      = ERROR_CODE_BASE + 47;

    public final static int FILE_NOT_EXIST_ERROR      = ERROR_CODE_BASE + 48;
    public final static int ADD_SYSTEM_TAB_ERROR      = ERROR_CODE_BASE + 49;
    public final static int GET_SHARED_TAB_ERROR  = ERROR_CODE_BASE + 50;

	/**
	 * Entry order is the lookup: entry i belongs to code 24000 + i, so SAVE_DASHBOARD_ERROR,
	 * 24006, resolves to index 6, save.dashboard.error. The table holds 51 entries for offsets 0
	 * to 50; inserting, removing or reordering one shifts every later message, and a code past the
	 * end makes getMsgId throw ArrayIndexOutOfBoundsException.
	 */
	private static final ActuLocalizedException.ErrorItem errorMsgMap[] = 	
	{
		new ActuLocalizedException.ErrorItem(NO_ERROR, "no.error"),
		new ActuLocalizedException.ErrorItem(LICENSE_ERROR, "license.error"),
		new ActuLocalizedException.ErrorItem(CREATING_JSON_RESPONSE_ERROR, "creating.json.response.error"),
		new ActuLocalizedException.ErrorItem(REPORT_SERVICE_EXCEPTION_ERROR, "report.service.exception.error"),
        new ActuLocalizedException.ErrorItem(SET_GADGET_TITLE_ERROR, "set.gadget.title.error"), 
        new ActuLocalizedException.ErrorItem(SET_TAB_TITLE_ERROR, "set.tab.title.error"), 
        new ActuLocalizedException.ErrorItem(SAVE_DASHBOARD_ERROR, "save.dashboard.error"), 
        new ActuLocalizedException.ErrorItem(RESIZE_COLUMN_ID_ERROR, "resize.column.id.error"), 
        new ActuLocalizedException.ErrorItem(RESIZE_COLUMN_WIDTH_ERROR, "resize.column.width.error"), 
        new ActuLocalizedException.ErrorItem(NO_DASHBOARD_HANDLE_ERROR, "no.dashboard.handle.error"), 
        new ActuLocalizedException.ErrorItem(SET_TITLE_HEADER_BAR_FLAG_ERROR, "set.title.header.bar.flag.error"), 
        new ActuLocalizedException.ErrorItem(ILLEGAL_ARGUMENT_PROCESSOR_ERROR, "illegal.argument.processor.error"), 
        new ActuLocalizedException.ErrorItem(ILLEGAL_ACCESS_PROCESSOR_ERROR, "illegal.access.processor.error"), 
        new ActuLocalizedException.ErrorItem(INVOCATION_TARGET_PROCESSOR_ERROR, "invocation.target.processor.error"), 
        new ActuLocalizedException.ErrorItem(ADD_TAB_ERROR, "add.tab.error"), 
        new ActuLocalizedException.ErrorItem(ADD_GADGET_ERROR, "add.gadget.error"), 
        new ActuLocalizedException.ErrorItem(CHANGE_LAYOUT_ERROR, "change.layout.error"), 
        new ActuLocalizedException.ErrorItem(DELETE_GADGET_ERROR, "delete.gadget.error"), 
        new ActuLocalizedException.ErrorItem(DELETE_TAB_ERROR, "delete.tab.error"), 
        new ActuLocalizedException.ErrorItem(MOVE_GADGET_ERROR, "move.gadget.error"), 
        new ActuLocalizedException.ErrorItem(RESIZE_GADGET_ERROR, "resize.gadget.error"),
        new ActuLocalizedException.ErrorItem(UNKNOWN_ERROR, "unknown.error"),
        new ActuLocalizedException.ErrorItem(COPY_TAB_ERROR, "copy.tab.error"),
        new ActuLocalizedException.ErrorItem(SAVE_TAB_ERROR, "save.tab.error"),
        new ActuLocalizedException.ErrorItem(SAVE_GADGET_ERROR, "save.gadget.error"),
        new ActuLocalizedException.ErrorItem(FLOAT_GADGET_ERROR,"float.gadget.error"),
        new ActuLocalizedException.ErrorItem(UNFLOAT_GADGET_ERROR,"unfloat.gadget.error"),
        new ActuLocalizedException.ErrorItem(START_UP_ERROR,"start.up.error"),
        new ActuLocalizedException.ErrorItem(DASHBOARD_FILE_READ_ERROR,"dashboard.file.read.error"),
        new ActuLocalizedException.ErrorItem(CHANGE_ZINDEX_ERROR,"change.zindex.error"),
        new ActuLocalizedException.ErrorItem(SET_TAB_OPTIONS_ERROR,"set.tab.options.error"),
        new ActuLocalizedException.ErrorItem(SET_GADGET_OPTIONS_ERROR,"set.gadget.options.error"),
        new ActuLocalizedException.ErrorItem(EDIT_GADGET_ERROR,"edit.gadget.error"),
        new ActuLocalizedException.ErrorItem(EDIT_GADGET_NOT_SPECIFIED_ERROR,"edit.gadget.id.not.specified"),
        new ActuLocalizedException.ErrorItem(EDIT_GADGET_ID_NOT_FOUND_ERROR,"edit.gadget.id.not.found.error"),
        new ActuLocalizedException.ErrorItem(SET_ACTIVE_TAB_ERROR,"set.active.tab.error"),
        new ActuLocalizedException.ErrorItem(GET_BOOKMARK_ERROR,"get.bookmark.error"),
        new ActuLocalizedException.ErrorItem(REORDER_TAB_ERROR,"reorder.tab.error"),
        new ActuLocalizedException.ErrorItem(UPLOAD_DASHBOARD_TEMPLATE_FAILED,"upload.dashboard.template.failed"),
		new ActuLocalizedException.ErrorItem(CHANGE_TO_FREE_FORM_LAYOUT_ERROR,"change.to.free.form.layout.error"),
        new ActuLocalizedException.ErrorItem(DASHBOARD_EXECUTION_ERROR,"dashboard.execution.error"),
        new ActuLocalizedException.ErrorItem(UPDATE_GADGET_DEPENDENCY_ERROR,"update.gadget.dependency.error"),
        new ActuLocalizedException.ErrorItem(GET_GENERATION_STATUS_ERROR,"get.generation.status.error"),
        new ActuLocalizedException.ErrorItem(SET_SYSTEM_DOCUMENT_OPTIONS_ERROR,"set.system.document.options.error"),
        new ActuLocalizedException.ErrorItem(MOVE_FLOATING_GADGET_ERROR,"move.floating.gadget.error"),
        new ActuLocalizedException.ErrorItem(CONVERT_LOCALE_NEUTRAL_PARAMETER_VALUE, "convert.locale.neutral.parameter.value.error"),
        new ActuLocalizedException.ErrorItem(DASHBOARD_LICENSE_ERROR, "dashboard.license.error"),
        new ActuLocalizedException.ErrorItem(ADD_TEMPLATE_ERROR,"add.template.error"),
        new ActuLocalizedException.ErrorItem(FILE_NOT_EXIST_ERROR,"file.not.exist.error"),
        new ActuLocalizedException.ErrorItem(ADD_SYSTEM_TAB_ERROR, "add.system.tab.error"),
        new ActuLocalizedException.ErrorItem(GET_SHARED_TAB_ERROR, "get.shared.tab.error")

		
	};
		
	public DashboardExecutionException(ActuLicenseException ex)
	{
		// The license exception's own code and localized text become the two message arguments.
		super(LICENSE_ERROR, getMsgId(LICENSE_ERROR), new Object[]{ex.getErrorCode(), ex.getLocalizedMessage()});
	}
	
	public DashboardExecutionException(ReportServiceException ex)
	{
		// Only the report service exception's localized text is passed on, as the single message
		// argument.
		super(REPORT_SERVICE_EXCEPTION_ERROR, getMsgId(REPORT_SERVICE_EXCEPTION_ERROR), new Object[]{ex.getLocalizedMessage()});
	}
	
	public DashboardExecutionException(int errorCode, String message)
	{
		// No message arguments are passed; the given text is kept as finalMessage and shown as is,
		// so the code's bundle text is never used for this instance.
		super(errorCode, getMsgId(errorCode), null);
		finalMessage = message;
	}

	
	public DashboardExecutionException(Exception e, int errorCode, Locale loc)
	{
		// The wrapped exception's localized text becomes the only message argument, resolved for
		// the given locale.
		super(errorCode, getMsgId(errorCode), new Object[]{e.getLocalizedMessage()}, loc);
	}
	
	public DashboardExecutionException( int errorCode, Locale loc, Object[] args)
	{
		// The caller supplies the message arguments and locale directly.
		super(errorCode, getMsgId(errorCode), args, loc);
	}

	/**
	 * get fault code for AxisFault.
	 * @return the error code
	 */
	public int getFaultCode()
	{
		// Returns the inherited errorCode field; createAxisFault turns this number into the SOAP
		// fault code.
		return errorCode;
	}

	protected static String getMsgId(int errorCode)
	{
		// Because this runs inside each constructor's super call, an unmapped code fails
		// construction itself rather than later at display; NO_ERROR, 24000, maps to index 0.
		return errorMsgMap[errorCode - ERROR_CODE_BASE].getErrorMsg();
	}
	 
 /**
  * 
  * @return a localized exception message. This is the message displayed at Dashboard UI.
  * If a final message was given, it is returned as is.
  */

	@Override
	public String getLocalizedMessage()
	{
	  // A final message short-circuits localization, so locale has no effect on such an exception.
	  if(finalMessage!=null)
	  {
	    return finalMessage;
	  }
	  
		// The key is derived again from errorCode on every call rather than stored, and is
		// resolved with the inherited locale field.
		return getLocalizedMessage(getMsgId(errorCode), locale);
	}
	
	@Override
	public String getMessage()
	{
	  if(finalMessage!=null)
	  {
	    return finalMessage;
	  }
	  
    // Same result as getLocalizedMessage, so code that calls getMessage also gets the localized or
    // final text.
    return getLocalizedMessage(getMsgId(errorCode), locale);
	}



	@Override
	protected  String getLocalizedMessageString(String msgId, Locale loc)
	{
		// Looks the key up in the dashboard exception bundle through DashboardResources for the
		// requested locale.
		return DashboardResources.getString(DEFAULT_BUNDLE_NAME, msgId, loc);
	}

	public static AxisFault createAxisFault(Exception ex)
	{
		// Only a DashboardExecutionException supplies a numeric code here; SAVE_DASHBOARD_ERROR,
		// for example, gives "24006".
		String errorCode ="";
		
		if(ex instanceof DashboardExecutionException)
		{
			errorCode = String.valueOf(((DashboardExecutionException)ex).getFaultCode());
		}
		
		Throwable finalException = ex;
		
		// walk down to the root cause
		while(finalException.getCause()!=null)
		{
			finalException = finalException.getCause();
		}
		
		// The fault is built from the root cause, not from ex, so when ex wraps another exception
		// the fault's message and trace describe the inner one while its code still comes from ex.
		AxisFault fault = AxisFault.makeFault((Exception)finalException);
		
		if(finalException instanceof Exception)
		{
		  // Copying the root's stack trace onto the fault means the detail string built below
		  // lists the root's frames.
		  fault.setStackTrace(finalException.getStackTrace());
			
		  // The error code string becomes the local part of the fault code QName, with no
		  // namespace URI.
		  fault.setFaultCode( new QName(errorCode));
		}
				
		// Each frame is followed by an HTML line break, so two frames A and B give A<BR>B<BR>; the
		// result is stored as the fault detail.
		StringBuffer buffer = new StringBuffer();
		// The trace read back here is the root cause's, copied onto the fault just above.
		StackTraceElement[] trace = fault.getStackTrace();
		if(trace!=null)
		{
			for(int i =0; i<trace.length; i++)
			{
				buffer.append(trace[i].toString());
				buffer.append("<BR>");
			}
		}
		
		fault.setFaultDetailString(buffer.toString());
		
		// Uses the root's own getLocalizedMessage, so when the root is a
		// DashboardExecutionException, its final message or localized key text becomes the fault
		// string.
		String errorMessage = finalException.getLocalizedMessage();
		
		// A null or blank root message leaves the fault string that AxisFault.makeFault set; a
		// message of only spaces counts as blank because of the trim.
		if(errorMessage!=null && errorMessage.trim().length()>0)
		{
			fault.setFaultString(errorMessage);
		}
		
		return fault;
		
	}
	
	
}
