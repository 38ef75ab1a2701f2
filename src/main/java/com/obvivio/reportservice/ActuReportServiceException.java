/*
 * Defines the report-service exception whose numeric error code selects a message key, and whose
 * localized message also carries any SOAP fault details from its cause. Codes run from 18000 to
 * 18027, and errorMsgMap lists one key per code in the same order, so getMsgId finds a key by
 * subtracting the base from the code. The constructors only hand their arguments to
 * ActuLocalizedException. getMsgResource and getMsgId supply the bundle name and the key, and
 * getLocalizedMessage appends the AxisFault detail text built by getMsgFromAxisFault.
 */
package com.obvivio.reportservice;

import com.obvivio.common.localization.ActuLocalizedException;

import java.util.Locale;

import org.apache.axis.AxisFault;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Element;

public class ActuReportServiceException extends ActuLocalizedException {
	/**
	 * Offset subtracted from an error code to get its index in errorMsgMap; it equals NO_ERROR,
	 * which therefore sits at index 0.
	 */
	static final int ERROR_CODE_BASE = 18000;
	public static final int NO_ERROR = 18000;
	public static final int RENDER_REPORT_ERROR = 18001;
	public static final int GENERATE_REPORT_ERROR = 18002;
	public static final int ENTERPRISE_LICENSE_ERROR = 18003;
	public static final int GET_REPORT_PARAMETER_ERROR = 18004;
	public static final int GET_PAGE_COUNT_ERROR = 18005;
	public static final int GET_TOC_ERROR = 18006;
	public static final int GET_EMBEDDED_COMPONENT_ERROR = 18007;
	public static final int GET_PARAMETER_PICK_LIST_ERROR = 18008;
	public static final int GET_META_DATA_ERROR = 18009;
	public static final int EXTRACT_DATA_ERROR = 18010;
	public static final int EXPAND_DOCUMENT_ERROR = 18011;
	public static final int GET_DESIGN_OBJECT_ERROR = 18012;
	public static final int GET_PAGE_NUMBER_ERROR = 18013;
	public static final int GET_SOAP_PORT_ERROR = 18014;
	public static final int CANCEL_REPORT_ERROR = 18015;
	public static final int WAIT_FOR_REPORT_EXECUTION_ERROR = 18016;
	public static final int GET_DOCUMENT_CONVERSION_OPTIONS_ERROR = 18017;
	public static final int EXTRACT_CUBE_ERROR = 18018;
	public static final int GET_CUBE_META_DATA_ERROR = 18019;
	public static final int SAVE_TRANSIENT_REPORT_ERROR = 18020;
	public static final int GET_DATA_EXTRACTION_FORMATS_ERROR = 18021;
	public static final int SORT_OPERATION_NOT_SUPPORTED = 18022;
	public static final int WAIT_FOR_GADGET_GENERATION_ERROR = 18023;
	public static final int GET_BOOKMARK_ERROR = 18024;
	public static final int DATAMART_DATA_EXTRACTION_ERROR = 18025;
	public static final int GET_INSTANCE_ID_ERROR = 18026;
	public static final int GET_LIBRARY_HANDLE_ERROR = 18027;
	
	/**
	 * Indexed by code minus ERROR_CODE_BASE, so entry i must hold code 18000 + i; a new code needs
	 * both a constant and an entry appended at the same position, or getMsgId returns another
	 * code's key.
	 */
	private static final ErrorItem errorMsgMap[] = {
		new ErrorItem(NO_ERROR, "reportService.no.error"),
		new ErrorItem(RENDER_REPORT_ERROR, "reportService.renderReport.error"),
		new ErrorItem(GENERATE_REPORT_ERROR, "reportService.runReport.error"),
		new ErrorItem(ENTERPRISE_LICENSE_ERROR, "enterprise.license.error"),
		new ErrorItem(GET_REPORT_PARAMETER_ERROR, "reportService.getReportParameters.error"),
		new ErrorItem(GET_PAGE_COUNT_ERROR, "reportService.getPageCount.error"),
		new ErrorItem(GET_TOC_ERROR, "reportService.getTOC.error"),
		new ErrorItem(GET_EMBEDDED_COMPONENT_ERROR, "reportService.getEmbeddedComponent.error"),
		new ErrorItem(GET_PARAMETER_PICK_LIST_ERROR, "reportService.getParameterPickList.error"),
		new ErrorItem(GET_META_DATA_ERROR, "reportService.getResultSetMetaData.error"),
		new ErrorItem(EXTRACT_DATA_ERROR, "reportService.extractData.error"),
		new ErrorItem(EXPAND_DOCUMENT_ERROR, "reportService.expandDocumentToFolder.error"),
		new ErrorItem(GET_DESIGN_OBJECT_ERROR, "reportService.getReportDesignObject.error"),
		new ErrorItem(GET_PAGE_NUMBER_ERROR, "reportService.getPageNumber.error"),
		new ErrorItem(GET_SOAP_PORT_ERROR, "reportServiceRemote.getSoapPort.error"),
		new ErrorItem(CANCEL_REPORT_ERROR, "reportService.cancelReport.error"),
		new ErrorItem(WAIT_FOR_REPORT_EXECUTION_ERROR, "reportService.waitForReportExecution.error"),
		new ErrorItem(GET_DOCUMENT_CONVERSION_OPTIONS_ERROR, "reportService.getDocumentConversionOptoins.error"),
		new ErrorItem(EXTRACT_CUBE_ERROR, "reportService.extractCube.error"),
		new ErrorItem(GET_CUBE_META_DATA_ERROR, "reportService.getCubeResultSetMetaData.error"),
		new ErrorItem(SAVE_TRANSIENT_REPORT_ERROR, "reportService.saveTransientReport.error"),
		new ErrorItem(GET_DATA_EXTRACTION_FORMATS_ERROR, "reportService.getDataExtractionFormats.error"),
		new ErrorItem(SORT_OPERATION_NOT_SUPPORTED, "sort.operation.not.supported"),
		new ErrorItem(WAIT_FOR_GADGET_GENERATION_ERROR, "reportService.waitForGadgetGeneration.error"),
		new ErrorItem(GET_BOOKMARK_ERROR, "reportService.getBookmarks.error"),
		new ErrorItem(DATAMART_DATA_EXTRACTION_ERROR, "reportService.datamartDataExtraction.error"),
		new ErrorItem(GET_INSTANCE_ID_ERROR, "reportService.getInstanceId.error"),
		new ErrorItem(GET_LIBRARY_HANDLE_ERROR, "reportService.getLibraryHandle.error")
	};
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	private AxisFault axisFault;
	
	/**
	 * Bundle name returned by getMsgResource; inside the constructors that take a msgResource
	 * argument, that parameter shadows this field.
	 */
	private static final String msgResource = "com.obvivio.iportal.common.resources.Messages";
	
	public ActuReportServiceException(int errorCode, String msgId, Throwable rootException, Locale locale) {
		super(errorCode, msgId, rootException, locale);
	}
	
	public ActuReportServiceException(int errorCode, String msgResource, String msgId, Throwable rootException, Locale locale) {
		super(errorCode, msgResource, msgId, rootException, locale);
	}
	
	public ActuReportServiceException(int errorCode, Throwable rootException, Locale locale) {
		super(errorCode, rootException, locale);
	}
	
	public ActuReportServiceException(int errorCode, String msgId, Locale locale) {
		super(errorCode, msgId, locale);
	}
	
	public ActuReportServiceException(int errorCode, String msgResource, String msgId, Locale locale) {
		super(errorCode, msgResource, msgId, locale);
	}
	
	public ActuReportServiceException(int errorCode, Locale locale) {
		super(errorCode, locale);
	}
	
	/**
	 * Returns the fixed bundle name above, whatever msgResource a constructor was given.
	 */
	protected String getMsgResource() {
		return msgResource;
	}
	
	/**
	 * Looks the key up by position: for GET_TOC_ERROR, 18006 - 18000 = 6 selects
	 * reportService.getTOC.error. A code below 18000 or above 18027 gives an index outside the
	 * array and throws ArrayIndexOutOfBoundsException.
	 */
	protected String getMsgId() {
		return errorMsgMap[getErrorCode() - ERROR_CODE_BASE].getErrorMsg();
	}
	
	/**
	 * Builds one line per non-null fault detail element: its local name, a colon and space, then
	 * its inner XML, ended by the platform line separator. For example, a detail element named
	 * code holding 42 becomes "code: 42". Anything that is not an AxisFault, including null (for
	 * which instanceof is false), yields the empty string.
	 */
	private String getMsgFromAxisFault(Throwable t) {
		String strReturn = "";
		String separator = System.getProperty("line.separator");
		if(t instanceof AxisFault) {
			Element[] faultDetails = ((AxisFault)t).getFaultDetails();
			for(int i = 0; i < faultDetails.length; ++i) {
				Element e = faultDetails[i];
				if(e != null) {
					String faultDetailName = e.getLocalName();
					String faultDetailValue = XMLUtils.getInnerXMLString(e);
					strReturn += new StringBuilder().append(faultDetailName).append(": ").append(faultDetailValue).append(separator).toString();
				}
			}
		}
		return strReturn;
    }
	
	public AxisFault getAxisFault() {
		return this.axisFault;
	}
	
	/**
	 * Appends the cause's fault detail lines after the inherited localized text, so callers see
	 * the SOAP detail after the bundle message; with no AxisFault cause the message is unchanged.
	 */
	@Override
	public String getLocalizedMessage() {
		return super.getLocalizedMessage() + getMsgFromAxisFault(super.getCause());
	}
}
