/*
 * Declares the page scripting variables available after the license-terms tag ends: two
 * ErrorObject variables, two Vectors of options and a set of String license values. Every entry
 * uses AT_END scope, so each variable holds the page attribute of the same name from the end tag
 * onward. Only connectError is declared false, so it reuses an existing variable, and every other
 * entry introduces a new one.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * A GetLicenseTermsTEI object represents TEI present for the tag GetLicenseTermsTag.
 * Refer to com.obvivio.reportcast.tags.cluster.GetLicenseTermsTag
 */
public class GetLicenseTermsTEI extends TagExtraInfo {

/**
 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
 */
public final VariableInfo[] getVariableInfo(TagData data) { 

    // Newly declared ErrorObject for the page, read from the errorGetLicenseTerms attribute after
    // the tag.
    VariableInfo errorGetLicenseTerms = new VariableInfo(
    									           "errorGetLicenseTerms" ,
														"com.obvivio.reportcast.dstruct.ErrorObject" ,
														true ,
														VariableInfo.AT_END
    									              );

	// Declare false, so an existing connectError variable is refreshed instead of being declared
	// twice on the page.
	VariableInfo connectError = new VariableInfo(
									"connectError" ,
									"com.obvivio.reportcast.dstruct.ErrorObject" ,
									false ,
									VariableInfo.AT_END
	                         ); 
	// The two option lists are typed java.util.Vector, so page code must cast their elements
	// itself.
	VariableInfo vecOptionsEnabled = new VariableInfo(
									"vecOptionsEnabled" ,
									"java.util.Vector" ,
									true ,
									VariableInfo.AT_END
	                         ); 
	VariableInfo vecOptionsNotEnabled = new VariableInfo(
									"vecOptionsNotEnabled" ,
									"java.util.Vector" ,
									true ,
									VariableInfo.AT_END
	                         ); 
	// All values from here to the end of the list are declared as Strings, including limits, day
	// counts and the is* flags.
	VariableInfo maxCPULimit = new VariableInfo(
							"maxCPULimit" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
	VariableInfo expirationDate = new VariableInfo(
							"expirationDate" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
	VariableInfo expirationDays = new VariableInfo(
							"expirationDays" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 	
	VariableInfo isOfficial = new VariableInfo(
							"isOfficial" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
   
	VariableInfo isDevelopment = new VariableInfo(
							"isDevelopment" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
	VariableInfo licenseType = new VariableInfo(
							"licenseType" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
							       	

	VariableInfo isNodeLocked = new VariableInfo(
										"isNodeLocked" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
											       	

	VariableInfo mode = new VariableInfo(
							"mode" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
						

	// The page variable name is the first argument and can differ from the local name; here they
	// match, but the work-unit entries below use names such as BIRTOnlineWorkUnits.
	VariableInfo sMajorRelease = new VariableInfo(
							"sMajorRelease" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
						

	VariableInfo sServicePack = new VariableInfo(
							"sServicePack" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
						       	

	VariableInfo usageType = new VariableInfo(
							"usageType" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 
						       	

	VariableInfo nodeLockType = new VariableInfo(
							"nodeLockType" ,
							"java.lang.String" ,
							true ,
							VariableInfo.AT_END
   			         ); 

	// Work-unit counts are exposed as Strings under case-sensitive names starting with BIRT or
	// eReport.
	VariableInfo birtOnlineWorkUnits = new VariableInfo(
										"BIRTOnlineWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
	VariableInfo birtFactoryWorkUnits = new VariableInfo(
										"BIRTFactoryWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
	VariableInfo birt360WorkUnits = new VariableInfo(
										"BIRT360WorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
	VariableInfo birtDataAnalyzerWorkUnits = new VariableInfo(
										"BIRTDataAnalyzerWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
	VariableInfo birtStudioWorkUnits = new VariableInfo(
										"BIRTStudioWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
	VariableInfo birtSpreadsheetOnlineWorkUnits = new VariableInfo(
										"BIRTSpreadsheetOnlineWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 
	VariableInfo birtSpreadsheetFactoryWorkUnits = new VariableInfo(
										"BIRTSpreadsheetFactoryWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 

	VariableInfo eReportOnlineWorkUnits = new VariableInfo(
										"eReportOnlineWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 

	VariableInfo eReportViewingWorkUnits = new VariableInfo(
										"eReportViewingWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         ); 

	VariableInfo eReportFactoryWorkUnits = new VariableInfo(
										"eReportFactoryWorkUnits" ,
										"java.lang.String" ,
										true ,
										VariableInfo.AT_END
					         );      

    // All 26 declarations are returned; a page attribute the tag sets without an entry here gets
    // no scripting variable.
    return new VariableInfo[] { 
											errorGetLicenseTerms, 
											connectError, 
											vecOptionsEnabled, 
											vecOptionsNotEnabled, 
											maxCPULimit, 
	                           		expirationDate,
	                           		expirationDays,
											isOfficial,
											isDevelopment,
											licenseType,
											isNodeLocked,
											mode,
											sMajorRelease,
											sServicePack,
											usageType,
											nodeLockType,
											birtOnlineWorkUnits,
											birtFactoryWorkUnits,
											birt360WorkUnits,
											birtDataAnalyzerWorkUnits,
											birtStudioWorkUnits,
											birtSpreadsheetOnlineWorkUnits,
											birtSpreadsheetFactoryWorkUnits,
											eReportOnlineWorkUnits,
											eReportViewingWorkUnits,
											eReportFactoryWorkUnits
										};

}// getVariableInfo()

}// class GetLicenseTermsTEI
