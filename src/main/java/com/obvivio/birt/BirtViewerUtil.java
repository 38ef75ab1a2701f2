/*
 * Translates BIRT viewer InputOptions, and for rendering also the HTTP request, into the flat
 * parameter maps the report engine reads, and resolves file paths against the web application or
 * an application path. Nearly all copying goes through addJREMOption, which renames an option key
 * to an engine key and stores either a string or a copied map. The two extraction converters build
 * fresh maps and write a DataSep default into the caller's options. fillUpJremInputMap instead
 * writes into a map the caller owns.
 */
package com.obvivio.birt;

import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.JremUtil;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.transientstore.TransientManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class BirtViewerUtil {

	/**
	 * An absent option adds nothing and leaves any existing entry under propertyKey untouched. A
	 * Map value is copied into a new HashMap, so later additions or removals in the option's map
	 * do not reach parameters. Any other value is stored as its toString, so Character ',' becomes
	 * "," and Boolean true becomes "true".
	 */
	private static void addJREMOption( InputOptions options,
			Map<String, Object> parameters, String optionName, String propertyKey )
	{
		Object temp = options.getOption( optionName );

		if (temp != null)
		{
			if (temp instanceof Map)
			{
				Map paramtersMap = new HashMap( );
				paramtersMap.putAll( (Map) temp );
				parameters.put( propertyKey, paramtersMap );
			}
			else
			{
				parameters.put( propertyKey, temp.toString( ) );
			}
		}
	}

	/**
	 * Translate input options to parameters of
	 * JREMDataExtractionComponent.getPresentationObject
	 * 
	 * @param resultSetName
	 *            result set name, may be null
	 * @param options
	 *            input options
	 * 
	 * @return options for JREMDataExtractionComponent.getPresentationObject
	 */

	public static Map constructJREMDataExctionComponent( String resultSetName,
			InputOptions options )
	{
		// options must not be null here, since each addJREMOption call reads from it.
		HashMap parameters = new HashMap( );

		// allow "resultSetName" to be null
		if (resultSetName != null)
		{
			parameters.put( "resultSetName",
								resultSetName );
		}

		//Get the rest of the options

		addJREMOption( options, parameters, "bookmark", "bookMark" );
		// Bookmark and instance id are renamed to the engine's bookMark and objectId keys; only
		// options that are set appear in the result.
		addJREMOption( options, parameters, "instanceId", "objectId" );
		addJREMOption( options,
				parameters,
				"isFromDataObject",
				"isFromDataObject" );

		return parameters;
	}

	/**
	 * Translate input options to properties
	 * 
	 * @param options
	 *            input options
	 * 
	 * @return properties
	 */

	public static HashMap convertToCubeExtractionProperties(
			InputOptions options )
	{
		// A null options gives null rather than an empty map, so callers must check before use.
		if (options == null)
			return null;
		HashMap parameters = new HashMap( );

		addJREMOption( options, parameters, "_appBaseUrl", "BASE_URL" );

		addJREMOption( options, parameters, "_ivSessionId", "IVSessionID" );

		addJREMOption( options, parameters, "_httpSessionId", "httpSessionId" );

		addJREMOption( options, parameters,
				"dataExtractionEncoding",
				"BIRTDataExtractionEncoding" );

		// The cast throws ClassCastException if DataSep holds a non-Character value. When DataSep
		// is unset, a comma is written into the caller's options, so it stays set for later
		// conversions of the same options.
		if ( ( Character ) options.getOption( "DataSep" ) == null )
		{
			options.setOption( "DataSep", new Character( ',' ) );
		}
		// With the default, the entry is "," under the cube key, which differs from the
		// BIRTDataExtractionSep key used by the data extraction converter.
		addJREMOption( options, parameters, "DataSep", "BIRTCubeExtractionSep" );

		addJREMOption( options, parameters, "exportDataType", "BIRTExportDataType" );
		addJREMOption( options, parameters, "dataExtractionColumnHeaderFormat", "BIRTExportDataColumnHeaderFormat" );
		addJREMOption( options, parameters, "dataExtractionColumnFormatter", "BIRTExportDataColumnFormatter" );
		addJREMOption( options, parameters, "dataExtractionLocaleNeutralFormat", "BIRTDataExtractionLocaleNeutralFormat" );
		addJREMOption( options, parameters, "dataExtractionLocaleNeutralFlags", "BIRTDataExtractionLocaleNeutralFlags" );
		addJREMOption( options, parameters, "dataExtractionLocalizeColumnName", "BIRTDataExtractionLocalizeColumnName" );
		addJREMOption( options, parameters, "dataExtractionDateTimeFormat", "BIRTDataExtractionDateTimeFormat" );

		// Several options keep the same name as their engine key, so they pass through unchanged
		// apart from string conversion.
		addJREMOption( options, parameters, "BIRTDataExtractionMaxRows", "BIRTDataExtractionMaxRows" );

		addJREMOption( options, parameters,
				"format",
				"format" );
		addJREMOption( options, parameters, "DataObject", "DataObject" );
		addJREMOption( options, parameters, "isFromDataObject", "isFromDataObject" );
		// Only the cube converter copies the mirror starting level; the distinct-values, gadget
		// and CR format options are left out here.
		addJREMOption( options, parameters, "BIRTCubeMirrorStartingLevel", "BIRTCubeMirrorStartingLevel" );

		return parameters;
	}

	/**
	 * Translate input options to properties
	 * 
	 * @param options
	 *            input options
	 * 
	 * @return properties
	 */

	public static HashMap convertToDataExtractionProperties(
			InputOptions options )
	{
		if (options == null)
			return null;
		HashMap parameters = new HashMap( );

		addJREMOption( options, parameters, "_appBaseUrl", "BASE_URL" );

		addJREMOption( options, parameters, "_ivSessionId", "IVSessionID" );

		addJREMOption( options, parameters, "_httpSessionId", "httpSessionId" );

		addJREMOption( options, parameters,
				"dataExtractionEncoding",
				"BIRTDataExtractionEncoding" );

		// Same comma default as the cube converter, also written back into options; a
		// non-Character DataSep throws ClassCastException.
		if ( ( Character ) options.getOption( "DataSep" ) == null )
		{
			options.setOption( "DataSep", new Character( ',' ) );
		}
		// Unlike the cube converter, the separator goes under BIRTDataExtractionSep.
		addJREMOption( options, parameters,
				"DataSep",
				"BIRTDataExtractionSep" );

		addJREMOption( options, parameters,
				"exportDataType",
				"BIRTExportDataType" );

		addJREMOption( options, parameters,
				"dataExtractionColumnHeaderFormat",
				"BIRTExportDataColumnHeaderFormat" );

		addJREMOption( options, parameters,
				"dataExtractionColumnFormatter",
				"BIRTExportDataColumnFormatter" );

		addJREMOption( options, parameters,
				"dataExtractionLocaleNeutralFormat",
				"BIRTDataExtractionLocaleNeutralFormat" );

		addJREMOption( options, parameters,
				"dataExtractionLocaleNeutralFlags",
				"BIRTDataExtractionLocaleNeutralFlags" );
		addJREMOption( options, parameters,
				"dataExtractionLocalizeColumnName",
				"BIRTDataExtractionLocalizeColumnName" );

		addJREMOption( options, parameters,
				"dataExtractionDateTimeFormat",
				"BIRTDataExtractionDateTimeFormat" );

		// The distinct-values, dashboard gadget, gadget waiting time and CR format entries are
		// specific to this converter, not the cube one.
		addJREMOption( options, parameters,
				"dataExtractionDistinctValuesOnly",
				"BIRTDataExtractionDistinctValuesOnly" );

		addJREMOption( options, parameters, "format", "format" );

		addJREMOption( options, parameters, "BIRTDataExtractionMaxRows",
				"BIRTDataExtractionMaxRows" );

		addJREMOption( options, parameters, "DataObject", "DataObject" );

		addJREMOption( options, parameters, "isFromDataObject",
				"isFromDataObject" );
		
		addJREMOption( options, parameters, "BIRTDashboardGadget", "BIRTDashboardGadget" );
		
		addJREMOption( options, parameters, "GadgetGenerationWaitingTime", "BIRTGadgetGenerationWaitingTime" );
		
		addJREMOption( options, parameters, "dataExtractionExportWithCR",
				"BIRTExportDataCRFormat" );
		return parameters;
	}

	/**
	 * Fill the JREM input map from the request and the input options.
	 * 
	 * @param request
	 *            the HTTP request, may be null
	 * @param options
	 *            input options
	 * 
	 * @param parameters
	 *            parameters map
	 */

	public static void fillUpJremInputMap( HttpServletRequest request,
			InputOptions options, Map<String, Object> parameters )
			throws ReportServiceException
	{
		// When the request is present, it supplies the context path, session id and volume
		// profile; without it, these three come from the _iPortalID, __vp and _webAppPath options
		// instead.
		if (request != null)
		{
			parameters.put( "ContextPath",
								request.getContextPath( ) );

			// Authenticates against the request to get the session id, which may be an empty
			// string.
			String iportalSessionID = getSessionID( request );
			parameters.put( "iPortalSessionID",
								iportalSessionID );
			VolumeProfileBean vpb = VolumeProfileBean.getVolumeProfileBeanFromRequest( request );
			// volumeProfile is added only when the bean and its name exist, so otherwise any entry
			// the caller placed under that key survives.
			if ( vpb != null && vpb.getVolumeProfileName() != null)
			{
				parameters.put( "volumeProfile",
						vpb.getVolumeProfileName( ) );
			}
		}
		else
		{

			// Keys are written only for options that are set, so the caller's existing entries
			// stay when an option is absent.
			addJREMOption( options, parameters, "_iPortalID", "iPortalSessionID" );

			addJREMOption( options, parameters, "__vp", "volumeProfile" );

			addJREMOption( options, parameters,
					"_webAppPath",
					"ContextPath" );
		}
		
		// options must be non-null on both branches because of this read. The filter is stored as
		// the same object, not copied or turned into a string as addJREMOption would do.
		Object metaDataFilter = options.getOption("metaDataFilter");
		if (metaDataFilter != null)
		{
			parameters.put("MetaDataFilter", metaDataFilter);
		}

		// From here on, every option is mapped whether or not a request was given, and a later put
		// to the same key overwrites an earlier one.
		addJREMOption( options, parameters,
				"_httpSessionId",
				"httpSessionId" );

		addJREMOption( options, parameters, "_appBaseUrl", "BASE_URL" );

		addJREMOption( options, parameters, "DisplayFilterIcon",
				"displayFilterIcon" );

		addJREMOption( options, parameters, "DisplayGroupIcon",
				"displayGroupIcon" );

		addJREMOption( options, parameters, "embeddable", "Embeddable" );

		addJREMOption( options, parameters, "enableMetaData", "enableMetaData" );

		addJREMOption( options, parameters, "enableCellIID", "enableCellIID" );

		addJREMOption( options, parameters, "__htmlPagination",
				"HTMLPagination" );

		addJREMOption( options, parameters,
				"hyperlinkContext",
				"hyperlinkContext" );

		addJREMOption( options, parameters,
				"hyperlinkDesignCommand",
				"hyperlinkDesignCommand" );

		addJREMOption( options, parameters,
				"hyperlinkDocCommand",
				"hyperlinkDocCommand" );

		addJREMOption( options, parameters, "customCommandURL", "customCommand" );

		addJREMOption( options, parameters, "isFloatingFooter", "FloatingFooter" );

		addJREMOption( options, parameters,
				"isMasterPageContent",
				"MasterPage" );

		addJREMOption( options, parameters, "_ivSessionId", "IVSessionID" );

		addJREMOption( options, parameters,
				"MasterPageContentHasMargin",
				"MasterPageMargin" );

		addJREMOption( options, parameters, "_pagestyle", "pageStyle" );

		addJREMOption( options, parameters, "_pageoverflow", "PageOverFlow" );

		addJREMOption( options, parameters, "svgFlag", "SVGFlag" );

		addJREMOption( options, parameters,
				"enableChartIVFlag",
				"EnableChartIVFlag" );

		addJREMOption( options, parameters,
				"enableChartDAFlag",
				"EnableChartDAFlag" );

		addJREMOption( options, parameters,
				"enableChartBRSFlag",
				"EnableChartBRSFlag" );

		addJREMOption( options, parameters,
				"disable_animation",
				"DisableAnimationFlag" );

		addJREMOption( options, parameters, "_weblayout", "HTMLLayoutPref" );

		addJREMOption( options, parameters, "_viewer_id", "VIEWER_ID" );

		addJREMOption( options, parameters, "textWrapping", "textWrapping" );

		addJREMOption( options, parameters, "rtl", "rtl" );

		addJREMOption( options, parameters, "userAgent", "userAgent" );

		addJREMOption( options, parameters, "BIRTDashboardGadget",
				"BIRTDashboardGadget" );

		addJREMOption( options, parameters, "wrapTemplateTable",
				"wrapTemplateTable" );

		addJREMOption( options, parameters, "exportChartAsImage",
				"exportChartAsImage" );

		addJREMOption( options, parameters, "GadgetGenerationWaitingTime",
				"BIRTGadgetGenerationWaitingTime" );

		addJREMOption( options, parameters, "userAgent",
				"userAgent" );
		
		addJREMOption( options, parameters, "ViewportString",
				"ViewPort" );
		
		addJREMOption( options, parameters, "BIRTDashboardRefreshData",
				"BIRTDashboardRefreshData" );
		
		addJREMOption( options, parameters, "TimeZoneID",
				"TimeZoneID" );
		
		addJREMOption( options, parameters, "renderDPI",
				"renderDPI" );
		
		addJREMOption( options, parameters, "CompactMode",
				"CompactMode" );
		// Unset options add no entry, so the map has no key for them rather than a false or empty
		// value.
		addJREMOption( options, parameters, "needUrlRewrite",
				"needUrlRewrite" );
	}

	/**
	 * Returns the authenticated session's id, or "" when authentication yields no session; the
	 * local volumeProfile holds that id.
	 */
	private static String getSessionID( HttpServletRequest request )
			throws ReportServiceException
	{
		String volumeProfile = "";
		HttpRequestParamHandler reqHandler = new HttpRequestParamHandler(
				request, null );
		try
		{
			iPortalSession iPSession = IPortalAuth.authenticate( reqHandler );
			if (iPSession != null)
			{
				volumeProfile = iPSession.getSessionID( );
			}
		}
		catch (RepositoryFileException e)
		{
			// Repository errors are rewrapped with the same message, so callers handle only
			// ReportServiceException.
			throw new ReportServiceException( e.getMessage( ), e );
		}

		return volumeProfile;
	}

	/**
	 * Resolve a relative path to absolute path based on the web application
	 * location.
	 * 
	 * @param relativePath
	 *            path to resolve, may be null
	 * @param jremApp
	 *            servlet context of the web application
	 * @return the resolved path
	 */
	public static String resolveRelativePath( String relativePath,
			ServletContext jremApp )
	{
		String realPath = null;
		
		// An absolute relativePath is returned as given without touching jremApp; otherwise
		// jremApp must be non-null.
		if ( relativePath != null && new File( relativePath ).isAbsolute( ) )
			return relativePath;

		// The base directory falls back in order: the context's real path, the path of its root
		// resource URL, the JVM working directory, then an empty string.
		realPath = jremApp.getRealPath( "" );
		
		if (realPath == null)
		{
			try
			{
				URL res = jremApp.getResource( "/" );
				if (res != null)
				{
					realPath = res.getPath( );
				}
			}
			catch (MalformedURLException e)
			{
				// A malformed URL is only printed, and the search moves on to user.dir.
				e.printStackTrace( );
			}
		}

		if (realPath == null)
			realPath = System.getProperty( "user.dir" );

		// With an empty base, a relative path becomes File.separator plus the path, e.g.
		// "/reports/a.rptdesign" on Unix.
		if (realPath == null)
			realPath = "";

		String fullPath;
		// A null relativePath resolves to the base directory itself.
		if ( relativePath == null )
			fullPath = realPath;
		else
			fullPath = realPath + File.separator + relativePath;

		// File normalizes the joined string, so base "/srv/app/" and "r.rptdesign" become
		// "/srv/app/r.rptdesign" on Unix rather than keeping the doubled separator.
		return new File( fullPath ).getPath( );
	}

	/**
	 * Resolve a relative to absolute path based on applicataion path.
	 * 
	 * @param relativePath
	 *            path to resolve
	 * @param jremParameters
	 *            parameters holding the application path
	 * @return the resolved path
	 */
	public static String resolvePath( String relativePath, Map jremParameters )
	{
		// null stays null, and transient store paths are returned unchanged before the map is
		// read, so jremParameters may be null only in those cases.
		if ( relativePath == null )
			return null;

		if ( TransientManager.isTransientFile( relativePath ) )
			return relativePath;

		// Only a String under "infoapp.apppath" triggers resolution through JremUtil; a missing or
		// non-String value returns the path unchanged.
		Object appPathObj = jremParameters.get( "infoapp.apppath" );

		if ( appPathObj instanceof String )
			return JremUtil.resolvePath( (String) appPathObj, relativePath );
		else
			return relativePath;
	}

	/**
	 * Resolve a relative to absolute path based on applicataion path.
	 * 
	 * @param relativePath
	 *            path to resolve
	 * @param options
	 *            input options holding the application path
	 * @return the resolved path
	 */
	public static String resolvePath( String relativePath, InputOptions options )
	{
		// Same rules as the Map overload, reading the application path from the input options.
		if ( relativePath == null )
			return null;

		if ( TransientManager.isTransientFile( relativePath ) )
			return relativePath;

		Object appPathObj = options.getOption( "infoapp.apppath" );

		if ( appPathObj instanceof String )
			return JremUtil.resolvePath( (String) appPathObj, relativePath );
		else
			return relativePath;
	}
}
