package com.obvivio.iportal.license;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.util.ProductFeatures;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * The licence checks of the portal.
 *
 * With an enterprise repository (the report server), a feature is licensed when
 * the feature options of the server's login response name it; those options
 * are held by the user's FeatureOptionsBean.
 *
 * With the local repository, the licence is the local licence file
 * (/WEB-INF/aciportallicense.xml, where the licence upload stores it). A
 * licence file is accepted only after its issuer's signature has been
 * verified. This build holds no issuer certificate, so no licence file can be
 * verified: a present file is reported as invalid and grants nothing. With no
 * licence file, nothing is licensed. So in local mode every check refuses.
 */
public final class LicenseManager
{
	private static final Logger logger = Logger.getLogger( LicenseManager.class.getName( ) );

	/**
	 * Where the licence upload stores the local licence file.
	 */
	static final String LICENSE_FILE = "/WEB-INF/aciportallicense.xml";

	/**
	 * The usage type of the local licence ("Eval", "Production", ...); null
	 * while no licence is in force. Set by checkIsValid.
	 */
	public static String usageType = null;

	/**
	 * Whether the local licence is a development licence; null while no
	 * licence is in force. Set by checkIsValid.
	 */
	public static Boolean IsDevelopment = null;

	/**
	 * The local licence state: the options it grants, and the file it was read
	 * from (path and time stamp) to notice a new upload.
	 */
	private static ArrayList<ProductFeatures.Options> localOptions = new ArrayList<ProductFeatures.Options>( );
	private static boolean localValid = false;
	private static int localState = ActuLicenseException.NO_LICENSE_ERROR;
	private static String loadedPath = null;
	private static long loadedTime = -1L;
	private static boolean loaded = false;

	private LicenseManager( )
	{
	}

	//----------------------------------------------------------------------
	// local licence
	//----------------------------------------------------------------------

	/**
	 * Reads the local licence state again when the licence file has changed
	 * since it was last read.
	 */
	private static synchronized void loadLocalLicense( )
	{
		String path = FileUtility.getRealPath( LICENSE_FILE );
		File file = path != null ? new File( path ) : null;
		long time = ( file != null && file.isFile( ) ) ? file.lastModified( ) : -1L;
		if ( loaded && ( path == null ? loadedPath == null : path.equals( loadedPath ) ) && time == loadedTime )
		{
			return;
		}
		loaded = true;
		loadedPath = path;
		loadedTime = time;

		localOptions = new ArrayList<ProductFeatures.Options>( );
		localValid = false;
		usageType = null;
		IsDevelopment = null;

		if ( time < 0 )
		{
			localState = ActuLicenseException.NO_LICENSE_ERROR;
			logger.info( "No licence file found at " + LICENSE_FILE + ": no licensed features." );
			return;
		}
		// The file's signature can't be verified without the issuer's certificate,
		// which this build does not hold; an unverified file grants nothing.
		localState = ActuLicenseException.INVALID_LICENSE_ERROR;
		logger.warning( "The licence file " + path + " cannot be verified: no licence issuer certificate is installed. No licensed features." );
	}

	/**
	 * @return the product options that the local licence grants (empty when no
	 *         licence is in force)
	 */
	public static ArrayList getSupportedOptions( )
	{
		loadLocalLicense( );
		synchronized ( LicenseManager.class )
		{
			return new ArrayList<ProductFeatures.Options>( localOptions );
		}
	}

	private static boolean isLocalOptionLicensed( ProductFeatures.Options option )
	{
		loadLocalLicense( );
		synchronized ( LicenseManager.class )
		{
			return localValid && localOptions.contains( option );
		}
	}

	/**
	 * Reads the local licence; sets usageType and IsDevelopment.
	 * 
	 * @return true when a valid local licence is in force
	 */
	public static boolean checkIsValid( )
	{
		loadLocalLicense( );
		synchronized ( LicenseManager.class )
		{
			return localValid;
		}
	}

	/**
	 * @return the usage type of the local licence, or null without one
	 */
	public static String GetUsageType( )
	{
		loadLocalLicense( );
		return usageType;
	}

	/**
	 * @return whether output is watermarked under the local licence; false
	 *         without one
	 */
	public static boolean GetApplyWatermark( )
	{
		loadLocalLicense( );
		return false;
	}

	/**
	 * @return the watermark type of the local licence, or null without one
	 */
	public static String GetWatermarkType( )
	{
		loadLocalLicense( );
		return null;
	}

	/**
	 * @return the watermark text of the local licence, or null without one
	 */
	public static String GetWatermarkText( )
	{
		loadLocalLicense( );
		return null;
	}

	//----------------------------------------------------------------------
	// feature checks
	//----------------------------------------------------------------------

	/**
	 * @param featureOptions
	 *            the feature options of the user's login response (enterprise)
	 * @param isEnterprise
	 *            true for the report server's repository, false for the
	 *            local one
	 * @return true when BIRT reports may be run and viewed
	 */
	public static boolean isSVAllowed( FeatureOptionsBean featureOptions, boolean isEnterprise )
	{
		if ( isEnterprise )
		{
			return featureOptions != null && featureOptions.birtReportOptionEnabled( );
		}
		return isLocalOptionLicensed( ProductFeatures.Options.BIRTReport );
	}

	/**
	 * @return true when the interactive viewer may be used
	 */
	public static boolean isIVAllowed( FeatureOptionsBean featureOptions, boolean isEnterprise )
	{
		if ( isEnterprise )
		{
			return featureOptions != null && featureOptions.birtInterativeViewerOptionEnabled( );
		}
		return isLocalOptionLicensed( ProductFeatures.Options.IV );
	}

	/**
	 * @return true when the report studio may be used
	 */
	public static boolean isBRSAllowed( FeatureOptionsBean featureOptions, boolean isEnterprise )
	{
		if ( isEnterprise )
		{
			return featureOptions != null && featureOptions.birtReportStudioOptionEnabled( );
		}
		return isLocalOptionLicensed( ProductFeatures.Options.BRS );
	}

	/**
	 * @return true when dashboards may be used
	 */
	public static boolean isBIRT360Allowed( FeatureOptionsBean featureOptions, boolean isEnterprise )
	{
		if ( isEnterprise )
		{
			return featureOptions != null && featureOptions.birt360OptionEnabled( );
		}
		return isLocalOptionLicensed( ProductFeatures.Options.BIRT360 );
	}

	/**
	 * @return true when the data analyzer may be used
	 */
	public static boolean isBIRTDataAnalyzerAllowed( FeatureOptionsBean featureOptions, boolean isEnterprise )
	{
		if ( isEnterprise )
		{
			return featureOptions != null && featureOptions.birtDataAnalyzerOptionEnabled( );
		}
		return isLocalOptionLicensed( ProductFeatures.Options.DA );
	}

	/**
	 * @return true when the local licence is a deployment kit licence
	 */
	public static boolean isDeploymentKitAllowed( )
	{
		return isLocalOptionLicensed( ProductFeatures.Options.DeploymentKit );
	}

	/**
	 * @throws ActuLicenseException
	 *             when dashboards are not licensed
	 */
	public static void checkBIRT360Licensed( FeatureOptionsBean featureOptions, boolean isEnterprise )
			throws ActuLicenseException
	{
		if ( !isBIRT360Allowed( featureOptions, isEnterprise ) )
		{
			throw refusal( isEnterprise, ProductFeatures.Options.BIRT360, null );
		}
	}

	/**
	 * The check of the local report service before it runs or views a file.
	 * 
	 * @param fileType
	 *            the file extension of the design or document
	 * @throws ActuLicenseException
	 *             when the local licence does not grant the feature that the
	 *             file type needs
	 */
	public static void checkExeorViewLicensed( String fileType, Locale locale ) throws ActuLicenseException
	{
		ProductFeatures.Options option = getOptionOfFileType( fileType );
		if ( !isLocalOptionLicensed( option ) )
		{
			throw refusal( false, option, locale );
		}
	}

	/**
	 * @throws ActuLicenseException
	 *             when the local licence does not grant the option
	 */
	public static void checkLicenseFeatureEnabled( ProductFeatures.Options option ) throws ActuLicenseException
	{
		ProductFeatures.Options needed = option != null ? option : ProductFeatures.Options.BIRTReport;
		if ( !isLocalOptionLicensed( needed ) )
		{
			throw refusal( false, needed, null );
		}
	}

	/**
	 * Dashboards and gadgets need the dashboards option, cube views the data
	 * analyzer; every other report file needs the report option.
	 */
	private static ProductFeatures.Options getOptionOfFileType( String fileType )
	{
		String type = fileType == null ? "" : fileType.trim( ).toLowerCase( Locale.ENGLISH );
		if ( type.startsWith( "." ) )
		{
			type = type.substring( 1 );
		}
		if ( "dashboard".equals( type ) || "dashboarddocument".equals( type ) || "gadget".equals( type ) )
		{
			return ProductFeatures.Options.BIRT360;
		}
		if ( "cubeview".equals( type ) )
		{
			return ProductFeatures.Options.DA;
		}
		return ProductFeatures.Options.BIRTReport;
	}

	private static ActuLicenseException refusal( boolean isEnterprise, ProductFeatures.Options option, Locale locale )
	{
		int code;
		if ( isEnterprise )
		{
			code = ActuLicenseException.FEATURE_NOT_LICENSED_ERROR;
		}
		else
		{
			synchronized ( LicenseManager.class )
			{
				code = localValid ? ActuLicenseException.FEATURE_NOT_LICENSED_ERROR : localState;
			}
		}
		return new ActuLicenseException( code, option.name( ), locale );
	}
}
