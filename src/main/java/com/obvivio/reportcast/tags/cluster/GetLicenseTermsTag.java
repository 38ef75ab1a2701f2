/*
 * Runs a GetLicenseTerms request from a JSP tag and turns the reply into page attributes and a
 * GetLicenseTermsResponse object. doStartTag clears earlier state and builds the request root
 * element. doEndTag then submits the request, lets the superclass process the reply and publishes
 * the parsed values. Three SAX-style callbacks fill those values: startBodyElement raises one flag
 * per recognised element, bodyCharacters stores text into the field whose flag is raised, and
 * endBodyElement lowers the flag again. All flags and values are instance fields, so one instance
 * handles one reply at a time and relies on a reset before the next.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.internal.ArrayOfLicenseOption;
import com.obvivio.schemas.internal.GetLicenseTermsResponse;
import com.obvivio.schemas.internal.LicenseOption;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Suppresses warnings for the untyped Vector fields. vOptionsEnabled holds String[] entries and
 * vOptionsNotEnabled holds String entries, and the casts in getLicenseTermsResponse depend on that
 * split.
 */
@SuppressWarnings("rawtypes")
public class GetLicenseTermsTag extends OutermostTag {

	/**
	 * Parse flags: each is true only between the start and end of its element. bodyCharacters
	 * checks them in a fixed order, so the first raised flag in that order decides where a text
	 * chunk goes.
	 */
	private transient boolean bProcessingOptionsEnabled = false;
	private transient boolean bProcessingOptionsNotEnabled = false;
	private transient boolean bProcessingCPULimit = false;
	private transient boolean bProcessingExpirationDate = false;
	private transient boolean bProcessingExpirationDays = false;
	private transient boolean bProcessingIsDevelopment = false;
	private transient boolean bProcessingIsOfficial = false;
	private transient boolean bProcessingLicenseType = false;
	private transient boolean bProcessingMode = false;
	private transient boolean bProcessingIsNodeLocked = false;
	private transient boolean bProcessingNodeLockType = false;
	private transient boolean bProcessingMajorRelease = false;
	private transient boolean bProcessingServicePack = false;
	private transient boolean bProcessingUsageType = false;
	private transient boolean bProcessingApplyWaterMark = false;
	private transient boolean bProcessingWatermarkText = false;
	private transient boolean bProcessingWatermarkType = false;
    private transient boolean bProcessLicenseId = false;
    
	/**
	 * Flags for the ten work-unit elements. They follow the same start/end pattern as the
	 * bProcessing flags and are checked last in bodyCharacters.
	 */
	private transient boolean bBIRTOnlineWorkUnits = false;
	private transient boolean bBIRTFactoryWorkUnits = false;
	private transient boolean bBIRT360WorkUnits = false;
	private transient boolean bBIRTDataAnalyzerWorkUnits = false;
	private transient boolean bBIRTStudioWorkUnits = false;	
	private transient boolean bBIRTSpreadsheetOnlineWorkUnits = false;
	private transient boolean bBIRTSpreadsheetFactoryWorkUnits = false;
	private transient boolean beReportOnlineWorkUnits = false;
	private transient boolean beReportViewingWorkUnits = false;
	private transient boolean beReportFactoryWorkUnits = false;
	
	/**
	 * Parsed values, kept as the raw strings from the reply; numbers and booleans are converted
	 * only in getLicenseTermsResponse and doEndTag.
	 */
	private transient String sMaxCPULimit = null;
	private transient String sExpirationDate = null;
	private transient String sExpirationDays = null;
	/**
	 * Lower-cased local name of the most recently started element. It is not cleared when an
	 * element ends, so text after a closing tag is still matched against the last opened name.
	 */
	private transient String sCurKey = null;
	/**
	 * Holds one String[4] per enabled option, in the order Name, Description, Value,
	 * ShortDescription; see processOptionsEnabled.
	 */
	private transient Vector vOptionsEnabled = new Vector();
	/**
	 * Option being filled while inside OptionsEnabled. processOptionsEnabled creates it on first
	 * text, and it is moved into vOptionsEnabled when an Option element closes.
	 */
	private transient String [] sCurOptionsEnabled = null;
	/**
	 * Text of each Option element inside OptionsNotEnabled, one String per option.
	 */
	private transient Vector vOptionsNotEnabled = new Vector();
	private transient String sIsDevelopment = null;
	private transient String sIsOfficial = null;
	/**
	 * Default used when the reply has no licensetype element; resetNonAttributes restores the same
	 * default.
	 */
	private transient String sLicenseType = "NamedUser";
	private transient String sIsNodeLocked = null;
	private transient String sNodeLockType = null;
	private transient String sMode = null;
	private transient String sMajorRelease = null;
	private transient String sServicePack = null;
	private transient String sUsageType = null;
	private transient String sApplyWaterMark = null;
	private transient String sWatermarkText = null;
	private transient String sWatermarkType = null;
	
	/**
	 * Work-unit counts as text. Each stays null when its element is absent, which makes both
	 * getLicenseTermsResponse and addWorkUnitsToPageContext skip it.
	 */
	private transient String sBIRTOnlineWorkUnits = null;
	private transient String sBIRTFactoryWorkUnits = null;
	private transient String sBIRT360WorkUnits = null;
	private transient String sBIRTDataAnalyzerWorkUnits = null;
	private transient String sBIRTStudioWorkUnits = null;	
	private transient String sBIRTSpreadsheetOnlineWorkUnits = null;
	private transient String sBIRTSpreadsheetFactoryWorkUnits = null;
	private transient String seReportOnlineWorkUnits = null;
	private transient String seReportViewingWorkUnits = null;
	private transient String seReportFactoryWorkUnits = null;
	
	/**
	 * Text of the licenseId element, passed to StaticFuncs.setLicenseUsageTerms in doEndTag.
	 */
	private transient String licenseId = null;

	/**
	 * Clears the parse flags and most parsed values so a reused tag instance starts each request
	 * from empty state; called from doStartTag and release.
	 */
	public void resetNonAttributes()
	{
		// Superclass state is reset first, then this class's own fields.
		super.resetNonAttributes();
		
		bProcessingOptionsEnabled = false;
		bProcessingOptionsNotEnabled = false;
		bProcessingCPULimit = false;
		bProcessingExpirationDate = false;
		bProcessingExpirationDays = false;
		bProcessingIsOfficial = false;
		bProcessingIsDevelopment = false;
		bProcessingLicenseType = false;
		bProcessingIsNodeLocked = false;
		bProcessingNodeLockType = false;
		bProcessingMode = false;
		sMaxCPULimit = null;
		sExpirationDate = null;
		sExpirationDays = null;
		// New vectors are created rather than cleared because doEndTag stores the vector objects
		// themselves in the page context. Clearing them would also empty the lists already handed
		// to the page.
		vOptionsEnabled = new Vector();
		sCurOptionsEnabled = null;
		vOptionsNotEnabled = new Vector();
		
		bProcessingMajorRelease = false;
		bProcessingServicePack = false;
		bProcessingUsageType = false;
		bProcessingApplyWaterMark = false;
		bProcessingWatermarkText = false;
		bProcessingWatermarkType = false;
		bBIRTOnlineWorkUnits = false;
		bBIRTFactoryWorkUnits = false;
		bBIRT360WorkUnits = false;
		bBIRTDataAnalyzerWorkUnits = false;
		bBIRTStudioWorkUnits = false;
		bBIRTSpreadsheetOnlineWorkUnits = false;
		bBIRTSpreadsheetFactoryWorkUnits = false;
		beReportOnlineWorkUnits = false;
		beReportViewingWorkUnits = false;
		beReportFactoryWorkUnits = false;
		bProcessLicenseId = false;
		
		sCurKey = null;
		sIsDevelopment = null;
		sIsOfficial = null;
		// Same default as the field initializer, so a reply without licensetype still reports
		// NamedUser.
		sLicenseType = "NamedUser";
		sIsNodeLocked = null;
		sNodeLockType = null;
		sUsageType = null;
		sApplyWaterMark = null;
		sWatermarkText = null;
		sWatermarkType = null;
		
		sBIRTOnlineWorkUnits = null;
		sBIRTFactoryWorkUnits = null;
		sBIRT360WorkUnits = null;
		sBIRTDataAnalyzerWorkUnits = null;
		sBIRTStudioWorkUnits = null;		
		sBIRTSpreadsheetOnlineWorkUnits = null;
		sBIRTSpreadsheetFactoryWorkUnits = null;
		seReportOnlineWorkUnits = null;
		seReportViewingWorkUnits = null;
		seReportFactoryWorkUnits = null;
		licenseId = null;
	}

	/**
	 * Prepares the request. State is reset before constructElements so no value from an earlier
	 * use carries into this one.
	 */
	public int doStartTag() throws JspException
	{
		resetNonAttributes();
		constructElements();
		return 2;
	}

    /**
     * Publishes each work-unit count under its own page attribute name, only when the reply
     * carried it. Attributes for absent counts are not set at all rather than set to null.
     */
    public void addWorkUnitsToPageContext()
    {
		if(sBIRTOnlineWorkUnits != null)
		{
			pageContext.setAttribute("BIRTOnlineWorkUnits", sBIRTOnlineWorkUnits);
		}
		if(sBIRTFactoryWorkUnits != null)
		{
			pageContext.setAttribute("BIRTFactoryWorkUnits", sBIRTFactoryWorkUnits);
		}
		if(sBIRT360WorkUnits != null)
		{
			pageContext.setAttribute("BIRT360WorkUnits", sBIRT360WorkUnits);
		}
		if(sBIRTDataAnalyzerWorkUnits != null)
		{
			pageContext.setAttribute("BIRTDataAnalyzerWorkUnits", sBIRTDataAnalyzerWorkUnits);
		}
		if(sBIRTStudioWorkUnits != null)
		{
			pageContext.setAttribute("BIRTStudioWorkUnits", sBIRTStudioWorkUnits);
		}		
		if(sBIRTSpreadsheetOnlineWorkUnits != null)
		{
			pageContext.setAttribute("BIRTSpreadsheetOnlineWorkUnits", sBIRTSpreadsheetOnlineWorkUnits);
		}
		if(sBIRTSpreadsheetFactoryWorkUnits != null)
		{
			pageContext.setAttribute("BIRTSpreadsheetFactoryWorkUnits", sBIRTSpreadsheetFactoryWorkUnits);
		}
		if(seReportOnlineWorkUnits != null)
		{
			pageContext.setAttribute("eReportOnlineWorkUnits", seReportOnlineWorkUnits);
		}
		if(seReportViewingWorkUnits != null)
		{
			pageContext.setAttribute("eReportViewingWorkUnits", seReportViewingWorkUnits);
		}
		if(seReportFactoryWorkUnits != null)
		{
			pageContext.setAttribute("eReportFactoryWorkUnits", seReportFactoryWorkUnits);
		}		
    }

	/**
	 * Wraps the superclass call so a JspException becomes a null result. doEndTag reads null as no
	 * reply and ends without publishing anything.
	 */
	public HttpResponse submitRequest()
	{
		try
		{
			return super.submitRequest();
		}
		catch(JspException jspe)
		{
			return null;
		}
	}

	/**
	 * Adds no behaviour of its own. The fields this class reads afterwards are filled by
	 * startBodyElement, bodyCharacters and endBodyElement.
	 */
	public void processResponse(HttpResponse response)
	{
		super.processResponse(response);
	}
	
	/**
	 * Maps one String[4] from vOptionsEnabled to a LicenseOption, and the slot order differs from
	 * the setter order. For example, {"N","D","V","S"} gives name N, description D, value V and
	 * short description S. A slot whose child element was missing stays null.
	 */
	private LicenseOption getEnabledOption(String[] sArr)
	{
			LicenseOption option = new LicenseOption();
			option.setName(sArr[0]);
			option.setDescription(sArr[1]);
			option.setShortDescription(sArr[3]);
			option.setValue(sArr[2]);
		
			return option;
	}

	/**
	 * Options that are not enabled arrive as bare text, so only the short description is set.
	 */
	private LicenseOption getNotEnabledOption(String shortDesc)
	{
			LicenseOption option = new LicenseOption();
			option.setShortDescription(shortDesc);

			return option;
	}

	/**
	 * Builds the typed response from the parsed strings, or returns null when the superclass
	 * reports a fault.
	 */
	public GetLicenseTermsResponse getLicenseTermsResponse()
	{
		if (!didFaultOccur())
		{
			GetLicenseTermsResponse responseObject = new GetLicenseTermsResponse();

			// An empty list leaves OptionsEnabled unset on the response instead of setting an
			// empty array; the same holds for OptionsNotEnabled below.
			if (vOptionsEnabled.size() > 0)
			{
				ArrayOfLicenseOption arrayOfOptionObject = new ArrayOfLicenseOption();

				LicenseOption[] arrOption = new LicenseOption[vOptionsEnabled.size()];
				for (int iCount = 0; iCount < vOptionsEnabled.size(); iCount++)
				{
						arrOption[iCount] = getEnabledOption((String[])vOptionsEnabled.elementAt(iCount));
				}
				arrayOfOptionObject.setOption(arrOption);
				responseObject.setOptionsEnabled(arrayOfOptionObject);
			}

			if (vOptionsNotEnabled.size() > 0)
			{
				ArrayOfLicenseOption arrayOfOptionObject = new ArrayOfLicenseOption();

				LicenseOption[] arrOption = new LicenseOption[vOptionsNotEnabled.size()];
				for (int iCount = 0; iCount < vOptionsNotEnabled.size(); iCount++)
				{
						arrOption[iCount] =	getNotEnabledOption((String) vOptionsNotEnabled.elementAt(iCount));
				}
				arrayOfOptionObject.setOption(arrOption);
				responseObject.setOptionsNotEnabled(arrayOfOptionObject);
			}

			responseObject.setSystemCPULimit(sMaxCPULimit);
			// new Boolean(String) is true only for "true" in any letter case. A missing element
			// (null) or any other text gives false.
			responseObject.setIsOfficial(new Boolean(sIsOfficial).booleanValue());
			responseObject.setIsDevelopment(new Boolean(sIsDevelopment).booleanValue());
			responseObject.setLicenseType(sLicenseType);
			responseObject.setIsNodeLocked(new Boolean(sIsNodeLocked).booleanValue());
			responseObject.setNodeLockType(sNodeLockType);
			responseObject.setMode(sMode);

			// Numeric fields are parsed only when present. Non-numeric text makes Integer.parseInt
			// throw NumberFormatException out of this method.
			if(sMajorRelease != null)
				responseObject.setMajorRelease(Integer.parseInt(sMajorRelease));
			if(sServicePack != null)
				responseObject.setServicePack(Integer.parseInt(sServicePack));

			responseObject.setUsageType(sUsageType);
			responseObject.setApplyWatermark(new Boolean(sApplyWaterMark).booleanValue());
			responseObject.setWatermarkText(sWatermarkText);
			responseObject.setWatermarkType(sWatermarkType);

			responseObject.setExpirationDate(sExpirationDate);
			responseObject.setDaysToExpiration(sExpirationDays);
			
			if(sBIRTOnlineWorkUnits != null)
				responseObject.setBIRTOnlineWorkUnits(Integer.parseInt(sBIRTOnlineWorkUnits));
			if(sBIRTFactoryWorkUnits != null)
				responseObject.setBIRTFactoryWorkUnits(Integer.parseInt(sBIRTFactoryWorkUnits));
			// The reply element names differ from the setter names here: BIRT360 goes to
			// dashboards, BIRTDataAnalyzer to interactive crosstabs and BIRTStudio to report
			// studio.
			if(sBIRT360WorkUnits != null)
				responseObject.setDashboardsWorkUnits(Integer.parseInt(sBIRT360WorkUnits));
			if(sBIRTDataAnalyzerWorkUnits != null)
				responseObject.setInteractiveCrosstabsWorkUnits(Integer.parseInt(sBIRTDataAnalyzerWorkUnits));
			if(sBIRTStudioWorkUnits != null)
				responseObject.setReportStudioWorkUnits(Integer.parseInt(sBIRTStudioWorkUnits));
			if(sBIRTSpreadsheetOnlineWorkUnits != null)
				responseObject.setBIRTSpreadsheetOnlineWorkUnits(Integer.parseInt(sBIRTSpreadsheetOnlineWorkUnits));
			if(sBIRTSpreadsheetFactoryWorkUnits != null)
				responseObject.setBIRTSpreadsheetFactoryWorkUnits(Integer.parseInt(sBIRTSpreadsheetFactoryWorkUnits));
			if(seReportOnlineWorkUnits != null)
				responseObject.setEReportOnlineWorkUnits(Integer.parseInt(seReportOnlineWorkUnits));
			if(seReportViewingWorkUnits != null)
				responseObject.setEReportViewingWorkUnits(Integer.parseInt(seReportViewingWorkUnits));
			if(seReportFactoryWorkUnits != null)
				responseObject.setEReportFactoryWorkUnits(Integer.parseInt(seReportFactoryWorkUnits));			

			return responseObject;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Submits the request, lets the superclass process the reply, then publishes every parsed
	 * value to the page. The order matters because the attributes read the fields that processing
	 * the reply filled.
	 */
	public int doEndTag() throws JspException
	{
		HttpResponse response = submitRequest();

		// No reply: page processing continues with no attributes set by this tag.
		if (response == null)
		{
			return EVAL_PAGE;
		}

		processResponse(response);

		// On a fault the error object is stored, but the remaining attributes are still set from
		// whatever was parsed.
		if (didFaultOccur())
		{
			pageContext.setAttribute("errorGetLicenseTerms",eo);
		}

		// Put in the pagecontext the requested information
		pageContext.setAttribute("vecOptionsEnabled",vOptionsEnabled);
		pageContext.setAttribute("vecOptionsNotEnabled",vOptionsNotEnabled);
		pageContext.setAttribute("maxCPULimit",sMaxCPULimit);
		pageContext.setAttribute("isOfficial",sIsOfficial);
		pageContext.setAttribute("isDevelopment",sIsDevelopment);
		pageContext.setAttribute("licenseType",sLicenseType);
		pageContext.setAttribute("isNodeLocked",sIsNodeLocked);
		pageContext.setAttribute("nodeLockType",sNodeLockType);
		pageContext.setAttribute("mode",sMode);

		pageContext.setAttribute("sMajorRelease",sMajorRelease);
		pageContext.setAttribute("sServicePack",sServicePack);

		pageContext.setAttribute("usageType",sUsageType);
		pageContext.setAttribute("applyWaterMark",sApplyWaterMark);
		pageContext.setAttribute("waterMarkText",sWatermarkText);
		pageContext.setAttribute("waterMarkType",sWatermarkType);
		// Expiration values are set only when present, unlike the attributes above, which are set
		// even when null.
		if(sExpirationDate != null)
			pageContext.setAttribute("expirationDate", sExpirationDate);
		if(sExpirationDays != null)
			pageContext.setAttribute("expirationDays", sExpirationDays);

		// Boolean.valueOf treats null and any text other than true (ignoring case) as false, so
		// missing flags count as off.
		boolean isDevelopment = Boolean.valueOf(sIsDevelopment).booleanValue();
		boolean applyWatermark = Boolean.valueOf(sApplyWaterMark).booleanValue();

		addWorkUnitsToPageContext();

		// Hands the usage and watermark terms to StaticFuncs, keyed by the server URL held by the
		// superclass. This runs on every reply, including one with a fault.
		StaticFuncs.setLicenseUsageTerms(sServerURL,
										 isDevelopment,
										 applyWatermark,
										 sUsageType,
										 sWatermarkType,
										 sWatermarkText,
                                         licenseId);

		return EVAL_PAGE;
	}

	protected void constructElements() throws JspException
	{
		createRootElementForTag("GetLicenseTerms");
	}

	/**
	 * Raises the flag for the started element and records its name in sCurKey. Names not listed,
	 * such as Option, Name or Value, only update sCurKey.
	 */
	public void startBodyElement(String uri, String local, String raw, Attributes attrs) throws SAXException
	{
		// Lower-casing fixes the form stored in sCurKey. The matching below already ignores case,
		// so ISDEVELOPMENT and isDevelopment both raise the same flag.
		local = local.toLowerCase();
		sCurKey = local;
		if(local.equalsIgnoreCase("OptionsEnabled"))
		{
			bProcessingOptionsEnabled = true;
		}
		else if(local.equalsIgnoreCase("licenseId"))
    	{
    		bProcessLicenseId = true;
	    }
		else if(local.equalsIgnoreCase("OptionsNotEnabled"))
		{
			bProcessingOptionsNotEnabled = true;
		}
		else if(local.equalsIgnoreCase("SystemCPULimit"))
		{
			bProcessingCPULimit = true;
		}
		else if(local.equalsIgnoreCase("ExpirationDate"))
		{
			bProcessingExpirationDate = true;
		}
		else if(local.equalsIgnoreCase("DaysToExpiration"))
		{
			bProcessingExpirationDays = true;
		}
		else if(local.equalsIgnoreCase("isdevelopment"))
		{
			bProcessingIsDevelopment = true;
		}
		else if(local.equalsIgnoreCase("isofficial"))
		{
			bProcessingIsOfficial = true;
		}
		else if(local.equalsIgnoreCase("licensetype"))
		{
			bProcessingLicenseType = true;
		}
		else if(local.equalsIgnoreCase("isNodeLocked"))
		{
			bProcessingIsNodeLocked = true;
		}
		else if(local.equalsIgnoreCase("NodeLockType"))
		{
			bProcessingNodeLockType = true;
		}
		else if(local.equalsIgnoreCase("mode"))
		{
			bProcessingMode = true;
		}
		else if(local.equalsIgnoreCase("MajorRelease"))
		{
			bProcessingMajorRelease = true;
		}
		else if(local.equalsIgnoreCase("ServicePack"))
		{
			bProcessingServicePack = true;
		}
		else if(local.equalsIgnoreCase("UsageType"))
		{
			bProcessingUsageType = true;
		}
		else if(local.equalsIgnoreCase("ApplyWatermark"))
		{
			bProcessingApplyWaterMark = true;
		}
		else if(local.equalsIgnoreCase("WatermarkText"))
		{
			bProcessingWatermarkText = true;
		}
		else if(local.equalsIgnoreCase("WatermarkType"))
		{
			bProcessingWatermarkType = true;
		}
		else if(local.equalsIgnoreCase("BIRTOnlineWorkUnits"))
		{
			bBIRTOnlineWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("BIRTFactoryWorkUnits"))
		{
			bBIRTFactoryWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("BIRT360WorkUnits"))
		{
			bBIRT360WorkUnits = true;
		}
		else if(local.equalsIgnoreCase("BIRTDataAnalyzerWorkUnits"))
		{
			bBIRTDataAnalyzerWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("BIRTStudioWorkUnits"))
		{
			bBIRTStudioWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("BIRTSpreadsheetOnlineWorkUnits"))
		{
			bBIRTSpreadsheetOnlineWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("BIRTSpreadsheetFactoryWorkUnits"))
		{
			bBIRTSpreadsheetFactoryWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("eReportOnlineWorkUnits"))
		{
			beReportOnlineWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("eReportViewingWorkUnits"))
		{
			beReportViewingWorkUnits = true;
		}
		else if(local.equalsIgnoreCase("eReportFactoryWorkUnits"))
		{
			beReportFactoryWorkUnits = true;
		}
	}

	/**
	 * Lowers the flag of the closing element, mirroring startBodyElement.
	 */
	public void endBodyElement(String uri, String local, String qName) throws SAXException
	{
		local = local.toLowerCase();
		if(local.equalsIgnoreCase("OptionsEnabled"))
		{
			bProcessingOptionsEnabled = false;
		}
		else if(local.equalsIgnoreCase("licenseId"))
    	{
    		bProcessLicenseId = false;
	    }
		else if(local.equalsIgnoreCase("Option") && bProcessingOptionsEnabled)
		{
			vOptionsEnabled.add(sCurOptionsEnabled);
			sCurOptionsEnabled = null;
		}
		else if(local.equalsIgnoreCase("OptionsNotEnabled"))
		{
			bProcessingOptionsNotEnabled = false;
		}
		else if(local.equalsIgnoreCase("SystemCPULimit"))
		{
			bProcessingCPULimit = false;
		}
		else if(local.equalsIgnoreCase("ExpirationDate"))
		{
			bProcessingExpirationDate = false;
		}
		else if(local.equalsIgnoreCase("DaysToExpiration"))
		{
			bProcessingExpirationDays = false;
		}
		else if(local.equalsIgnoreCase("isdevelopment"))
		{
			bProcessingIsDevelopment = false;
		}
		else if(local.equalsIgnoreCase("isofficial"))
		{
			bProcessingIsOfficial = false;
		}
		else if(local.equalsIgnoreCase("licensetype"))
		{
			bProcessingLicenseType = false;
		}
		else if(local.equalsIgnoreCase("isNodeLocked"))
		{
			bProcessingIsNodeLocked = false;
		}
		else if(local.equalsIgnoreCase("NodeLockType"))
		{
			bProcessingNodeLockType = false;
		}
		else if(local.equalsIgnoreCase("Mode"))
		{
			bProcessingMode = false;
		}
		else if(local.equalsIgnoreCase("MajorRelease"))
		{
			bProcessingMajorRelease = false;
		}
		else if(local.equalsIgnoreCase("ServicePack"))
		{
			bProcessingServicePack = false;
		}
		else if(local.equalsIgnoreCase("UsageType"))
		{
			bProcessingUsageType = false;
		}
		else if(local.equalsIgnoreCase("ApplyWatermark"))
		{
			bProcessingApplyWaterMark = false;
		}
		else if(local.equalsIgnoreCase("WatermarkText"))
		{
			bProcessingWatermarkText = false;
		}
		else if(local.equalsIgnoreCase("WatermarkType"))
		{
			bProcessingWatermarkType = false;
		}
		else if(local.equalsIgnoreCase("BIRTOnlineWorkUnits"))
		{
			bBIRTOnlineWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("BIRTFactoryWorkUnits"))
		{
			bBIRTFactoryWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("BIRT360WorkUnits"))
		{
			bBIRT360WorkUnits = false;
		}
		else if(local.equalsIgnoreCase("BIRTDataAnalyzerWorkUnits"))
		{
			bBIRTDataAnalyzerWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("BIRTStudioWorkUnits"))
		{
			bBIRTStudioWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("BIRTSpreadsheetOnlineWorkUnits"))
		{
			bBIRTSpreadsheetOnlineWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("BIRTSpreadsheetFactoryWorkUnits"))
		{
			bBIRTSpreadsheetFactoryWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("eReportOnlineWorkUnits"))
		{
			beReportOnlineWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("eReportViewingWorkUnits"))
		{
			beReportViewingWorkUnits = false;
		}
		else if(local.equalsIgnoreCase("eReportFactoryWorkUnits"))
		{
			beReportFactoryWorkUnits = false;
		}
	}

	/**
	 * Fills one slot of the current enabled option according to sCurKey, creating the array on
	 * first text. For example, text under Value goes to slot 2. Text under any other key still
	 * creates the array but fills no slot.
	 */
	public void processOptionsEnabled(String sValue){
		if(sCurOptionsEnabled == null){
			sCurOptionsEnabled = new String [4];
		}
		if(sCurKey.equalsIgnoreCase("Name")){
			sCurOptionsEnabled[0] = sValue;
		}
		else if(sCurKey.equalsIgnoreCase("Description")){
			sCurOptionsEnabled[1] = sValue;
		}
		else if(sCurKey.equalsIgnoreCase("Value")){
			sCurOptionsEnabled[2] = sValue;
		}
		else if(sCurKey.equalsIgnoreCase("ShortDescription")){
			sCurOptionsEnabled[3] = sValue;
		}
	}

	/**
	 * Routes a text chunk to one field. The checks run in order and the first raised flag wins, so
	 * enabled options and licenseId take priority over the other fields. Each chunk replaces the
	 * field's earlier value rather than appending to it.
	 */
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException
	{
		String sValue = new String(ch, start, length);
		if(bProcessingOptionsEnabled){
			processOptionsEnabled(sValue);
		}
		else if(bProcessLicenseId){
			licenseId = sValue;
		}
		else if(sCurKey.equalsIgnoreCase("Option") && bProcessingOptionsNotEnabled)
		{
				vOptionsNotEnabled.addElement(sValue);
		}
		else if(bProcessingCPULimit)
		{
			sMaxCPULimit = sValue;
		}
		else if(bProcessingExpirationDate)
		{
			sExpirationDate = sValue;
		}
		else if(bProcessingExpirationDays)
		{
			sExpirationDays = sValue;
		}
		else if(bProcessingIsDevelopment)
		{
			sIsDevelopment = sValue;
		}
		else if(bProcessingIsOfficial)
		{
			sIsOfficial = sValue;
		}
		else if(bProcessingLicenseType)
		{
			sLicenseType = sValue;
		}
		else if(bProcessingIsNodeLocked)
		{
			sIsNodeLocked = sValue;
		}
		else if(bProcessingNodeLockType)
		{
			sNodeLockType = sValue;
		}
		else if(bProcessingMode)
		{
			sMode = sValue;
		}
		else if(bProcessingMajorRelease)
		{
			sMajorRelease = sValue;
		}
		else if(bProcessingServicePack)
		{
			sServicePack = sValue;
		}
		else if(bProcessingUsageType)
		{
			sUsageType = sValue;
		}
		else if(bProcessingApplyWaterMark)
		{
			sApplyWaterMark = sValue;
		}
		else if(bProcessingWatermarkText)
		{
			sWatermarkText = sValue;
		}
		else if(bProcessingWatermarkType)
		{
			sWatermarkType = sValue;
		}
		else if(bBIRTOnlineWorkUnits)
		{
			sBIRTOnlineWorkUnits = sValue;
		}
		else if(bBIRTFactoryWorkUnits)
		{
			sBIRTFactoryWorkUnits = sValue;
		}
		else if(bBIRT360WorkUnits)
		{
			sBIRT360WorkUnits = sValue;
		}
		else if(bBIRTDataAnalyzerWorkUnits)
		{
			sBIRTDataAnalyzerWorkUnits = sValue;
		}
		else if(bBIRTStudioWorkUnits)
		{
			sBIRTStudioWorkUnits = sValue;
		}
		else if(bBIRTSpreadsheetOnlineWorkUnits)
		{
			sBIRTSpreadsheetOnlineWorkUnits = sValue;
		}
		else if(bBIRTSpreadsheetFactoryWorkUnits)
		{
			sBIRTSpreadsheetFactoryWorkUnits = sValue;
		}
		else if(beReportOnlineWorkUnits)
		{
			seReportOnlineWorkUnits = sValue;
		}
		else if(beReportViewingWorkUnits)
		{
			seReportViewingWorkUnits = sValue;
		}
		else if(beReportFactoryWorkUnits)
		{
			seReportFactoryWorkUnits = sValue;
		}
	}

	/**
	 * Clears parsed state before the superclass releases its own, so no reply data stays on the
	 * instance.
	 */
	public void release()
	{
		this.resetNonAttributes();
		super.release();
	}
}
