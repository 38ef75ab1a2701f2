/*
 * Static helpers that build, search and change dashboard designs and turn them into JSON for the
 * browser client. getDashboard walks each tab through getTabJSON, getITabHandleJSON, getSection
 * and getGadgetItemEx. On the way it adds a hidden current-selections gadget where one is missing,
 * and it resolves tabs that point at other designs through a caller-supplied model map. Parameter
 * helpers read named request values and convert report parameter values between localized and
 * locale-neutral form, and addInfo appends a fixed block of dashboard settings as parameter
 * definitions. Template paths, template time stamps and first-time JSON live in static Hashtables
 * shared by every caller, while personal dashboard files are created, copied, uploaded and deleted
 * through adapter objects.
 */
package com.obvivio.mashboard;

import com.obvivio.activeportal.beans.ProfileBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcCopyFileAdapter;
import com.obvivio.activeportal.idapiadapter.AcDeleteFileAdapter;
import com.obvivio.activeportal.idapiadapter.AcSaveUserProfileAdapter;
import com.obvivio.activeportal.idapiadapter.SaveFileAdapter;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IApplyButtonHandle;
import com.obvivio.birt.report.model.api.dashboard.ICurrentSelectionsHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetCaptionHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.IParamSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ISystemTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.common.util.ValueValidator;
import com.obvivio.data.oda.birt360plus.util.Birt360PlusTokenEncoder;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitions;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.web.extension.helper.webxml.HelpDocBaseUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.IChartObject;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.CascadingParameterGroupHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.VariableElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.UserPropertyException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.metadata.StringPropertyType;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Every member is static, so the Hashtables and lazily built buffers and paths below are shared by
 * all threads and requests in the process.
 */
public class DashboardUtil
{
	/**
	 * Logger name used by the gadget helpers that log and then rethrow as
	 * DashboardExecutionException.
	 */
	private static final String CLASS_NAME = DashboardUtil.class.getName( );
	/**
	 * JSON key for a parameter's data type: getGadgetItemEx writes it and
	 * updateIParamSettingHandle reads it back, so both sides must keep the same spelling.
	 */
	private static final String DATA_TYPE = "DataType";
	/**
	 * Key of the tab array in the dashboard JSON; getDefaultJson also uses it to build an empty
	 * dashboard.
	 */
	public static final String TABS = "tabs";
	/**
	 * addNumberOfTabs stores the tab count under this key for normal profiles.
	 */
	public static final String NUM_OF_TABS = "NumOfTabs";
	/**
	 * addNumberOfTabs uses this key instead of NUM_OF_TABS when the JSON describes a template
	 * profile.
	 */
	public static final String NUM_OF_TEMPLATE_TABS = "templateTabs";
	/**
	 * Built on first use by getMyDocumentDashboardPath and then reused for the life of the class.
	 */
	private static String myDocumentDashboardFilePath = null;
	
	/**
	 * Holds the value passed to setDashboardTemplatePathFromWebDotXml with a /WEB-INF/ prefix
	 * added; it stays null until that setter receives a non-empty path.
	 */
	private static String dashboardTemplatePathFromWebDotXml = null;
	/**
	 * Registered template per volume profile. Every writer and reader here lower-cases the key, so
	 * lookups ignore case.
	 */
	private static Hashtable<String, String> dashboardTemplateTable = new Hashtable<String, String>( );
	/**
	 * Per-profile template that, when present, wins over dashboardTemplateTable. A null template
	 * removes the entry because Hashtable cannot hold null values.
	 */
	private static Hashtable<String, String> dashboardCurrentTemplateTable = new Hashtable<String, String>( );
	/**
	 * Last recorded modification time of the web.xml template per lower-cased volume profile,
	 * compared in updateDashboardTemplateTimeStampTable.
	 */
	private static Hashtable<String, Long> dashboardTemplateTimeStampTable = new Hashtable<String, Long>( );
	/**
	 * First-time JSON keyed by getFirstTimeJSonKey. These keys are not lower-cased, unlike the
	 * template tables.
	 */
	private static Hashtable<String, String> firstTimeJSONTable = new Hashtable<String, String>( );
	
	/**
	 * Mutable boolean holder that lets getDashboard hand an extra result back to its caller
	 * through a parameter.
	 */
	public static class BooleanValue
	{
		protected boolean _boolValue;
		
		public BooleanValue(boolean boolValue)
		{
			setValue(boolValue);
		}
		
		public boolean getValue()
		{
			return _boolValue;
		}
		
		public void setValue(boolean boolValue)
		{
			this._boolValue = boolValue;
		}
	}
	
	/**
	 * Builds a hidden current-selections gadget, places it at the top of the tab's first section
	 * or as a free-form gadget when the tab has no sections, and then subscribes it to every
	 * selector gadget in the tab. Each SemanticException is logged and rethrown as
	 * ADD_GADGET_ERROR.
	 */
	public static void addCurrentSelectionsGadget( IDashboardContext dashboardContext, ITabHandle tab ) throws DashboardExecutionException
	{
		IGadgetItemHandle csGadget = DashboardUtil.createNewGadget( dashboardContext );
		// The content element comes from the same design's element factory as the gadget, so both
		// belong to one module before they are linked.
		ICurrentSelectionsHandle currentSelectionsHandle = ElementFactoryEx.newCurrentSelections( dashboardContext.getReportDesignHandle( ).getElementFactory( ) );
		try
		{
			csGadget.setContent( currentSelectionsHandle );
			// A random UUID name keeps the gadget's name from clashing with existing gadgets in
			// the design.
			csGadget.setProperty( "name", UUID.randomUUID( ).toString( ) );
			csGadget.setZIndex( 1 );
			// The gadget starts hidden, with z-index 1 and a caption forced on.
			csGadget.setVisible( false );
			
			// The caption uses left alignment, a bold black 24pt font and a fixed font family;
			// these values are not read from any setting.
			IGadgetCaptionHandle csCaptionHandle = ElementFactoryEx.newGadgetCaption( dashboardContext.getReportDesignHandle( ).getElementFactory( ) );
			csCaptionHandle.setHorizontalAlignment( "left" );
			csCaptionHandle.setShowCaption( true );
			csCaptionHandle.setProperty( "fontWeight" , "bold" );
			csCaptionHandle.setProperty( "color" , "rgb(0,0,0)" );
			csCaptionHandle.setProperty( "fontFamily" , "Source Sans Pro" );
			csCaptionHandle.setProperty( "fontSize" , "24pt" );
			csGadget.setCaption( csCaptionHandle );
		}
		catch (SemanticException e)
		{
			Logger.getLogger( CLASS_NAME ).severe( "Failed to set up current selection gadget attributes." );
			throw new DashboardExecutionException ( DashboardExecutionException.ADD_GADGET_ERROR,
					dashboardContext.getLocale( ),
					new Object[] {e.getLocalizedMessage( ) } );
		}
		List<ISectionHandle> sectionsList = tab.getSections( );
		// The height is set before the branch so both the section layout and the free-form layout
		// get a height of 150px.
		try
		{
			csGadget.setHeight( "150px" );
			if ( sectionsList.size( ) > 0 )
			{
				// Index 0 puts the gadget ahead of the gadgets already in the first section.
				sectionsList.get( 0 ).addGadget( csGadget, 0 );
			}
			else
			{
				// A free-form gadget has no section to give it a width or position, so x, y and
				// width are set explicitly here.
				csGadget.setX("100px");
				csGadget.setY("100px");
				csGadget.setWidth("300px");
				tab.addFreeFormGadget( csGadget );
			}
		}
		catch (SemanticException e)
		{
			Logger.getLogger( CLASS_NAME ).warning( "Failed to add current selections gadget content" );
			throw new DashboardExecutionException ( DashboardExecutionException.ADD_GADGET_ERROR,
					dashboardContext.getLocale( ),
					new Object[] {e.getLocalizedMessage( ) } );
		}
		
		// This runs only after the gadget is placed in the tab. getAllGadgets then includes it,
		// and the subscription loop skips it by ID.
		updateCurrentSelectionsGadgetAutoDependencies( dashboardContext, csGadget, tab );
	}
	
	/**
	 * When the customize feature is off, this returns without writing, so its slot in addInfo's
	 * array stays null while addInfo still advances its index.
	 */
	private static void addCustomizeLink( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		if ( !userInfoBean.getFeatureOptionsBean( ).isCustomizeFeature( ) )
			return;
		setParameterDefinition( locale, paramPos, targets, null, "Customize", userInfoBean.getFeatureOptionsBean( ).getCustomizationLabelkey( ), userInfoBean.getFeatureOptionsBean( ).getCustomizationLink( ) );
	}
	
	/**
	 * A null template or a null or empty profile is ignored. Otherwise the entry is stored under
	 * the lower-cased profile and replaces any earlier one.
	 */
	public static void addDashboardTemplate( String volumeProfile, String templateFile )
	{
		if ( templateFile == null )
		{
			return;
		}
		
		if ( volumeProfile == null || volumeProfile.length( ) <= 0 )
		{
			return;
		}
		dashboardTemplateTable.put( volumeProfile.toLowerCase( ), templateFile );
	}
	
	/**
	 * Sets or clears the override template for a profile. A null template removes the entry, which
	 * makes getDashboardTemplateFromVolumeProfile fall back to the registered one.
	 */
	public static void setCurrentDashboardTemplate( String volumeProfile, String templateFile )
	{
		if ( volumeProfile == null || volumeProfile.length( ) <= 0 )
		{
			return;
		}
		
		if ( templateFile != null )
		{
			dashboardCurrentTemplateTable.put( volumeProfile.toLowerCase( ), templateFile );
		}
		else
		{
			dashboardCurrentTemplateTable.remove( volumeProfile.toLowerCase( ) );
		}
	}
	
	/**
	 * Records a template time stamp under the lower-cased profile. A null or empty profile stores
	 * nothing, so updateDashboardTemplateTimeStampTable finds no earlier time for it.
	 */
	public static void addDashboardTemplateTimeStamp( String volumeProfile, long time )
	{
		if ( volumeProfile == null || volumeProfile.length( ) <= 0 )
		{
			return;
		}
		dashboardTemplateTimeStampTable.put( volumeProfile.toLowerCase( ), time );
	}

	/**
	 * Publishes the shared dashboard folder, or /Dashboards when StaticFuncs returns no folder.
	 */
	private static void addDashbordContentsFolder( final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String sharedDashBoardPath = StaticFuncs.getDashboardSharedFolder( );
		setParameterDefinition( locale, paramPos, targets, null, "dashboardSharedFolder", "dashboardSharedFolder", sharedDashBoardPath != null ? sharedDashBoardPath : "/Dashboards" );
	}
	
	/**
	 * The key and the JSON both go into a Hashtable, which throws NullPointerException on a null
	 * key or value. The bean must therefore yield a key, and firstTimeJson must not be null.
	 */
	public static void addFirstTimeJSon( UserInfoBean userInfoBean, String firstTimeJson )
	{
		firstTimeJSONTable.put( getFirstTimeJSonKey( userInfoBean ), firstTimeJson );
	}

	/**
	 * The default value is the help base for the locale and request. The display name is the
	 * localized BNR_HELP text.
	 */
	private static void addHelpDocBase( final IDashboardContext dashboardContext, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "Help", "BNR_HELP", HelpDocBaseUtil.getHelpLocaleDocBase( locale, dashboardContext.getRequest( ) ) );
	}
	
	/**
	 * Copies a tab's identity, header, footer, background and refresh settings into tabJSON.
	 * getTabJSON also calls it with the referencing tab on the JSON of the referenced tab, so
	 * local values overlay the shared ones.
	 */
	public static void addJSONTabOptions (IAbstractTabHandle tabHandle, JSONObject tabJSON, String dashboardName) throws DashboardExecutionException
	{
		// A tabType already in the JSON, such as one set while building a referenced tab, is kept.
		String tabType = (String)tabJSON.get("tabType");
		
		// set up tab type record
		if(tabType == null)
		{
			addTabType(tabHandle, tabJSON);
		}

		// realName carries the design name and name carries the element ID, which the client uses
		// as the unique key.
		tabJSON.put( "realName", tabHandle.getName() ); // Real name
		tabJSON.put( "name", tabHandle.getID() ); // Unique ID
		// createTabTitle returns the tab's own title; when that is null, any title already in the
		// JSON stays.
		String tabTitle = createTabTitle( dashboardName, tabHandle );
		if(tabTitle != null)
		{
			tabJSON.put("title", tabTitle);
		}
		
		// set up header and footer info
		if(tabHandle.getHeaderHTML() != null)
		{
			// The header flag and HTML are written only when header HTML exists, so an overlaid
			// referenced tab keeps its own header when the local tab has none.
			tabJSON.put("showHeader", tabHandle.showHeader());
			tabJSON.put("headerHTML", tabHandle.getHeaderHTML());
		}
		// The footer follows the same rule as the header: it is written only when footer HTML
		// exists.
		if(tabHandle.getFooterHTML() != null)
		{
			tabJSON.put("showFooter", tabHandle.showFooter());
			tabJSON.put("footerHTML", tabHandle.getFooterHTML());
		}
		
		// set up background color
		if(tabHandle.getBackgroundColor() != null)
		{
			tabJSON.put("backgroundColor", tabHandle.getBackgroundColor());
		}
		
		// set up background image
		if(tabHandle.getBackgroundImage() != null)
		{
			tabJSON.put("backgroundImage", tabHandle.getBackgroundImage());
		}
		
		// set up auto refresh rate in minutes or seconds
		TimeIntervalHandle intervalHandle = tabHandle.getAutoRefresh();
		// With no interval, an autoRefresh already in the JSON (for example from a referenced tab)
		// is kept, and it is otherwise set to 0. With an interval, the value is the measure
		// followed directly by the unit, with no separator.
		if(intervalHandle == null)
		{
			if(tabJSON.get("autoRefresh") == null)
			{
				tabJSON.put("autoRefresh", 0);
			}
		}
		else
		{
			tabJSON.put("autoRefresh", intervalHandle.getMeasure() + intervalHandle.getUnit());
		}
	}

	/**
	 * Publishes the license usage type that Utility derives from the user's bean, under the
	 * localized PROP_LICENSED_FOR label.
	 */
	private static void addLicenseInfo(final UserInfoBean infoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "License", "PROP_LICENSED_FOR",  Utility.getLicenseUsageType(infoBean));
	}

	/**
	 * Publishes "true" or "false" depending on whether the user's profile already has a dashboard.
	 */
	private static void addProfileStatus( final UserInfoBean infoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "profileLoaded", "profileLoaded", infoBean.isDashboardProfileExist( ) ? "true" : "false" );
	}
	
	/**
	 * Appends a new tab to the design's dashboard. The tab either holds a single gadget pointing
	 * at externalRef or refers to an external tab by externalRef. It returns the new tab, or null
	 * when designHandle is null.
	 */
	public static ITabHandle addTabToDashboard( ReportDesignHandle designHandle, String externalRef, boolean isGadget ) throws SemanticException
	{
		if ( designHandle == null )
		{
			return null;
		}
		
		IGadgetItemHandle gadgetHandle = null;
		ITabHandle tabHandle = null;
		
		ElementFactory factory = designHandle.getElementFactory( );
		IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );
		
		// Tab and gadget names are random UUIDs, so repeated calls never produce duplicate names.
		tabHandle = ElementFactoryEx.newTab( factory, UUID.randomUUID( ).toString( ) );
		
		if ( isGadget )
		{
			// In the gadget case the tab gets one full-width section whose only gadget sits at the
			// origin and loads externalRef.
			gadgetHandle = ElementFactoryEx.newGadget( factory, UUID.randomUUID( ).toString( ) );
			gadgetHandle.setExternalGadgetURI( externalRef );
			
			gadgetHandle.setY( 0d );
			gadgetHandle.setX( 0d );
			
			ISectionHandle sectionHandle = ElementFactoryEx.newSection( factory );
			sectionHandle.setWidth( "100%" );
			sectionHandle.addGadget( gadgetHandle );
			
			tabHandle.addSection( sectionHandle );
			// Index 1 of getFolderNameFileNameExtensionVersion is the file-name part of the path,
			// so the tab is titled after the referenced file.
			tabHandle.setTitle( StaticFuncs.getFolderNameFileNameExtensionVersion( externalRef )[1] );
		}
		else
		{
			// In the non-gadget case the tab stays empty and only records the external tab
			// reference. getReferencedTab later resolves it through the model map.
			tabHandle.setExternalTabReference( externalRef );
		}
		
		dashboardHandle.addTab( tabHandle );
		return tabHandle;
	}

	/**
	 * Returns the session ID the browser sent in the URL when it used URL rewriting, and otherwise
	 * the container session's ID. For a request URL ending in x.do;jsessionid=ABC the result is
	 * ABC.
	 */
	private static String getHTTPSessionID( final HttpServletRequest request )
	{
		if ( request.isRequestedSessionIdFromURL( ) )
		{
			// url has jsessionid, which may differ from request.getSession().getId()
			String url = request.getRequestURL( ).toString( );
			String sessionIdPart = ";jsessionid=";
			int startIndex = url.indexOf( sessionIdPart );
			// When the URL has no ;jsessionid= marker, this falls through to the container
			// session's ID.
			if ( startIndex > 0 )
			{
				// Everything after the marker up to the end of the request URL is taken as the ID.
				return url.substring( startIndex + sessionIdPart.length( ) );
			}
		}
		return request.getSession( ).getId( );
	}

	/**
	 * Publishes the session ID from getHTTPSessionID so the client can reuse the same session.
	 */
	private static void addHTTPSessionID( final IDashboardContext dashboardContext, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String sessionId = getHTTPSessionID( dashboardContext.getRequest( ) );
		setParameterDefinition( locale, paramPos, targets, null, "httpSessionId", "httpSessionId", sessionId );
	}
	
	/**
	 * Cookie writing is reported as disabled only when the session ID arrived in the URL, since
	 * the client then cannot rely on a session cookie.
	 */
	private static void addCookieWritingEnabled( final IDashboardContext dashboardContext, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		HttpServletRequest request = dashboardContext.getRequest( );
		// default is true.
		String isCookieWritingEnabled = "true";
		if ( request.isRequestedSessionIdFromURL( ) )
		{
			// url has jsessionid
			isCookieWritingEnabled = "false";
		}
		setParameterDefinition( locale, paramPos, targets, null, "isCookieWritingEnabled", "isCookieWritingEnabled", isCookieWritingEnabled );
	}

	/**
	 * Publishes the user's home folder, or / when the bean has none.
	 */
	private static void addUserHomeFolder( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String homefolder = userInfoBean.getHomefolder( );
		setParameterDefinition( locale, paramPos, targets, null, "userHomeFolder", "userHomeFolder", homefolder != null ? homefolder : "/" );
	}
	
	/**
	 * Publishes the configured base URL, or an empty string when StaticFuncs returns none.
	 */
	private static void addBIRT360BaseURL( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String birt360BaseURL = StaticFuncs.getBIRT360PlusURL( );
		setParameterDefinition( locale, paramPos, targets, null, "birt360BaseURL", "birt360BaseURL", birt360BaseURL != null ? birt360BaseURL : "" );
	}
	
	/**
	 * Publishes a token built from the user's volume, user ID and user agent. Any exception,
	 * including one from a missing user agent, is logged and leaves an empty string as the default
	 * value.
	 */
	private static void addBIRT360EncodedToken( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String encodeToken = null;
		try
		{
			encodeToken = Birt360PlusTokenEncoder.create( userInfoBean.getVolume( ), userInfoBean.getUserid( ), userInfoBean.getUserAgent( ).getUseragent( ) );
		}
		catch ( Exception e )
		{
			Logger.getLogger( CLASS_NAME ).severe( "Failed to get the BIRT 360 Plus encoded token" );
		}
		setParameterDefinition( locale, paramPos, targets, null, "birt360EncodedToken", "birt360EncodedToken", encodeToken != null ? encodeToken : "" );
	}

	/**
	 * Publishes the user's default layout, or 1column when the bean has none.
	 */
	private static void addDefaultDashboardLayout( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String defaultDashboardLayout = userInfoBean.getDefaultDashboardLayout( );
		setParameterDefinition( locale, paramPos, targets, null, "defaultDashboardLayout", "defaultDashboardLayout", defaultDashboardLayout != null ? defaultDashboardLayout : "1column" );
	}
	
	/**
	 * Publishes the bean's auto-save delay as it is, without a fallback.
	 */
	private static void addDefaultDashboarAutoSaveDelay( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "dashboardAutoSaveDelay", "dashboardAutoSaveDelay", userInfoBean.getAutoSaveDashboardDelay() );
	}
	
	/**
	 * Publishes the volume's application path, which VolumeManager resolves from the portal
	 * session.
	 */
	private static void addBIRTApplicationPath( final IDashboardContext dashboardContext, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		String birtAppPath = VolumeManager.getInstance( ).getVolumeAppPath( new SessionInfo( dashboardContext.getiPortalSession( ) ) );
		setParameterDefinition( locale, paramPos, targets, null, "birtApplicationPath", "birtApplicationPath", birtAppPath );
	}
	
	/**
	 * Publishes the grid flag as the string "true" or "false".
	 */
	private static void addFreeFormLayoutShowGrid( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "freeFormLayoutShowGrid", "freeFormLayoutShowGrid", String.valueOf( userInfoBean.getFreeFormLayoutShowGrid( ) ) );
	}
	
	/**
	 * Publishes the snap-to-grid flag as the string "true" or "false".
	 */
	private static void addFreeFormLayoutSnapToGrid( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "freeFormLayoutSnapToGrid", "freeFormLayoutSnapToGrid", String.valueOf( userInfoBean.getFreeFormLayoutSnapToGrid( ) ) );
	}
	
	/**
	 * Publishes the grid spacing string from the bean as it is.
	 */
	private static void addFreeFormLayoutDefaultGridSpacing( final UserInfoBean userInfoBean, final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "freeFormLayoutDefaultGridSpacing", "freeFormLayoutDefaultGridSpacing", userInfoBean.getFreeFormLayoutDefaultGridSpacing( ) );
	}
	
	/**
	 * Publishes the wait time that Utility reports for gadget generation monitoring.
	 */
	private static void addGadgetGenerationMonitorWait( final Locale locale, int paramPos, ParameterDefinition[] targets )
	{
		setParameterDefinition( locale, paramPos, targets, null, "gadgetMonitorWaitTime", "gadgetMonitorWaitTime", Utility.getGadgetMonitorWaitTime( ) );
	}
	
	/**
	 * Returns data with its parameter definitions replaced by a copy of the old ones followed by
	 * 18 dashboard settings. When requested, it also appends a file-browsing entry and a Template
	 * entry. A null data returns null and changes nothing.
	 */
	public static Data addInfo( final IDashboardContext dashboardContext,
			final Data data,
			final UserInfoBean infoBean,
			final boolean supportFileBrowsing,
			GetUpdatedObjectsResponse updatedObjsResponse,
			String dashboardName )
	{
		if ( data == null )
		{
			return null;
		}
		
		final Locale locale = infoBean.getLocale( );

		ParameterDefinitions pds = data.getParameterDefinitions( );
		// A data object without definitions counts as zero existing entries.
		ParameterDefinition[] pdArray = ( pds == null ) ? null : pds.getParameterDefinition( );

		ParameterDefinitions newPds = new ParameterDefinitions( );
		ParameterDefinition[] newPDArray = null;
		int curIndex = 0;

		// new fields to add - place hold the right size
		ParameterDefinition[] defaultPDArray = new ParameterDefinition[18];
		curIndex = (pdArray == null) ? 0 : pdArray.length;
		// The array size is 18 plus the existing count, plus one for updatedObjsResponse and one
		// for file browsing. With 3 existing definitions and both extras the array holds 23:
		// existing entries at 0-2, settings at 3-20, file browsing at 21 and Template at 22.
		int propSize = defaultPDArray.length + curIndex;
		propSize = updatedObjsResponse != null ? propSize + 1 : propSize;
		propSize = supportFileBrowsing ? propSize + 1 : propSize;
		newPDArray = new ParameterDefinition[propSize];
		
		// copy the pdArray
		for ( int i=0; i<curIndex; i++)
		{
			newPDArray[i] = pdArray[i];
		}
		
		// append the dashboard settings
		addHelpDocBase( dashboardContext, locale, curIndex++, newPDArray );
		// Each setting writes exactly the slot it is given and the index always advances, even
		// when addCustomizeLink writes nothing. The number of calls here must therefore stay equal
		// to the 18 slots reserved above.
		addLicenseInfo( infoBean, locale, curIndex++, newPDArray );
		addProfileStatus( infoBean, locale, curIndex++, newPDArray );
		addDashbordContentsFolder( locale, curIndex++, newPDArray);
		addDefaultDashboardLayout( infoBean, locale, curIndex++, newPDArray );
		addFreeFormLayoutShowGrid( infoBean, locale, curIndex++, newPDArray );
		addDefaultDashboarAutoSaveDelay( infoBean, locale, curIndex++, newPDArray );
		addBIRTApplicationPath( dashboardContext, locale, curIndex++, newPDArray );
		addFreeFormLayoutSnapToGrid( infoBean, locale, curIndex++, newPDArray );
		addFreeFormLayoutDefaultGridSpacing( infoBean, locale, curIndex++, newPDArray );
		addCustomizeLink( infoBean, locale, curIndex++, newPDArray );
		addPersonalDashboardPath( infoBean, locale, curIndex++, newPDArray );
		addUserHomeFolder( infoBean, locale, curIndex++, newPDArray );
		addBIRT360BaseURL( infoBean, locale, curIndex++, newPDArray );
		addBIRT360EncodedToken( infoBean, locale, curIndex++, newPDArray );
		addHTTPSessionID( dashboardContext, locale, curIndex++, newPDArray );
		addGadgetGenerationMonitorWait( locale, curIndex++, newPDArray );
		addCookieWritingEnabled( dashboardContext, locale, curIndex++, newPDArray );
		
		// The file-browsing entry goes after the settings and before Template, so the client finds
		// it at a fixed offset.
		if ( supportFileBrowsing )
		{
			// The slot is still empty at this point, so setFileBrowsing creates a new definition
			// instead of changing an existing one.
			newPDArray[curIndex] = setFileBrowsing(dashboardContext, newPDArray[curIndex], infoBean);
			curIndex++;
		}
		
		// add the root pd for updatedObjects
		if ( updatedObjsResponse != null )
		{
			// The Template entry carries no value of its own; its name/value list holds the
			// connection handle and the dashboard path.
			ParameterDefinition rootPD = new ParameterDefinition( );
			rootPD.setName( "Template" );
			
			ArrayOfNameValuePair selList = new ArrayOfNameValuePair( );
			// The list holds exactly two pairs, and the index below advances once between them.
			int listSize = 2;
			NameValuePair[] viewResultList = new NameValuePair[listSize];
			int listIndex = 0;

			// add the connection handle
			viewResultList[listIndex] = new NameValuePair( );
			viewResultList[listIndex].setName( "ConnectionHandle" );
			viewResultList[listIndex++].setValue( updatedObjsResponse.getConnectionHandle( ) );

			// add the dashboard name
			viewResultList[listIndex] = new NameValuePair( );
			viewResultList[listIndex].setName( "Path" );
			// The dashboard name is stored as Path even when it is null.
			viewResultList[listIndex].setValue( dashboardName );

			selList.setNameValuePair( viewResultList );
			rootPD.setSelectNameValueList( selList );
			
			newPDArray[curIndex++] = rootPD;
		}

		// The definitions are replaced as a whole, so callers must read
		// data.getParameterDefinitions again after this call.
		newPds.setParameterDefinition( newPDArray );
		data.setParameterDefinitions( newPds );
		
		return data;
	}
	
	/**
	 * Uses a null locale key, so the display name is an empty string. The value is the personal
	 * dashboard path, or an empty string without a bean.
	 */
	private static void addPersonalDashboardPath( UserInfoBean infoBean, Locale locale, int index, ParameterDefinition[] pds )
	{
		setParameterDefinition( locale, index, pds, null, "dashboardPath", null, infoBean == null ? "" : infoBean.getPersonalDashboardPath( ) );
	}
	
	/**
	 * Adds a current-selections gadget only when the tab has none in any section or among its
	 * free-form gadgets.
	 */
	public static void checkAndAddCurrentSelectionsGadget( IDashboardContext context, ITabHandle tab) throws DashboardExecutionException
	{
		if ( DashboardUtil.findCurrentSelectionsGadget( tab ) == null )
		{
			DashboardUtil.addCurrentSelectionsGadget( context, tab);
		}
	}
	
	/**
	 * Adds the gadget only to tabs that do not resolve to a referenced tab and have no
	 * current-selections gadget. It returns true only when it added one, which getDashboard
	 * reports through BooleanValue.
	 */
	public static boolean checkAndAddCurrentSelectionsGadget( IDashboardContext context, ITabHandle tab, Map<String, Object> modelMap, Locale locale) throws DashboardExecutionException
	{
		// getReferencedTab returns non-null both for a resolved shared tab and for a
		// DashboardError, so neither case gets a gadget.
		if ( DashboardUtil.getReferencedTab( tab, modelMap, locale ) == null )
		{
			if ( DashboardUtil.findCurrentSelectionsGadget( tab ) == null )
			{
				DashboardUtil.addCurrentSelectionsGadget( context, tab);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Creates or replaces the user's personal dashboard file, either by uploading generated XML or
	 * by copying a template file. After a success it marks and saves the profile as having a
	 * dashboard. It returns the adapter's error object, or null on success.
	 */
	public static MessageItem createDashboardPersonalFile( HttpServletRequest request, String targetPersonalDashboardPath, AcRequestHandlerBean dashboardHandlerBean, UserInfoBean infoBean, boolean createTemplate, String templatePath )
	{
		MessageItem retVal = null;
		String templateFile = templatePath;
		StringBuffer noneTemplateBuf = null;
		// Decision table: no template requested gives a blank one-tab dashboard, and an explicit
		// templatePath is copied. With no path, type none gives a one-tab dashboard, a blank
		// configured path (for any type but other) gives the documents dashboard, and any other
		// case copies the configured path.
		if ( createTemplate )
		{
			if ( templateFile == null || templateFile.trim( ).length( ) <= 0 )
			{
				// no template given, use the configured template type
				String templateType = infoBean.getDashboardTemplateType( );
				
				if ( "none".equalsIgnoreCase( templateType ) )
				{
					noneTemplateBuf = DashboardUtil.createOneTabDashboardProfile( infoBean );
				}
				else
				{
					templateFile = infoBean.getDashboardTemplatePath( );
					// Only when the type is not "other" does a blank configured path switch to the
					// generated documents dashboard; for "other" the blank path is passed on to
					// the copy.
					if ( !"other".equalsIgnoreCase( templateType ) && templateFile.trim( ).length( ) == 0 )
					{
						noneTemplateBuf = DashboardUtil.createMyDocumentDashboardProfile( );
					}
				}
			}
		}
		else
		{
			// import a blank dashboard
			noneTemplateBuf = DashboardUtil.createOneTabDashboardProfile( infoBean );
		}
		
		if ( noneTemplateBuf != null )
		{
			// upload the generated dashboard content
			retVal = DashboardUtil.uploadProfile( request, targetPersonalDashboardPath, dashboardHandlerBean, noneTemplateBuf, StaticFuncs.getFileExtension( targetPersonalDashboardPath ) );
		}
		else
		{
			// copy the template over the personal dashboard
			retVal = replacePersonalDashboard( dashboardHandlerBean, targetPersonalDashboardPath, templateFile, true );
		}
		
		// A null error object is the success signal from both the upload and the copy path.
		if ( retVal == null )
		{
			// mark the profile as having a dashboard
			ProfileBean profileBean = infoBean.getProfile( );
			profileBean.setDashboardProfileExist( true );
			// The profile flag is set on the bean first and then saved through the adapter, so the
			// in-memory bean matches what is stored.
			AcSaveUserProfileAdapter csaAdapter = new AcSaveUserProfileAdapter( infoBean.getInternalid( ), profileBean, infoBean.getLocale( ).toString( ) );
			csaAdapter.setParameterHandler( dashboardHandlerBean );
			csaAdapter.execute( );
		}
		
		return retVal;
	}

	/**
	 * Copies sourceFilePath onto the target through the copy adapter. A null return means the copy
	 * succeeded, which createDashboardPersonalFile relies on.
	 */
	private static MessageItem replacePersonalDashboard( AcRequestHandlerBean dashboardHandlerBean, String targetPersonalDashboardPath, String sourceFilePath, boolean replaceSourceFile )
	{
		AcCopyFileAdapter acCopyFileAdapter = new AcCopyFileAdapter( );
		acCopyFileAdapter.setParameterHandler( dashboardHandlerBean );
		acCopyFileAdapter.setReplace( replaceSourceFile );
		acCopyFileAdapter.setSourceFilePath( sourceFilePath );
		acCopyFileAdapter.setTargetFilePath( targetPersonalDashboardPath );
		AdministrateResponse rsp = ( AdministrateResponse ) acCopyFileAdapter.execute( );
		return acCopyFileAdapter.getErrorObj( );
	}
	
	/**
	 * Asks the module to give each gadget's element a name that is unique within the module. A
	 * null list, null items and handles without an element are skipped.
	 */
	public static void createGadgetUniqueNumber( Module module, List<IGadgetItemHandle> gadgetItemList )
	{
		if ( gadgetItemList != null )
		{
			int size = gadgetItemList.size( );
			for ( int i = 0; i < size; i++ )
			{
				IGadgetItemHandle curIGadgetItem = gadgetItemList.get( i );
				DesignElement gadget = curIGadgetItem == null ? null : curIGadgetItem.getElement( );
				if ( gadget != null )
				{
					module.makeUniqueName( gadget );
				}
			}
		}
	}
	
	/**
	 * Creates a gadget in the context's design with a random UUID name. The gadget is not added to
	 * any tab or section.
	 */
	public static IGadgetItemHandle createNewGadget(IDashboardContext context) throws DashboardExecutionException
	{
		ElementFactory elementFactory = context.getReportDesignHandle( ).getElementFactory( );
		return ElementFactoryEx.newGadget( elementFactory, UUID.randomUUID( ).toString( ) );
	}
	
	/**
	 * Set by each call of createOneTabDashboardProfile, which rebuilds the XML every time.
	 */
	private static StringBuffer defaultDashboardTemplate = null;
	/**
	 * Built once by createMyDocumentDashboardProfile and then returned unchanged on later calls.
	 */
	private static StringBuffer defaultMyDocumentTemplate = null;
	
	/**
	 * Generates XML for a dashboard with one tab holding two 50% sections. The first section holds
	 * a hidden current-selections gadget with a caption, and the second is empty. The tab title is
	 * the localized LBL_DEFAULT_TAB, in the default locale when there is no bean.
	 */
	private static StringBuffer createOneTabDashboardProfile( final UserInfoBean infoBean )
	{
		final String DEFAULT_TAB_TITLE = getLocalizedName( infoBean == null ? Locale.getDefault( ) : infoBean.getLocale( ), "LBL_DEFAULT_TAB" );
		
		StringBuffer contentBuf = new StringBuffer( "" );
		// The element IDs 3 to 8 are fixed and nest under the dashboard's ID 2 from
		// createOneTabDashboard, while the tab and gadget names are fresh UUIDs.
		contentBuf.append( "<extended-item extensionName=\"DashboardTab\" name=\"" + UUID.randomUUID( ).toString( ) + "\" id=\"3\">" );
		contentBuf.append( "<property name=\"title\">" + DEFAULT_TAB_TITLE + "</property>" );
		contentBuf.append( "<property name=\"layoutPreference\">fixed layout</property>" );
		
		contentBuf.append( "<property name=\"sections\">" );
		
			contentBuf.append( "<extended-item extensionName=\"DashboardSection\" id=\"4\">" );
				contentBuf.append( "<property name=\"width\">50%</property>" );
				contentBuf.append( "<property name=\"gadgets\">" );
					// append gadget
					contentBuf.append( "<extended-item extensionName=\"DashboardGadget\" name=\"" + UUID.randomUUID( ).toString( ) + "\" id=\"6\">" );
					contentBuf.append( "<property name=\"height\">150px</property>" );
					contentBuf.append( "<property name=\"zIndex\">1</property>" );
					contentBuf.append( "<property name=\"isVisible\">false</property>" );
					// append gadget caption
					contentBuf.append( "<property name=\"caption\">" );
					contentBuf.append( "<extended-item extensionName=\"DashboardGadgetCaption\" id=\"8\">" );
					contentBuf.append( "<property name=\"showCaption\">true</property>" );
					contentBuf.append( "<property name=\"horizontalAlignment\">left</property>" );
					contentBuf.append( "<property name=\"fontFamily\">\"Source Sans Pro\"</property>" );
					contentBuf.append( "<property name=\"fontSize\">24pt</property>" );
					contentBuf.append( "<property name=\"fontWeight\">200</property>" );
					contentBuf.append( "<property name=\"color\">#353535</property>" );
					contentBuf.append( "</extended-item>" );
					contentBuf.append( "</property>" );
					// append gadget content
					contentBuf.append( "<property name=\"content\">" );
					// actual gadget
					contentBuf.append( "<extended-item extensionName=\"DashboardCurrentSelections\" id=\"7\"/>" );
					contentBuf.append( "</property>" );
					// gadget end
					contentBuf.append( "</extended-item>" );
				contentBuf.append( "</property>" );
			contentBuf.append( "</extended-item>" );
			
			// The second section is added without gadgets, which gives the default two-column
			// layout.
			contentBuf.append( "<extended-item extensionName=\"DashboardSection\" id=\"5\">" );
				contentBuf.append( "<property name=\"width\">50%</property>" );
			contentBuf.append( "</extended-item>" );
		
		contentBuf.append( "</property>" );
		contentBuf.append( "</extended-item>" );
		defaultDashboardTemplate = createOneTabDashboard( contentBuf );
		return defaultDashboardTemplate;
	}

	/**
	 * Wraps tab XML in a report root with one library reference and a single Dashboard item. Null
	 * or empty content gives a dashboard whose tabs property is empty.
	 */
	private static StringBuffer createOneTabDashboard(StringBuffer contentBuf)
	{
		StringBuffer retBuf = new StringBuffer( "" );
		retBuf.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
		// The report root takes ID 1 and the dashboard ID 2, so generated tab content must not
		// reuse those IDs.
		retBuf.append( "<report xmlns=\"http://www.eclipse.org/birt/2005/design\" version=\"3.2.20\" id=\"1\">" );
		retBuf.append( "<property name=\"layoutPreference\">auto layout</property>" );
		
		retBuf.append( " <list-property name=\"libraries\">" );
		retBuf.append( " <structure>" );
		retBuf.append( "<property name=\"fileName\">ThemesReportItems3.rptlibrary</property>" );
		retBuf.append( "<property name=\"namespace\">ThemesReportItems</property>" );
		retBuf.append( " </structure>" );
		retBuf.append( " </list-property>" );
		
		retBuf.append( "<components>" );
			retBuf.append( "<extended-item extensionName=\"Dashboard\" name=\"Dashboard\" id=\"2\">" );
				retBuf.append( "<property name=\"tabs\">" );
				if ( contentBuf != null && contentBuf.length( ) > 0 )
				{
					retBuf.append( contentBuf );
				}
				retBuf.append( "</property>" );
			retBuf.append( "</extended-item>" );
		retBuf.append( "</components>" );
		
		retBuf.append( "</report>" );
		return retBuf;
	}
	
	/**
	 * Builds, on first call only, a dashboard with one system tab titled Documents whose
	 * workingfolder property is empty.
	 */
	private static StringBuffer createMyDocumentDashboardProfile( )
	{
		if ( defaultMyDocumentTemplate == null )
		{
			StringBuffer contentBuf = new StringBuffer( "" );
			contentBuf.append( "<extended-item extensionName=\"DashboardSystemTab\" name=\"embedSystemTab\" id=\"61\">" );
			contentBuf.append( "<property name=\"title\">Documents</property>" );
			contentBuf.append( "<list-property name=\"customProperties\">" );
			contentBuf.append( "<structure>" );
			contentBuf.append( "<property name=\"name\">workingfolder</property>" );
			contentBuf.append( "<property name=\"value\"></property>" );
			contentBuf.append( "</structure>" );
			contentBuf.append( "</list-property>" );
			contentBuf.append( "</extended-item>" );
			defaultMyDocumentTemplate = createOneTabDashboard( contentBuf );
		}
		return defaultMyDocumentTemplate;
	}
	
	/**
	 * Parses htmlContent as a JSON object and copies GadgetContentType, TextType, Title and
	 * Content when present. Text that is not a JSON object makes JSONObject.fromObject throw
	 * JSONException.
	 */
	public static HashMap<String, String> createTextContentMap( String htmlContent )
	{
		HashMap<String, String> retItem = new HashMap<String, String>( );
		JSONObject sharedSelectorJSon = JSONObject.fromObject( htmlContent );
		if ( sharedSelectorJSon.containsKey( "GadgetContentType" ) )
		{
			retItem.put( "GadgetContentType", sharedSelectorJSon.getString( "GadgetContentType" ) );
		}
		if ( sharedSelectorJSon.containsKey( "TextType" ) )
		{
			retItem.put( "TextType", sharedSelectorJSon.getString( "TextType" ) );
		}
		if ( sharedSelectorJSon.containsKey( "Title" ) )
		{
			retItem.put( "Title", sharedSelectorJSon.getString( "Title" ) );
		}
		if ( sharedSelectorJSon.containsKey( "Content" ) )
		{
			retItem.put( "Content", sharedSelectorJSon.getString( "Content" ) );
		}
		return retItem;
	}

	/**
	 * Updates an existing embedded gadget's title, content type and text, and its candidate ID for
	 * the four types accepted by isBIRT360PlusGadgetType. The text is replaced only when the
	 * content is a data view whose reportlet is a text item.
	 */
	public static void editGadgetHandleOfGoogleEmbedGadget( IGadgetItemHandle targetGadgetItem, ParameterValues pvs, String newTextContent, String newTextType ) throws SemanticException
	{
		String newTitle = DashboardUtil.findParameterValue( pvs, "Title" );
		// findParameter ignores case, so this "gadgetType" lookup matches the "GadgetType"
		// parameter that populateGadgetHandleOfGoogleEmbedGadget reads.
		String gadgetType = DashboardUtil.findParameterValue( pvs, "gadgetType" );
		targetGadgetItem.setTitle( newTitle );
		targetGadgetItem.setGadgetContentType(newTextType);

		IGadgetContentHandle targetContentHandle = targetGadgetItem.getContent( );
		if ( targetContentHandle instanceof IDataViewHandle )
		{
			ReportItemHandle targetReportItem = (( IDataViewHandle ) targetContentHandle).getReportLetHandle( );
			if ( targetReportItem != null && targetReportItem instanceof TextItemHandle )
			{
				( (TextItemHandle) targetReportItem ).setContent( newTextContent );
			}
		}
		if( DashboardUtil.isBIRT360PlusGadgetType( gadgetType ) )
		{
			setCandidateId( targetGadgetItem, findParameterValue( pvs, "CandidateId" ) );
		}
	}

	/**
	 * Searches the tab's sections in order and then its free-form gadgets, and returns the first
	 * gadget whose content is a current-selections element. A null tab gives null.
	 */
	public static IGadgetItemHandle findCurrentSelectionsGadget( ITabHandle handle )
	{
		if ( handle == null )
		{
			return null;
		}
		List<IGadgetItemHandle> allGadgets = null;
		List<ISectionHandle> sections = handle.getSections( );
		for ( ISectionHandle sectionHandle : sections )
		{
			IGadgetItemHandle gadget = findCurrentSelectionsGadget( sectionHandle.getAllGadgets( ) );
			if ( gadget != null )
			{
				return gadget;
			}
		}
		allGadgets = handle.getFreeFormGadgets( );
		return findCurrentSelectionsGadget( allGadgets );
	}
	
	/**
	 * Returns the first gadget in list order whose content is a current-selections element. A null
	 * or empty list gives null.
	 */
	private static IGadgetItemHandle findCurrentSelectionsGadget( List<IGadgetItemHandle> allGadgets )
	{
		if ( allGadgets == null || allGadgets.size( ) == 0 )
		{
			return null;
		}
		
		Iterator<IGadgetItemHandle> iter = allGadgets.iterator( );
		while ( iter.hasNext( ) )
		{
			IGadgetItemHandle gadgetItemHandle = iter.next( );
			IGadgetContentHandle contentHandle = gadgetItemHandle.getContent( );
			if ( contentHandle != null && contentHandle instanceof ICurrentSelectionsHandle )
			{
				return gadgetItemHandle;
			}
		}
		return null;
	}
	
	/**
	 * Matches target without regard to case against each gadget's name, its ID as a string, or,
	 * when isExternal is set, its external URI. isExternal overrides findByName. It returns the
	 * first match or null.
	 */
	private static IGadgetItemHandle findGadget( ISectionHandle sectionHandle, String target, boolean isExternal, boolean findByName )
	{
		if ( sectionHandle == null || target == null )
			return null;
		
		Iterator<IGadgetItemHandle> giIterator = sectionHandle.getAllGadgets( ).iterator( );
		if ( giIterator != null )
		{
			IGadgetItemHandle gadgetItem = null;
			while ( giIterator.hasNext( ) )
			{
				gadgetItem = giIterator.next( );
				// IDs are compared as decimal text, so a target of "12" matches the gadget with ID
				// 12.
				String targetName = findByName ? gadgetItem.getName( ) : gadgetItem.getID( ) + "";
				if ( isExternal )
				{
					targetName = gadgetItem.getExternalGadgetURI( );
				}
				// A gadget without an external URI never matches, because equalsIgnoreCase returns
				// false for null.
				if ( target.equalsIgnoreCase( targetName ) )
				{
					return gadgetItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Finds a gadget in one tab by name, ignoring case.
	 */
	public static IGadgetItemHandle findGadgetByName( ITabHandle tab, String targetGadgetName )
	{
		return findGadget( tab, targetGadgetName, false, true );
	}
	
	/**
	 * Finds a gadget in one tab by its ID given as a string.
	 */
	public static IGadgetItemHandle findGadget( ITabHandle tab, String gadgetID )
	{
		return findGadget( tab, gadgetID, false, false );
	}
	
	/**
	 * Sections are searched first and free-form gadgets last, so when a name appears in both
	 * places the section gadget wins.
	 */
	private static IGadgetItemHandle findGadget( ITabHandle tab, String target, boolean isExternal, boolean findByName )
	{
		if ( tab == null || target == null )
			return null;
		
		List<ISectionHandle> sections = tab.getSections( );
		for ( ISectionHandle sectionHandle : sections )
		{
			IGadgetItemHandle gadget = findGadget( sectionHandle, target, isExternal, findByName );
			if ( gadget != null )
			{
				return gadget;
			}
		}
		
		List<IGadgetItemHandle> freeFormGadgets = tab.getFreeFormGadgets( );
		Iterator<IGadgetItemHandle> iter = freeFormGadgets.iterator( );
		while ( iter.hasNext( ) )
		{
			IGadgetItemHandle gadgetItemHandle = iter.next( );
			String targetName = findByName ? gadgetItemHandle.getName( ) : gadgetItemHandle.getID( ) + "";
			if ( isExternal )
			{
				targetName = gadgetItemHandle.getExternalGadgetURI( );
			}
			if ( target.equalsIgnoreCase( targetName ) )
			{
				return gadgetItemHandle;
			}
		}
		return null;
	}
	
	/**
	 * Finds a gadget by name across every regular tab.
	 */
	public static IGadgetItemHandle findGadgetByName( List<IAbstractTabHandle> allTabs, String gadgetName )
	{
		return findGadget( allTabs, gadgetName, false, true );
	}
	
	/**
	 * Finds a gadget by ID across every regular tab.
	 */
	public static IGadgetItemHandle findGadget( List<IAbstractTabHandle> allTabs, String gadgetID )
	{
		return findGadget( allTabs, gadgetID, false, false );
	}
	
	/**
	 * With isExternal true, the string is matched against external gadget URIs; otherwise it is
	 * matched against IDs.
	 */
	public static IGadgetItemHandle findGadget( List<IAbstractTabHandle> allTabs, String gadgetStr, boolean isExternal )
	{
		return findGadget( allTabs, gadgetStr, isExternal, false );
	}
	
	/**
	 * Returns the first match in tab order. System tabs are skipped because they hold no sections
	 * or gadgets to search.
	 */
	private static IGadgetItemHandle findGadget( List<IAbstractTabHandle> allTabs, String target, boolean isExternal, boolean findByName )
	{
		IGadgetItemHandle targetGadget = null;
		if ( allTabs == null )
			return targetGadget;

		Iterator<IAbstractTabHandle> tabsIter = allTabs.iterator( );
		while ( tabsIter.hasNext( ) )
		{
			IAbstractTabHandle abstractTabHandle = tabsIter.next( );
			if ( !( abstractTabHandle instanceof ITabHandle ) )
			{
				continue;
			}
			ITabHandle tab = ( ITabHandle ) abstractTabHandle;
			IGadgetItemHandle gadget = findGadget( tab, target, isExternal, findByName );
			if ( gadget != null )
			{
				return gadget;
			}
		}
		return targetGadget;
	}
	
	/**
	 * Returns the first value whose name matches paramName without regard to case. Null entries
	 * are skipped, and a null pvs or name gives null.
	 */
	public static ParameterValue findParameter( ParameterValues pvs, String paramName )
	{
		if ( pvs != null && paramName != null )
		{
			ParameterValue[] pvArray = pvs.getParameterValue( );
			for ( int i = 0; i < pvArray.length; i++ )
			{
				if ( pvArray[i] != null && paramName.equalsIgnoreCase( pvArray[i].getName( ) ) )
				{
					return pvArray[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects every value whose name matches without regard to case, in array order. When nothing
	 * matches it returns null, not an empty array.
	 */
	public static ParameterValue[] findParameters( ParameterValues pvs, String paramName )
	{
		if ( pvs != null && paramName != null )
		{
			ParameterValue[] pvArray = pvs.getParameterValue( );
			LinkedList paramList = new LinkedList( );
			ParameterValue[] targetValueArray = null;
			for ( int i = 0; i < pvArray.length; i++ )
			{
				if ( pvArray[i] != null && paramName.equalsIgnoreCase( pvArray[i].getName( ) ) )
				{
					paramList.add( pvArray[i] );
				}
			}
			
			if ( paramList.size( ) > 0 )
			{
				Object[] valueArray = paramList.toArray( );
				targetValueArray = new ParameterValue[valueArray.length];
				for ( int i = 0; i < valueArray.length; i++ )
				{
					targetValueArray[i] = ( ParameterValue ) valueArray[i];
				}
			}
			
			return targetValueArray;
		}
		return null;
	}
	
	/**
	 * Returns the first matching value's string, or null when the parameter is absent; callers
	 * cannot tell an absent parameter from a null value.
	 */
	public static String findParameterValue( ParameterValues pvs, String paramName )
	{
		if ( pvs == null || paramName == null )
		{
			return null;
		}

		ParameterValue pv = findParameter( pvs, paramName );
		if( pv == null )
		{
			return null;	
		}

		return pv.getValue( );
	}

	/**
	 * Parses the value as a JSON object. Text that is not a JSON object makes
	 * JSONObject.fromObject throw JSONException.
	 */
	public static JSONObject findParameterValueJSON( ParameterValues pvs, String paramName )
	{
		if ( pvs == null || paramName == null )
		{
			return null;
		}

		String str = findParameterValue( pvs, paramName );
		if( str == null )
		{
			return null;	
		}
		
		return JSONObject.fromObject( str );
	}
	
	/**
	 * Returns the values of every match in order, or null when none match.
	 */
	public static String[] findParameterValues( ParameterValues pvs, String paramName )
	{
		if ( pvs == null || paramName == null )
		{
			return null;
		}

		ParameterValue[] pvArray = findParameters( pvs, paramName );
		if( pvArray == null )
		{
			return null;	
		}

		String[] strArray = new String[pvArray.length];
		for(int i=0;i<pvArray.length;i++)
		{
			strArray[i] = pvArray[i].getValue( );
		}

		return strArray;		
	}
	
	/**
	 * Matches sectionID exactly, with case, against each section's ID as text. sectionID must not
	 * be null whenever the tab has sections, since equals is called on it.
	 */
	public static ISectionHandle findSection( ITabHandle tab, String sectionID )
	{
		if ( tab == null )
			return null;
		
		List<ISectionHandle> sections = tab.getSections( );
		for ( ISectionHandle sectionHandle : sections )
		{
			if ( sectionHandle != null && sectionID.equals( sectionHandle.getID( ) + "" ) )
			{
				return sectionHandle;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first matching section across the regular tabs; system tabs are skipped.
	 */
	public static ISectionHandle findSection( List<IAbstractTabHandle> allTabs, String sectionID )
	{
		if ( allTabs == null )
			return null;
		
		Iterator<IAbstractTabHandle> tabsIter = allTabs.iterator( );
		while ( tabsIter.hasNext( ) )
		{
			IAbstractTabHandle abstractTabHandle = tabsIter.next( );
			if ( !( abstractTabHandle instanceof ITabHandle ) )
			{
				continue;
			}
			ISectionHandle section = findSection( ( ITabHandle ) abstractTabHandle, sectionID );
			if ( section != null )
			{
				return section;
			}
		}
		return null;
	}
	
	/**
	 * Finds the tab whose ID, as text, equals tabID. A null targetType accepts any tab;
	 * "ITabHandle" or "ISystemTabHandle" (case ignored) require that type. A tab with the right ID
	 * but the wrong type does not stop the scan.
	 */
	@SuppressWarnings( "unchecked" )
	private static IAbstractTabHandle findSpecificTabType(List<IAbstractTabHandle> allTabs, String tabID, String targetType)
	{
		if ( allTabs == null )
			return null;

		Iterator<IAbstractTabHandle> tabsIter = allTabs.iterator( );
		if ( tabsIter != null )
		{
			IAbstractTabHandle itemHandle = null;
			while ( tabsIter.hasNext( ) )
			{
				itemHandle = tabsIter.next( );
				// tabID must not be null, since equals is called on it for each non-null tab.
				if ( itemHandle == null || !tabID.equals( itemHandle.getID( ) + "" ) )
				{
					continue;
				}
				if ( "ISystemTabHandle".equalsIgnoreCase( targetType ) && itemHandle instanceof ISystemTabHandle )
					return itemHandle;
				if ( "ITabHandle".equalsIgnoreCase( targetType ) && itemHandle instanceof ITabHandle )
					return itemHandle;
				if ( targetType == null )
				{
					return itemHandle;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns only a regular tab with this ID, so the cast cannot fail.
	 */
	public static ITabHandle findITabHandleTab( List<IAbstractTabHandle> allTabs, String tabID )
	{
		return  ( ITabHandle ) findSpecificTabType( allTabs, tabID, "ITabHandle" );
	}

	/**
	 * Returns any tab with this ID.
	 */
	public static IAbstractTabHandle findTab( List<IAbstractTabHandle> allTabs, String tabID )
	{
		return  findSpecificTabType( allTabs, tabID, null );
	}
	
	/**
	 * Finds the first tab whose design name equals realName exactly, with case.
	 */
	@SuppressWarnings( "unchecked" )
	public static IAbstractTabHandle findTabByRealName(List<IAbstractTabHandle> allTabs, String realName )
	{
		if ( allTabs == null )
			return null;

		Iterator<IAbstractTabHandle> tabsIter = allTabs.iterator( );
		if ( tabsIter != null )
		{
			IAbstractTabHandle itemHandle = null;
			while ( tabsIter.hasNext( ) )
			{
				itemHandle = tabsIter.next( );
				if ( itemHandle == null || !realName.equals( itemHandle.getName( )  ) )
				{
					continue;
				}
				return itemHandle;
			}
		}
		return null;
	}
	
	/**
	 * Returns only a system tab with this ID, so the cast cannot fail.
	 */
	public static ISystemTabHandle findISystemTabHandleTab( List<IAbstractTabHandle> allTabs, String tabID )
	{
		return  ( ISystemTabHandle ) findSpecificTabType( allTabs, tabID, "ISystemTabHandle" );
	}
	
	/**
	 * Returns a new list of every gadget in the tab, section gadgets in section order followed by
	 * free-form gadgets. A null tab gives null.
	 */
	private static List<IGadgetItemHandle> getAllGadgets( ITabHandle tabHandle )
	{
		if ( tabHandle == null )
			return null;
		
		List<IGadgetItemHandle> list = new ArrayList<IGadgetItemHandle>( );
		List<ISectionHandle> sections = tabHandle.getSections( );
		for ( ISectionHandle sectionHandle : sections )
		{
			list.addAll( sectionHandle.getAllGadgets( ) );
		}
		list.addAll( tabHandle.getFreeFormGadgets( ) );
		
		return list;
	}
	
	/**
	 * Stores the tab count as a string together with the tab array. Three tabs in a template
	 * profile give templateTabs "3"; a null list gives "0".
	 */
	public static void addNumberOfTabs( JSONObject dashboardInfo, JSONArray tabList, boolean isTemplateProfile )
	{
		int numOfTabs = tabList == null ? 0 : tabList.size( );
		String numberOfTabsForSure = NUM_OF_TABS;
		if(isTemplateProfile)
		{
			numberOfTabsForSure = NUM_OF_TEMPLATE_TABS;
		}
		dashboardInfo.put( numberOfTabsForSure, String.valueOf( numOfTabs ) );
		dashboardInfo.put( TABS, tabList );
	}
	
	/**
	 * Builds the dashboard JSON with one entry per tab, the active tab name and the tab count.
	 * Along the way, each regular tab that lacks a current-selections gadget gets one; the design
	 * is changed and addAutoDependency is set to true. A null dashboard handle gives an empty
	 * object.
	 */
	public static JSONObject getDashboard( final IDashboardHandle dashboardHandle, final IDashboardContext dashboardContext, final Map<String, Object> modelMap, BooleanValue addAutoDependency, boolean isTemplateProfile ) throws JSONException, DashboardExecutionException
	{
		JSONObject jsonObject = new JSONObject( );
		if ( dashboardHandle != null )
		{
			List<IAbstractTabHandle> tabs = dashboardHandle.getTabs( );
			Iterator<IAbstractTabHandle> tabsIterator = tabs.iterator( );
			Locale locale = dashboardContext.getLocale( );
			JSONArray tabList = new JSONArray( );
			while ( tabsIterator.hasNext( ) )
			{
				IAbstractTabHandle curTab = tabsIterator.next( );
				// The gadget is added before the tab's JSON is built, so a newly added gadget
				// appears in the output of the same call.
				if ( curTab instanceof ITabHandle && DashboardUtil.checkAndAddCurrentSelectionsGadget( dashboardContext, ( ITabHandle ) curTab, modelMap, locale ) )
				{
					// The flag is only ever set to true here, so the caller decides its starting
					// value.
					addAutoDependency.setValue( true );
				}
				tabList.add( getTabJSON( curTab, dashboardContext, modelMap, locale, isTemplateProfile ) );
			}
			
			// add active tab
			IAbstractTabHandle activeTab = dashboardHandle.getActiveTab( );
			String activeTabName = activeTab == null ? null : activeTab.getName( );
			// With no active tab recorded, the first tab's name is reported. A dashboard with no
			// tabs gets no activeTab key.
			if ( activeTabName == null && tabs.size( ) > 0 )
			{
				activeTabName = tabs.get( 0 ).getName( );
			}
			if(activeTabName != null)
			{
				jsonObject.put( "activeTab", activeTabName );
			}
			
			// add number of tabs
			addNumberOfTabs(jsonObject, tabList, isTemplateProfile);
		}
		return jsonObject;
	}
	
	/**
	 * Looks up the per-profile template (override first, then registered) and falls back to the
	 * web.xml template path, which may itself be null.
	 */
	public static String getDashboardTemplate(String volumeProfile)
	{
		String retTemplate = null;
		if(volumeProfile != null && volumeProfile.length() > 0)
		{
			retTemplate = getDashboardTemplateFromVolumeProfile(volumeProfile);
		}
		if(retTemplate == null)
		{
			retTemplate = getDashboardTemplatePathFromWebDotXml();
		}
		return retTemplate;
	}
	
	/**
	 * Returns "dashboard" when no web.xml template is set, and otherwise the extension of that
	 * path.
	 */
	public static String getDashboardTemplateFileExtension()
	{
		return dashboardTemplatePathFromWebDotXml == null ? "dashboard" : StaticFuncs.getFileExtension(dashboardTemplatePathFromWebDotXml);
	}

	/**
	 * Looks up the override table first and then the registered table, both with the lower-cased
	 * profile. A null or empty profile gives null.
	 */
	public static String getDashboardTemplateFromVolumeProfile(String volumeProfile)
	{
		String retTemplate = null;
		if(volumeProfile == null || volumeProfile.length() <= 0)
		{
			return retTemplate;
		}
		volumeProfile = volumeProfile.toLowerCase();
		
		// check custom definition
		retTemplate = dashboardCurrentTemplateTable.get(volumeProfile);
		
		if(retTemplate == null)
		{
			// fall back to the registered template
			retTemplate = dashboardTemplateTable.get(volumeProfile);
		}
		
		return retTemplate;
	}
	
	/**
	 * Reads only the registered table, skipping any override. A null profile gives an empty
	 * string, and an unknown profile gives null.
	 */
	public static String getDefaultTemplatePath(String volumeProfile)
	{
		return volumeProfile == null ? "" : dashboardTemplateTable.get(volumeProfile.toLowerCase());
	}
	
	/**
	 * Loads a template from the web application's resources. A null or empty name, a missing
	 * resource or a read failure all give null.
	 */
	public static StringBuffer getDashboardTemplateContent(String dashboardTemplate)
	{
		// read the dashboard template from the web application resources
		StringBuffer retBuf = null;

		if ( dashboardTemplate == null || dashboardTemplate.length( ) <= 0 )
		{
			return retBuf;
		}
		
		InputStream fis = FileUtility.getResourceAsStream(dashboardTemplate);
		boolean isSuccess = true;
		retBuf = new StringBuffer("");
		
		if(fis != null)
		{
			retBuf = new StringBuffer("");
			
			// The template is read whole and decoded as UTF-8. An IOException makes the result
			// null.
			try
			{
				retBuf.append(new String(fis.readAllBytes(), StandardCharsets.UTF_8));
			}
			catch (IOException ie)
			{
				String msg = "IO Exception occurred while reading dashboard template:" + dashboardTemplate;
				JulUtil.logMsg(Logger.getLogger(DashboardUtil.class.getName()), ie, Level.SEVERE, msg);
				
				isSuccess = false;
			}
		}
		else
		{
			isSuccess = false;
		}
		
		if (isSuccess == false)
		{
			retBuf = null;
		}

		return retBuf;
		
	}
	
	/**
	 * Returns the path stored by setDashboardTemplatePathFromWebDotXml, already prefixed with
	 * /WEB-INF/.
	 */
	public static String getDashboardTemplatePathFromWebDotXml()
	{
		return dashboardTemplatePathFromWebDotXml;
	}

	/**
	 * volumeProfile must not be null, since it is lower-cased. The result is null when no time
	 * stamp has been recorded.
	 */
	public static Long getDashboardTemplateTimeStamp(String volumeProfile)
	{
		// keys are stored in lower case
		return dashboardTemplateTimeStampTable.get(volumeProfile.toLowerCase());
	}
	
	/**
	 * Gives an empty dashboard, with the "tabs" key and an empty array.
	 */
	public static String getDefaultJson()
	{
		return "{\"" + TABS + "\":[]}";
	}
	
	/**
	 * Builds the URL the dashboard uses to open the folder browser, built from the current
	 * request, a one-shot session query string, the skin type and multi-volume parameters. A
	 * server context returns null.
	 */
	public static String getFileExplorerUrl(IDashboardContext dashboardContext)
	{
		if ( dashboardContext instanceof DashboardServerContext )
		{
			// no file explorer for the server context
			return null;
		}
		
		HttpServletRequest request = dashboardContext.getRequest( );
		StringBuffer urlBuf = request.getRequestURL( );
		// The prefix is the request URL up to the start of the servlet path. For a request URL
		// ending in /ctx/x.do with servlet path /x.do, it ends at /ctx.
		String urlPrefix = urlBuf.substring( 0, urlBuf.indexOf( request.getServletPath( ) ) );
		// The session attribute is removed once read, so its query string is applied to the next
		// file explorer URL only.
		String queryStr = (String) request.getSession( ).getAttribute( "dashboardFileExplorer" );
		if ( queryStr != null )
		{
			request.getSession( ).removeAttribute( "dashboardFileExplorer" );
		}
		String questionMark = null;
		if ( queryStr != null && queryStr.length( ) > 0 )
		{
			// Only the part after the first "?" is used. A stored string without "?" adds nothing.
			int index = queryStr.indexOf( "?" );
			if ( index > -1 )
			{
				questionMark = queryStr.substring( index + 1 );
			}
		}
		
		String getFolderItemUrlPrefix = urlPrefix + "/getfolderitems.do?";
		
		String getFolderItemUrlSuffix = "fromDashboard=true&showBanner=false";
		
		if ( questionMark != null && questionMark.length( ) > 0 )
		{
			getFolderItemUrlSuffix = getFolderItemUrlSuffix + "&" + questionMark;
		}
		
		// With a skin type of treeview, doframe=true is appended.
		String skinPath = dashboardContext.getUserInfoBean( ).getSkinConfig( ).getType( );
		if ( "treeview".equalsIgnoreCase( skinPath ) )
		{
			getFolderItemUrlSuffix = getFolderItemUrlSuffix + "&doframe=true";
		}
		
		String multivolumeParameters = dashboardContext.getUserInfoBean( ).getMultivolumeParameter( );
		// Non-empty multi-volume parameters are appended after "&".
		multivolumeParameters = multivolumeParameters == null || multivolumeParameters.length( ) <= 0 ? "" : "&" + multivolumeParameters;
		
		return getFolderItemUrlPrefix + getFolderItemUrlSuffix + multivolumeParameters;
	}
	
	public static String getFirstTimeJSon(UserInfoBean infoBean)
	{
		return firstTimeJSONTable.get( getFirstTimeJSonKey(infoBean) );
	}
	
	/**
	 * The key is the volume profile when the bean has one. Otherwise it joins server URL, volume
	 * and repository type with dashes and a fixed suffix, so S, V and R give "S-V-R-$$$". A null
	 * bean gives null.
	 */
	public static String getFirstTimeJSonKey(UserInfoBean infoBean)
	{
		String retKey = null;
		if(infoBean != null)
		{
			retKey = infoBean.getVolumeProfile();
			if(retKey == null || retKey.length() == 0)
			{
				String serverurl = infoBean.getServerurl();
				String volume = infoBean.getVolume();
				String repositoryType = infoBean.getRepositoryType();
				
				// fallback key when no volume profile is set
				retKey = serverurl + "-" + volume + "-" + repositoryType + "-$$$";
			}
		}
		
		return retKey;
	}
	
	/**
	 * Returns an object whose "gadgets" array lists the tab's free-form gadgets, each flagged
	 * isFloating. Gadgets whose JSON is null are skipped, and the key is left out when none
	 * remain. tabHandle must not be null.
	 */
	public static JSONObject getFloatingGadgets(ITabHandle tabHandle, IDashboardContext dashboardContext) throws JSONException
	{
		JSONObject retVal = new JSONObject( );
		List<IGadgetItemHandle> olistOfTabHandles = tabHandle.getFreeFormGadgets( );
		if ( olistOfTabHandles != null )
		{
			Iterator<IGadgetItemHandle> iterator = olistOfTabHandles.iterator( );
			JSONArray freeFormJSon = new JSONArray( );
			while ( iterator.hasNext( ) )
			{
				// No report service, design or options are passed, so any parameter metadata is
				// loaded through the dashboard context.
				JSONObject jsonObj = DashboardUtil.getGadgetItem( iterator.next( ), dashboardContext, null, null, null, dashboardContext == null ? Locale.getDefault() : dashboardContext.getLocale() );
				if ( jsonObj != null )
				{
					jsonObj.put( "isFloating", Boolean.TRUE );
					freeFormJSon.add( jsonObj );
				}
			}
			if(!freeFormJSon.isEmpty())
			{
				retVal.put( "gadgets", freeFormJSon );
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the gadget's position in the section by ID. A gadget that is not found also gives 0,
	 * the same as the first position.
	 */
	public static int getGadgetIndex( ISectionHandle sectionHandle, IGadgetItemHandle item )
	{
		List<IGadgetItemHandle> gadgets = sectionHandle.getAllGadgets( );
		for ( int i=0; i<gadgets.size( ); i++ )
		{
			IGadgetItemHandle curItem = gadgets.get( i );
			if ( curItem.getID( ) == item.getID( ) )
			{
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Starts getGadgetItemEx at shared-gadget depth 0.
	 */
	public static JSONObject getGadgetItem( final IGadgetItemHandle curIGadgetItemModel, final IDashboardContext dashboardContext, IViewerReportService reportService, IViewerReportDesignHandle reportDesignHandle, InputOptions reportServiceInputOptions, Locale locale ) throws JSONException
	{
		return getGadgetItemEx( curIGadgetItemModel, dashboardContext,0,reportService,reportDesignHandle,reportServiceInputOptions, locale );
	}
	
	/**
	 * Turns an Integer color into "#" plus at least six lower-case hex digits, and passes any
	 * other non-null value through as a String. 65280 gives "ff00", which is padded to "#00ff00".
	 * Null gives an empty string.
	 */
	public static String formatModelColor(Object value)
	{
		String color = "";
		if (value != null)
		{
			if (value instanceof Integer)
			{
				String rgbStr = Integer.toHexString( (Integer) value );
				String padZeros = "";
	
				if ( rgbStr != null && (rgbStr.length() < 6))
				{
					for (int i = 0; i < 6 - rgbStr.length(); i++)
					{
						padZeros += "0";
					}
	
				}
						
				color = "#" + padZeros + rgbStr;
			}
			else
			{
				color = (String)value;
			}
		}
		return color;
	}
	
	/**
	 * Builds a gadget's JSON. When the gadget refers to a shared .gadget design, the shared
	 * gadget's JSON is built first, recursively, and this gadget's own properties then overwrite
	 * it. It returns null when the shared design cannot be loaded, its first tab is not a regular
	 * tab, or references nest 50 deep.
	 */
	public static JSONObject getGadgetItemEx( final IGadgetItemHandle curIGadgetItemModel, final IDashboardContext dashboardContext, int gadgetDepth, IViewerReportService reportService, IViewerReportDesignHandle reportDesignHandle, InputOptions reportServiceInputOptions, Locale locale ) throws JSONException
	{
		JSONObject retVal = new JSONObject( );
		// If the gadget is referring to a shared gadget, create JSON for the shared gadget first, then update the gadget properties
		String externalGadgetUri = curIGadgetItemModel.getExternalGadgetURI( );
		// Only a URI with the extension "gadget" counts as a shared gadget; other external URIs
		// end up in "url" when there is no content.
		String extendType = StaticFuncs.getFileExtension( externalGadgetUri );
		IGadgetItemHandle sharedGadget = null;
		if ( "gadget".equalsIgnoreCase( extendType ) && dashboardContext != null )
		{
			ReportDesignHandle designHandle;
			try
			{
				designHandle = dashboardContext.getSharedGadgetReportDesignHandle( externalGadgetUri );
			}
			catch ( DashboardExecutionException e )
			{
				Logger.getLogger(DashboardUtil.class.getName()).severe("Failed to get shared gadget \"" + externalGadgetUri + "\"");
				return null;
			}
			// The shared gadget is the first free-form gadget on the first tab of the shared
			// design. If that tab has no free-form gadgets, this gadget is built alone.
			IAbstractTabHandle abstractTab = ReportDesignHandleEx.getDashboard( designHandle ).getTabByIndex( 0 );
			if ( abstractTab instanceof ITabHandle )
			{
				List<IGadgetItemHandle> gadgetItems = ((ITabHandle)abstractTab).getFreeFormGadgets( );
				if ( gadgetItems != null && gadgetItems.size( ) > 0 )
				{
					sharedGadget = gadgetItems.get( 0 );
				}
			}
			else
			{
				return null;
			}
			
			// The depth grows by one for each shared level before the check, so the 50th nested
			// shared gadget makes the whole chain return null instead of recursing without end.
			if ( ++gadgetDepth >= 50 )
			{
				String externalGadgetName = externalGadgetUri;
				if ( sharedGadget != null )
				{
					externalGadgetName = sharedGadget.getExternalGadgetURI( );
				}
				Logger.getLogger(DashboardUtil.class.getName()).severe("Possible circular reference! Last referenced read: " + externalGadgetName);
				return null;
			}
		}
		if(sharedGadget != null)
		{
			// A null result from a deeper level is passed straight up, so one broken link removes
			// the gadget from its section's JSON.
			retVal = DashboardUtil.getGadgetItemEx(sharedGadget, dashboardContext, gadgetDepth, reportService, reportDesignHandle, reportServiceInputOptions, locale);
			if ( retVal == null )
			{
				return null;
			}
		}
		
		// From here on, this gadget's values replace any keys of the same name taken from the
		// shared gadget.
		retVal.put("realName", curIGadgetItemModel.getName( ) ); // Real name
		retVal.put("name", curIGadgetItemModel.getID( ) ); // Unique ID
		
		if(curIGadgetItemModel.getTitle( ) != null)
		{
			retVal.put("title", curIGadgetItemModel.getTitle( ) );
		}
		
		// The three show flags are always written, so the local gadget's flags win over the shared
		// ones.
		retVal.put("showTitle", curIGadgetItemModel.showTitle( ) );
		retVal.put("showBorder", curIGadgetItemModel.showBorder( ));
		retVal.put("showScrollBar", curIGadgetItemModel.showScrollBar( ));
		
		// Background colors stored as integers are turned into hex through formatModelColor.
		Object propValue = curIGadgetItemModel.getProperty("backgroundColor");				
		if (propValue != null)
		{
			propValue = formatModelColor(propValue);
			retVal.put("backgroundColor", propValue);
		}
					
		retVal.put("backgroundImage", (String) curIGadgetItemModel.getProperty("backgroundImage"));

		//set caption related properties
		IGadgetCaptionHandle gadgetCaptionModel = curIGadgetItemModel.getCaption();
		// Each caption property is read separately. Font size and color are written only when set,
		// and the three style flags become booleans by comparing against bold, italic and
		// underline.
		if(gadgetCaptionModel != null)
		{	
			retVal.put("showCaption", gadgetCaptionModel.getShowCaption());
			retVal.put("captionAlignment", gadgetCaptionModel.getHorizontalAlignment());
			retVal.put("captionFontFamily", gadgetCaptionModel.getProperty("fontFamily"));
			
			propValue = gadgetCaptionModel.getProperty("fontSize");
			if (propValue != null)
			{
				retVal.put("captionFontSize", propValue.toString());
			}
			
			propValue = gadgetCaptionModel.getProperty("color");
			if (propValue != null)
			{
				propValue = formatModelColor(propValue);
				retVal.put("captionFontColor", propValue);
			}
			
			retVal.put("captionFontIsBold", (gadgetCaptionModel.getProperty("fontWeight").equals("bold")?Boolean.TRUE:Boolean.FALSE));
			retVal.put("captionFontIsItalic", (gadgetCaptionModel.getProperty("fontStyle").equals("italic")?Boolean.TRUE:Boolean.FALSE));
			retVal.put("captionFontIsUnderline", (gadgetCaptionModel.getProperty("textUnderline").equals("underline")?Boolean.TRUE:Boolean.FALSE));
		}
		else
		{
			// A gadget without a caption is still reported with the caption shown.
			retVal.put("showCaption", true);
		}
		
		IGadgetContentHandle contentHandle = curIGadgetItemModel.getContent( );
		if(contentHandle instanceof IDataViewHandle)
		{
			// The toolbar flag is written only when the data view defines it as a user property;
			// otherwise no key is added.
			if(((DesignElementHandle)contentHandle).getUserPropertyDefnHandle("showViewerToolbar") != null)
			{
				retVal.put("showViewerToolbar", (Boolean)(((DesignElementHandle)contentHandle).getProperty("showViewerToolbar")));
			}
		}
			
		// Unlike addJSONTabOptions, a gadget without an interval always writes 0, which replaces a
		// shared gadget's refresh setting.
		TimeIntervalHandle autoRefresh = curIGadgetItemModel.getAutoRefresh( );
		if(autoRefresh == null)
		{
			retVal.put("autoRefresh", 0);
		}
		else
		{
			retVal.put("autoRefresh", autoRefresh.getMeasure( ) + autoRefresh.getUnit( ));
		}
		
		retVal.put("zIndex", curIGadgetItemModel.getZIndex( ));

		DesignElementHandle container = curIGadgetItemModel.getContainer( );
		
		// A gadget in a section reports its index there and takes its tab from the section's
		// container. A free-form gadget's container is the tab itself, and it reports no index.
		if(container instanceof ISectionHandle)
		{
			container = container.getContainer( );
			
			retVal.put("gadgetIndex", getGadgetIndex( ( ISectionHandle ) curIGadgetItemModel.getContainer( ), curIGadgetItemModel ) );
		}

		if(container instanceof ITabHandle)
		{
			ITabHandle swtHandle = (ITabHandle)container;
			retVal.put("tabId", swtHandle.getID( ));
			retVal.put("tabName", swtHandle.getName( ));
		}

		// The geometry values are written as strings and only when present, so the shared gadget's
		// values remain for any the local gadget lacks.
		if(curIGadgetItemModel.getX( ) != null && curIGadgetItemModel.getX( ).getValue( )!= null)
		{
			retVal.put("x", curIGadgetItemModel.getX( ).getValue( ).toString( ));
		}

		if(curIGadgetItemModel.getY( )!= null && curIGadgetItemModel.getY( ).getValue( ) != null)
		{
			retVal.put("y", curIGadgetItemModel.getY( ).getValue( ).toString( ));
		}

		if(curIGadgetItemModel.getWidth( )!= null && curIGadgetItemModel.getWidth( ).getValue( ) != null)
		{
			retVal.put("width", curIGadgetItemModel.getWidth( ).getValue( ).toString( ));
		}

		if(curIGadgetItemModel.getHeight( ) != null && curIGadgetItemModel.getHeight( ).getValue( )!= null)
		{
			retVal.put("height", curIGadgetItemModel.getHeight( ).getValue( ).toString( ));
		}

		retVal.put("isVisible", curIGadgetItemModel.isVisible( ));
		
		if(curIGadgetItemModel.getGadgetContentType() != null)
		{
			retVal.put("gadgetContentType", curIGadgetItemModel.getGadgetContentType());
		}
		
		IGadgetContentHandle curIGadgetContent = curIGadgetItemModel.getContent( );

		// The content object is rebuilt from this gadget's own content and replaces any
		// gadgetContent from the shared gadget.
		if(curIGadgetContent != null)
		{
			JSONObject content = new JSONObject( );
				
			String gadgetType = curIGadgetContent.getGadgetType( );
			
			// Content that carries a reportlibrary property is marked with sourceType
			// reportlibrary.
			if( curIGadgetContent.getProperty ( "reportlibrary" ) !=null )
			{
				content.put("sourceType", "reportlibrary");	
			}
	
			if (gadgetType != null)
			{
				content.put("gadgetType", gadgetType);
				
				// For the four types accepted by isBIRT360PlusGadgetType, the candidate ID is
				// exposed when defined, and the height falls back to 350 when the gadget has none.
				if( DashboardUtil.isBIRT360PlusGadgetType( gadgetType ) )
				{
					DesignElementHandle elementHandle = getElementHandle( curIGadgetItemModel );
					if( elementHandle.getUserPropertyDefnHandle( "candidateId" ) != null )
					{
						retVal.put("candidateId", (String)elementHandle.getProperty( "candidateId" ));
					}
					
					if( curIGadgetItemModel.getHeight( ) != null && curIGadgetItemModel.getHeight( ).getValue( )!= null)
					{
						retVal.put("height", curIGadgetItemModel.getHeight( ).getValue( ).toString( ));
					}
					else
					{
						retVal.put("height", "350");
					}	
				}
			}
			
			IExternalElementRefHandle externalContentReference = curIGadgetContent.getExternalContentRef( );
			// With an external content reference, selectors take their source from the selector's
			// parameter file name and other content uses the reference's source file. A viewer
			// with a source is labelled as a reportlet.
			if(externalContentReference != null)
			{
				String curSource = "";
				if(curIGadgetContent instanceof IDataSelectorHandle)
				{
					curSource = IVSelector.getInstance( (ReportDesignHandle) curIGadgetContent.getRoot( ), ( IDataSelectorHandle ) curIGadgetContent ).getReportParameterFileName( );
				}
				else
				{
					Boolean showToolbar = (Boolean)curIGadgetContent.getProperty("showViewerToolbar");
					if(showToolbar != null)
					{
						content.put("showViewerToolbar", showToolbar);
					}
					
					curSource = externalContentReference.getSourceFile( );
				}
				String curBookmark = externalContentReference.getTargetBookmark( );
				
				
				content.put("sourceFile", curSource);
				content.put("targetBookmark", curBookmark);
				if("viewer".equalsIgnoreCase(gadgetType))
				{
					if(curSource != null)
					{
						content.put("builderType", "reportlet");
					}
				}
			}
			
			if(curIGadgetContent instanceof IDataSelectorHandle)
			{
				// A selector always reports gadgetType "selector", replacing any type written
				// above. Its ID is given a leading slash.
				content.put("gadgetType", "selector");
				IDataSelectorHandle dataSelectorContentHandle = ( IDataSelectorHandle ) curIGadgetContent;
				content.put("selectorType", dataSelectorContentHandle.getSelectorType( ));
				content.put("selectorId", "/" + dataSelectorContentHandle.getID( ));
				try
				{
					String dataType = null;
					// The data type comes from the handle or, failing that, from the selector
					// instance. When neither has one, no initial values are written.
					if ( dataSelectorContentHandle.getDataType( ) != null )
					{
						dataType = dataSelectorContentHandle.getDataType( );
					}
					else
					{
						dataType = IVSelector.getInstance( (ReportDesignHandle) curIGadgetContent.getRoot( ), ( IDataSelectorHandle ) curIGadgetContent ).getDataType( );
					}
					if( dataType != null )
					{
						IIVSelector iviSelector = IVSelector.getInstance( (ReportDesignHandle) dataSelectorContentHandle.getRoot( ), dataSelectorContentHandle );
						if( iviSelector instanceof IVGroupDataSelector )
						{
							// Group selectors format their own values. Other selectors send a list
							// of formatted values, or null when there are none.
							content.put("selectorInitialSelectedValues", IVDataTypeUtil.getFormattedValues( ( IVGroupDataSelector ) iviSelector, locale ));
						}
						else
						{
							String[] values = IVDataTypeUtil.getFormattedValues( dataSelectorContentHandle, locale );
							List<String> selectedValues = null;
							if(values != null && values.length > 0)
							{
								selectedValues = Arrays.asList( values );
							}
							content.put("selectorInitialSelectedValues", selectedValues);
						}
					}
				}
				catch ( IVExecutionException ie )
				{
				}
				
				JSONArray cols = new JSONArray();
				// The names of the selector's column bindings are sent only when at least one
				// exists.
				Iterator colBindings = dataSelectorContentHandle.columnBindingsIterator( );
				while( colBindings.hasNext( ) )
				{
					String name = (( ComputedColumnHandle ) colBindings.next( )).getName( );
					if( name != null )
					{
						cols.add( name );
					}
				}
				if( cols.size( ) > 0 )
				{
					content.put("boundDataColumns", cols);
				}
			}
			
			if(curIGadgetContent instanceof IDataViewHandle)
			{
				IDataViewHandle dataGadgetHandle = (IDataViewHandle)curIGadgetContent;
				ReportItemHandle reportItem = dataGadgetHandle.getReportLetHandle( );
				if(reportItem != null)
				{
					// The reportlet's ID with a leading slash identifies the data view to the
					// client.
					content.put("dataViewId", "/" + reportItem.getID( ));
				
					// The builder type is chosen from the reportlet's kind: summary or plain
					// table, crosstab, a GeneralFlash item's variable, a chart type, a gadget
					// type, or text content for text items.
					if ( (reportItem instanceof TableHandle) )
					{
						if (  ((TableHandle) reportItem).isSummaryTable( ))						
						{
							content.put("builderType", "SummaryTable");
						}
						else{
							content.put("builderType", "Table");
						}
												
					}
					else if (reportItem instanceof ExtendedItemHandle)
					{
						try
						{
							String extensionName = ((ExtendedItemHandle)reportItem).getExtensionName( );
							if( "crosstab".equalsIgnoreCase( extensionName ) )
							{
								content.put("builderType", "Crosstab");
							}
							else if( "GeneralFlash".equalsIgnoreCase( extensionName ) )
							{
								// the builder type of a GeneralFlash item is read from its FlexComponentType variable
								List variables = ((ExtendedItemHandle)reportItem).getContents( "variables" );
								if ( variables != null )
								{
									Iterator iter = variables.iterator( );
									while ( iter.hasNext( ) )
									{
										VariableElementHandle variable = (VariableElementHandle)iter.next( );
										if ( variable != null && variable.getName( ).equals( "FlexComponentType" ) )
										{
											// Quotes are stripped from the variable's value, so a
											// value of "\"Gauge\"" becomes Gauge. If several
											// variables match, the last one wins.
											content.put("builderType", variable.getValue().replace( "\"", "" ));
										}
									}
								}
							}
							else
							{
								// The chart instance sets a builder type first, and a gadget
								// instance on the same item overwrites it. An
								// ExtendedElementException leaves the builder type unset.
								IChartObject chartObj = (IChartObject)((ExtendedItemHandle)reportItem).getReportItem( ).getProperty( "chart.instance" );
								if (chartObj!=null)
								{
									if (chartObj instanceof FlashChart)
									{
										content.put("builderType", ((FlashChart)chartObj).getChart( ).getType( ));
									}
									else if (chartObj instanceof Chart)
									{
										content.put("builderType",((Chart)chartObj).getType( ));
									}
								}
								Gadget gadgetInstance = (Gadget) ((ExtendedItemHandle)reportItem).getReportItem( ).getProperty( "gadget.instance" );
								if(gadgetInstance!=null)
								{
									content.put("builderType", gadgetInstance.getType( ));
								}
							}
						}
						catch (ExtendedElementException e)
						{
	
						}
					}
					else if (reportItem instanceof TextItemHandle)
					{
						String text = ((TextItemHandle) reportItem).getContent( );
						if ( text != null )
						{
							content.put("TextHandleContent", text);
						}
					}
				}
				JSONArray reportParamArray = new JSONArray( );
				
				List paramSettings = dataGadgetHandle.getParameterSettings( );
				// The parameter design is loaded once per gadget and only when parameter settings
				// exist. The load uses the gadget's external URI, so for a gadget without one and
				// no given design handle no metadata is found.
				if ( paramSettings != null && paramSettings.size( ) > 0  )
				{				
					// Get the report param properties needed from runnable report design handle
					ReportDesignHandle designHandle = getReportDesignHandle(dashboardContext, reportService, reportDesignHandle, reportServiceInputOptions,externalGadgetUri);
					
					for(Iterator iterator = paramSettings.iterator(); iterator.hasNext();)
					{
						IParamSettingHandle paramSetting = (IParamSettingHandle)iterator.next();
	
						JSONObject paramObject = new JSONObject( );
						String paramName = paramSetting.getParamName( );
						paramObject.put("Name", paramName);
						
						String value = paramSetting.getValue( );
						// backendValue starts as the stored value and is replaced by a localized
						// form only when the design defines the parameter.
						String backendValue = value;
						ExpressionHandle defaultExpression =  paramSetting.getDefaultValue( );
						String backendDefaultValue = defaultExpression == null ? null : defaultExpression.getStringValue( );
						
						boolean isConcealedParam = false;
						
						// A null locale falls back to the JVM default before any formatting.
						locale = locale == null ? Locale.getDefault() : locale;
						
						// parameters that are hidden in the report design are not returned to the front-end
						if(designHandle != null)
						{
							String parentName = null;
							// The design's definition supplies the type, cascading group, required
							// flag and concealment. Without a definition, only the raw value, the
							// default and the hidden flag from the setting are sent.
							AbstractScalarParameterHandle paramDefnHandle = (AbstractScalarParameterHandle)designHandle.findParameter( paramName );
							if(paramDefnHandle != null)
							{
								if( paramDefnHandle.isHidden( ) )
								{
									continue;
								}
								
								DesignElementHandle paramDefnParent = paramDefnHandle.getContainer( );
								if(paramDefnParent instanceof CascadingParameterGroupHandle)
								{
									paramObject.put("CascadingGroup", paramDefnParent.getName( ) );
								
									// The cascading parent is the parameter just before this one
									// in the group. In a group of Country, State and City, City
									// gets parent State and Country gets none.
									SlotHandle itemsSlot = ((CascadingParameterGroupHandle)paramDefnParent).getParameters( );
									for(int i = 0; i < itemsSlot.getCount( ); i++)
									{
										ScalarParameterHandle item = ( ( ScalarParameterHandle ) itemsSlot.get( i ) );
										if(paramName.equalsIgnoreCase( item.getName( ) ))
										{
											break;
										}
										parentName = item.getName( );
									}
								}
	
								if( parentName != null)	
								{
									paramObject.put("CascadingParentName", parentName);
								}
								
								String dataType = paramDefnHandle.getDataType( );
								// The locale key is language and country joined by an underscore,
								// such as en_US, which LocaleManager uses to find the formatting
								// locale.
								String localeStr = locale.getLanguage( ) + "_" + locale.getCountry( );
								AcLocale acLocale = LocaleManager.instance( ).getLocale( localeStr );
								
								// The model data type is mapped to the engine's type name when a
								// mapping exists; otherwise the model name is kept.
								DataType jreType = convertModelDataTypeToJREMDataType(dataType);
								if ( jreType != null  )
								{
									dataType = jreType.toString( );
								}
								
								if(paramDefnHandle instanceof ScalarParameterHandle)
								{
									String paramType = ( (ScalarParameterHandle) paramDefnHandle ).getParamType( );
									isConcealedParam = ( (ScalarParameterHandle) paramDefnHandle ).isConcealValue( );
									boolean isMultiSelect = ( "multi-value".equalsIgnoreCase( paramType ) ? true : false );
									if ( isMultiSelect )
									{
										try
										{
											// The text "[]" marks an empty multi-select value and
											// becomes an empty string before parsing.
											if(value.equalsIgnoreCase("[]")) // [] is for multiselect
											{
												value = "";
											}
											// Multi-value and default lists are localized and then
											// escaped for query-by-example. Any Throwable is
											// printed and leaves the values as they were.
											List<String> backendValueList = Utility.getLocalizedMultiSelectValueList(value, acLocale, dataType, locale);
											List<String> backendDefalutValueList = defaultExpression != null ? Utility.getLocalizedMultiSelectValueList((defaultExpression.getStringValue( )), acLocale, dataType, locale) : null;
											
											backendValue = ParameterUtil.escapeQBECharacters( backendValueList, StaticFuncs.mapParamType( dataType ));
											
											backendDefaultValue = ParameterUtil.escapeQBECharacters( backendDefalutValueList, StaticFuncs.mapParamType( dataType ));
										}
										catch ( Throwable e )
										{
											e.printStackTrace( );
										}
									}
									else if ( dataType != null && !dataType.equalsIgnoreCase( "String" )) // to validate for number and date
									{
										// Only single values with a type other than String are
										// localized; String values are sent as stored.
										backendValue = Parameter.getLocalizedValue(value, dataType, locale);
										backendDefaultValue = defaultExpression != null ? Parameter.getLocalizedValue(defaultExpression.getStringValue( ), dataType, locale) : null;
									}
									paramObject.put("IsMultiValueParameter", isMultiSelect);
								}
									
								paramObject.put(DATA_TYPE, dataType);
								paramObject.put("IsRequired", Boolean.valueOf( paramDefnHandle.isRequired( ) ));
							}
						}
						
						// The null test uses the original value, so a stored null is sent as an
						// empty Value with ValueIsNull true even if localization changed nothing.
						if(  value != null )
						{
							paramObject.put("Value", backendValue);
							paramObject.put("ValueIsNull", Boolean.FALSE);
						}
						else
						{
							paramObject.put("Value", "");
							paramObject.put("ValueIsNull", Boolean.TRUE);
						}
						// The default value follows the same null convention: an empty string and
						// a true IsNull flag.
						if( backendDefaultValue != null )
						{
							paramObject.put("DefaultValue", backendDefaultValue);
							paramObject.put("DefaultValueIsNull", Boolean.FALSE);
						}
						else
						{
							paramObject.put("DefaultValue", "");
							paramObject.put("DefaultValueIsNull", Boolean.TRUE);
						}
						// IsHidden comes from the gadget's setting, separate from the design-level
						// hidden flag that skips a parameter entirely.
						paramObject.put("IsHidden", Boolean.valueOf(paramSetting.isHidden( )));
						paramObject.put("IsConcealedParameter", Boolean.valueOf(isConcealedParam));
						
						reportParamArray.add(paramObject);
					}
				}
				
				if(reportParamArray.size() > 0)
				{
					content.put("ReportParameterValues", reportParamArray);
				}
			}
			
			if(curIGadgetContent instanceof IApplyButtonHandle)
			{
				content.put("builderType", "Apply Button");
				content.put("displayName", ((IApplyButtonHandle) curIGadgetContent).getDisplayName( ));
				content.put("name", ((IApplyButtonHandle) curIGadgetContent).getName( ));
			}
			
			retVal.put("gadgetContent", content);	
		}
		else if(sharedGadget == null)
		{
			retVal.put("url", curIGadgetItemModel.getExternalGadgetURI( ));
		}
		
		return retVal;
	}
	
	/**
	 * Localizes each value in order through Parameter.getLocalizedValue and returns a new list.
	 */
	private static ArrayList<String> getLocalizeValueList(List<String> jsonArrayValue, String dataType, Locale locale)
	{
		ArrayList<String> retList = new ArrayList<String>();
		Iterator<String> iter = jsonArrayValue.iterator( );
		while( iter.hasNext( ) )
		{
			retList.add( Parameter.getLocalizedValue( iter.next( ), dataType, locale ));
		}
		return retList;
	}
	
	/**
	 * Maps model date types to engine names before the lookup. Date becomes DateOnly and DateTime
	 * becomes Date. The Date check must come first, or a DateTime would turn into Date and then
	 * into DateOnly.
	 */
	private static DataType convertModelDataTypeToJREMDataType( String dataType )
	{
		if ( "Date".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			dataType = "DateOnly"; //$NON-NLS-1$
		if ( "DateTime".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
			dataType = "Date"; //$NON-NLS-1$

		return StaticFuncs.getDataType( dataType );
	}

	/**
	 * Returns the design handle of reportUri or of the given viewer design, or null on any
	 * failure. The connection handle is cleared only on a cloned copy of the options, so the
	 * caller's options are left unchanged.
	 */
	public static ReportDesignHandle getReportDesignHandle( IDashboardContext context, IViewerReportService reportService, IViewerReportDesignHandle reportDesignHandle, InputOptions reportServiceInputOptions, String reportUri )
	{
		ReportDesignHandle designHandle = null;
		IReportRunnable report = null;
		
		try
		{
			IViewerReportDesignHandle viewerHandle = null;
			// only get the viewer design handle if the report design handle is null
			// else retrieve different report from the already open reportDesignHandle
			if ( reportDesignHandle == null )
			{
				// Without a given viewer design, both a context and a URI are required; otherwise
				// the method returns null.
				if ( context == null || reportUri == null )
				{
					return designHandle;
				}

				reportService = context.getReportService( );
				reportServiceInputOptions = InputOptionsHelper.cloneInputOptions( context.getReportServiceInputOptions( ) );
				// clear the connection handle on the cloned options
				reportServiceInputOptions.setOption( "connectionHandle", null );
				viewerHandle = reportService.getReportDesignHandle( reportUri, reportServiceInputOptions );
			}
			else if ( reportUri != null )
			{
				// With a viewer design and a URI, the given report service loads the other report
				// and ignores the handle passed in.
				reportServiceInputOptions = InputOptionsHelper.cloneInputOptions( reportServiceInputOptions );
				// clear the connection handle on the cloned options
				reportServiceInputOptions.setOption( "connectionHandle", null );
				viewerHandle = reportService.getReportDesignHandle( reportUri, reportServiceInputOptions );
			}
			else
			{
				// With a viewer design and no URI, that design is used directly.
				viewerHandle = reportDesignHandle;
			}
			
			// A portal context opens the design with its session, servlet context, user bean and
			// feature option; other contexts use the plain call.
			if( context instanceof DashboardContext )
			{
				DashboardContext dashboardContext = (DashboardContext)context;				
				report = (IReportRunnable)viewerHandle.getDesignObject( dashboardContext.getiPortalSession( ),
																		dashboardContext.getServletContext( ),
																		dashboardContext.getUserInfoBean(),
																		ProductFeatures.Options.BIRT360);
			}
			else
				report = (IReportRunnable) viewerHandle.getDesignObject( );
			
			if ( report != null )
				designHandle = (ReportDesignHandle) report.getDesignHandle( );
			
	
		}
		catch ( ReportServiceException e )
		{
			// A ReportServiceException is logged with the URI and gives null, so callers send
			// parameters without design metadata.
			String message = "Cannot get reportDesignHandle for " + reportUri + "." + e.getLocalizedMessage( );
			Logger.getLogger( DashboardUtil.class.getName() ).warning( message );
			designHandle = null;
		}

		return designHandle;
	}
	
	/**
	 * Returns the localized LBL_HOME label, in the JVM default locale when there is no bean.
	 */
	public static String getHomeTabName(UserInfoBean infoBean)
	{	
		return getLocalizedName( infoBean == null ? Locale.getDefault( ) : infoBean.getLocale( ), "LBL_HOME" );
	}
	
	/**
	 * Returns null for a null object or a missing key instead of throwing.
	 */
	public static String getJSONAttrVal(JSONObject obj, String key)
	{
		return obj != null && obj.containsKey( key ) ? obj.getString( key ) : null;
	}
	
	/**
	 * Looks the key up in the portal resource bundle. A null or blank key gives an empty string.
	 */
	public static String getLocalizedName(final Locale locale, final String key)	
	{
		String retLocalName = "";
		if ( key != null && key.trim( ).length( ) > 0 )
		{
			retLocalName = MessageBean.getMessage( "com.obvivio.activeportal.resources.ActivePortalResources", key, locale );
		}
		return retLocalName;
	}

	/**
	 * Resolves a regular tab's external reference through modelMap, which is keyed by design name.
	 * A design handle yields the named tab in that design, or a DashboardError when the name is
	 * blank or not found. Any other stored object is returned as it is. A null map, a system tab
	 * or no entry gives null.
	 */
	public static Object getReferencedTab( IAbstractTabHandle currentTab, Map<String, Object> modelMap, Locale locale )
	{
		if(modelMap == null || !(currentTab instanceof ITabHandle))
		{
			return null;
		}
		
		String designName = ((ITabHandle)currentTab).getExternalTabReference();
		Object object = modelMap.get(designName);
		if(object == null)
		{
			return null;
		}
		
		Object retModel = null;
		if(object instanceof ReportDesignHandle)
		{
			IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( ( ReportDesignHandle ) object );
			String realName = ( ( ITabHandle )currentTab).getExternalTabName( );
			IAbstractTabHandle retTab = null;
			
			try
			{
				// A blank external tab name never looks up a tab, so it always ends in the
				// DashboardError path.
				if ( realName != null && realName.trim( ).length( ) > 0 )
				{
					retTab = dashboardHandle.getTabByName( realName );
				}
				
				if(retTab == null)
				{
					throw new DashboardExecutionException( DashboardExecutionException.GET_SHARED_TAB_ERROR, locale, new Object[] {
							realName, designName
					} );
				}
				
				return retTab;
			}
			catch ( DashboardExecutionException e )
			{
				// The error keeps both the design name and the tab name so getTabJSON can report
				// which reference failed.
				DashboardError de = new DashboardError(e);
				de.setExternalTabReference(designName);
				de.setExternalTabName( realName );
				return de;
			}
		}
		else
		{
			retModel = object;
		}
		return retModel;
	}
	
	/**
	 * Builds a section's JSON from its ID, width and gadgets. Gadgets whose JSON is null are left
	 * out, so the array can be shorter than the section.
	 */
	public static JSONObject getSection( ISectionHandle sectionHandle, IDashboardContext dashboardContext, Locale locale ) throws JSONException
	{
		JSONObject sectionJSON = new JSONObject( );
		List<IGadgetItemHandle> gadgets = sectionHandle.getAllGadgets( );
		sectionJSON.put("name", sectionHandle.getID( ));
		
		double width = sectionHandle.getWidth( ).getMeasure( );
		// Widths above 1 are read as percentages and scaled to a fraction. A measure of 50 becomes
		// 0.5, while 0.75 and 1 stay as they are.
		sectionJSON.put("width", width > 1 ? width / 100.0d : width);
		
		if(gadgets != null)
		{
			Iterator<IGadgetItemHandle> iterator = gadgets.iterator();
			JSONArray gadgetArrayJSON = new JSONArray( );
			while(iterator.hasNext())
			{
				JSONObject jsonObj = DashboardUtil.getGadgetItem(iterator.next(), dashboardContext, null, null, null, locale);
				if(jsonObj != null)
				{
					gadgetArrayJSON.add( jsonObj);
				}
			}
			sectionJSON.put("gadgets", gadgetArrayJSON);
		}
		return sectionJSON;
	}
	
	/**
	 * Records "ISystemTabHandle" for system tabs and "ITabHandle" for every other tab.
	 */
	private static void addTabType(IAbstractTabHandle tabHandle, JSONObject tabJSON)
	{
		// set up tab type record
		String tabType = "ITabHandle";
		if(tabHandle instanceof ISystemTabHandle)
		{
			tabType = "ISystemTabHandle";
		}
		
		tabJSON.put("tabType", tabType);
	}
	
	/**
	 * Fills tabJSON with sections, floating gadgets and tab options, in that order. For template
	 * profiles the design's file name is passed on as the dashboard name.
	 */
	private static JSONObject getITabHandleJSON(ITabHandle tabHandle, IDashboardContext dashboardContext, JSONObject tabJSON, Locale locale, boolean isTemplateProfile) throws JSONException, DashboardExecutionException
	{
		// Add section objects
		List<ISectionHandle> sections = tabHandle.getSections( );
		if(sections != null)
		{
			Iterator<ISectionHandle> iterator = sections.iterator( );
			JSONArray sectionArrayJSON = new JSONArray( );
			ISectionHandle curSection = null;
			
			while(iterator.hasNext())
			{
				curSection = iterator.next();
				JSONObject sectionJSON = getSection(curSection, dashboardContext, locale);

				sectionArrayJSON.add( sectionJSON );
			}
			
			tabJSON.put("sections", sectionArrayJSON);
		}
		
		// The floating gadgets are always written, as an object that may be empty.
		tabJSON.put( "floatingGadgets", DashboardUtil.getFloatingGadgets(tabHandle, dashboardContext));
		
		String dashboardName = isTemplateProfile?StaticFuncs.getFolderNameFileNameExtensionVersion( dashboardContext.getReportDesignName( ) )[1]: null;
		addJSONTabOptions (tabHandle, tabJSON, dashboardName);
		
		return tabJSON;
	}
	
	/**
	 * Writes the tab options first and then a customProperties object holding workingFolder, but
	 * only when that property is set.
	 */
	private static JSONObject getISystemTabHandleJSON(ISystemTabHandle systemTabHandle, IDashboardContext dashboardContext, JSONObject tabJSON) throws JSONException, DashboardExecutionException
	{
		addJSONTabOptions (systemTabHandle, tabJSON, null);
		
		// set up working folder
		String value = (String)systemTabHandle.getCustomProperty("workingFolder");
		if(value != null)
		{
			JSONObject customPropJSON = new JSONObject( );
			customPropJSON.put("workingFolder", value);
			
			// Add this record into tabJSON
			tabJSON.put("customProperties", customPropJSON);
		}
		
		return tabJSON;
	}
	
	/**
	 * Get a list of tab JSON object for a list of tab handles
	 * 
	 * @param allTabs
	 * @param dashboardContext
	 * @param dashboardName if not null, stored as the dashboard design of each tab.
	 */
	@SuppressWarnings( "unchecked" )
	public static JSONArray getTabListJSON(List<IAbstractTabHandle> allTabs, IDashboardContext dashboardContext, String dashboardName) throws JSONException, DashboardExecutionException
	{
		JSONArray tabArrayJSON = new JSONArray( );
		
		Locale locale = dashboardContext.getLocale( );
		Iterator<IAbstractTabHandle> iterator = allTabs.iterator( );
		IAbstractTabHandle curTab = null;
		// Tabs listed here are never built as template profile tabs, and with a null model map no
		// external reference is resolved.
		boolean isTemplateProfile = false;
		
		while(iterator.hasNext())
		{
			curTab = iterator.next();
			JSONObject tabJSON = getTabJSON( curTab, dashboardContext, null, locale, isTemplateProfile );
			
			// A non-null dashboardName tags each tab with that design and its own name, so the
			// client can add it later as a reference.
			if(dashboardName != null)
			{
				tabJSON.put( "dashboardDesign", dashboardName);
				tabJSON.put( "externalTabName", curTab.getName( ));
			}
			
			tabArrayJSON.add( tabJSON );
		}
		
		return tabArrayJSON;
	}
	
	/**
	 * Builds one tab's JSON. A tab that resolves to a shared tab returns the shared tab's JSON
	 * overlaid with this tab's options and reference. A failed reference records the error and
	 * continues with the local tab. Other tabs are built as regular or system tabs.
	 */
	public static JSONObject getTabJSON(IAbstractTabHandle tabHandle, IDashboardContext dashboardContext, Map<String, Object> modelMap, Locale locale, boolean isTemplateProfile) throws JSONException, DashboardExecutionException
	{
		JSONObject tabJSON = new JSONObject( );
		
		IAbstractTabHandle exTab = null;
		
		// Resolution goes through modelMap; a null map turns this into a plain local build.
		Object referencedTab = getReferencedTab(tabHandle, modelMap, locale);
		
		if(referencedTab instanceof IAbstractTabHandle)
		{
			exTab = (IAbstractTabHandle)referencedTab;
		}
		else if(referencedTab instanceof DashboardError)
		{
			// The error message and the failed reference are written first, and the local tab's
			// own JSON is then added to the same object.
			DashboardError error = (DashboardError) referencedTab;
			tabJSON.put( "error", error.getErrorMsg( ) );
			
			tabJSON.put( "dashboardDesign", error.getExternalTabReference( ) );
			tabJSON.put( "externalTabName", error.getExternalTabName() );
		}
		
		if ( exTab != null )
		{
			// Recursion follows chains of references; each level overlays its own options on the
			// result.
			JSONObject jsonObj = getTabJSON(exTab, dashboardContext, modelMap, locale, isTemplateProfile);
			
			// The nearest referenced design wins: the reference is written only when a deeper
			// level has not already set it.
			if ( ( String ) jsonObj.get( "dashboardDesign" ) == null )
			{
				jsonObj.put( "dashboardDesign", ( ( ITabHandle ) tabHandle ).getExternalTabReference( ) );
			}
			if ( ( String ) jsonObj.get( "externalTabName" ) == null )
			{
				jsonObj.put( "externalTabName", ( ( ITabHandle ) tabHandle ).getExternalTabName( ) );
			}
			
			// The local tab's options are applied last, so its name, ID, title and refresh
			// settings replace the shared tab's values.
			addJSONTabOptions (tabHandle, jsonObj, null);
			return jsonObj;
		}
		
		// Template profile tabs record the file name of the context's design.
		if(isTemplateProfile)
		{
			tabJSON.put( "dashboardDesign", dashboardContext.getReportDesignHandle( ).getFileName( ) );
		}
		
		if(tabHandle instanceof ITabHandle)
		{
			return getITabHandleJSON((ITabHandle)tabHandle, dashboardContext, tabJSON, locale, isTemplateProfile);
		}
		else if(tabHandle instanceof ISystemTabHandle)
		{
			return getISystemTabHandleJSON((ISystemTabHandle)tabHandle, dashboardContext, tabJSON);
		}
		
		return tabJSON;
	}
	
	/**
	 * Applies one parameter JSON object from the client to a parameter setting. Name, value and
	 * hidden flag are set only when their keys exist. Localized non-String values are converted to
	 * locale-neutral form unless the control is a dynamic filter. With updateDefalutValue, the
	 * default expression is kept in step.
	 */
	@SuppressWarnings( "rawtypes" )
	public static void updateIParamSettingHandle(IParamSettingHandle target, boolean updateDefalutValue, JSONObject json, Locale locale ) throws SemanticException, DashboardExecutionException
	{
		if(json.containsKey("Name"))
		{
			target.setParamName((json.getString("Name")));
		}
		
		if(json.containsKey("ValueIsNull"))
		{
			// ValueIsNull "false" with a Value sets the value. ValueIsNull "true" clears the value
			// and, optionally, the default. Without ValueIsNull the value is left untouched.
			if(!Boolean.parseBoolean(json.getString("ValueIsNull")))
			{
				if(json.containsKey("Value"))
				{
					String value = json.getString("Value");
					String dataType = null;
					
					if(json.containsKey(DATA_TYPE))
					{
						dataType = json.getString(DATA_TYPE);
					}
					// String values and values with no data type are stored exactly as sent.
					if(dataType != null && !dataType.equalsIgnoreCase("String"))
					{
						try
						{
							boolean isDynamicFilter = false;
							// Dynamic filter controls keep their text as sent, even for typed
							// parameters.
							if(json.containsKey("IsDynamicFilterControl") && json.getString("IsDynamicFilterControl").equalsIgnoreCase("true"))
							{
								isDynamicFilter = true;
							}
							if(!isDynamicFilter)
							{
								String localeStr = locale.getLanguage( ) + "_" + locale.getCountry( );
								AcLocale acLocale = LocaleManager.instance( ).getLocale( localeStr );
								// Multi-select values are parsed from the localized list and then
								// escaped for query-by-example; single values go through Utility's
								// locale-neutral conversion.
								if ( json.containsKey( "IsMultiSelectControl" ) && json.getString( "IsMultiSelectControl" ).equalsIgnoreCase( "true" ) )
								{
									List backendValueList = Utility.getLocaleNeutralMultiSelectValueList( value, acLocale, dataType, locale );
									value = ParameterUtil.escapeQBECharacters( backendValueList, StaticFuncs.mapParamType( dataType ) );
								}
								else
								{
									value = Utility.getLocaleNeutralParamValue(locale, dataType, value);
								}
							}
						}
						catch ( Exception e )
						{
							// Conversion exceptions become CONVERT_LOCALE_NEUTRAL_PARAMETER_VALUE.
							// The Throwable branch below only sees errors, which are logged while
							// the original value is kept.
							throw new DashboardExecutionException( e , DashboardExecutionException.CONVERT_LOCALE_NEUTRAL_PARAMETER_VALUE, locale );
						}
						catch ( Throwable e )
						{
							StaticFuncs.error( Parameter.class.getName( ), "Failed to escape QBE parameter values: " + value + " datatype=" + dataType, e );
						}
						
					}
					// The possibly converted value is stored whether or not conversion succeeded.
					target.setValue( value );
					
					if( updateDefalutValue )
					{
						// The default becomes a JavaScript expression whose text is the same
						// value.
						target.setDefaultValue( new Expression( value, "javascript" ) );
					}
				}
			}
			else
			{
				target.setValue( null );
				if(updateDefalutValue)
				{
					target.setDefaultValue( null );
				}
			}
		}
		if(json.containsKey("IsHidden"))
		{
			// Any text other than "true", case ignored, clears the hidden flag.
			target.setIsHidden(Boolean.parseBoolean(json.getString("IsHidden")));
		}
	}
	
	/*
	 * Helper method for pointing a data view gadget at a report and updating its parameter settings.
	 */
	public static void populateDataViewObject( ParameterValues pvs, String scriptedParam, ReportDesignHandle designHandle, IDataViewHandle contentHandle, IExternalElementRefHandle externalContentReference, Locale locale )
			throws SemanticException, DashboardExecutionException
	{
		String targetSourceFile = null;
		String targetBookmark = null;

		if ( pvs != null )
		{
			// Without pvs, both targets stay null, so the source file below is cleared and the
			// bookmark is left alone.
			targetSourceFile = findParameterValue( pvs, "Url" );
			targetBookmark = findParameterValue( pvs, "Bookmark" );
		}

		// update the external content reference
		String existingSourceFile = (String)externalContentReference.getProperty( "sourceFile" );
		// The source file is written whenever it differs, including being set to null.
		if( existingSourceFile == null || !existingSourceFile.equals( targetSourceFile ) )
		{
			externalContentReference.setProperty( "sourceFile", targetSourceFile );
		}

		String existingBookmark = (String)externalContentReference.getProperty( "targetBookmark" );
		// The bookmark changes only to a non-empty new value that differs from the old one. An
		// existing b1 with an empty or missing target stays b1.
		if(( existingBookmark == null || ( targetBookmark != null && !existingBookmark.equals( targetBookmark ) )) && ( targetBookmark != null && !targetBookmark.equals( "" ) ))
		{
			externalContentReference.setProperty( "targetBookmark", targetBookmark );
		}
		
		// The content becomes a viewer that points at the updated reference.
		contentHandle.setProperty( "gadgetType", "viewer" );
		contentHandle.setProperty( "externalContentRef", externalContentReference );
		
		// process and set parameterSettings
		if ( scriptedParam != null )
		{
			// With scripted parameters, old settings are cleared and one new setting is created
			// per ReportParameterValues entry, with its default kept in step with its value.
			// Without them, the property is cleared.
			if ( contentHandle.getParameterSettings( ) != null && contentHandle.getParameterSettings( ).size( ) > 0 )
			{
				contentHandle.clearParamSettings( );
			}

			// scriptedParam must be JSON object text; otherwise JSONObject.fromObject throws
			// JSONException.
			JSONObject targetparamJSon = JSONObject.fromObject( scriptedParam );
			if ( targetparamJSon.containsKey( "ReportParameterValues" ) )
			{
				JSONArray paramJsonArray = ( JSONArray ) targetparamJSon.get( "ReportParameterValues" );
				for ( int i = 0; i < paramJsonArray.size( ); i++ )
				{
					JSONObject pvsJSONObj = paramJsonArray.getJSONObject( i );
					IParamSettingHandle newParamHandle = ElementFactoryEx.newParamSetting( designHandle.getElementFactory( ) );
					DashboardUtil.updateIParamSettingHandle( newParamHandle, true, pvsJSONObj, locale );
					contentHandle.addParamSetting( newParamHandle );
				}
			}
		}
		else
		{
			contentHandle.setProperty( "paramSettings", null );
		}
	}
	
	/*
	 * Helper method for editing GoogleEmbed Gadget
	 */
	public static void populateGadgetHandleOfGoogleEmbedGadget(IGadgetItemHandle iGadgetItemHandle, ReportDesignHandle designHandle, ParameterValues pvs, String textContent, String gadgetContentType) throws SemanticException
	{
		// Creates the text item and data view for a new embedded gadget. The text item is named by
		// a UUID and placed in the design body, and the data view refers to it by that name. The
		// gadget's title, scroll-bar flag, content type and, for the four types accepted by
		// isBIRT360PlusGadgetType, candidate ID are then set.
		ElementFactory elementFactory = designHandle.getElementFactory( );
		IDataViewHandle contentHandle = ElementFactoryEx.newDataView( elementFactory );
		
		String id = UUID.randomUUID( ).toString( );
		TextItemHandle newTextItem = elementFactory.newTextItem( id );
		
		String title = DashboardUtil.findParameterValue( pvs, "Title" );
		String gadgetType = DashboardUtil.findParameterValue( pvs, "GadgetType" );
		JSONObject generalAttrJSon = DashboardUtil.findParameterValueJSON( pvs, "GeneralAttr" );
		// The scroll-bar flag comes from the GeneralAttr JSON. A missing attribute gives null,
		// which Boolean.valueOf turns into false.
		String showScrollBarStr = DashboardUtil.getJSONAttrVal( generalAttrJSon, "showScrollBar" );
		
		newTextItem.setContent( textContent );
		// The text item must be in the body before the data view refers to it by name.
		designHandle.getBody( ).add( newTextItem );
		
		iGadgetItemHandle.setTitle( title );
		iGadgetItemHandle.setShowScrollBar( Boolean.valueOf( showScrollBarStr ) );
		
		// The four types accepted by isBIRT360PlusGadgetType keep their own gadget type; every
		// other value, including null, becomes "embedded".
		if(isBIRT360PlusGadgetType(gadgetType))
		{
			contentHandle.setProperty( "gadgetType", gadgetType );
		}
		else
		{
			contentHandle.setProperty( "gadgetType", "embedded" );
		}
		
		if(isBIRT360PlusGadgetType(gadgetType))
		{
			setCandidateId( iGadgetItemHandle, findParameterValue( pvs, "CandidateId") );
		}
		
		contentHandle.setProperty( "internalReportLetRef", id );
		// The content is attached only after its properties are set.
		iGadgetItemHandle.add( "content", (DesignElementHandle)contentHandle );
		
		iGadgetItemHandle.setGadgetContentType( gadgetContentType );
	}
	
	/**
	 * Defines a string user property candidateId on the gadget the first time it is needed and
	 * then sets it. Failures are printed and ignored.
	 */
	private static void setCandidateId(IGadgetItemHandle iGadgetItemHandle, String candidateId)
	{
		try
		{
			DesignElementHandle handle = getElementHandle(iGadgetItemHandle);
			if(handle.getUserPropertyDefnHandle( "candidateId" ) == null  )
			{
				UserPropertyDefn userPropDefn = new UserPropertyDefn( );
				userPropDefn.setName( "candidateId" );
				StringPropertyType stringType =new StringPropertyType( );
				userPropDefn.setType(stringType);
				handle.addUserPropertyDefn( userPropDefn );
			}
			
			handle.setProperty( "candidateId", candidateId);
		}
		catch ( UserPropertyException e )
		{
			e.printStackTrace( );
		}
		catch ( SemanticException e )
		{
			e.printStackTrace( );
		}
		
	}
	
	/**
	 * Gadget handles are assumed to also be design element handles; this cast fails for any other
	 * implementation.
	 */
	private static DesignElementHandle getElementHandle(IGadgetItemHandle iGadgetItemHandle)
	{
		return (DesignElementHandle) iGadgetItemHandle;
	}
	/**
	 * Accepts View, Book, Map and Section, ignoring case; null and any other value give false.
	 */
	public static boolean isBIRT360PlusGadgetType(String gadgetType)
	{
		if(gadgetType != null &&
			( gadgetType.equalsIgnoreCase( "View" ) ||
			gadgetType.equalsIgnoreCase( "Book" ) ||
			gadgetType.equalsIgnoreCase( "Map" ) ||
			gadgetType.equalsIgnoreCase( "Section" ) )
		  ) return true;
		return false;
	}
	
	/**
	 * Removes the gadget with this ID from every section where it is found. Free-form gadgets are
	 * not searched, and a null tab does nothing.
	 */
	public static void removeGadget( ITabHandle curTabHandle, String gadgetToRemove ) throws SemanticException
	{
		if ( curTabHandle == null )
			return;
		
		List<ISectionHandle> sections = curTabHandle.getSections( );
		for ( ISectionHandle sectionHandle : sections )
		{
			IGadgetItemHandle gadgetItemHandle = findGadget( sectionHandle, gadgetToRemove, false, false );
			if ( gadgetItemHandle != null )
			{
				sectionHandle.removeGadget( gadgetItemHandle );
			}
		}
	}
	
	/**
	 * Ignores a null or empty path. Otherwise it stores the path under /WEB-INF/, so
	 * "templates/a.dashboard" becomes "/WEB-INF/templates/a.dashboard".
	 */
	public static void setDashboardTemplatePathFromWebDotXml(String dashboardTemplatePathFromWebDotXml)
	{
		if(dashboardTemplatePathFromWebDotXml == null || dashboardTemplatePathFromWebDotXml.length() <= 0)
		{
			return;
		}
		
		dashboardTemplatePathFromWebDotXml = "/WEB-INF/" + dashboardTemplatePathFromWebDotXml;

		DashboardUtil.dashboardTemplatePathFromWebDotXml = dashboardTemplatePathFromWebDotXml;
	}

	/**
	 * Fills a definition named FileBrowsing with the localized home tab label and, when available,
	 * the file explorer URL as its default. A null definition is replaced by a new one.
	 */
	public static ParameterDefinition setFileBrowsing(IDashboardContext dashboardContext, ParameterDefinition fileBrowserPD, UserInfoBean infoBean)
	{
		if ( fileBrowserPD == null )
		{
			fileBrowserPD = new ParameterDefinition( );
		}
		
		fileBrowserPD.setName( "FileBrowsing" );
		fileBrowserPD.setDisplayName( getHomeTabName(infoBean) );
		
		String urlStr = getFileExplorerUrl(dashboardContext);
		
		// A server context or an empty URL leaves the default value unset.
		if(urlStr != null && urlStr.length() > 0)
		{
			fileBrowserPD.setDefaultValue( urlStr );
		}
		
		return fileBrowserPD;
	}
	
	/**
	 * Writes a new definition into targets[paramPos], replacing whatever was there. Its display
	 * name is localized from localeKey, which is empty for a null key. Group and default value are
	 * set only when present.
	 */
	private static void setParameterDefinition( final Locale locale, int paramPos, ParameterDefinition[] targets, String groupName, String name, final String localeKey, String defValue )
	{
		targets[paramPos] = new ParameterDefinition( );
		targets[paramPos].setName( name );
		String retLocalName = getLocalizedName( locale, localeKey );
		targets[paramPos].setDisplayName( retLocalName );
		if(groupName != null && groupName.length() > 0)
		{
			targets[paramPos].setGroup( groupName );
		}
		if(defValue != null)
		{
			targets[paramPos].setDefaultValue( defValue );
		}
	}
	
	/*
	 * Formats a percent string such as "12.5%" for the given locale.
	 */
	public static String toLocalePercentStr( Locale locale, String valueStr )
	{
		// One trailing % is removed before parsing, so "12.5%" and "12.5" both give 12.5. Text
		// that is not a number makes Double.valueOf throw NumberFormatException.
		if ( valueStr.endsWith( "%" ))
		{
			valueStr = valueStr.substring( 0, valueStr.length() - 1);	
		}
		double d = Double.valueOf( valueStr ).doubleValue();
		// Dividing by 100 here and multiplying again in toPercentStr returns the same number. 12.5
		// becomes 0.125 and is shown as the locale's form of 12.5 followed by %.
		return toPercentStr( locale, d / 100.0 );
	}
	
	public static String toPercentStr( Locale locale, double percValue )
	{
		// The fraction is scaled back to a percentage and formatted as a decimal for the locale.
		// 0.125 becomes 12.5 and then, for example, "12,5" in a comma-decimal locale.
		String uiDisplayString = ValueValidator.getDisplayValue( percValue * 100, "decimal", null, locale);
		return uiDisplayString + '%';
	}

	/**
	 * Subscribes the current-selections gadget to the select event of every selector gadget in the
	 * tab, across sections and free-form. A SemanticException becomes
	 * UPDATE_GADGET_DEPENDENCY_ERROR.
	 */
	private static void updateCurrentSelectionsGadgetAutoDependencies(IDashboardContext dashboardContext, IGadgetItemHandle csGadget, ITabHandle tab) throws DashboardExecutionException
	{
		List<IGadgetItemHandle> allGadgets = getAllGadgets(tab);
		Iterator<IGadgetItemHandle> iter = allGadgets.iterator( );		
		
		try
		{
			while ( iter.hasNext( ) )
			{
				IGadgetItemHandle iGadgetItemHandle = iter.next( );
				// IDs are compared so the gadget never subscribes to itself.
				if(iGadgetItemHandle.getID() == csGadget.getID()) continue;
				// get the selector
				IGadgetContentHandle contentHandle = iGadgetItemHandle.getContent( );
				if( contentHandle != null && contentHandle instanceof IDataSelectorHandle )
				{
					csGadget.subscribeTo( iGadgetItemHandle.getName( ), "SELECT_EVENT", "SEMANTIC_filter", null );
				}
			}
		}
		catch (SemanticException e)
		{
			Logger.getLogger( CLASS_NAME ).severe( "Failed to update current selections gadget auto dependency." );
			throw new DashboardExecutionException ( DashboardExecutionException.UPDATE_GADGET_DEPENDENCY_ERROR,
					dashboardContext.getLocale( ),
					new Object[] {e.getLocalizedMessage( ) } );
		}
	}
	
	/**
	 * Returns true only when no per-profile template exists, the web.xml template's file is newer
	 * than the recorded time, and it then records that file's time. A recorded 1000 and a file
	 * time of 2000 store 2000 and return true; the next call returns false.
	 */
	public static boolean updateDashboardTemplateTimeStampTable(HttpServletRequest request, AcRequestHandlerBean ahdlBean, UserInfoBean infoBean)
	{
		String retTemplate = null;
		String volumnProfile = infoBean.getVolumeProfile();
		boolean isChanged = false;
		if(volumnProfile != null && volumnProfile.length() > 0)
		{
			// check custom definition
			retTemplate = DashboardUtil.getDashboardTemplateFromVolumeProfile(volumnProfile);
		}

		// A profile with no recorded time compares against 0.
		Long l = volumnProfile != null ? DashboardUtil.getDashboardTemplateTimeStamp(volumnProfile) : null;
		long currentTime = 0l;
		if(l != null)
		{
			currentTime = l.longValue();
		}
		
		// A profile with its own template never checks the web.xml file and returns false.
		if(retTemplate == null || retTemplate.length() <= 0)
		{
			// check web.xml info
			retTemplate = getDashboardTemplatePathFromWebDotXml();
			if(retTemplate != null)
			{
				// Without a real path on disk there is nothing to compare, so the method returns
				// false.
				String realPath = FileUtility.getRealPath(retTemplate);
				if(realPath == null)
				{
					return false;
				}
				
				File file = new File (realPath);
				long tempTime = file.lastModified();
				// File.lastModified gives 0 for a missing file, which is never greater than a time
				// of 0 or more, so nothing changes in that case.
				if(tempTime > currentTime)
				{
					DashboardUtil.addDashboardTemplateTimeStamp(volumnProfile, tempTime);
					isChanged = true;
				}
			}
			else
			{
				return false;
			}
		}
		
		return isChanged;
	}

	/**
	 * Saves the generated text as a file at targetFile, replacing any existing file. It returns
	 * the adapter's error object, or null on success.
	 */
	private static MessageItem uploadProfile(HttpServletRequest request, final String targetFile, final AcRequestHandlerBean adapterBean, StringBuffer buf, String dashboardExtension )
	{
		SaveFileAdapter adapter = new SaveFileAdapter( );
		// the generated content declares UTF-8 encoding
		adapter.setContentData( buf.toString( ).getBytes( StandardCharsets.UTF_8 ) );
		adapter.setFilePath( targetFile );
		adapter.setFileType( dashboardExtension );
		adapter.setHttpRequest( request );
		adapter.setParameterHandler( adapterBean );
		adapter.setReplaceExistingFile( true );
		adapter.execute( );
		return adapter.getErrorObj( );
	}

	/**
	 * Deletes the user's personal dashboard file and returns the adapter's error object.
	 */
	public static MessageItem resetPersonalDashboard(UserInfoBean infoBean, HttpServletRequest request, AcRequestHandlerBean handlerBean)
	{
		String dashboardPath = infoBean.getPersonalDashboardPath( );
		AcDeleteFileAdapter deleteFileAdapter = new AcDeleteFileAdapter( );
		deleteFileAdapter.setFileName( dashboardPath );
		deleteFileAdapter.setParameterHandler( handlerBean );
		deleteFileAdapter.execute( );
		return deleteFileAdapter.getErrorObj( );
	}
	
	/**
	 * Builds, once, the documents dashboard path in the shared folder, adding a slash when needed.
	 * A folder of /Dashboards gives /Dashboards/Documents.dashboard.
	 */
	public static String getMyDocumentDashboardPath()
	{
		if(myDocumentDashboardFilePath == null)
		{
			myDocumentDashboardFilePath = StaticFuncs.getDashboardSharedFolder( );
			if ( !myDocumentDashboardFilePath.endsWith( "/" ) )
			{
				myDocumentDashboardFilePath += "/";
			}
			myDocumentDashboardFilePath += "Documents.dashboard";
		}
		return myDocumentDashboardFilePath;
	}
	
	/**
	 * Lists the tabs of design curDesignName through the tab service. It uses the enterprise list
	 * for a server context and the workgroup list otherwise. The options are a clone with the
	 * connection handle cleared.
	 */
	@SuppressWarnings( "unchecked" )
	public static List<IAbstractTabHandle> getSharedTabJson( IDashboardContext dashboardContext, String curDesignName, DashboardTab tabService ) throws DashboardExecutionException
	{
		List<IAbstractTabHandle> allTabs = null;
		InputOptions options = InputOptionsHelper.cloneInputOptions( dashboardContext.getReportServiceInputOptions( ) );
		options.setOption( "connectionHandle", null );
		
		try
		{
			if ( dashboardContext instanceof DashboardServerContext )
			{
				allTabs = tabService.getEnterpriseSharedTabList( curDesignName, options );
			}
			else
			{
				iPortalSession iPortalSession = dashboardContext.getiPortalSession( );
				// The user bean is found through a temporary handler bean tied to this request and
				// session, and the handler bean is released after the lookup.
				AcRequestHandlerBean paramBean = new AcRequestHandlerBean( );
				paramBean.setRequest( dashboardContext.getRequest( ) );
				UserInfoBean infoBean = paramBean.findUserInfoBean( iPortalSession.getSessionID( ) );
				allTabs = tabService.getWorkgroupSharedTabList( curDesignName, options, dashboardContext.getiPortalSession( ), dashboardContext.getServletContext( ), infoBean );
				paramBean.release( );
			}
		}
		catch (ReportServiceException e)
		{
			// A ReportServiceException is rethrown with a fixed exception code and the service's
			// message.
			throw new DashboardExecutionException ( 24014,
					dashboardContext.getLocale( ),
					new Object[] {e.getLocalizedMessage( ) } );
		}
		
		return allTabs;
	}

	/**
	 * Splits a refresh rate such as "5minute" into [5, "minute"] and "30second" into [30,
	 * "second"]. It finds the first run of digits followed by minute or second. If there is no
	 * match, find is false and group throws IllegalStateException.
	 */
	public static Object[] parseRefreshRatePattern(String str)
	{
		Pattern pattern = Pattern.compile( "([0-9]+)(minute|second)" );
		Matcher matcher = pattern.matcher( str );
		matcher.find();
		int startIndex = 1;
		int endIndex = 2;
		Object[] retVal = new Object[2];
		
		Integer first = Integer.valueOf(matcher.group( startIndex ));
		String second = "minute";
		// Only "minute", case ignored, is kept; any other matched unit is reported as "second".
		if(!second.equalsIgnoreCase(matcher.group(endIndex)))
		{
			second = "second";
		}
		
		retVal[0] = first;
		retVal[1] = second;
		
		return retVal;
	}
	
	/**
	 * Loads the tabs of another design and adds to this dashboard one new tab per loaded tab. Each
	 * new tab refers back by design and tab name and copies its title. It returns the new tabs in
	 * order.
	 */
	public static List<IAbstractTabHandle> addTabsToDashboard( IDashboardContext dashboardContext, ReportDesignHandle designHandle, String curDesignName, String insertIndexStr ) throws DashboardExecutionException
	{
		List<IAbstractTabHandle> retAllTabs = new ArrayList<IAbstractTabHandle>( );
		ITabHandle curTab = null;
		ElementFactory factory = designHandle.getElementFactory( );
		IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );
		String exTitle = StaticFuncs.getFolderNameFileNameExtensionVersion( curDesignName )[1];
		DashboardTab sharedTab = new DashboardTab( dashboardContext.getLocale( ), dashboardContext.getReportService( ), designHandle );

		InputOptions options = dashboardContext.getReportServiceInputOptions( );
		// Options are cloned only when a connection handle is set. Otherwise the context's options
		// are passed as they are, since there is nothing to clear.
		if ( options.getOption( "connectionHandle" ) != null )
		{
			// clear the connection handle on a cloned copy of the options
			options = InputOptionsHelper.cloneInputOptions( options );
			options.setOption( "connectionHandle", null );
		}
		
		List<IAbstractTabHandle> allTabs = null;
		try
		{
			if ( dashboardContext instanceof DashboardServerContext )
			{
				allTabs = sharedTab.getEnterpriseSharedTabList( curDesignName, options );
			}
			else
			{
				allTabs = sharedTab.getWorkgroupSharedTabList( curDesignName, options, dashboardContext.getiPortalSession( ), dashboardContext.getServletContext( ), dashboardContext.getUserInfoBean( ) );
			}
		}
		catch(ReportServiceException re)
		{
			int exceptionCode = DashboardExecutionException.ADD_TAB_ERROR;
			Throwable e = re.getCause( );
			// The default code is ADD_TAB_ERROR, replaced by a different code only for one engine
			// error code in the cause.
			if ( e instanceof JREMException )
			{
				JREMException je = (JREMException ) e;
				if(je.getErrorCode( ) == 17018)
				{
					// cannot load one more design. too many designs.
					exceptionCode = 24048;
				}
			}
			Logger.getLogger( DashboardUtil.class.getName( ) ).warning( "Report service exception when adding tab: " + re.getMessage( ) );
			throw new DashboardExecutionException ( exceptionCode, dashboardContext.getLocale( ), new Object[] { re.getLocalizedMessage( )} );
		}
		
		// A null index appends. Otherwise the tabs are inserted one after another from the given
		// index, so "2" with three tabs places them at 2, 3 and 4. Text that is not a number
		// throws NumberFormatException.
		int index = insertIndexStr == null ? -1 : Integer.valueOf(insertIndexStr).intValue();
		try
		{
			Iterator<IAbstractTabHandle> iter = allTabs.iterator( );
			while ( iter.hasNext( ) )
			{
				// Each new tab gets a UUID name and the source design as its reference.
				curTab = ElementFactoryEx.newTab( factory, UUID.randomUUID( ).toString( ) );
				curTab.setExternalTabReference( curDesignName );
				IAbstractTabHandle exTab = iter.next( );
				
				String exTabName = exTab.getName( );
				// A blank source tab name is not recorded, so getReferencedTab later reports it as
				// an error.
				if ( exTabName != null && exTabName.trim( ).length( ) != 0 )
				{
					curTab.setExternalTabName( exTabName );
				}
				
				curTab.setTitle( createTabTitle( exTitle, exTab ) );
				if(index != -1)
				{
					dashboardHandle.addTabByIndex( curTab, index );
					index++;
				}
				else
				{
					dashboardHandle.addTab( curTab );
				}
				
				retAllTabs.add( curTab );
			}
		}
		catch ( SemanticException e )
		{
			Logger.getLogger( DashboardUtil.class.getName( ) ).warning( "Semantic exception when adding tab: " + e.getMessage( ) );
			int exceptionCode = DashboardExecutionException.ADD_TAB_ERROR;
			throw new DashboardExecutionException ( exceptionCode, dashboardContext.getLocale( ), new Object[] { e.getLocalizedMessage( )} );
		}
		return retAllTabs;
	}
	
	/**
	 * Returns the given tab's own title; the dashboard title plays no part in the result.
	 */
	private static String createTabTitle(String dashboardTitle, IAbstractTabHandle exTab)
	{
		return exTab.getTitle( );
	}
	
	/**
	 * Appends a system tab titled My Documents with an empty working folder and returns it. A
	 * SemanticException becomes ADD_TAB_ERROR.
	 */
	public static IAbstractTabHandle addMyDocumentTabToDashboard( IDashboardContext dashboardContext, ReportDesignHandle designHandle, String curDesignName ) throws DashboardExecutionException
	{
		ElementFactory factory = designHandle.getElementFactory( );
		IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( designHandle );
		ISystemTabHandle systemTabHandle = ElementFactoryEx.newSystemTab( factory, UUID.randomUUID( ).toString( ) );
		try
		{
			systemTabHandle.setCustomProperty( "workingfolder", "" );
			systemTabHandle.setTitle("My Documents");

			dashboardHandle.addTab( systemTabHandle );
		}
		catch ( SemanticException e )
		{
			Logger.getLogger( DashboardUtil.class.getName( ) ).warning( "Semantic exception when adding MyDocument system tab to dashboard: " + e.getMessage( ) );
			int exceptionCode = DashboardExecutionException.ADD_TAB_ERROR;
			throw new DashboardExecutionException ( exceptionCode, dashboardContext.getLocale( ), new Object[] { e.getLocalizedMessage( )} );
		}
		return systemTabHandle;
	}
}
