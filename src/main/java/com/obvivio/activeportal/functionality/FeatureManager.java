/*
 * Supplies feature managers, either a DefaultFeatureManager or the request's extension from
 * WebExtensionManager; the request-based path also copies the customize and search features' links
 * and label keys into FeatureOptionsBean's static setters.
 */
package com.obvivio.activeportal.functionality;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.activeportal.functionality.config.Feature;
import com.obvivio.web.extension.DefaultFeatureManager;
import com.obvivio.web.extension.IFeatureManager;
import com.obvivio.web.extension.WebExtensionManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class FeatureManager {

	/**
	 * Only exact matches on the links /customize.do and /searchfiles.do are copied; every other
	 * feature is ignored.
	 */
	private static void initActivePortal(IFeatureManager mgr) {
		
		List<Feature> featureList = mgr.getFeatures();
		for (Feature feature : featureList)
        {
			if (feature.getLink().equals("/customize.do")) {
				FeatureOptionsBean.setCustomizationLink(feature.getLink());
				FeatureOptionsBean.setCustomizationLabelkey(feature.getLabelkey());
			}
			
			if (feature.getLink().equals("/searchfiles.do")) {
				FeatureOptionsBean.setSearchLink(feature.getLink());
				FeatureOptionsBean.setSearchLabelkey(feature.getLabelkey());
			}
        }
	}
	

	/**
	 * Unlike getInstance, this does not run initActivePortal.
	 */
	public static IFeatureManager getDefaultInstance() {
		IFeatureManager mgr = new DefaultFeatureManager();
		return mgr.getInstance(null);
	}
	
	public static IFeatureManager getInstance(HttpServletRequest req) {
		WebExtensionManager wbm = WebExtensionManager.getManager();
		IFeatureManager mgr = wbm.getFeatureManagerExtension(req);
		
		initActivePortal(mgr);
		return mgr;
	}
	
}
