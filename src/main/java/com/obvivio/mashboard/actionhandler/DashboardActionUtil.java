/*
 * Static helpers that add per-user startup information to the first update of a response: feature
 * option flags, the licensed feature list and connection parameters. addStartupClientSideInfo does
 * nothing unless the context is a DashboardContext and the response has a non-null first update
 * with update data. It then looks up the user info by iPortal ID, falls back to the session bean,
 * writes into that update's Data and releases the request bean.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;

import java.util.ArrayList;

public class DashboardActionUtil
{
	public static void addStartupClientSideInfo(IDashboardContext context, GetUpdatedObjectsResponse response)
	{
		if(!(context instanceof DashboardContext))
		{
			return;
		}

		if(response == null)
		{
			return;
		}

		Update[] updates = response.getUpdate();
		if(updates == null || updates.length == 0)
		{
			return;
		}
		
		// Only the first update is enriched; any other updates are left as they are.
		Update update = updates[0];
		if(update == null)
		{
			return;
		}
		
		UpdateData updateData = update.getUpdateData();
		if(updateData != null)
		{
			Data data = updateData.getData();
			

			AcRequestHandlerBean acRequestHandlerBean = new AcRequestHandlerBean();
			acRequestHandlerBean.setRequest(context.getRequest());
			
			// Falls back to the session's user info when no bean is registered under the context's
			// iPortal ID.
			UserInfoBean userInfoBean = acRequestHandlerBean.findUserInfoBean(context.getIPortalID());
			if(userInfoBean == null)
			{
			    userInfoBean = acRequestHandlerBean.getUserInfoBeanFromSession();
			}
			
			addFeatureInfo(data, userInfoBean);
			addConnectionInfo(data, userInfoBean);

			// The request bean is released only after both helpers have used the user info taken
			// from it.
			acRequestHandlerBean.release();
		}
	}
	
	/**
	 * Add user feature options and allowed feature options for ClientSide startup
	 * @param data
	 * @param userInfoBean
	 */
    public static void addFeatureInfo(Data data, UserInfoBean userInfoBean)
    {
        // Null data makes this a no-op. userInfoBean is not checked and must be non-null.
        if(data == null)
        {
            return;
        }
        
        // Existing options are kept and new flags are appended with "|" separators. For example,
        // "A" for a developer with analyze allowed becomes "A|DashboardDeveloper|analyze", and an
        // empty start for a business user alone becomes "DashboardBusinessUser".
        String featureOptions = data.getFeatureOptions();
        if(featureOptions == null)
        {
            featureOptions = "";
        }
        
        if(userInfoBean.getDashUserSession().isDeveloper())
        {
            if(featureOptions.length()>0)
            {
                featureOptions += "|";
            }
            featureOptions += "DashboardDeveloper";
        }
        
        if(userInfoBean.getDashUserSession().isBusinessUser())
        {
            if(featureOptions.length()>0)
            {
                featureOptions += "|";
            }
            featureOptions += "DashboardBusinessUser";
        }
        
        if(userInfoBean.isShareDashboard())
        {
            if(featureOptions.length()>0)
            {
                featureOptions += "|";
            }
            featureOptions += "shareDashboard";
        }
        
        if(userInfoBean.isAnalyzeAllowed())
        {
            if(featureOptions.length()>0)
            {
                featureOptions += "|";
            }
            featureOptions += "analyze";
        }
        
        data.setFeatureOptions(featureOptions);
        // Unlike the feature options, the allowed options are replaced rather than appended to.
        data.setAllowedFeatureOptions(getDashboardLicenseOptions(userInfoBean));
    }

    /**
	 * @param userInfoBean
	 * @return delimited string of allowed dashboard feature options
	 */
	private static String getDashboardLicenseOptions(UserInfoBean userInfoBean)
	{
		FeatureOptionsBean featureOptions = userInfoBean.getFeatureOptionsBean();
		
		// create dashboard licensing options
		ArrayList<String> featureAvail = new ArrayList<String>();
		// Each license check adds a fixed name in this order. Both allowed gives
		// "Dashboards|InteractiveCrosstabs"; neither allowed gives an empty string.
		if(LicenseManager.isBIRT360Allowed(featureOptions, userInfoBean.isEnterpriseRepository()))
		{
			featureAvail.add("Dashboards");
		}

		if(LicenseManager.isBIRTDataAnalyzerAllowed(featureOptions, userInfoBean.isEnterpriseRepository()))
		{
			featureAvail.add("InteractiveCrosstabs");
		}
		
		// retrieve the list of dashboard play options that the current user should have access to
		StringBuffer buffer = new StringBuffer();
		// Puts "|" before every element except the first, so the result has no leading or trailing
		// separator.
		boolean isDelimiterRequired1 = false;
		for (int i = 0; i < featureAvail.size(); i++) 
		{
			if (isDelimiterRequired1)
				buffer.append("|");

			buffer.append(featureAvail.get(i));
			isDelimiterRequired1 = true;
		}
		
		return buffer.toString();
	}

	/**
	 * Add parameters required for client-side connection
	 * @param data
	 */
	public static void addConnectionInfo(Data data, UserInfoBean userInfoBean)
	{
		if(data == null)
		{
			return;
		}

		// Always builds exactly three parameters. They replace any parameter values already on the
		// data rather than merging with them.
		String USERID = "userid";
		String IPORTALID = "iportalid";
		String LOCALE = "locale";
		ParameterValue[] parameterValues = null;
		parameterValues = new ParameterValue[3];

		parameterValues[0] = new ParameterValue();
		parameterValues[0].setName(USERID);
		parameterValues[0].setValue(userInfoBean.getUserid());

		parameterValues[1] = new ParameterValue();
		parameterValues[1].setName(IPORTALID);
		parameterValues[1].setValue(userInfoBean.getIportalid());

		parameterValues[2] = new ParameterValue();
		parameterValues[2].setName(LOCALE);
		// The locale is sent as its ID string, taken from the user's locale.
		parameterValues[2].setValue(userInfoBean.getAcLocale().getID());

		ParameterValues pvs = new ParameterValues();
		pvs.setParameterValue(parameterValues);
		data.setParameterValues(pvs);	
	}
}
