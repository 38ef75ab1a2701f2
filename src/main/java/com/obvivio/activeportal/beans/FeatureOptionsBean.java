/*
 * Records which product options and portal features a user has. Product options live as bits in
 * one int mask. The String[] constructor ORs in the bit for each recognized option name, after
 * which the mask never changes, and the ...OptionEnabled methods test single bits through
 * isOptionEnabled. Portal features and subfeatures are separate boolean fields that start false
 * and are set one by one. The customization and search link and label key are static, so one value
 * is shared by every instance; it is set through static setters and read through instance getters.
 */
package com.obvivio.activeportal.beans;

import java.io.Serializable;

public class FeatureOptionsBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Bit set of enabled options. It starts at 0 and is only filled by setFeatureOptions during
	 * construction, since no other method writes it.
	 */
	private int featureOptionsMask;

	/**
	 * Each option is a distinct power of two, so its bit can be ORed into featureOptionsMask and
	 * tested on its own. A new option must take the next unused power, 2048, to avoid overlapping
	 * an existing bit.
	 */
	public static final int REPORTGENERATION_OPTION = 1;
	public static final int SPREADHSHEETGENERATION_OPTION = 2;
	public static final int PAGESECUREVIEWING_OPTION = 4;
	public static final int EANALYSIS_OPTION = 8;
	public static final int ACTUATEQUERY_OPTION = 16;

	public static final int BIRTREPORT_OPTION = 32;
	public static final int BUSINESSREPORT_OPTION = 64;
	public static final int BIRTINTERACTIVEVIEWER_OPTION = 128;

	public static final int BIRTREPORTSTUDIO_OPTION = 256;
	public static final int BIRT360_OPTION = 512;
	public static final int BIRTDATAANALYZER_OPTION = 1024;

	/**
	 * Exact, case-sensitive names that setFeatureOptions accepts for the first five bits; the
	 * public strings below cover the other six.
	 */
	private static final String REPORTGENERATION_OPTION_STRING = "ReportGeneration";
	private static final String SPREADHSHEETGENERATION_OPTION_STRING = "SpreadsheetGeneration";
	private static final String PAGESECUREVIEWING_OPTION_STRING = "PageSecureViewing";
	private static final String EANALYSIS_OPTION_STRING = "e.Analysis";
	private static final String ACTUATEQUERY_OPTION_STRING = "ActuateQuery";

	/**
	 * Several names differ from their constant: BIRTREPORTSTUDIO_OPTION is enabled by
	 * "ReportStudio", BIRT360_OPTION by "Dashboards" and BIRTDATAANALYZER_OPTION by
	 * "InteractiveCrosstabs".
	 */
	public static final String BIRTREPORT_OPTION_STRING = "BIRTReport";
	public static final String BUSINESSREPORT_OPTION_STRING = "BusinessReport";
	public static final String BIRTREPORTSTUDIO_OPTION_STRING = "ReportStudio";
	public static final String BIRTINTERACTIVEVIEWER_OPTION_STRING = "BIRTInteractiveViewer";
	public static final String BIRT360_OPTION_STRING = "Dashboards";
	public static final String BIRTDATAANALYZER_OPTION_STRING = "InteractiveCrosstabs";

	/**
	 * Feature flags are independent of the mask; all start false and change only through their
	 * setters.
	 */
	private boolean documentsFeature = false;
	private boolean jobsFeature = false;
	private boolean channelsFeature = false;
	private boolean customizeFeature = false;
	private boolean searchFeature = false;
	private boolean mobileFeature = false;

	/**
	 * Static, so one call to setCustomizationLink is seen by every instance. Being static, the
	 * value is not carried in serialized form.
	 */
	private static String customizationLink;

	private static String customizationLabelkey;

	private static String searchLink;

	private static String searchLabelkey;

	/**
	 * Subfeature flags are plain booleans with no tie to a parent feature; for example,
	 * addFileSubfeature can be true while documentsFeature stays false.
	 */
	private boolean createFolderSubfeature = false;
	private boolean addFileSubfeature = false;
	private boolean deleteFileSubfeature = false;
	private boolean deleteFolderSubfeature = false;
	private boolean downloadFileSubfeature = false;
	private boolean selfNotificationWithAttachmentSubfeature = false;
	private boolean shareFileSubfeature = false;
	private boolean subscribeChannelSubfeature = false;
	private boolean jobPrioritySubfeature = false;
	private boolean isDashboardDeveloper = false;
	private boolean isDashboardBusinessUser = false;
	private boolean shareDashboard = false;
	private boolean analyze = false;

	/**
	 * Leaves every option off, so each ...OptionEnabled method returns false.
	 */
	public FeatureOptionsBean()
	{
		this.featureOptionsMask = 0;
	}

	/**
	 * Starts the mask at 0 and fills it from the given option names.
	 */
	public FeatureOptionsBean(String[] arrayFeatures)
	{
		this.featureOptionsMask = 0;
		setFeatureOptions(arrayFeatures);
	}

	/**
	 * Returns true when any bit of featureSet is also set in the mask. A combined argument such as
	 * REPORTGENERATION_OPTION | BIRT360_OPTION (513) is true if either option is on, not only when
	 * both are.
	 */
	public boolean isOptionEnabled(int featureSet)
	{
		if ((featureOptionsMask & featureSet) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Each convenience method below tests exactly one bit through isOptionEnabled.
	 */
	public boolean reportGenerationOptionEnabled()
	{
		return isOptionEnabled(REPORTGENERATION_OPTION);
	}

	public boolean spreadsheetGenerationOptionEnabled()
	{
		return isOptionEnabled(SPREADHSHEETGENERATION_OPTION);
	}

	public boolean pageSecureViewingOptionEnabled()
	{
		return isOptionEnabled(PAGESECUREVIEWING_OPTION);
	}

	public boolean eAnalysisOptionEnabled()
	{
		return isOptionEnabled(EANALYSIS_OPTION);
	}

	public boolean actuateQueryOptionEnabled()
	{
		return isOptionEnabled(ACTUATEQUERY_OPTION);
	}

	public boolean birtReportOptionEnabled()
	{
		return isOptionEnabled(BIRTREPORT_OPTION);
	}

	public boolean businessReportOptionEnabled()
	{
		return isOptionEnabled(BUSINESSREPORT_OPTION);
	}

	public boolean birtReportStudioOptionEnabled()
	{
		return isOptionEnabled(BIRTREPORTSTUDIO_OPTION);
	}

	public boolean birtInterativeViewerOptionEnabled()
	{
		return isOptionEnabled(BIRTINTERACTIVEVIEWER_OPTION);
	}


	public boolean birt360OptionEnabled()
	{
		return isOptionEnabled(BIRT360_OPTION);
	}

	public boolean birtDataAnalyzerOptionEnabled()
	{
		return isOptionEnabled(BIRTDATAANALYZER_OPTION);
	}

	/**
	 * Walks the names once and ORs in the matching bit; for {"ReportGeneration", "Dashboards"} the
	 * mask becomes 1 | 512 = 513. Unknown names are skipped. Repeated names change nothing,
	 * because OR is idempotent. A null element throws NullPointerException from equals.
	 */
	private void setFeatureOptions(String[] arrayFeatures)
	{
		// Returning here keeps the mask at 0 rather than throwing on a null array.
		if (arrayFeatures == null)
		{
			return;
		}

		int length = arrayFeatures.length;
		for (int i=0; i<length; i++)
		{
			// Matching is exact and case-sensitive, so "reportgeneration" is ignored.
			if (arrayFeatures[i].equals(REPORTGENERATION_OPTION_STRING))
			{
				featureOptionsMask |= REPORTGENERATION_OPTION;
			}
			else if( arrayFeatures[i].equals(SPREADHSHEETGENERATION_OPTION_STRING) )
			{
				featureOptionsMask |= SPREADHSHEETGENERATION_OPTION;
			}
			else if( arrayFeatures[i].equals(PAGESECUREVIEWING_OPTION_STRING) )
			{
				featureOptionsMask |= PAGESECUREVIEWING_OPTION;
			}
			else if( arrayFeatures[i].equals(EANALYSIS_OPTION_STRING) )
			{
				featureOptionsMask |= EANALYSIS_OPTION;
			}
			else if( arrayFeatures[i].equals(ACTUATEQUERY_OPTION_STRING) )
			{
				featureOptionsMask |= ACTUATEQUERY_OPTION;
			}
			else if( arrayFeatures[i].equals(BIRTREPORT_OPTION_STRING) )
			{
				featureOptionsMask |= BIRTREPORT_OPTION;
			}
			else if( arrayFeatures[i].equals(BUSINESSREPORT_OPTION_STRING) )
			{
				featureOptionsMask |= BUSINESSREPORT_OPTION;
			}
			else if( arrayFeatures[i].equals(BIRTINTERACTIVEVIEWER_OPTION_STRING) )
			{
				featureOptionsMask |= BIRTINTERACTIVEVIEWER_OPTION;
			}
			else if( arrayFeatures[i].equals(BIRTREPORTSTUDIO_OPTION_STRING) )
			{
				featureOptionsMask |= BIRTREPORTSTUDIO_OPTION;
			}
			else if( arrayFeatures[i].equals(BIRT360_OPTION_STRING) )
			{
				featureOptionsMask |= BIRT360_OPTION;
			}
			else if( arrayFeatures[i].equals(BIRTDATAANALYZER_OPTION_STRING) )
			{
				featureOptionsMask |= BIRTDATAANALYZER_OPTION;
			}
		}
	}

	public boolean isCustomizeFeature()
	{
		return customizeFeature;
	}

	public void setCustomizeFeature(boolean isCustomizeEnable)
	{
		customizeFeature = isCustomizeEnable;
	}

	public boolean isAddFileSubfeature()
	{
		return addFileSubfeature;
	}

	public void setAddFileSubfeature(boolean addFileSubfeature)
	{
		this.addFileSubfeature = addFileSubfeature;
	}

	public boolean isDeleteFileSubfeature()
	{
		return deleteFileSubfeature;
	}

	public void setDeleteFileSubfeature(boolean deleteFileSubfeature)
	{
		this.deleteFileSubfeature = deleteFileSubfeature;
	}

	public boolean isDeleteFolderSubfeature()
	{
		return deleteFolderSubfeature;
	}

	public void setDeleteFolderSubfeature(boolean deleteFolderSubfeature)
	{
		this.deleteFolderSubfeature = deleteFolderSubfeature;
	}

	public boolean isDownloadFileSubfeature()
	{
		return downloadFileSubfeature;
	}

	public void setDownloadFileSubfeature(boolean downloadFileSubfeature)
	{
		this.downloadFileSubfeature = downloadFileSubfeature;
	}

	public boolean isJobPrioritySubfeature()
	{
		return jobPrioritySubfeature;
	}

	public void setJobPrioritySubfeature(boolean jobPrioritySubfeature)
	{
		this.jobPrioritySubfeature = jobPrioritySubfeature;
	}

	public boolean isSearchFeature()
	{
		return searchFeature;
	}

	public void setSearchFeature(boolean searchFeature)
	{
		this.searchFeature = searchFeature;
	}

	public boolean isSelfNotificationWithAttachmentSubfeature()
	{
		return selfNotificationWithAttachmentSubfeature;
	}

	public void setSelfNotificationWithAttachmentSubfeature(
		boolean selfNotificationWithAttachmentSubfeature)
	{
		this.selfNotificationWithAttachmentSubfeature = selfNotificationWithAttachmentSubfeature;
	}

	public boolean isShareFileSubfeature()
	{
		return shareFileSubfeature;
	}

	public void setShareFileSubfeature(boolean shareFileSubfeature)
	{
		this.shareFileSubfeature = shareFileSubfeature;
	}

	public boolean isSubscribeChannelSubfeature()
	{
		return subscribeChannelSubfeature;
	}

	public void setSubscribeChannelSubfeature(boolean subscribeChannelSubfeature)
	{
		this.subscribeChannelSubfeature = subscribeChannelSubfeature;
	}

	public boolean isCreateFolderSubfeature()
	{
		return createFolderSubfeature;
	}

	public void setCreateFolderSubfeature(boolean createFolderSubfeature)
	{
		this.createFolderSubfeature = createFolderSubfeature;
	}

	public boolean isChannelsFeature()
	{
		return channelsFeature;
	}

	public boolean isMobileFeature()
	{
		return mobileFeature;
	}

	public boolean isDocumentsFeature()
	{
		return documentsFeature;
	}

	public boolean isJobsFeature()
	{
		return jobsFeature;
	}

	/**
	 * Getter and setter names drop the is prefix of the field; for example,
	 * isDashboardDeveloperSubFeature reads isDashboardDeveloper.
	 */
	public boolean isDashboardDeveloperSubFeature()
	{
		return isDashboardDeveloper;
	}

	public boolean isDashboardBusinessUserSubFeature()
	{
		return isDashboardBusinessUser;
	}

	public void setDashboardBusinessUserSubFeature(boolean isDashboardBusinessUser)
	{
		this.isDashboardBusinessUser	= isDashboardBusinessUser;
	}

	public void setDashboardDeveloperSubFeature(boolean isDashboardDeveloper)
	{
		this.isDashboardDeveloper = isDashboardDeveloper;
	}

	public void setShareDashboard(boolean shareDashboard)
	{
		this.shareDashboard = shareDashboard;
	}

	public boolean isShareDashboard()
	{
		return shareDashboard;
	}

	public void setAnalyze(boolean analyze)
	{
		this.analyze = analyze;
	}

	/**
	 * Reads the analyze field written by setAnalyze; the getter name does not mirror the setter.
	 */
	public boolean isAnalyzeAllowed()
	{
		return analyze;
	}

	public void setMobileFeature(boolean mobileFeature)
	{
		this.mobileFeature = mobileFeature;
	}

	public void setChannelsFeature(boolean channelsFeature)
	{
		this.channelsFeature = channelsFeature;
	}

	public void setDocumentsFeature(boolean documentsFeature)
	{
		this.documentsFeature = documentsFeature;
	}

	public void setJobsFeature(boolean jobsFeature)
	{
		this.jobsFeature = jobsFeature;
	}

	/**
	 * Instance getter over a static field. It returns whatever the last setCustomizationLink call
	 * stored, or null if none has run.
	 */
	public String getCustomizationLink()
	{
		return customizationLink;
	}

	/**
	 * Static setter, so it changes the value for all instances at once, including ones already
	 * built.
	 */
	public static void setCustomizationLink(String customizationLink)
	{
		FeatureOptionsBean.customizationLink = customizationLink;
	}

	public String getCustomizationLabelkey()
	{
		return customizationLabelkey;
	}

	public static void setCustomizationLabelkey(String customizationLabelkey)
	{
		FeatureOptionsBean.customizationLabelkey = customizationLabelkey;
	}

	public String getSearchLink()
	{
		return searchLink;
	}

	public static void setSearchLink(String searchLink)
	{
		FeatureOptionsBean.searchLink = searchLink;
	}

	public String getSearchLabelkey()
	{
		return searchLabelkey;
	}

	public static void setSearchLabelkey(String searchLabelkey)
	{
		FeatureOptionsBean.searchLabelkey = searchLabelkey;
	}
}
