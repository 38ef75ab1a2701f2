package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.activeportal.idapiadapter.AcExecuteReportAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetParameterPickListAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetReportParametersAdapter;
import com.obvivio.activeportal.idapiadapter.AcSubmitJobAdapter;
import com.obvivio.iportal.session.ReportPDsInSession;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ExecuteReportResponse;
import com.obvivio.schemas.GetParameterPickListResponse;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.SubmitJobResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * <code>AcSubmitJobAction</code> runs or schedules a report executable from the
 * parameter page: it loads the executable's parameter definitions into the
 * form, fills the pick lists of cascading parameters, and submits the job.
 * </p>
 * <p>
 * A job of type "sync" runs at once: the report is executed (its output kept
 * when "save output" is chosen) and the user is redirected to the viewer, or
 * to the wait page while the report is still running. A job of type "async"
 * is scheduled on the server and the user sees the job status page.
 * </p>
 */
public class AcSubmitJobAction extends AcJobAction
{
	/** The page that confirms a scheduled job. */
	public static final String SUBMIT_JOB_STATUS_PAGE = "/iportal/activePortal/private/newrequest/submitjobstatus.jsp";

	/** The page that waits for a report that is still running. */
	public static final String WAIT_PAGE = "/iportal/activePortal/private/newrequest/waitforexecution.jsp";

	/** The viewer of report documents. */
	public static final String VIEWER_PAGE = "/iportal/activePortal/viewer/viewframeset.jsp";

	/** The servlet that sends a document in a download format (PDF, spreadsheet, ...). */
	public static final String REPORT_DATA_SERVLET = "/servlet/GetReportData";

	/** The formats that go to the report data servlet rather than to the viewer. */
	private static final String[] DOWNLOAD_FORMATS = { "pdf", "xls", "xlsx", "doc", "docx", "ppt", "pptx", "csv", "rtf" };

	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response ) throws IOException, ServletException
	{
		AcRequestHandlerBean handlerBean = new AcRequestHandlerBean( );
		handlerBean.setRequest( request );
		handlerBean.setResponse( response );

		SubmitJobActionForm sjaf = (SubmitJobActionForm) form;
		if ( sjaf == null )
		{
			handlerBean.release( );
			throw new ServletException( "form is null" );
		}

		String resultForward = commonActionOperations( handlerBean, response );
		if ( resultForward != null )
		{
			handlerBean.release( );
			return mapping.findForward( resultForward );
		}

		setJSAPIParameterValuesToForm( handlerBean, sjaf );
		if ( !sjaf.isUsingJSAPIParameterPage( ) )
			sjaf.fixUTF8( );

		MessageItem errorObj = validateRequest( handlerBean );
		if ( errorObj == null )
			errorObj = validateParameters( handlerBean, sjaf.getParameterDefinitions( ), sjaf.getParameters( ) );
		if ( errorObj != null )
		{
			setErrorMessage( request, errorObj );
			handlerBean.release( );
			return new ActionForward( mapping.getInput( ) );
		}

		String executableName = sjaf.getInputfile( );
		if ( executableName == null )
		{
			handlerBean.release( );
			return new ActionForward( mapping.getInput( ) );
		}

		ActionForward forward;
		if ( "async".equalsIgnoreCase( sjaf.getJobType( ) ) )
		{
			forward = scheduleJob( mapping, request, handlerBean, sjaf );
		}
		else
		{
			UserInfoBean userInfoBean = handlerBean.getUserInfoBeanFromSession( );
			String outputName = sjaf.getOutputName( ) != null ? sjaf.getOutputName( ) : executableName;
			Map requestParameterMap = new HashMap( );
			requestParameterMap.put( "ObjectID", sjaf.getExecutableID( ) );
			String format = getOutputFormat( sjaf, outputName, handlerBean.getParameter( "__format" ) );
			forward = submitJob( outputName, executableName, mapping, requestParameterMap, request,
					sjaf.isSaveOutput( ), handlerBean.getParameter( "connectionHandle" ),
					Utility.getCommonConfigureParam( userInfoBean ).toString( ), sjaf.getParameters( ), response,
					handlerBean, null, format );
		}
		handlerBean.release( );
		return forward;
	}

	/**
	 * Schedules the job of the form on the server.
	 * 
	 * @return the job status page, or the input page with the error
	 */
	protected ActionForward scheduleJob( ActionMapping mapping, HttpServletRequest request,
			AcRequestHandlerBean handlerBean, SubmitJobActionForm sjaf )
	{
		AcSubmitJobAdapter adapter = new AcSubmitJobAdapter( );
		adapter.setParameterHandler( handlerBean );
		adapter.setActionForm( sjaf );
		SubmitJobResponse response = (SubmitJobResponse) adapter.execute( );
		if ( response == null )
		{
			MessageItem errorObj = adapter.getErrorObj( );
			if ( errorObj != null )
				setErrorMessage( request, errorObj );
			return new ActionForward( mapping.getInput( ) );
		}
		request.setAttribute( "jobName", sjaf.getJobName( ) );
		request.setAttribute( "inputFile", sjaf.getInputfile( ) );
		request.setAttribute( "scheduleType", sjaf.getScheduleType( ) );
		request.setAttribute( "jobId", response.getJobId( ) );
		return new ActionForward( SUBMIT_JOB_STATUS_PAGE );
	}

	/**
	 * With the parameter page of the JavaScript API in use (configuration
	 * setting), the parameters of the request are taken into the form: the
	 * reserved job parameters (see AcJobAction.getReservedParameters) as the
	 * form's reserved parameters, every other plain request parameter as a
	 * report parameter value. Form fields (names with "." or "[") are left to
	 * Struts.
	 */
	public void setJSAPIParameterValuesToForm( AcRequestHandlerBean handlerBean, SubmitJobActionForm sjaf )
	{
		boolean usingJSAPI = "true".equalsIgnoreCase( StaticFuncs.getUseJSAPIParameterPage( ) );
		sjaf.setIsUsingJSAPIParameterPage( usingJSAPI );
		if ( !usingJSAPI )
			return;

		HttpServletRequest request = handlerBean.getRequest( );
		Map reserved = new HashMap( );
		List<ParameterValue> values = new ArrayList<ParameterValue>( );
		for ( Enumeration names = request.getParameterNames( ); names.hasMoreElements( ); )
		{
			String name = (String) names.nextElement( );
			String value = request.getParameter( name );
			if ( isReservedParameter( name ) )
			{
				reserved.put( name, value );
			}
			else if ( name.indexOf( '.' ) < 0 && name.indexOf( '[' ) < 0 && !name.startsWith( "__" ) )
			{
				ParameterValue pv = new ParameterValue( );
				pv.setName( name );
				pv.setValue( value );
				values.add( pv );
			}
		}
		sjaf.setReservedParameters( reserved );
		if ( !values.isEmpty( ) )
			sjaf.setParameters( values.toArray( new ParameterValue[values.size( )] ) );
	}

	/**
	 * Sets up a new form from the request: the portal id of the user, the job
	 * type ("jobType", default "sync"), whether to save the output
	 * ("__saveOutput"), the output name ("outputName") and format ("__format"),
	 * and whether the job is submitted at once ("invokeSubmit"). The job and
	 * output names default to the name of the executable (set by setInputfile).
	 * 
	 * @return an error when no user is logged in, else null
	 */
	public MessageItem initializeForm( AcRequestHandlerBean handlerBean, SubmitJobActionForm sjaf )
	{
		UserInfoBean userInfoBean = handlerBean.getUserInfoBeanFromSession( );
		if ( userInfoBean == null )
			return new MessageItem( "ERROR_LOGIN_REQUIRED" );

		sjaf.setIPortalID( userInfoBean.getIportalid( ) );

		String jobType = handlerBean.getParameter( "jobType" );
		if ( jobType != null && jobType.length( ) > 0 )
			sjaf.setJobType( jobType );
		else if ( sjaf.getJobType( ) == null || sjaf.getJobType( ).length( ) == 0 )
			sjaf.setJobType( "sync" );

		String saveOutput = handlerBean.getParameter( "__saveOutput" );
		if ( saveOutput != null )
			sjaf.setStringSaveOutput( saveOutput );

		String outputName = handlerBean.getParameter( "outputName" );
		if ( outputName != null && outputName.trim( ).length( ) > 0 )
			sjaf.setOutputName( outputName );

		String format = handlerBean.getParameter( "__format" );
		if ( format != null && format.trim( ).length( ) > 0 )
			sjaf.setOutputFormat( format );

		if ( handlerBean.getParameter( "invokeSubmit" ) != null )
			sjaf.setInvokeSubmit( handlerBean.getParameter( "invokeSubmit" ) );

		// the page opens on the tab of its job type's parameters (fixUTF8 reads it)
		sjaf.setSelectedTab( "sync".equals( sjaf.getJobType( ) ) ? "0" : "1" );

		return null;
	}

	/**
	 * Checks the schedule given with the request ("__scheduleType": "once"
	 * needs "__onceDate" and "__onceTime"; a recurring schedule needs
	 * "__recurringTime", and a weekly or monthly one "__recurringDay").
	 * 
	 * @return the first error, or null
	 */
	public MessageItem validateRequest( AcRequestHandlerBean handlerBean )
	{
		String scheduleType = handlerBean.getParameter( "__scheduleType" );
		if ( scheduleType == null || scheduleType.length( ) == 0 )
			return null;

		if ( "once".equalsIgnoreCase( scheduleType ) )
		{
			if ( isBlank( handlerBean.getParameter( "__onceDate" ) ) )
				return new MessageItem( "ERRMSG_MISSING_ONCE_DATE" );
			if ( isBlank( handlerBean.getParameter( "__onceTime" ) ) )
				return new MessageItem( "ERRMSG_MISSING_ONCE_TIME" );
		}
		else if ( "recurring".equalsIgnoreCase( scheduleType ) )
		{
			if ( isBlank( handlerBean.getParameter( "__recurringTime" ) ) )
				return new MessageItem( "ERRMSG_MISSING_RECUR_TIME" );
			String period = handlerBean.getParameter( "__schedulePeriod" );
			if ( ( "weekly".equalsIgnoreCase( period ) || "monthly".equalsIgnoreCase( period ) )
					&& isBlank( handlerBean.getParameter( "__recurringDay" ) ) )
				return new MessageItem( "ERRMSG_MISSING_RECUR_DAY" );
		}
		return null;
	}

	private static boolean isBlank( String s )
	{
		return s == null || s.trim( ).length( ) == 0;
	}

	/**
	 * Prepares the parameter page of a job: the request attributes the page
	 * reads ("inputfile", "executableName" without folder and version,
	 * "jobType", "showScheduleTab"), and no caching of the page.
	 * 
	 * @param showScheduleTab
	 *            whether the page offers to schedule the job
	 */
	public void prepareJob( AcRequestHandlerBean handlerBean, HttpServletResponse response, String inputFile,
			String jobType, boolean showScheduleTab )
	{
		HttpServletRequest request = handlerBean.getRequest( );
		request.setAttribute( "inputfile", inputFile );
		if ( inputFile != null )
		{
			String name = StaticFuncs.stripFolderName( StaticFuncs.stripVersionNumber( inputFile ), "/" );
			request.setAttribute( "executableName", name );
		}
		request.setAttribute( "jobType", jobType );
		request.setAttribute( "showScheduleTab", String.valueOf( showScheduleTab ) );
		if ( response != null )
		{
			response.setHeader( "Cache-Control", "no-cache" );
			response.setHeader( "Pragma", "no-cache" );
			response.setDateHeader( "Expires", 0 );
		}
	}

	/**
	 * Loads the parameter definitions of the executable into the form, with a
	 * value for each: the request's value of that name (a run asked for by URL,
	 * name=value), else with keepValues the value the form holds already for
	 * that name, else the definition's default. The definitions are also kept
	 * in the session for the pick lists of the parameter page.
	 * 
	 * @return the error of the request, or null
	 */
	public MessageItem loadParameters( HttpServletRequest request, AcRequestHandlerBean handlerBean,
			SubmitJobActionForm sjaf, String executableName, String fileType, boolean keepValues )
	{
		AcGetReportParametersAdapter adapter = new AcGetReportParametersAdapter( );
		adapter.setParameterHandler( handlerBean );
		adapter.setActionForm( sjaf );
		adapter.setReportFileName( executableName );
		if ( fileType != null )
			adapter.setFileType( fileType );
		if ( sjaf.getDependentFileType( ) != null )
			adapter.setDependentFileType( sjaf.getDependentFileType( ) );

		GetReportParametersResponse response = (GetReportParametersResponse) adapter.execute( );
		if ( response == null )
			return adapter.getErrorObj( );

		ParameterDefinition[] definitions = null;
		if ( response.getParameterList( ) != null )
			definitions = response.getParameterList( ).getParameterDefinition( );
		if ( definitions != null && definitions.length == 0 )
			definitions = null;

		sjaf.setParameterDefinitions( definitions );
		sjaf.setIsAlreadyRetrievedParameter( true );
		if ( definitions == null )
		{
			sjaf.setParameters( null );
			return null;
		}

		Map<String, String> previous = new HashMap<String, String>( );
		if ( keepValues && sjaf.getParameters( ) != null )
		{
			for ( ParameterValue pv : sjaf.getParameters( ) )
			{
				if ( pv != null && pv.getName( ) != null )
					previous.put( pv.getName( ), pv.getValue( ) );
			}
		}

		ParameterValue[] values = new ParameterValue[definitions.length];
		for ( int i = 0; i < definitions.length; i++ )
		{
			ParameterDefinition def = definitions[i];
			ParameterValue pv = new ParameterValue( );
			pv.setName( def.getName( ) );
			pv.setGroup( def.getGroup( ) );
			pv.setDisplayName( def.getDisplayName( ) );
			pv.setIsViewParameter( def.getIsViewParameter( ) );
			pv.setPosition( def.getPosition( ) );
			String asked = isReservedParameter( def.getName( ) ) ? null : request.getParameter( def.getName( ) );
			if ( asked != null )
				pv.setValue( StaticFuncs.fixUTF8( asked ) );
			else
				pv.setValue( previous.containsKey( def.getName( ) ) ? previous.get( def.getName( ) ) : def.getDefaultValue( ) );
			values[i] = pv;
		}
		sjaf.setParameters( values );

		new ReportPDsInSession( executableName, definitions ).addReportPDsToSession( request );
		return null;
	}

	/**
	 * @return the format of the output: the form's conversion format, else its
	 *         output format, else the requested format, else the extension of
	 *         the output name when it is a supported format; null when none
	 *         applies (the viewer then shows the document)
	 */
	public String getOutputFormat( SubmitJobActionForm sjaf, String outputName, String requestedFormat )
	{
		if ( !isBlank( sjaf.getConversionFormat( ) ) )
			return sjaf.getConversionFormat( );
		if ( !isBlank( sjaf.getOutputFormat( ) ) )
			return sjaf.getOutputFormat( );
		if ( !isBlank( requestedFormat ) )
			return requestedFormat;
		if ( outputName != null )
		{
			String ext = StaticFuncs.getFileExtension( outputName );
			if ( ext != null && ext.length( ) > 0 && !isUnsupportedFormat( ext ) )
			{
				for ( String f : supportedFormats )
				{
					if ( f.equalsIgnoreCase( ext ) )
						return f;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the report at once and redirects to its output: the viewer for a
	 * document, the report data servlet for a download format, or the wait
	 * page while the report still runs.
	 * 
	 * @param outputName
	 *            the name of the output (the document's name when saved)
	 * @param requestParameterMap
	 *            "ObjectID": the id of the executable, if known
	 * @param saveOutput
	 *            whether the output is kept in the repository
	 * @param connectionHandle
	 *            the connection handle of an earlier run, or null
	 * @param configureParams
	 *            the common query string of the user's volume (appended to the
	 *            redirect)
	 * @param parameterValues
	 *            the values of the report parameters
	 * @param sessionObj
	 *            the user's portal session (its repository decides where the
	 *            report runs); may be null
	 * @param format
	 *            the output format, or null
	 * @return the redirect, or the input page with the error
	 */
	public ActionForward submitJob( String outputName, String executableName, ActionMapping mapping,
			Map requestParameterMap, HttpServletRequest request, boolean saveOutput, String connectionHandle,
			String configureParams, ParameterValue[] parameterValues, HttpServletResponse response,
			AcRequestHandlerBean handlerBean, iPortalSession sessionObj, String format )
	{
		SubmitJobActionForm jobForm = getJobForm( mapping, request );
		jobForm.setInputfile( executableName, true );
		jobForm.setSaveOutput( saveOutput );
		if ( saveOutput && outputName != null )
			jobForm.setOutputName( StaticFuncs.stripFileExtension( StaticFuncs.stripFolderName( outputName, "/" ) ) );
		jobForm.setParameters( parameterValues );

		AcExecuteReportAdapter adapter = new AcExecuteReportAdapter( );
		adapter.setParameterHandler( handlerBean );
		adapter.setActionForm( jobForm );
		if ( sessionObj != null )
			adapter.setiPortalSession( sessionObj );
		if ( saveOutput && format != null && !isUnsupportedFormat( format ) )
			adapter.setOutputFormat( format );
		if ( connectionHandle != null && connectionHandle.length( ) > 0 )
			adapter.setConnectionHandle( connectionHandle );

		ExecuteReportResponse result = (ExecuteReportResponse) adapter.execute( );
		MessageItem errorObj = null;
		if ( result == null )
		{
			errorObj = adapter.getErrorObj( );
			if ( errorObj == null )
				errorObj = new MessageItem( "EXECUTE_REPORT_FAILED" );
		}
		else if ( result.getStatus( ) != null && "Failed".equalsIgnoreCase( result.getStatus( ).getValue( ) ) )
		{
			errorObj = new MessageItem( "EXECUTE_REPORT_FAILED" );
			errorObj.setMessage( result.getErrorDescription( ) );
		}
		if ( errorObj != null )
		{
			setErrorMessage( request, errorObj );
			return new ActionForward( mapping.getInput( ) );
		}

		String location = isDownloadFormat( format ) ? REPORT_DATA_SERVLET : VIEWER_PAGE;
		boolean pending = result.getStatus( ) != null && "Pending".equalsIgnoreCase( result.getStatus( ).getValue( ) );

		StringBuffer url = new StringBuffer( pending ? WAIT_PAGE : location );
		url.append( "?id=" ).append( encode( result.getObjectId( ) ) );
		url.append( "&connectionHandle=" ).append( encode( result.getConnectionHandle( ) ) );
		url.append( "&__executablename=" ).append( encode( executableName ) );
		Object executableId = requestParameterMap != null ? requestParameterMap.get( "ObjectID" ) : null;
		if ( executableId != null && executableId.toString( ).trim( ).length( ) > 0 )
			url.append( "&__executableid=" ).append( encode( executableId.toString( ).trim( ) ) );
		url.append( "&outputname=" ).append( encode( outputName ) );
		url.append( "&saveOutput=" ).append( saveOutput );
		if ( format != null )
			url.append( "&format=" ).append( encode( format ) );
		if ( result.getOutputFileType( ) != null )
			url.append( "&fileType=" ).append( encode( result.getOutputFileType( ) ) );
		url.append( "&location=" ).append( encode( location ) );
		if ( configureParams != null && configureParams.length( ) > 0 )
		{
			if ( configureParams.charAt( 0 ) != '&' )
				url.append( '&' );
			url.append( configureParams );
		}

		ActionForward forward = new ActionForward( url.toString( ) );
		forward.setRedirect( true );
		return forward;
	}

	/**
	 * @return the job form that Struts keeps for this mapping, or a new one
	 */
	private static SubmitJobActionForm getJobForm( ActionMapping mapping, HttpServletRequest request )
	{
		Object form = null;
		String attribute = mapping != null ? mapping.getAttribute( ) : null;
		if ( attribute != null )
		{
			form = "session".equals( mapping.getScope( ) ) ? request.getSession( ).getAttribute( attribute )
					: request.getAttribute( attribute );
		}
		return form instanceof SubmitJobActionForm ? (SubmitJobActionForm) form : new SubmitJobActionForm( );
	}

	private static boolean isDownloadFormat( String format )
	{
		if ( format == null )
			return false;
		for ( String f : DOWNLOAD_FORMATS )
		{
			if ( f.equalsIgnoreCase( format ) )
				return true;
		}
		return false;
	}

	private static String encode( String s )
	{
		if ( s == null )
			return "";
		try
		{
			return URLEncoder.encode( s, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			return s;
		}
	}

	/**
	 * Fills the pick lists of the parameters that cascade from the changed
	 * one (named by the form's changedParamterName, "parameters[i].value"):
	 * each child gets the values that fit the values of the parameters before
	 * it, and loses its old value.
	 * 
	 * @return the error of a request, or null
	 */
	public MessageItem handleParameterChange( HttpServletRequest request, AcRequestHandlerBean handlerBean,
			ActionForm form, String executableName )
	{
		SubmitJobActionForm sjaf = (SubmitJobActionForm) form;
		String changed = sjaf.getChangedParamterName( );
		ParameterDefinition[] definitions = sjaf.getParameterDefinitions( );
		ParameterValue[] values = sjaf.getParameters( );
		if ( changed == null || changed.length( ) == 0 || definitions == null || values == null )
			return null;

		ParameterDefinition[] children = sjaf.getChildParameterDefinitions( definitions, changed );
		ParameterValue[] preceding = sjaf.getPrecedingParameterValuesForChangedChildren( definitions, values, changed );

		if ( children != null )
		{
			for ( ParameterDefinition child : children )
			{
				AcGetParameterPickListAdapter adapter = new AcGetParameterPickListAdapter( );
				adapter.setParameterHandler( handlerBean );
				adapter.setReportFileName( executableName );
				adapter.setParameterName( child.getName( ) );
				adapter.setCascadingGroupName( child.getGroup( ) );
				if ( preceding != null )
					adapter.setPrecedingParameterValue( new ArrayOfParameterValue( preceding ) );
				if ( sjaf.getDependentFileType( ) != null )
					adapter.setDependentFileType( sjaf.getDependentFileType( ) );

				GetParameterPickListResponse response = (GetParameterPickListResponse) adapter.execute( );
				if ( response == null )
					return adapter.getErrorObj( );
				child.setSelectNameValueList( response.getParameterPickList( ) );

				for ( int i = 0; i < definitions.length && i < values.length; i++ )
				{
					if ( definitions[i] == child && values[i] != null )
						values[i].setValue( null );
				}
			}
		}
		sjaf.setchangedParamterName( "" );
		return null;
	}
}
