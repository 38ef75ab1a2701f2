/*
 * Fetches the parameter definitions of a report file and returns them as a
 * GetReportParametersResponse, by one of two paths. When neither the file type nor, for an ROV
 * file, its dependent executable type is a Java report, the request goes to the server's
 * GetReportParameters call through the proxy port, and the returned definitions are post-processed
 * by StaticFuncs.processRoxParameters. Otherwise a report service from ReportServiceProxy supplies
 * the definitions, which are converted and wrapped in a response of the same type. invokeService
 * is the entry point: it builds a request if the constructor got none, then calls
 * getReportParametersEx. fileType and the dependent executable type are resolved lazily and cached
 * in fields, so getParameterType reuses what getReportParametersEx already found.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.GetReportParameters;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.ParameterDefinition;

import java.rmi.RemoteException;
import java.util.Locale;

import org.apache.axis.AxisFault;
import org.apache.struts.action.ActionForm;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class AcGetReportParametersAdapter extends IPortalBaseAdapter
{
	/**
	 * Set through setActionForm; its input file is the fallback report name, and it is passed
	 * along when looking up an ROV file's dependent executable type.
	 */
	SubmitJobActionForm form = null;

	String reportFileName = null;

	String reportFileID = null;

	GetReportParameters request = null;

	/**
	 * Executable type behind an ROV file; looked up on first need and cached, or set in advance
	 * through setDependentFileType so that no lookup happens.
	 */
	String rovDependentExecutableType = null;

	/**
	 * Raw parameter type taken from the request; getParameterType maps "View" and "All", in any
	 * letter case, to numeric codes.
	 */
	String reportParameterType = null;

	boolean withoutDynamicPickList = false;

	public AcGetReportParametersAdapter()
	{
    }

	/**
	 * Copies the name, ID, parameter type and pick-list flag out of the request so later steps
	 * work from fields; with a null request they keep their defaults and invokeService builds a
	 * request.
	 */
	public AcGetReportParametersAdapter(GetReportParameters request)
    {
		this.request = request;

		if ( request != null )
        {
			reportFileName = request.getReportFileName();
			reportFileID = request.getReportFileId();
			reportParameterType = request.getReportParameterType( )
					.getValue( );
			withoutDynamicPickList = request.getWithoutDynamicPickList( );
        }
    }

	public void setActionForm(ActionForm form)
    {
		this.form = (SubmitJobActionForm)form;
    }

	public void setDependentFileType( String fileType )
    {
		this.rovDependentExecutableType = fileType;
    }

	/**
	 * Produces the numeric code passed to the Java report service: 0 by default, 1 for "View" or
	 * an SOI file, 2 for "All" or an SOX file. An ROV file counts as SOI or SOX through its
	 * dependent type. The SOI test runs first, so an SOI file with type "All" still yields 1. With
	 * a null type and a file that is neither SOI nor SOX, the result stays 0.
	 */
	public int getParameterType( )
    {
		boolean isIportalROV = Utility.isROV( fileType );

		if ( isIportalROV && rovDependentExecutableType == null )
        {
			// try to get the dependent report executable type
			rovDependentExecutableType = Utility.getExecutableFileType(
					m_requestHandler, reportFileName, form );
        }

		boolean isSOI = ( isIportalROV && Utility
				.isSOI( rovDependentExecutableType ) )
				|| Utility.isSOI( fileType );
		boolean isSOX = ( isIportalROV && Utility
				.isSOX( rovDependentExecutableType ) )
				|| Utility.isSOX( fileType );

        int parameterType = 0;

		if ( ( this.reportParameterType != null ) || isSOI || isSOX )
        {
			if ( "View".equalsIgnoreCase( reportParameterType ) || isSOI )
				parameterType = 1;
			else if ( "All".equalsIgnoreCase( reportParameterType ) || isSOX )
				parameterType = 2;
        }

		return parameterType;

    }

	/**
	 * Resolves the file type and the dependent type, then picks the SOAP path or the Java report
	 * path; the caller gets either the server response or the locally built one.
	 */
	protected Object getReportParametersEx() throws RemoteException
    {
		Object resultObj = null;

		// Falls back to the name's extension only when no file type was set beforehand.
		if ( fileType == null )
			fileType = StaticFuncs.getFileExtension( reportFileName );

		// Enterprise/Standard Edition checking...
		if ( !( portalSession.isEnterprise( ) ) )
			reportFileName = StaticFuncs.stripVersionNumber( reportFileName );

		if ( Utility.isROV( fileType ) && rovDependentExecutableType == null )
        {
			// try to get the dependent report executable type
			rovDependentExecutableType = Utility.getExecutableFileType(
					m_requestHandler, reportFileName, form );
        }

		// Either the file's own type or its dependent type being a Java report sends the call to
		// the local report service.
		if ( !Utility.isJavaReport( fileType )
				&& !Utility.isJavaReport( rovDependentExecutableType ) )
        {
			// BIRT and Rox
			com.obvivio.schemas.GetReportParametersResponse response = proxy
					.getProxyPort( ).getReportParameters( request );

			// Post-processing runs only when a parameter list came back; a null response is still
			// returned unchanged.
			if ( response != null && response.getParameterList( ) != null )
            {
				StaticFuncs.processRoxParameters( this.fileType,
						rovDependentExecutableType, response.getParameterList( )
								.getParameterDefinition( ) );
            }

			resultObj = response;
        }
		else
		{
			// Java Report
			resultObj = getJavaReportParameters( );
		}

		return resultObj;
    }

	/**
	 * Get parameters for Java Report.
	 * 
	 * @return the response
	 * @throws RemoteException if any error
	 */
	protected Object getJavaReportParameters( ) throws RemoteException
    {
		GetReportParametersResponse response = null;
		IActuReportService reportService = null;
		ParameterDefinition[] params = null;

		// Computed before the service is acquired, so any dependent-type lookup it needs runs even
		// if acquiring the service fails.
		int parameterType = getParameterType( );

		try
		{
			// Released in the finally block on every exit, including when a fault is thrown.
			reportService = ReportServiceProxy.getService( m_requestHandler );

			// Get user's locale
			Locale locale = m_requestHandler.getUserInfoBeanFromSession( )
					.getLocale( );
			String connectionHandle = getConnectionHandle( );

			// The service's own parameter objects are converted into schema ParameterDefinitions,
			// so callers receive the same response type as on the SOAP path.
			params = ConversionUtil
					.convertJREMParamsToParameterDefinitionArray( reportService
							.getReportParameters( reportFileName,
									parameterType, locale,
									withoutDynamicPickList, connectionHandle ) );

			// Construct response
			response = new GetReportParametersResponse( );
			ArrayOfParameterDefinition paramList = new ArrayOfParameterDefinition( );
			paramList.setParameterDefinition( params );
			response.setParameterList( paramList );
		}
		catch ( ActuReportServiceException e )
		{
			String errorCode = "ERRMSG_FAILED_GET_JAVA_REPORT_PARAMETERS"; //$NON-NLS-1$
			// A non-zero code from the exception replaces the generic message key; for example,
			// code 3005 makes the key "3005".
			if ( e.getErrorCode( ) != 0 )
				errorCode = String.valueOf( e.getErrorCode( ) );
			throw constructAxisfaultWithCustMsg( e,
					errorCode,
					"getReportParameters" ); //$NON-NLS-1$
		}
		catch ( ReportServiceException e )
		{
			// A failure to obtain the report service gets a separate message key from failures
			// while reading parameters.
			throw constructAxisfaultWithCustMsg( e,
					"ERRMSG_FAILED_GET_REPORT_SERVICE", //$NON-NLS-1$
					"getReportParameters" ); //$NON-NLS-1$
		}
		catch ( ServerSoapFault e )
		{
			String errorCode = "ERRMSG_FAILED_GET_JAVA_REPORT_PARAMETERS"; //$NON-NLS-1$
			if ( e.getErrorCode( ) != 0 )
				errorCode = String.valueOf( e.getErrorCode( ) );
			throw constructAxisfaultWithCustMsg( e,
					errorCode,
					"getReportParameters" ); //$NON-NLS-1$
		}
		finally
		{
			if ( reportService != null )
			{
				reportService.release( );
				reportService = null;
			}
		}

		return response;
    }

	/**
	 * Constructs Axis fault object with localized message and error code.
	 * 
	 * @param e fault to construct
	 * @return Axis fault
	 */
	private AxisFault constructAxisfaultWithCustMsg( Exception e,
			String errorCode, String methodName )
	{
		// Looks up the message for the error code in the ErrorMessages bundle, including the
		// exception's localized text, and sets it as the fault reason on the AxisFault that
		// constructAxisFault builds.
		String localizedMsg = MessageBean.getMessage(
				"com.obvivio.reportcast.resources.ErrorMessages", Utility //$NON-NLS-1$
						.createErrorObj( errorCode, e
								.getLocalizedMessage( ), null ) );
		AxisFault errorObjODA = constructAxisFault( e, methodName );
		errorObjODA.setFaultReason( localizedMsg );

		return errorObjODA;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.activeportal.idapiadapter.IPortalBaseAdapter#invokeService()
	 */
	@Override
	protected Object invokeService( ) throws java.rmi.RemoteException
    {
		// Builds a request only when none came through the constructor. The file name takes
		// precedence over the ID, and the ID over the form's input file; in that last case the
		// field is also set, so the extension and version-stripping steps have a name to work on.
		if ( request == null )
        {
			request = new GetReportParameters( );

			if ( reportFileName != null )
            {
				request.setReportFileName( reportFileName );
            }
			else if ( reportFileID != null )
            {
				request.setReportFileId( reportFileID );
            }
			else
			{
				reportFileName = form.getInputfile( );
				request.setReportFileName( reportFileName );
			}
        }

		return getReportParametersEx( );
    }

	public String getReportFileName( )
	{
		return reportFileName;
	}

	public void setReportFileName( String reportFileName )
	{
		this.reportFileName = reportFileName;
	}

	public void setReportFileID( String reportFileID )
	{
		this.reportFileID = reportFileID;
	}

	/**
	 * Returns the explicit name when one is set, otherwise the action form's input file.
	 */
	public String getExecutableFileName( )
    {
		if ( reportFileName != null )
			return reportFileName;

		return form.getInputfile( );
    }

}
